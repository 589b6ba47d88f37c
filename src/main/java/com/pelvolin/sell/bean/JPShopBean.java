/*
 * Holds one shop's slice of an order: identity, money figures kept as server strings, postage
 * text, the buyer's note and the goods bought there. init copies each string with optString, so a
 * missing key becomes an empty string, and builds one SellGoodsBean per element of "goods". Apart
 * from setShop_id, no field can be changed after construction.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPShopBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shop_id;
	private String shop_name;
	/**
	 * Null unless the json holds a goods array that passes Utils.isEmpty, so callers of getGoods
	 * must handle null.
	 */
	private ArrayList<SellGoodsBean> goods;
	/** 优惠金额 */
	private String coupon_money;
	/** 订单金额 */
	private String order_amount;
	/** 应付金额 */
	private String pay_amount;
	/** 邮费 */
	private String postage;
	/** 邮费说明 */
	private String postage_explain;
	/** 用户留言 */
	private String user_note;
	/**优惠价格说明*/
	private String coupon_explain;
	/** 已减金额*/
	private String reduce_money;

	/**
	 * A null json leaves every field null.
	 */
	public JPShopBean(JSONObject jsonOjbect) {

		init(jsonOjbect);
	}

	private void init(JSONObject jsonOjbect) {

		if (jsonOjbect != null) {

			shop_id = jsonOjbect.optString("shop_id");
			shop_name = jsonOjbect.optString("shop_name");
			coupon_money = jsonOjbect.optString("coupon_money");
			order_amount = jsonOjbect.optString("order_amount");
			pay_amount = jsonOjbect.optString("pay_amount");
			postage = jsonOjbect.optString("postage");
			postage_explain = jsonOjbect.optString("postage_explain");
			user_note = jsonOjbect.optString("user_note");
			coupon_explain = jsonOjbect.optString("coupon_explain");
			reduce_money = jsonOjbect.optString("reduce_money");

			JSONArray array = jsonOjbect.optJSONArray("goods");
			if (!Utils.isEmpty(array)) {
				goods = new ArrayList<SellGoodsBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					// An element that is not an object reaches SellGoodsBean as null and is still
					// added.
					SellGoodsBean good = new SellGoodsBean(json);
					if (good != null) {
						goods.add(good);
					}
				}
			}
		}
	}

	/**
	 * Returns the same field as getShop_id, so the two accessors are interchangeable.
	 */
	public String getShopId() {
		return shop_id;
	}

	

	public String getShopName() {
		return shop_name;
	}

	

	public ArrayList<SellGoodsBean> getGoods() {
		return goods;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	

	public String getOrder_amount() {
		return order_amount;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getPostage() {
		return postage;
	}

	public String getUser_note() {
		return user_note;
	}

	public String getPostage_explain() {
		return postage_explain;
	}
	
	public String getReduce_money() {
		return reduce_money;
	}

	public String getCoupon_explain() {
		return coupon_explain;
	}
	

}
