/*
 * Stand-in for Easemob 2.x's EaseMobException (the SDK is served by no registry): thrown by the
 * stand-in for a missing message attribute or an account that already exists.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode = -1;

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
