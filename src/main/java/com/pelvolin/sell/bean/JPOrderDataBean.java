/*
 * Wraps an order-list response: each element of "order_list" becomes a JPOrdersBean in orders, and
 * a non-empty "pay_way_list" is handed whole to one PaymethodBean.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrderDataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private PaymethodBean pb;
	/**
	 * Created at declaration, so orders is non-null even when the json is null or has no
	 * order_list.
	 */
	public ArrayList<JPOrdersBean> orders = new ArrayList<JPOrdersBean>();

	public JPOrderDataBean(JSONObject jsonObject) {
		init(jsonObject);
	}

	private void init(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONArray array = jsonObject.optJSONArray("order_list");

			if (!Utils.isEmpty(array)) {

				for (int i = 0; i < array.length(); i++) {

					JSONObject json = array.optJSONObject(i);

					JPOrdersBean orderEntity = new JPOrdersBean(json);
					if (orderEntity != null) {
						orders.add(orderEntity);
					}
				}
			}

			JSONArray pbs = jsonObject.optJSONArray("pay_way_list");

			if (!Utils.isEmpty(pbs)) {
				// pb stays null unless the array passes the emptiness check, so callers of getPb
				// must handle null.
				pb = new PaymethodBean(pbs);
			}
		}
	}
	public ArrayList<JPOrdersBean> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<JPOrdersBean> orders) {
		this.orders = orders;
	}

	public PaymethodBean getPb() {
		return pb;
	}

	public void setPb(PaymethodBean pb) {
		this.pb = pb;
	}

}
