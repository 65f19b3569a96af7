/*
 * One-method callback that hands back an int position on success.
 */
package com.syvelor.doctor.listener;

public interface DeleteCallback{
	void onSuccess(int position);
}
