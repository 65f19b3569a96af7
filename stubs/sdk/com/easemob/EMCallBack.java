/*
 * Stand-in for Easemob 2.x's EMCallBack (the SDK is served by no registry): the result callback of
 * the in-memory chat manager's login, logout and sendMessage.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
