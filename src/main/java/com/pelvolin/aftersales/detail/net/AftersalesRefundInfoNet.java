/*
 * Wraps the after-sales refund endpoints as static, blocking calls. Each method builds a POST
 * parameter map stamped with the current request time, resolves the endpoint path through ApiUrls
 * and sends it with NetEngine.request. The info, cancel and urge-seller calls then put an
 * AftersalesRefundInfoBean, built from the JSON "data" object, into the response under "data". The
 * sample call returns the response untouched. No state is kept between calls.
 */
package com.pelvolin.aftersales.detail.net;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ApiUrls;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AftersalesRefundInfoNet {

    /**
     * 请求信息
     */
    public static MapBean refundInfo(String sgid, String boid) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("sgid", sgid);
        // boid is optional: when it is null or empty the key is left out of the request instead of
        // being posted empty.
        if(!TextUtils.isEmpty(boid)){
            postParams.put("boid", boid);
        }
        // Every request in this class carries the current time under request_time, added last so
        // it sits beside the caller's own keys.
        postParams.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.getUrl("refund/info");
        MapBean mapbean = NetEngine.request(NetEngine.HttpMethod.POST, url, postParams);

        // Any failure while reading the response is caught and printed, for example the
        // JSONException getJSONObject throws when there is no "data" object. The caller still gets
        // the MapBean, only without a parsed bean under "data", so callers must not assume that
        // entry exists.
        try {

            JSONObject data = mapbean.popJson();
            mapbean.put("data", new AftersalesRefundInfoBean(data.getJSONObject("data")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapbean;
    }

    /**
     * 请求信息：boid
     */
    public static MapBean refundCancel(String type, String boid) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("boid", boid);
        postParams.put("type", type);
        postParams.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.getUrl("refund/cancel");
        MapBean mapbean = NetEngine.request(NetEngine.HttpMethod.POST, url, postParams);

        try {

            JSONObject data = mapbean.popJson();
            // The cancel reply is read into the same bean type as refund/info, so it is expected
            // to carry a full refund record under "data".
            mapbean.put("data", new AftersalesRefundInfoBean(data.getJSONObject("data")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapbean;
    }

    /**
     * 　　催卖家 sgid 　
     */
    public static MapBean refundRemindSeller(Context context, String sgid, String remindType) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("sgid", sgid);
        postParams.put("remindType", remindType);
        postParams.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.getUrl("refund/urgeprocess");

        MapBean mapbean = NetEngine.request(NetEngine.HttpMethod.POST, url, postParams);
        try {
            JSONObject data = mapbean.popJson();
            // Same parsing as refundInfo: the urge reply's "data" object becomes an
            // AftersalesRefundInfoBean, and a failure leaves the raw MapBean.
            mapbean.put("data", new AftersalesRefundInfoBean(data.getJSONObject("data")));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapbean;
    }

    /**
     * sample desc: Boid：售后订单编号 type: 售后类型　
     */
    public static MapBean refundSample(String boid, String type) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("boid", boid);
        postParams.put("type", type);
        postParams.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.getUrl("refund/sample");
        MapBean mapbean = NetEngine.request(NetEngine.HttpMethod.POST, url, postParams);
        // No bean is built here; the MapBean is returned exactly as NetEngine.request gave it.
        return mapbean;
    }

}
