/*
 * Receives a pending row, the confirmed row, or a failed row's position.
 */
package com.syvelor.doctor.ui.chat.component.send;

public interface SendMessageResultCallback<T> {
	public void onStart(T message);

	public void onSuccess(T message);

	public void onFailed(int position);
}
