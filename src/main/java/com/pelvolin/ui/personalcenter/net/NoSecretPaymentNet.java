/*
 * Calls the password-free payment endpoints of the member and purse APIs, each as a POST through
 * NetEngine.request to an ApiUrls.buildUrl address. The two query methods turn a "1000" reply into
 * a bean list or a URL string inside the returned MapBean. The other two return the raw reply for
 * the caller to check.
 */
package com.pelvolin.ui.personalcenter.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoSecretPaymentNet {

    /**
     * Sends no parameters. "data" becomes a list of PayPurseBean, one per array entry, and no list
     * is stored when the array is empty or missing.
     */
    public static MapBean getFreePayselect() {
        Map<String, String> param = new HashMap<>();

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST,
                ApiUrls.buildUrl("member/freepayselect"), param);
        try {
            JSONObject resObj = mapBean.popJson();
            if("1000".equals(mapBean.getCode())){
                JSONArray jsonArray = resObj.optJSONArray("data");
                if(!MiscUtils.isEmptyArray(jsonArray)) {
                    List<PayPurseBean> payList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PayPurseBean bean = new PayPurseBean(jsonArray.optJSONObject(i));
                        payList.add(bean);
                    }
                    mapBean.put("data",payList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean getZFBSignUrl(String type) {
        Map<String, String> param = new HashMap<>();
        param.put("type",type);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST,
                ApiUrls.buildUrl("member/freepaysign"), param);
        try {
            JSONObject resObj = mapBean.popJson();
            if("1000".equals(mapBean.getCode())){
                JSONObject data = resObj.optJSONObject("data");
                if(data!=null) {
                    // optString yields an empty string when the reply has no "url", so test the
                    // result for emptiness, not for null.
                    mapBean.put("url",data.optString("url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean requestUnBindCard() {

        Map<String, String> param = new HashMap<>();
        // The current time string is the only parameter, and the reply is returned unparsed.
        param.put("request_time", TimeUtil.getCurrentTimeString());

        return NetEngine.request(NetEngine.HttpMethod.POST,
                ApiUrls.buildUrl("purse/unbindCard"), param);
    }

    public static MapBean requestUnFreePaySign(int type){

        Map<String,String> param = new HashMap<>();
        // The int type is sent as its decimal string, e.g. 2 becomes "2".
        param.put("type",String.valueOf(type));

        return NetEngine.request(NetEngine.HttpMethod.POST,
                ApiUrls.buildUrl("member/unfreepaysign"),param);
    }
}
