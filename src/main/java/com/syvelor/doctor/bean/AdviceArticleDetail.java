/*
 * Holds an article detail response. parse delegates to parse_2, which maps the JSON onto this
 * class through Gson and rethrows syntax errors as AppException. The article's data ends up in the
 * adviceObj string map.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 文章详情
 */
public class AdviceArticleDetail extends Result{
	public static final String title = "title";
	public static final String content = "content";
	
	private HashMap<String,String> adviceObj = new HashMap<String,String>();
	

	
	public static Result parse(String dataStr)throws AppException {
		return parse_2(dataStr);
	}


	public static AdviceArticleDetail parse_2(String result) throws AppException {
		AdviceArticleDetail res = new AdviceArticleDetail();
		try {
            // On success the instance built above is replaced. Gson returns null for null or empty
            // input, so callers can receive null.
            res = gson.fromJson(result, AdviceArticleDetail.class );
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw  AppException.json(e);
		}
		return res;
	}


	public HashMap<String, String> getAdviceObj() {
		return adviceObj;
	}


	public void setAdviceObj(HashMap<String, String> adviceObj) {
		this.adviceObj = adviceObj;
	}

}
