/*
 * Maps a business statistics response into monthly and all-time figures for balance, income,
 * scans, attentions, consults, thanks and visits. parse returns the result typed as Result for
 * generic callers, and parse_2 returns the concrete type. Both go through Gson, with JSON syntax
 * errors rethrown as AppException. Every figure is stored as the string the JSON carried and is
 * not converted to a number here, so callers must parse and validate values before doing
 * arithmetic. A key missing from the JSON leaves its field null.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class BusinessStatistics extends Result{
	
	// 余额
	private String balance;
	// 本月收入
	private String month_income;
	// 全部收入
	private String all_income;
	// 本月扫描数
	private String month_scan;
	// 全部扫描数
	private String all_scan;
	// 本月关注人数
	private String month_attention;
	// 全部关注人数
	private String all_attention;
	// 本月咨询数
	private String month_consult;
	// 全部咨询数
	private String all_consult;
	// 本月感谢量
	private String month_thanks;
	// 全部感谢量
	private String all_thanks;
	// 本月就诊人数
	private String month_visit;
	// 全部就诊人数
	private String all_visit;
	
	
	/**
	 * Same parsing as parse_2, but the return type is widened to Result.
	 */
	public static Result parse(String dataStr) throws AppException{
		return parse_2(dataStr);
	}
	
	public static BusinessStatistics parse_2(String json) throws AppException {
        BusinessStatistics caseinfo = new BusinessStatistics();
        try {
            // The instance built above is dropped once Gson succeeds. Gson returns null for null
            // or empty input, so parse_2 can return null.
            caseinfo = gson.fromJson(json, BusinessStatistics.class );
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }
        return caseinfo;
    }


	public String getBalance() {
		return balance;
	}


	public void setBalance(String balance) {
		this.balance = balance;
	}


	public String getMonth_income() {
		return month_income;
	}


	public void setMonth_income(String month_income) {
		this.month_income = month_income;
	}


	public String getAll_income() {
		return all_income;
	}


	public void setAll_income(String all_income) {
		this.all_income = all_income;
	}


	public String getMonth_scan() {
		return month_scan;
	}


	public void setMonth_scan(String month_scan) {
		this.month_scan = month_scan;
	}


	public String getAll_scan() {
		return all_scan;
	}


	public void setAll_scan(String all_scan) {
		this.all_scan = all_scan;
	}


	public String getMonth_attention() {
		return month_attention;
	}


	public void setMonth_attention(String month_attention) {
		this.month_attention = month_attention;
	}


	public String getAll_attention() {
		return all_attention;
	}


	public void setAll_attention(String all_attention) {
		this.all_attention = all_attention;
	}


	public String getMonth_consult() {
		return month_consult;
	}


	public void setMonth_consult(String month_consult) {
		this.month_consult = month_consult;
	}


	public String getAll_consult() {
		return all_consult;
	}


	public void setAll_consult(String all_consult) {
		this.all_consult = all_consult;
	}


	public String getMonth_thanks() {
		return month_thanks;
	}


	public void setMonth_thanks(String month_thanks) {
		this.month_thanks = month_thanks;
	}


	public String getAll_thanks() {
		return all_thanks;
	}


	public void setAll_thanks(String all_thanks) {
		this.all_thanks = all_thanks;
	}


	public String getMonth_visit() {
		return month_visit;
	}


	public void setMonth_visit(String month_visit) {
		this.month_visit = month_visit;
	}


	public String getAll_visit() {
		return all_visit;
	}


	public void setAll_visit(String all_visit) {
		this.all_visit = all_visit;
	}

}
