/*
 * Stand-in for the Qiniu upload client's ResponseInfo (the served SDK first asks Qiniu's own zone
 * server, which cannot be had here): the outcome of one upload. statusCode is the HTTP status, or
 * -1 for a network error and -3 for a file that cannot be read (the SDK's codes); error is null
 * on success.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
