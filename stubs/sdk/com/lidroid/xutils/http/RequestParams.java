/*
 * Stand-in for xUtils 2's RequestParams (the SDK is served by no registry). Here it collects the
 * name/value pairs that HttpUtils.send writes as a form-urlencoded UTF-8 body (POST) or as the
 * query string (GET).
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * The parameters as "a=1&b=2", each name and value URL-encoded in UTF-8; a null value is sent
	 * as an empty one. Used by HttpUtils.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=');
				if (pair[1] != null) {
					sb.append(URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
