/*
 * Fetches message and order badge counts, a paged message list and a message delete request, each
 * returned as a MapBean. Every call goes through NetEngine.doRequestWithCommonParams and
 * parseCommonParams, reads "data" only when the code is "1000", and prints and swallows exceptions
 * so a MapBean is always returned. The counts are copied as flat keys into the response, while the
 * list is built into JPMessageBean objects under "data".
 */
package com.pelvolin.net;

import com.pelvolin.ui.personalcenter.bean.JPMessageBean;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCounttNet {

    /**
     * The caller chooses the endpoint and no extra parameters are sent, so only the common
     * parameters go with the request.
     */
    public static MapBean getMessageCount(String mUrl) {
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, null);

        MapBean response = new MapBean();
        /* 解析 */
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {

                JSONObject data_obj = result.optJSONObject("data");

                if (data_obj != null) {
                    // optString turns each missing count into "", so callers receive strings and
                    // must parse and guard them before doing arithmetic.
                    response.put("noreadnum", data_obj.optString("noreadnum"));
                    response.put("feedbackUnread", data_obj.optString("feedbackUnread"));
                    response.put("nopaynumber", data_obj.optString("nopaynumber"));
                    response.put("afterSaleNumber", data_obj.optString("afterSaleNumber"));
                    response.put("couponnum", data_obj.optString("couponnum"));
                    response.put("transportNumber", data_obj.optString("transportNumber"));

                    JSONObject activity_Object = data_obj.optJSONObject("activity");

                    if (!Utils.isEmpty(activity_Object)) {
                        // frcnt and frid are read with optInt, so missing values become 0; they
                        // are stored only when the activity object passes Utils.isEmpty.
                        response.putInt("frcnt", activity_Object.optInt("frcnt"));
                        response.putInt("frid", activity_Object.optInt("frid"));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * page is sent as text, one request per page, by POST with the extra flag set to true.
     */
    public static MapBean getMessageListData(String mUid,  int page) {
        String mUrl = "Message/getMessages";

        Map<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("page", String.valueOf(page));

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, mUrl, params, true);

        MapBean response = new MapBean();
        /* 解析 */
        try {

            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {

                JSONArray data = result.optJSONArray("data");
                List<JPMessageBean> list = new ArrayList<>();
                // "data" is stored only when the reply has an array: an empty array gives an empty
                // list, but a missing array leaves the key unset, so callers must handle both.
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {

                        // optJSONObject returns null for an entry that is not an object, and that
                        // null is passed on to JPMessageBean unchanged.
                        JPMessageBean message = new JPMessageBean(data.optJSONObject(i));
                        list.add(message);
                    }
                    response.put("data", list);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Sends a POST for the user's messages under the uid, with the same flag as the list request.
     */
    public static MapBean getDelMessage(String mUid) {
        String mUrl = "Message/deleteMessage";

        Map<String, String> params = new HashMap<>();
        params.put("uid", mUid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, mUrl, params, true);

        MapBean response = new MapBean();
        /* 解析 */
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");

                if (0 != 0) {
                    // 该方法能够解析所有内容为String类型;
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = data.getString(key);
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
