/*
 * Builds request parameters for the order evaluation endpoints, sends them through NetEngine and
 * returns the resulting MapBean. On a "1000" code, the raw JSON "data" object is replaced under
 * the same key by a typed bean, so callers read one object instead of parsing JSON. On any other
 * code the response is returned as it came back. The image upload signs its own parameters and
 * posts a file instead of calling NetEngine.request.
 */
package com.pelvolin.ui.order.evaluate.net;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateSuccessBean;
import com.pelvolin.ui.order.evaluate.manager.FileUploadPresent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluateNet {
    /**
     * 请求评价信息
     */
    public static MapBean applyInfo(String option) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", String.valueOf(option));
        params.put("request_time", TimeUtil.getCurrentTimeString());

        MapBean json = NetEngine.request(NetEngine.HttpMethod.POST, "orderevaluate/applyinfo", params);

        try {
            // Only "1000" counts as success. Parse exceptions are printed and the MapBean is still
            // returned, so callers must check the code before they read "data".
            if ("1000".equals(json.getCode())) {
                JSONObject data = json.popJson().optJSONObject("data");
                OrderEvaluateBean orderEvaluateBean = new OrderEvaluateBean(data);
                json.put("data", orderEvaluateBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 发表订单评价
     */
    public static MapBean apply(String option, String Score, String entity, String wuliu, String fuwu) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", String.valueOf(option));
        params.put("request_time", TimeUtil.getCurrentTimeString());
        // The server field names differ from the argument names: entity goes to goodsScore, Score
        // to bottomScore, wuliu to problemKey and fuwu to options.
        params.put("goodsScore", entity);
        params.put("bottomScore", Score);
        params.put("problemKey", wuliu);
        params.put("options", fuwu);

        MapBean json = NetEngine.request(NetEngine.HttpMethod.POST, "orderevaluate/apply", params);

        try {
            if ("1000".equals(json.getCode())) {
                JSONObject data = json.popJson().optJSONObject("data");
                OrderEvaluateSuccessBean orderEvaluateSuccessBean = new OrderEvaluateSuccessBean(data);
                json.put("data", orderEvaluateSuccessBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    // 上传评价图片
    public static MapBean uploadImage(Context mContext, String url) {
        Map<String, String> params = NetEngine.getCommonParams();

        params.put("request_time", TimeUtil.getCurrentTimeString());
        params.put("uid", TimeUtil.getCurrentTimeString());
        // The uid entry from the line above is always overwritten here, with the stored user id
        // when there is one and with "0" otherwise.
        String uid = UserPrefs.getInstance(mContext).getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }


        // apisign is derived from the map as it stands here, after uid has been settled, so any
        // parameter that must be signed has to be put before this line.
        params.put("apisign", NetEngine.computeSign(params));
        MapBean mapBean = NetEngine.parseResponse(FileUploadPresent.postFile("refund/upimg", params, url));
        try {
            // Here "data" becomes the plain JSON object whatever the code is; no typed bean is
            // built.
            mapBean.put("data", mapBean.popJson().optJSONObject("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 请求评价详情信息
     */
    public static MapBean evaluateDetail(String option) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("order_no", option);
        params.put("request_time", TimeUtil.getCurrentTimeString());

        MapBean json = NetEngine.request(NetEngine.HttpMethod.POST, "orderevaluate/detail", params);

        try {
            if ("1000".equals(json.getCode())) {
                JSONObject data = json.popJson().optJSONObject("data");
                EvaluateDetailBean evaluateDetailBean = new EvaluateDetailBean(data);
                json.put("data", evaluateDetailBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
