/*
 * Wraps two GET endpoints, one listing upcoming items and one setting a reminder. Both parse the
 * "data" object into a ForeshowBean stored under "data" when the code is "1000".
 */
package com.pelvolin.ui.goodslist.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.goodslist.bean.ForeshowBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 今日特卖的接口请求类
 *
 */

public class ForeshowNet {

    /**
     * 获取即将开抢列表
     */
    public static MapBean getForeshowInfo(String url, String key) {
        // The parameter map stays empty, so the query comes only from the url passed in.
        HashMap<String, String> params = new HashMap<>();

        MapBean requestBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject json = requestBean.popJson();

            // For any other code, or when "data" is missing, no "data" entry is put.
            // getJSONObject's exception is caught below.
            if ("1000".equals(requestBean.getCode())) {
                JSONObject dataJson = json.getJSONObject("data");

                requestBean.put("data", new ForeshowBean(dataJson));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBean;
    }

    /**
     * 提醒我接口
     */
    public static MapBean getRemindState(String activity_key, int state) {
        Map<String, String> params = new HashMap<>();
        params.put("key", activity_key);
        // state is sent as its decimal string, so 1 becomes "1".
        params.put("state", String.valueOf(state));

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.buildUrl("hometimebuy/remind"), params);
        try {
            JSONObject dataJson;
            JSONObject json = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                dataJson = json.getJSONObject("data");

                mapBean.put("data", new ForeshowBean(dataJson));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

}
