/*
 * Wraps the three POST calls used when placing an order: reading the default delivery address,
 * previewing the order, and creating it. Each method waits for the reply from
 * NetEngine.doRequestWithCommonParams. NetEngine.parseCommonParams then fills a fresh MapBean from
 * that reply, and the method adds entries only when the reply code is "1000". Any exception is
 * printed and swallowed, so callers always get a MapBean back and must check its code and entries.
 */
package com.pelvolin.sell.net;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPOrderConfirmBean;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JPOrderConfirmNet {
	/**
	 * mContext is not read. The request sends no params and passes false as its last flag, unlike
	 * the other two calls here. A JPDeliverInfo is stored under "deliver" only for code "1000"
	 * with a non-null data object; otherwise that key is absent.
	 */
	public static MapBean getDefaultAddress(Context mContext) {
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "address/select/default", null, false);
		MapBean response = new MapBean();
		try {
			JSONObject data = NetEngine.parseCommonParams(httpResult, response);
			String code = response.getCode();
			if ("1000".equals(code)) {
				JSONObject json_data = data.optJSONObject("data");
				if (json_data != null) {
					JPDeliverInfo addressInfo = new JPDeliverInfo(json_data);
					response.put("deliver", addressInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static MapBean requestOrderConfirmData(String addr, String pay_type, String coupon_code) {
		Map<String, String> params = new HashMap<>();
		params.put("addr", addr);
		params.put("pay_type", pay_type);
		params.put("coupon_code", coupon_code);
		params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "cart/order/preview", params, true);
		MapBean response = new MapBean();
		try {
			JSONObject data = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				JSONObject json_data = data.optJSONObject("data");
				if (json_data != null) {
					JSONObject dataObject = data.optJSONObject("data");
					// The preview bean goes under "data". For any other code, or when data is
					// absent, callers find no "data" entry.
					JPOrderConfirmBean confirmData = new JPOrderConfirmBean(dataObject);
					response.put("data", confirmData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static MapBean requestCreateOrder(String username, String addr, String pay_type, String shop_data, String coupon_code) {
		Map<String, String> params = new HashMap<>();
		// username is only sent when non-empty, while the other four values are put even when null
		// or empty.
		if(!TextUtils.isEmpty(username)){
			params.put("username", username);
		}
		params.put("addr", addr);
		params.put("pay_type", pay_type);
		params.put("shop_data", shop_data);
		params.put("coupon_code", coupon_code);
		params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/create", params, true);
		MapBean response = new MapBean();
		try {
			JSONObject data = NetEngine.parseCommonParams(httpResult, response);

			if ("1000".equals(response.getCode())) {
				JSONObject json_data = data.optJSONObject("data");
				if (json_data != null) {
					// Each field of the data object is copied as a flat string entry. org.json's
					// getString coerces non-strings, so {"x":"a","n":5} yields entries x="a" and
					// n="5".
					Iterator keyIter = json_data.keys();
					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						String value = json_data.getString(key);
						response.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
