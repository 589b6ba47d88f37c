/*
 * Builds request parameters for two after-sales list calls, sends them through NetEngine, and puts
 * a parsed bean into the returned MapBean under "data". Parse failures are caught, so the MapBean
 * always comes back and callers must check whether "data" was filled.
 */
package com.pelvolin.ui.aftersales.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.aftersales.bean.CanApplyBean;
import com.pelvolin.ui.aftersales.bean.SalesBackBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AftersalesNet {

	public static MapBean order3SalesBack(int page, int lastPage) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(lastPage));
		params.put("request_time", TimeUtil.getCurrentTimeString());
		MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/salesback"), params);
		try {
			// Parsing happens only when the response code is exactly "1000"; for any other code
			// the bean is returned with nothing put under "data".
			if("1000".equals(mapBean.getCode())){
				JSONObject data = mapBean.popJson().optJSONObject("data");
				mapBean.put("data", new SalesBackBean(data));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return mapBean;
	}

	/**
	 * Unlike order3SalesBack, this checks no response code and parses whenever a "data" object is
	 * present. It also sends lastTid as pageIndex and adds the stored uid.
	 */
	public static MapBean refundApplyLists(int page, int lastPage, String lastTid) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("pageNum", String.valueOf(lastPage));
		params.put("pageIndex", lastTid);
		params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
		params.put("request_time", TimeUtil.getCurrentTimeString());
		MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("refundapply/lists"), params);
		try {
			JSONObject object = mapBean.popJson();
			if (object != null){
				JSONObject data = object.optJSONObject("data");
				if (data != null){
					mapBean.put("data", new CanApplyBean(data));
				}
			}
		}catch (Exception e){
			// a malformed response leaves the bean without parsed data
		}
		return mapBean;
	}
}
