/*
 * Builds the order-list requests. getTabOrderListNet sends a GET with the page, page size, a
 * filter under "params", the user id, the channel and a timestamp, and on code "1000" wraps "data"
 * in a NewOrderDataBean. getOrderListNet reuses that request with a combined period-and-type
 * filter. getOrderMenuNet fetches the tab menu, whose reply is parsed into the same bean type. The
 * ORDER_*_TYPE strings are filter values for the type argument.
 */
package com.pelvolin.ui.order.net;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.order.bean.NewOrderDataBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderListNet {

	/**
	 * These are string values sent as they are, and they are not a contiguous range, so pass the
	 * constants rather than computed numbers.
	 */
	public static final String ORDER_ALL_TYPE = "0";
	public static final String ORDER_DFK_TYPE = "1";
	public static final String ORDER_DFH_TYPE = "10";
	public static final String ORDER_WDSH_TYPE = "20";
	public static final String ORDER_EXPRESS_TYPE = "5";	// 包裹
	public static final String ORDER_YSZ_TYPE = "4";	// 预售
	
	/**
	 * tab订单列表
	 */
	public static Observable<MapBean> getTabOrderListNet(final int page, final int pageNum, final String type) {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
				Map<String, String> params = new HashMap<String, String>();
				// page and pageNum are sent as decimal strings with no range check, so a zero or
				// negative value reaches the server unchanged.
				params.put("page", String.valueOf(page));
				params.put("pagenum", String.valueOf(pageNum));
				params.put("params", type);
				params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
				// The "app_version" key carries MiscUtils.getChannel() here, while
				// AssociateOrderNet sends AppConfig.versionName under the same key.
				params.put("app_version", MiscUtils.getChannel());
				params.put("request_time", TimeUtil.getCurrentTimeString());
				MapBean respMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("order/lists2"), params);
				if ("1000".equals(respMap.getCode())) {
					JSONObject jsonObject = respMap.popJson();
					JSONObject dataObj = jsonObject.optJSONObject("data");
					// A missing "data" object is replaced by an empty one, so on code "1000" a
					// bean is always stored.
					if (dataObj == null) {
						dataObj = new JSONObject();
					}
					NewOrderDataBean result = new NewOrderDataBean(dataObj);
					respMap.put("data", result);
				}
				subscriber.onNext(respMap);
				subscriber.onCompleted();
			}
		});
	}
	
	/**
	 * 订单列表 of one type within a period (the filter menu's value): the tab list's request, its
	 * "params" being "period,type".
	 */
	public static Observable<MapBean> getOrderListNet(final int page, final int pageNum, final String type, final int period) {
		// Example: page 2, pageNum 10, type ORDER_DFK_TYPE and period 30 send page "2", pagenum
		// "10" and params "30,1".
		return getTabOrderListNet(page, pageNum, period + "," + type);
	}

	public static Observable<MapBean> getOrderMenuNet() {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {

			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
				params.put("app_version", MiscUtils.getChannel());
				params.put("request_time", TimeUtil.getCurrentTimeString());
				MapBean respMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("order/tabmenu"), params);
				if ("1000".equals(respMap.getCode())) {
					JSONObject jsonObject = respMap.popJson();
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj == null) {
						dataObj = new JSONObject();
					}
					// The menu reply goes into the same NewOrderDataBean as the list, so callers
					// read the menu from that bean under "data".
					NewOrderDataBean result = new NewOrderDataBean(dataObj);
					respMap.put("data", result);
				}
				subscriber.onNext(respMap);
				subscriber.onCompleted();
			}
		});
	}
	
	// 本地构造的 tab_menu 响应数据
	private static MapBean test(){
		DownloadHttpClient.HttpResponse r = new DownloadHttpClient.HttpResponse();
		r.body ="{\"code\":\"1000\",\"info\":\"\",\"data\":{\"tab_menu\":{\"down\":[{\"txt\":\"\\u5168\\u90e8\\u8ba2\\u5355\",\"type\":\"0\"},{\"txt\":\"\\u5f85\\u4ed8\\u6b3e\",\"type\":\"1\"},{\"txt\":\"\\u5f85\\u6210\\u56e2\",\"type\":\"13\"},{\"txt\":\"\\u5f85\\u6536\\u8d27\",\"type\":\"14\"},{\"txt\":\"\\u5f85\\u8bc4\\u4ef7\",\"type\":\"12\"}]}}}".getBytes();
		r.statusCode = 200;
		return NetEngine.parseResponse(r);
	}
}
