/*
 * Holds the cart SKU count and two time values read from JSON. A null object leaves all three at
 * 0.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 购物车SKU信息
 */
public class JPGoodsSkuIncrease implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private long server_current_time;
	private long cart_time_out;
	private int cart_sku;

	public JPGoodsSkuIncrease() {}
	public JPGoodsSkuIncrease(JSONObject jobj) {
		if (jobj != null) {
			// optLong and optInt give 0 when a key is missing or its value is not numeric.
			server_current_time = jobj.optLong("server_current_time");
			cart_time_out = jobj.optLong("cart_time_out");
			cart_sku = jobj.optInt("cart_sku");
		}
	}

	public long getServer_current_time() {
		return server_current_time;
	}

	public void setServer_current_time(long server_current_time) {
		this.server_current_time = server_current_time;
	}

	public long getCart_time_out() {
		return cart_time_out;
	}

	public void setCart_time_out(long cart_time_out) {
		this.cart_time_out = cart_time_out;
	}

	public int getCart_sku() {
		return cart_sku;
	}

	public void setCart_sku(int cart_sku) {
		this.cart_sku = cart_sku;
	}

}
