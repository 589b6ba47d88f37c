/*
 * Wraps a list of payment methods and an optional coupon. The JSON constructor builds one
 * MethodBean per array element, while the coupon is set only through the two-argument constructor
 * or setCoupon.
 */
package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.ui.coupon.bean.CouponBean;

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
		// The caller's list object itself replaces the default empty list, so later changes made
		// through either reference are shared.
		this.list = list;
		this.coupon = coupon;
	}

	public PaymethodBean(JSONArray jsonarray) {
		if (jsonarray != null) {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject json = jsonarray.optJSONObject(i);
				MethodBean bean = new MethodBean(json);
				list.add(bean);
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
