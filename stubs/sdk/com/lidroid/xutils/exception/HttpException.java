/*
 * Stand-in for xUtils 2's HttpException (the SDK is served by no registry). Here it carries the
 * HTTP status code of a failed request (0 when the request failed before any status arrived,
 * e.g. a connection error) to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	/** The HTTP status code, or 0 when no response was received. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
