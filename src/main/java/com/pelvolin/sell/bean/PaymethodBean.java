/*
 * Bundles a list of payment methods with a coupon, given either directly or parsed from a JSON
 * array in which each element becomes one MethodBean, kept in array order.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymethodBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MethodBean> list = new ArrayList<MethodBean>();

	private CouponBean coupon;

	public PaymethodBean() {
	}

	public PaymethodBean(List<MethodBean> list, CouponBean coupon) {
		// Stores the caller's list itself in place of the empty default, so later changes to that
		// list show through getList.
		this.list = list;
		this.coupon = coupon;
	}

	/**
	 * A null array leaves the list empty and the coupon null.
	 */
	public PaymethodBean(JSONArray paymethodArray) {
		if (paymethodArray != null) {
			for (int i = 0; i < paymethodArray.length(); i++) {
				JSONObject json = paymethodArray.optJSONObject(i);
				MethodBean mb = new MethodBean(json);
				list.add(mb);
			}
		}
	}

	public List<MethodBean> getList() {
		return list;
	}

	public void setList(List<MethodBean> list) {
		this.list = list;
	}

	public CouponBean getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponBean coupon) {
		this.coupon = coupon;
	}

}
