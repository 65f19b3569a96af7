/*
 * Models the withdrawal-account response: a balance, one nested account object for each of bank,
 * Alipay and WeChat, two prompt strings and a list of bank strings. Each of the four classes turns
 * a JSON string into an instance through the gson instance inherited from Result. parse_2 does the
 * work and parse only returns its result typed as Result. A JsonSyntaxException is printed and
 * rethrown as AppException.json, so callers see one checked failure type. The nested classes
 * repeat the same parse pattern on their own fields.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class WithdrawAccountInfo extends Result {
	/**
	 * Kept as the raw string from the JSON; nothing here parses it as a number, so formatting and
	 * arithmetic are left to callers.
	 */
	private String balance;
	/**
	 * Gson leaves this and the next two account fields null when their key is absent, so callers
	 * must null-check before reading them.
	 */
	private UnionAccount bank;
	private AliAccount alipay;
	private WechatAccount wchpay;
	private String apply_prompt;
	private String bind_prompt;
	/**
	 * Filled straight from a JSON array of strings; null if the response has no bank_list key.
	 */
	private ArrayList<String> bank_list;

	/**
	 * Returns the same object as parse_2, typed as the base class for callers that only handle
	 * Result.
	 */
	public static Result parse(String jsonData) throws AppException {
		return parse_2(jsonData);
	}

	/**
	 * Gson fills the private fields reflectively, so under its default naming each field name is
	 * the JSON key it reads.
	 */
	public static WithdrawAccountInfo parse_2(String jsonData) throws AppException {
		WithdrawAccountInfo resList = new WithdrawAccountInfo();
		try {
			// Gson returns null rather than throwing when jsonData is null, so a null result is
			// possible here.
			resList = gson.fromJson(jsonData, WithdrawAccountInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Only JsonSyntaxException is wrapped; any other runtime exception from Gson passes
			// through unchanged.
			throw AppException.json(e);
		}
		return resList;
	}

	public WechatAccount getWchpay() {
		return wchpay;
	}

	public void setWchpay(WechatAccount wchpay) {
		this.wchpay = wchpay;
	}

	public ArrayList<String> getBank_list() {
		return bank_list;
	}

	public void setBank_list(ArrayList<String> bank_list) {
		this.bank_list = bank_list;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public AliAccount getAlipay() {
		return alipay;
	}

	public void setAlipay(AliAccount alipay) {
		this.alipay = alipay;
	}

	public UnionAccount getBank() {
		return bank;
	}

	public void setBank(UnionAccount bank) {
		this.bank = bank;
	}

	public String getApply_prompt() {
		return apply_prompt;
	}

	public void setApply_prompt(String apply_prompt) {
		this.apply_prompt = apply_prompt;
	}

	public String getBind_prompt() {
		return bind_prompt;
	}

	public void setBind_prompt(String bind_prompt) {
		this.bind_prompt = bind_prompt;
	}

	/**
	 * Bank-card account block, parsed the same way as the outer class and usable on its own
	 * through parse_2.
	 */
	public static class UnionAccount extends Result {
		private String bank_name;
		private String account_id;
		private String account_label;
		private String bank_address;
		private String bank_branch;
		private String card_id;
		private String list_id;
		private String type;

		public static Result parse(String jsonData) throws AppException {
			return parse_2(jsonData);
		}

		public static UnionAccount parse_2(String jsonData) throws AppException {
			UnionAccount resList = new UnionAccount();
			try {
				resList = gson.fromJson(jsonData, UnionAccount.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				throw AppException.json(e);
			}
			return resList;
		}

		/**
		 * The bank_city accessors read and write the bank_address field, so the data arrives under
		 * the bank_address key while callers use the bank_city name.
		 */
		public String getBank_city() {
			return bank_address;
		}

		public void setBank_city(String bank_city) {
			this.bank_address = bank_city;
		}

		public String getAccount_id() {
			return account_id;
		}

		public void setAccount_id(String account_id) {
			this.account_id = account_id;
		}

		public String getAccount_label() {
			return account_label;
		}

		public void setAccount_label(String account_label) {
			this.account_label = account_label;
		}

		public String getBank_branch() {
			return bank_branch;
		}

		public void setBank_branch(String bank_branch) {
			this.bank_branch = bank_branch;
		}

		public String getBank_name() {
			return bank_name;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public String getCard_id() {
			return card_id;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}

		public String getList_id() {
			return list_id;
		}

		public void setList_id(String list_id) {
			this.list_id = list_id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Unlike the other two account classes it has no bank_address field, so it offers no bank_city
	 * accessors.
	 */
	public static class AliAccount extends Result {
		private String account_id;
		private String account_label;
		private String card_id;
		private String type;
		private String list_id;
		private String bank_branch;
		private String bank_name;

		public static Result parse(String jsonData) throws AppException {
			return parse_2(jsonData);
		}

		public static AliAccount parse_2(String jsonData) throws AppException {
			AliAccount resList = new AliAccount();
			try {
				resList = gson.fromJson(jsonData, AliAccount.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				throw AppException.json(e);
			}
			return resList;
		}

		public String getAccount_id() {
			return account_id;
		}

		public void setAccount_id(String account_id) {
			this.account_id = account_id;
		}

		public String getAccount_label() {
			return account_label;
		}

		public void setAccount_label(String account_label) {
			this.account_label = account_label;
		}

		public String getBank_branch() {
			return bank_branch;
		}

		public void setBank_branch(String bank_branch) {
			this.bank_branch = bank_branch;
		}

		public String getBank_name() {
			return bank_name;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public String getCard_id() {
			return card_id;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}

		public String getList_id() {
			return list_id;
		}

		public void setList_id(String list_id) {
			this.list_id = list_id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Has the same fields as UnionAccount, but it is a separate type, so the two cannot be
	 * assigned to each other.
	 */
	public static class WechatAccount extends Result {
		private String bank_name;
		private String account_id;
		private String account_label;
		private String bank_address;
		private String bank_branch;
		private String card_id;
		private String list_id;
		private String type;

		public static Result parse(String jsonData) throws AppException {
			return parse_2(jsonData);
		}

		public static WechatAccount parse_2(String jsonData) throws AppException {
			WechatAccount resList = new WechatAccount();
			try {
				resList = gson.fromJson(jsonData, WechatAccount.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				throw AppException.json(e);
			}
			return resList;
		}

		/**
		 * Same mapping as in UnionAccount: bank_city is only an accessor name over the
		 * bank_address field.
		 */
		public String getBank_city() {
			return bank_address;
		}

		public void setBank_city(String bank_city) {
			this.bank_address = bank_city;
		}

		public String getAccount_id() {
			return account_id;
		}

		public void setAccount_id(String account_id) {
			this.account_id = account_id;
		}

		public String getAccount_label() {
			return account_label;
		}

		public void setAccount_label(String account_label) {
			this.account_label = account_label;
		}

		public String getBank_branch() {
			return bank_branch;
		}

		public void setBank_branch(String bank_branch) {
			this.bank_branch = bank_branch;
		}

		public String getBank_name() {
			return bank_name;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public String getCard_id() {
			return card_id;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}

		public String getList_id() {
			return list_id;
		}

		public void setList_id(String list_id) {
			this.list_id = list_id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

}
