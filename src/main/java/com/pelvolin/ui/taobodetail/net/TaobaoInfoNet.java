/*
 * Fetches the detail of one goods item over HTTP GET and unpacks the JSON reply into the same
 * MapBean that the network layer returned. requestCpsDetail copies the reply's code and info into
 * the bean. Only when the code is "1000" and a data object exists does it add a goods bean, plus
 * comment and image lists built by the two private parsers. Callers read those entries by the keys
 * "goods", "comments" and "img_urls".
 */
package com.pelvolin.ui.taobodetail.net;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.taobodetail.bean.CommentBean;
import com.pelvolin.bean.ImageBean;
import com.pelvolin.util.JPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoInfoNet {
    private static final String API = "qimi3";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MapBean requestCpsDetail(String goodsId) {
        String url = JPApi.getURL(API);
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        // The raw JSON is read from this bean through popJson, and the parsed entries are put back
        // into it, so one object carries both the status and the payload.
        MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            JSONObject jsonObject = result.popJson();
            result.setCode(jsonObject.optString("code"));
            result.setMsg(jsonObject.optString("info"));
            if ("1000".equals(result.getCode())) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    result.put("goods", new JPGoodsBean(data));
                    // Comments are stored before images, so a JSONException in the image array
                    // still leaves "comments" in the result while "img_urls" is never added.
                    parseComments(result, data);
                    parseImageUrls(result, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void parseImageUrls(MapBean result, JSONObject data) throws JSONException {
        JSONArray array = data.optJSONArray("img_urls");
        // When the array is missing, the key is left out rather than stored as an empty list.
        if (array != null) {
            List<ImageBean> imageUrls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which ends the loop before
                // the put, so no partial list is stored.
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    imageUrls.add(new ImageBean(object));
                }
            }
            result.put("img_urls", imageUrls);
        }
    }

    private static void parseComments(MapBean result, JSONObject data) throws JSONException {
        JSONArray array = data.optJSONArray("comments");
        if (array != null) {
            List<CommentBean> comments = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    comments.add(new CommentBean(object));
                }
            }
            result.put("comments", comments);
        }
    }
}
