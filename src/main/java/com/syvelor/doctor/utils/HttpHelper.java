/*
 * Hands out one lazily created xUtils HttpUtils client, with 20-second read and connect timeouts,
 * that all callers share, plus short names for the POST and GET methods.
 */
package com.syvelor.doctor.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHelper {
	
	private static HttpUtils  mHttpUtils;

	public static HttpRequest.HttpMethod POST = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
	
	public static HttpRequest.HttpMethod GET = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET;
	
	private HttpHelper(){
		
	}
	
	public static HttpUtils getHttpUtils(){
		if(mHttpUtils == null){
			mHttpUtils = new HttpUtils();
			//设置读取超时 超时20s
			mHttpUtils.configSoTimeout(20000);
			//设置连接超时 超时20s
			mHttpUtils.configTimeout(20000);
		}
		return mHttpUtils;
	}
}
