/*
 * Base response bean that decodes status, msg and uptoken from JSON. isOK tests for success by
 * comparing status to "00", and the three fields start as empty strings, so isOK is false until a
 * status arrives.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * 网络返回值类型封装
 */
public class Result extends Base implements Serializable {
	
	private static final long serialVersionUID = -4677574861996149173L;


	/**
	 * Shared by subclasses that call gson in their parse methods. serializeNulls only changes
	 * output, writing null fields instead of dropping them.
	 */
	public static Gson gson = new GsonBuilder().serializeNulls().create();

	public String status = "";
	public String msg = "";
	public String uptoken="";

	public static Result parse(String jsonString) throws AppException {
		Result result = new Result();
		try {
			result = gson.fromJson(jsonString, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return result;
	}

	public boolean isOK() {
		return this.status.equals("00");
	}

}
