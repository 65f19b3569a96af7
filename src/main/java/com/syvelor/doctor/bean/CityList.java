package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Cities, grouped by first letter: {"status","msg","list":[{"name","first_word"}]}.
 */
public class CityList extends ResultList {

	private ArrayList<City> list = new ArrayList<City>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static CityList parse(String json) throws AppException {
		CityList resList = new CityList();
		try {
			resList = gson.fromJson(json, CityList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<City> getList() {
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

	/**
	 * first_word is the upper-case first letter of the city's pinyin, the key of the letter index.
	 */
	public class City extends Result {

		private String name;//城市名
		private String first_word;//首字母

		public String getName() {
			return name;
		}

		public String getFirst_word() {
			return first_word;
		}
	}
}
