/*
 * Extends the shared goods bean with an after-sales view of one item: a SKU built from price and
 * attribute fields, the count still eligible for after-sales, a refund entry link and a locally
 * toggled flag. It is filled from an order JSON object or from explicit values.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.bean.GoodsBean;

import java.io.Serializable;

import org.json.JSONObject;

public class SellGoodsBean extends GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private JPTemaiGoodsSku sku;
	private int left_num; // 剩余可售后数
	private boolean wdsh; // 收货日记map标志位

	private String refundEntryUrl; // 退款入口链接字段

	public SellGoodsBean(JSONObject json) {
		if (json != null) {
			// Fills inherited fields; the JSON key title feeds goods_title, and the price goes to
			// real_price.
			goods_id = json.optString("goods_id");
			goods_title = json.optString("title");
			real_price = json.optString("real_price");
			num = json.optInt("num");
			images = json.optString("images");
			goods_status = json.optInt("goods_status");
			// The SKU is always created from the oprice, cprice, av_zvalue, av_fvalue, av_zid and
			// av_fid values, so missing keys give empty strings and zeros rather than a null sku.
			sku = new JPTemaiGoodsSku(json.optString("oprice"), json.optString("cprice"), json.optString("av_zvalue"), json.optString("av_fvalue"), json.optInt("av_zid"),
					json.optInt("av_fid"));
			sgid = json.optInt("sgid");
			sgrefund = json.optInt("sgrefund");
			is_show_btn = json.optInt("is_show_btn");
			draw_btn_desc = json.optString("draw_btn_desc");
			is_sale_back = json.optInt("is_sale_back");
			goods_send = json.optInt("goods_send");
			is_seven_day = json.optInt("is_seven_day");
			sale_back_msg = json.optString("sale_back_msg");
			left_num = json.optInt("left_num");

			refundEntryUrl = json.optString("refundEntryUrl");
		}

	}

	/**
	 * Sets goods_price instead of real_price and leaves left_num at 0, refundEntryUrl null and
	 * wdsh false.
	 */
	public SellGoodsBean(String goods_id, int num, String goods_title, String goods_price, String images, JPTemaiGoodsSku sku) {
		this.goods_id = goods_id;
		this.num = num;
		this.goods_title = goods_title;
		this.goods_price = goods_price;
		this.images = images;
		this.sku = sku;
	}

	public JPTemaiGoodsSku getSku() {
		return sku;
	}

	public void setSku(JPTemaiGoodsSku sku) {
		this.sku = sku;
	}

	public int getLeft_num() {
		return left_num;
	}

	public boolean isWdsh() {
		return wdsh;
	}

	public void setWdsh(boolean isselect) {
		wdsh = isselect;
	}

	public String getRefundEntryUrl() {
		return refundEntryUrl;
	}
	
}
