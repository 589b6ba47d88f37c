/*
 * Holds one brand coupon as a serializable bean, filled either from a JSON object or through
 * setters, and read by the coupon list for its price, rule, expiry, button text and button style.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BrandCoupon implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for the type field; the JSON constructor always sets BY_SHARE_NO.
	 */
	public static final int BY_SHARE_NO = 0;
	public static final int BY_SHARE_YES = 1;

	/**普通领取*/
	public static final int GET_TYPE_NORMAL = 1;
	public static final int GET_TYPE_SHARE = 2;
	
	private String coupon_id;
	private String money;
	private String rule;
	/**
	 * The coupon list button compares this with 1 to choose its colours.
	 */
	private int status;
	private String status_txt;
	private String pop_status_text;
	private String pop_rule;
	private String expire_time;
	private int type;
	private int get_type;

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public BrandCoupon() {

	}
	
	public BrandCoupon(int type) {
		this.type = type;
	}

	/**
	 * Missing keys fall back to the optString and optInt defaults, an empty string or 0, and a
	 * null json leaves every field at null or 0. pop_status_text is read from the key
	 * pop_status_txt, and get_type is copied as sent, without a check against the GET_TYPE
	 * constants.
	 */
	public BrandCoupon(JSONObject json) {
		if (json != null) {
			coupon_id = json.optString("coupon_id");
			money = json.optString("money");
			rule = json.optString("rule");
			status = json.optInt("status");
			status_txt = json.optString("status_txt");
			pop_status_text = json.optString("pop_status_txt");
			pop_rule = json.optString("pop_rule");
			type = BY_SHARE_NO;
			expire_time = json.optString("expire_time");
			get_type = json.optInt("get_type");
		}
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPop_status_text() {
		return pop_status_text;
	}

	public void setPop_status_text(String pop_status_text) {
		this.pop_status_text = pop_status_text;
	}

	public String getPop_rule() {
		return pop_rule;
	}

	public void setPop_rule(String pop_rule) {
		this.pop_rule = pop_rule;
	}

	public int getGet_type() {
		return get_type;
	}

	public void setGet_type(int get_type) {
		this.get_type = get_type;
	}

}
