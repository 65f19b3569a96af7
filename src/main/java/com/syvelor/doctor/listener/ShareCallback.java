/*
 * Reports the outcome of a share, with one method each for success, cancel and failure.
 */
package com.syvelor.doctor.listener;

public interface ShareCallback {
	void onSuccess();

	void onCancel();

	void onFailed();
}
