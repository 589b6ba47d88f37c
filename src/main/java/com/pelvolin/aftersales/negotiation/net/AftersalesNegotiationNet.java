/*
 * Sends a GET to the refund/negotiation endpoint with the order id, page, current user id, app
 * version and request time. It then replaces the raw "data" JSON in the result with a parsed
 * AftersalesNegotiationBean.
 */
package com.pelvolin.aftersales.negotiation.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.ib.config.AppConfig;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.aftersales.negotiation.bean.AftersalesNegotiationBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AftersalesNegotiationNet {
	public static MapBean refundLotterInfo(String boid, String page) {
		Map<String,String> paramMap = new HashMap<>();
		paramMap.put("boid", boid);
		paramMap.put("page", page);
		paramMap.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
		paramMap.put("app_version", AppConfig.versionName);
		paramMap.put("request_time", TimeUtil.getCurrentTimeString());
		MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.buildUrl("refund/negotiation"), paramMap);
		try {
			// If the data object is missing or parsing throws, the error is printed and the
			// MapBean is still returned, without a parsed bean under "data".
			JSONObject json = mapBean.popJson().getJSONObject("data");
			if(json != null) {
				mapBean.put("data", new AftersalesNegotiationBean(json));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
}
