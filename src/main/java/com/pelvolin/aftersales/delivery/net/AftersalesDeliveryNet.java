/*
 * Fetches and submits after-sales return shipping data over HTTP and turns the JSON replies into
 * beans. Each static method builds a URL with ApiUrls and a parameter map, then makes one blocking
 * call through NetEngine.request. The read methods swap the raw JSON under the "data" key of the
 * returned MapBean for parsed beans. Any exception while parsing is printed and swallowed, so
 * callers always receive the MapBean and must check "data" themselves. submitDelivery returns the
 * reply unparsed.
 */
package com.pelvolin.aftersales.delivery.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.delivery.bean.AftersalesExpressList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesDeliveryNet {
	/**
	 * Fetches the list of courier companies; the request has no parameters.
	 */
	public static MapBean refundDeliveryList(){
        String url = ApiUrls.getUrl("constant/expresscompamy");
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, null);

        try {
            // If popJson yields null, the next line throws, the exception is caught below, and the
            // MapBean goes back without a parsed list.
            JSONObject jsonObject = mapBean.popJson();
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<AftersalesExpressList> list = new ArrayList<>();
            if (!MiscUtils.isEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AftersalesExpressList item = new AftersalesExpressList(jsonArray.optJSONObject(i));
                    list.add(item);
                }
            }
            // The list is stored even when it is empty, so after a successful parse "data" holds a
            // List, never the raw JSONArray.
            mapBean.put("data", list);
        }catch (Exception e){
            e.printStackTrace();
        }
		return mapBean;
	}

    /**
     *
     * @param boid 申请售后id
     * @param logistics  物流公司代码
     * @param code   运单编号
     * @param giftcfm 是否赠品
     * @param boType 售后单类型，为空时不传
     */
    public static MapBean submitDelivery(String boid, String logistics, String code, String giftcfm, String boType){
        String url = ApiUrls.getUrl("refund/delivery");

        Map<String,String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("logistics", logistics);
        params.put("code", code);
        params.put("giftcfm", giftcfm);
        // boType is sent only when it is non-empty, so the server sees no boType key at all rather
        // than an empty value.
        if(!TextUtils.isEmpty(boType)){
            params.put("boType", boType);
        }
        // Stamps the request with the current time string; the same stamp is added in
        // refundDelivery.
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);
        return mapBean;
    }


    public static MapBean refundDelivery(String boid){
        String url = ApiUrls.getUrl("refund/express");
        Map<String,String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", MiscUtils.getChannel());
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject jsonObject = mapBean.popJson();
            JSONObject obj = jsonObject.optJSONObject("data");
            // When the reply has no "data" object, "data" is left as it came back instead of being
            // set to null.
            if(obj != null){
                AftersalesDeliveryBean info = new AftersalesDeliveryBean(obj);
                mapBean.put("data", info);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mapBean;
    }
}
