/*
 * Parses a JSON response whose article object becomes a string-to-string map, which is read back
 * with getArticle.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class EducationArticleDetail extends Result {
	
	/**
	 * Starts empty, so a response without article gives an empty map rather than null.
	 */
	private HashMap<String,String> article=new HashMap<String, String>();
	
	/**
	 * These constants are static, so Gson skips them when parsing. Their values can serve as keys
	 * into article.
	 */
	public final static String title="title";
	public final static String content="content";
	
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	
	public static EducationArticleDetail parse_2(String json) throws AppException {
		EducationArticleDetail res =new EducationArticleDetail();
		try {
			 res = gson.fromJson(json, EducationArticleDetail.class);
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}


	public HashMap<String,String> getArticle() {
		return article;
	}


	public void setArticle(HashMap<String,String> article) {
		this.article = article;
	}
}
