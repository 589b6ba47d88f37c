/*
 * Stores pay method, pay type, order and pay numbers, and a cached order-notification JSON string
 * in a private SharedPreferences file. Each setter writes synchronously with commit.
 */
package com.pelvolin.sell.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SellApiPrefs {

	public static String POINTSMALL_PREFIX = "pointsMall";
	public static String LEFTMENU_PREFIX = "leftmenu";
	private static SellApiPrefs instance;

	private SharedPreferences prefs;

	public SellApiPrefs(Context mContext) {
		prefs = mContext.getSharedPreferences("com.pelvolin.ui", Context.MODE_PRIVATE);
	}

	/**
	 * The first context passed builds the instance, and later calls ignore their argument.
	 */
	public static SellApiPrefs getInstance(Context mContext) {
		if (instance == null) {
			instance = new SellApiPrefs(mContext);
		}
		return instance;
	}

	public void addPayMethod(String payMethod){
		prefs.edit().putString("paymethod",payMethod).commit();
	}

	public String getPayMethod(){
		// Unset string keys read back as "".
		return prefs.getString("paymethod","");
	}

	public void setPayType(String pay_type){
		prefs.edit().putString("pay_type",pay_type).commit();
	}

	public String getPayType(){
		return prefs.getString("pay_type","");
	}

	public void setOrder_no(String order_no){
		prefs.edit().putString("order_no",order_no).commit();
	}

	public String getOrder_no(){
		return prefs.getString("order_no","");
	}

	public void setPay_no(String pay_no){
		prefs.edit().putString("pay_no",pay_no).commit();
	}

	public String getPay_no(){
		return prefs.getString("pay_no","");
	}
	//订单通知缓存json串
	public void setOrderNotiKey(String order_noti){prefs.edit().putString("order_noti",order_noti).commit();}

	public String getOrderNotiKey(){
		// Defaults to an empty JSON object so callers parsing the cache get an object rather than
		// an empty string.
		return prefs.getString("order_noti","{}");
	}
}
