/*
 * Extends the order base for the order-detail view, adding the payment package, goods grouped per
 * shop, payment ways, logistics and cancellation reasons. The base class parses its fields first,
 * then init reads "pay_package", "shop_goods", "pay_way_list", "express_info" and "cancelReasons".
 * Every part except cancelReasons stays null when its key is absent or empty. cancelReasons is
 * always a list, possibly empty.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.ui.order.bean.JPOrderBaseBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrdersDetailBean extends JPOrderBaseBean implements
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 支付优惠信息
	 */
	private PayPackageBean payPkg;

	private List<JPShopBean> shops;

	private JPLogisticsBean logistic;

	private PaymethodBean paymethod;

	/**
	 * Field initializers run after super(json) returns and before init, so this list already
	 * exists when init appends to it.
	 */
	private List<ReasonBean> cancelReasons = new ArrayList<ReasonBean>();

	public JPOrdersDetailBean(JSONObject json) {
		super(json);
		init(json);
	}

	private void init(JSONObject json) {

		if (json != null) {

			JSONObject pkgObject = json.optJSONObject("pay_package");
			if (pkgObject != null) {
				payPkg = new PayPackageBean(pkgObject);
			}

			// Each element becomes a JPShopBean, which carries that shop's own goods, amounts and
			// postage.
			JSONArray array = json.optJSONArray("shop_goods");
			if (!Utils.isEmpty(array)) {
				shops = new ArrayList<JPShopBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonOjbect = array.optJSONObject(i);
					JPShopBean shop = new JPShopBean(jsonOjbect);
					if (shop != null) {
						shops.add(shop);
					}
				}
			}
			JSONArray pbs = json.optJSONArray("pay_way_list");

			if (!Utils.isEmpty(pbs)) {
				// The whole array goes to PaymethodBean, the same way JPOrderDataBean handles
				// pay_way_list.
				paymethod = new PaymethodBean(pbs);
			}
			
			JSONObject logisticJson = json.optJSONObject("express_info");

			if (logisticJson != null) {
				logistic = new JPLogisticsBean(logisticJson);
			}
			
			JSONArray reasons = json.optJSONArray("cancelReasons");
			
			if (!Utils.isEmpty(reasons)) {
				for (int i = 0; i < reasons.length(); i++) {
					JSONObject jsonOjbect = reasons.optJSONObject(i);
					ReasonBean reason = new ReasonBean(jsonOjbect);
					if (reason != null) {
						cancelReasons.add(reason);
					}
				}
			}
		}
	}

	public PayPackageBean getPayPkg() {
		return payPkg;
	}

	public void setPayPkg(PayPackageBean payPkg) {
		this.payPkg = payPkg;
	}

	public List<JPShopBean> getShops() {
		return shops;
	}

	public JPLogisticsBean getLogistic() {
		return logistic;
	}

	public void setLogistic(JPLogisticsBean logistic) {
		this.logistic = logistic;
	}

	public PaymethodBean getPaymethod() {
		return paymethod;
	}

	public void setPaymethod(PaymethodBean paymethod) {
		this.paymethod = paymethod;
	}

	public List<ReasonBean> getCancelReasons() {
		return cancelReasons;
	}


}
