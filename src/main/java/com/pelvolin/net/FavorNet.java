/*
 * Wraps three favourites endpoints: one fetches the ids of goods the user has favourited, one adds
 * a goods item and one cancels it. Each method builds a parameter map and sends it through
 * NetEngine.doRequestWithCommonParams. NetEngine.parseCommonParams then fills the common fields of
 * a fresh MapBean, and the method copies one endpoint-specific value into that bean. Errors are
 * printed and swallowed, so callers always receive a bean and must check its code themselves.
 */
package com.pelvolin.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FavorNet {

    public static final String CODE_2002 = "2002";

    public static MapBean getAllFavorGoods(String mUid, String mSign) {
        Map<String, String> params = new HashMap<String, String>();
        // Both uid and sign must be non-empty to be sent; if either is missing, the request still
        // goes out, with uid "0" and an empty sign.
        if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mSign)) {
            params.put("uid", mUid);
            params.put("sign", mSign);
        } else {
            params.put("uid", "0");
            params.put("sign", "");
        }
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, "favorite/goods_list_id", params, false);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                // data may be absent even on code 1000; optJSONObject then gives null, the next
                // line throws, and the catch absorbs it, leaving goods_id unset.
                JSONObject data = result.optJSONObject("data");
                String goods_id = data.optString("goods_id");
                response.put("goods_id", goods_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 添加商品收藏
     *
     * @param goods_id：商品id
     * @param goods_type：商品类型
     * @return
     */
    public static MapBean getAddFavor(String goods_id, String goods_type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("goods_type", goods_type);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("favorite/add", params, true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // info is copied whatever the code is, so a failed add still carries the server's
            // message; a missing info becomes an empty string.
            String info = result.optString("info");
            response.put("info", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 商品收藏取消接口
     *
     * @param goods_id
     * @param goods_type
     * @param gid_type
     * @return
     */
    public static MapBean getCancelFavor(String goods_id, String goods_type, String gid_type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_type", goods_type);
        params.put("goods_id", goods_id);
        params.put("gid_type", gid_type);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("favorite/cancel", params, true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            String info = result.optString("info");
            response.put("info", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
