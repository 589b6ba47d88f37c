/*
 * Holds the cart item count, two server timestamps and a red-dot flag, built either from values or
 * from a JSON object; a null object or missing keys leave every field at 0.
 */
package com.pelvolin.ui.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * App启动时，Home获取购物车中商品数里用的实体
 */
public class CartBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int shopcarNum;
	private long systemTime, stopTime;
	private int showRedPoint;//mine me tab 红点儿

	public CartBean() {

	}

	public CartBean(int shopcarNum, long systemTime, long stopTime) {
		this.shopcarNum = shopcarNum;
		this.systemTime = systemTime;
		this.stopTime = stopTime;
	}

	public CartBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			// JSON keys differ from field names here: "shopCartNum" fills shopcarNum.
			shopcarNum = jsonObject.optInt("shopCartNum");
			systemTime = jsonObject.optLong("systemTime");
			stopTime = jsonObject.optLong("stopTime");
			showRedPoint = jsonObject.optInt("showRedPoint");
		}
	}

	public int getShowRedPoint() {
		return showRedPoint;
	}

	public int getShopcarNum() {
		return shopcarNum;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public long getStopTime() {
		return stopTime;
	}

}
