package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Patient education articles: {"status","msg","list":[{"title","disease_name","create_date","is_auth"}]}.
 */
public class EducationArticleList extends ResultList {

	private ArrayList<EducationArticle> list = new ArrayList<EducationArticle>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static EducationArticleList parse(String json) throws AppException {
		EducationArticleList resList = new EducationArticleList();
		try {
			resList = gson.fromJson(json, EducationArticleList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<EducationArticle> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		return list.get(position);
	}

	public class EducationArticle extends Result {

		private String title;
		private String disease_name;
		private String create_date;
		private String is_auth;

		public String getTitle() {
			return title;
		}

		public String getDisease_name() {
			return disease_name;
		}

		public String getCreate_date() {
			return create_date;
		}

		public String getIs_auth() {
			return is_auth;
		}
	}
}
