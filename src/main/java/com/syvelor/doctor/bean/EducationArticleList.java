/*
 * Patient education articles held in one list, which list adapters read through getSize and
 * getItem.
 */
package com.syvelor.doctor.bean;

import java.util.ArrayList;

/**
 * Patient education articles: {"status","msg","list":[{"title","disease_name","create_date","is_auth"}]}.
 */
public class EducationArticleList extends ResultList {

	private ArrayList<EducationArticle> list = new ArrayList<EducationArticle>();

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Position must lie in 0..getSize()-1. The list starts empty, so an instance with no
		// articles reports a size of 0.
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
