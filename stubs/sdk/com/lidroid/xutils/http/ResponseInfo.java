/*
 * Stand-in for xUtils 2's ResponseInfo (the SDK is served by no registry). Here it hands a
 * finished request's result to RequestCallBack.onSuccess: the response body as a String for
 * HttpUtils.send, the written File for HttpUtils.download.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
