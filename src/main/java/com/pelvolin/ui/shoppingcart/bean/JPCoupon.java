/*
 * Holds one coupon's fields, filled either by the no-argument constructor, which keeps the field
 * defaults, or from a JSON object whose keys match the field names; CouponView reads the amount,
 * condition and range from it for display.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 优惠券
 *
 *
 */
public class JPCoupon implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int ju_id;

	/**
	 * The default of "0" holds only when no JSON object is given; a non-null object that lacks the
	 * key yields an empty string from optString instead.
	 */
	private String money = "0";

	private String coupon_code = "";

	private String coupon_name = "";

	private String count_desc = "";

	private String use_condition = "";

	private String range = "";


	public JPCoupon(){
		
	}

	public JPCoupon(JSONObject data) {
		// A null object leaves every field at its default, with ju_id at 0.
		if (data != null) {
			ju_id = data.optInt("ju_id");
			money = data.optString("money");
			coupon_code = data.optString("coupon_code");
			count_desc = data.optString("count_desc");
			coupon_name = data.optString("coupon_name");
			use_condition = data.optString("use_condition");
			range = data.optString("range");
		}
	}

	public String getMoney() {
		return money;
	}

	public int getJu_id() {
		return ju_id;
	}
	
	public String getCount_desc() {
		return count_desc;
	}


	public String getUse_condition() {
		return use_condition;
	}

	public String getRange() {
		return range;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

}
