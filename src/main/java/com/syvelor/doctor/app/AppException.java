package com.syvelor.doctor.app;

import android.content.Context;
import android.widget.Toast;

import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 应用程序异常: a failed request or an unreadable response, with the message shown for it.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 网络连接失败 */
	private static final byte TYPE_NETWORK = 0x01;
	/** 网络超时/中断 */
	private static final byte TYPE_SOCKET = 0x02;
	/** HTTP 状态码错误 */
	private static final byte TYPE_HTTP_CODE = 0x03;
	/** HTTP 请求失败 */
	private static final byte TYPE_HTTP_ERROR = 0x04;
	/** 数据解析失败 */
	private static final byte TYPE_JSON = 0x05;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * 错误提示
	 */
	public String getMessage(Context ctx) {
		switch (this.type) {
		case TYPE_NETWORK:
			return ctx.getString(R.string.network_not_connected);
		case TYPE_SOCKET:
			return ctx.getString(R.string.socket_exception_error);
		case TYPE_HTTP_CODE:
			return ctx.getString(R.string.http_status_code_error, this.code);
		case TYPE_HTTP_ERROR:
			return ctx.getString(R.string.http_exception_error);
		case TYPE_JSON:
			return ctx.getString(R.string.xml_parser_failed);
		default:
			return ctx.getString(R.string.app_run_code_error);
		}
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		Toast.makeText(ctx, getMessage(ctx), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the error a protocol callback reports: 1 a failed request, 2 an unreadable response,
	 * 3 an error status from the server, whose message is shown when it has one.
	 */
	public static void showError(int code, Context ctx, AppException e, String msg) {
		if (code == 3 && msg != null && msg.length() > 0) {
			AppContext.showToast(msg);
		} else if (e != null) {
			e.makeToast(ctx);
		}
	}

	/** HTTP 状态码错误 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/** HTTP 请求失败 */
	public static AppException http(HttpException e) {
		return new AppException(TYPE_HTTP_ERROR, e.getExceptionCode(), e);
	}

	/** 数据解析失败 */
	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	/**
	 * A failed request, sorted by its cause: no connection, a timeout or broken socket, an HTTP
	 * error status, or any other request failure.
	 */
	public static AppException network(HttpException e) {
		Throwable cause = e.getCause();
		if (cause instanceof UnknownHostException || cause instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (cause instanceof SocketTimeoutException || cause instanceof SocketException) {
			return new AppException(TYPE_SOCKET, 0, e);
		} else if (e.getExceptionCode() >= 300) {
			return new AppException(TYPE_HTTP_CODE, e.getExceptionCode(), e);
		}
		return http(e);
	}
}
