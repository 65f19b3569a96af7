/*
 * Stand-in for Easemob 2.x's EaseMobException (the SDK is served by no registry): thrown by the
 * stand-in for a missing message attribute or an account that cannot be created.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
