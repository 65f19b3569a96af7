/*
 * Abstract parent of list responses. It adds status and msg, plus an index-based view through
 * getSize and getItem that each subclass implements.
 */
package com.syvelor.doctor.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 返回列表数据结构的父类 / 封装了网络状态返回信息
 * 
 */
public abstract class ResultList extends Base{
	
	/**
	 * 将json字符串转换成列表数组
	 */
	public static Gson gson = new GsonBuilder().serializeNulls().create();

	public abstract int getSize();

	public abstract Result getItem(int i);

	public String status = "";
	public String msg = "";

	public boolean isOK() {
		return this.status.equals("00");
	}
}
