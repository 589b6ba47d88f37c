/*
 * Fetches the home-page popup configuration into a plain map holding "http_code", "code", "msg"
 * and "data". As a side effect it saves the server's time interval to preferences.
 */
package com.pelvolin.ui.goodslist.net;

import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页弹框
 */
public class PopupAdsNet {

    public static Map<String, Object> getPopupAds() {
        String url = ApiUrls.buildUrl("appads/popup?app_name=zhe&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&utm=${jpUtm}&user_group=${jpUserGroup}&location=${jpLocation}&app_version=${jpAppVersion}&zy_ids=${jpZYIDS}");

        // Every query value comes from the URL template, so no parameter map is sent.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, null);

        Map<String, Object> data = new HashMap<>();
        // http_code is recorded before any parsing, but it is lost if parsing fails, because the
        // whole map is then replaced by null.
        data.put("http_code", mapBean.getHttpCode());

        try {
            JSONObject json = mapBean.popJson();
            // getString throws when "code" is absent, so a response without it ends with a null
            // result.
            String code = json.getString("code");
            data.put("code", code);
            data.put("msg", json.optString("info"));

            if ("1000".equals(code)) {
                JSONObject jsonObject = json.getJSONObject("data");
                data.put("data", jsonObject);
                // The interval is saved only for code "1000", and a missing value is saved as 0 by
                // optInt.
                PreferenceUtils.saveInt("time_interval", jsonObject.optInt("time_interval"));//获取时间间隔
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing "data" for code "1000", returns null instead of a
            // partly filled map.
            data = null;
        }

        return data;
    }

}
