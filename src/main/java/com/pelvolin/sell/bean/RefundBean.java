/*
 * Parses the refund options shown to the user from one JSON object: a list of reasons for
 * returning goods, a list of other refund reasons, a coupon rule link and text, and three tip
 * strings. Everything is read once in the constructor and only getters follow; the lists handed
 * out are the bean's own.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 退货退款原因
	 */
	List<RefundReasonBean> draw_goods = new ArrayList<RefundReasonBean>();

	/**
	 * 其他退款原因
	 */
	List<RefundReasonBean> draw_moneys = new ArrayList<RefundReasonBean>();

	/**
	 * 帅选优惠券规则页面链接
	 */
	String url;

	/**
	 * 筛选优惠券规则文案
	 */
	String txt;

	String returnCouponTip;

	String coupon_tips;

	String announcement;

	/**
	 * The object must not be null, since its methods are called here with no check.
	 */
	public RefundBean(JSONObject json_data) {
		
		JSONArray draw_goods_array = json_data.optJSONArray("draw_goods");
		if (!Utils.isEmpty(draw_goods_array)) {
			for (int i = 0; i < draw_goods_array.length(); i++) {
				JSONObject draw_goods_object = draw_goods_array.optJSONObject(i);
				RefundReasonBean draw_good = new RefundReasonBean(draw_goods_object);
				draw_goods.add(draw_good);
			}
		}

		// The JSON key here is draw_money, singular, though the results go into draw_moneys.
		JSONArray draw_money_array = json_data.optJSONArray("draw_money");
		if (!Utils.isEmpty(draw_money_array)) {
			for (int i = 0; i < draw_money_array.length(); i++) {
				JSONObject draw_moneys_object = draw_money_array.optJSONObject(i);
				RefundReasonBean draw_money = new RefundReasonBean(draw_moneys_object);
				draw_moneys.add(draw_money);
			}
		}

		JSONObject help_coupon = json_data.optJSONObject("help_coupon");
		// Without a help_coupon object, url and txt stay null, whereas the tip fields below read
		// as empty strings when their keys are missing.
		if (help_coupon != null) {
			url = help_coupon.optString("url");
			txt = help_coupon.optString("txt");
		}

		returnCouponTip = json_data.optString("returnCouponTip");

		coupon_tips = json_data.optString("coupon_tips");

		announcement = json_data.optString("announcement");
	}

	public String getCoupon_tips() {
		return coupon_tips;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public String getReturnCouponTip() {
		return returnCouponTip;
	}

	public String getUrl() {
		return url;
	}

	public String getTxt() {
		return txt;
	}

	public List<RefundReasonBean> getDraw_goods() {
		return draw_goods;
	}

	public List<RefundReasonBean> getDraw_moneys() {
		return draw_moneys;
	}
}
