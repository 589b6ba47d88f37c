/*
 * Runs a keyword search and turns the response into goods lists for an adapter. It parses the raw
 * body itself and sets the http code, code and msg on the MapBean. On code 1000 it also stores the
 * goods list, a fallback ext_goods list, ext_title, dataversion and several counters. Errors are
 * printed and swallowed, leaving whatever was set before the failure.
 */
package com.pelvolin.net;

import android.text.TextUtils;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页接口
 */
public class JPSearchNet {
    private static final String TAG = "JPSearchNet";

    /**
     * @param url
     * @param keyword
     * @param pageIndex
     * @param pageSize
     * @return MapBean
     */
    public static MapBean requestSearchListForJson(String url, final String keyword, int pageIndex, int pageSize) {

        MapBean result = new MapBean();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageIndex));
        params.put("keyword", keyword);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params, false);
        // The http code is recorded before parsing, so it survives even when the body cannot be
        // parsed.
        result.setHttpCode(httpResult.httpCode);
        List<AdapterGoodsBean> lists = new ArrayList<AdapterGoodsBean>();
        List<AdapterGoodsBean> lists_ext_goods = new ArrayList<AdapterGoodsBean>();
        try {
            JSONObject response = new JSONObject(new String(httpResult.data));
            // optString gives an empty string for a missing code, so the equals check below cannot
            // throw.
            String code = response.optString("code");
            result.setCode(code);
            result.setMsg(response.optString("info"));
            String dataversion = "";
            if (code.equals("1000")) {
                result.putInt("total_count", response.optInt("total_count"));
                JSONObject dataObject = response.optJSONObject("data");
                if (dataObject != null) {
                    dataversion = dataObject.optString("dataversion");

                    JSONArray goodsArray = dataObject.optJSONArray("goods");
                    // ext_goods is read only when goods is missing or empty: goods [] with three
                    // ext_goods items returns an empty data list and a three-item ext_goods list.
                    if (goodsArray != null && goodsArray.length() > 0) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject = goodsArray.optJSONObject(i);
                            if (jsonObject != null) {
                                lists.add(new AdapterGoodsBean(new JPGoodsBean3(jsonObject)));
                            }
                        }
                    } else {
                        JSONArray ext_goods = dataObject.optJSONArray("ext_goods");
                        if (ext_goods != null) {
                            for (int i = 0; i < ext_goods.length(); i++) {
                                JSONObject jsonObject = ext_goods.optJSONObject(i);
                                if (jsonObject != null) {
                                    lists_ext_goods.add(new AdapterGoodsBean(new JPGoodsBean3(jsonObject)));
                                }
                            }
                        }
                    }
                }
                // Replacing a missing data object with an empty one lets the reads below fall
                // through to their defaults: an empty ext_title and count, and 0 for the counters.
                if (dataObject == null) {
                    dataObject = new JSONObject();
                }
                result.put("ext_goods", lists_ext_goods);
                result.put("ext_title", dataObject.optString("ext_title"));
                result.put("dataversion", dataversion);
                result.put("data", lists);
                // This total_count is written after the top-level total_count stored by putInt
                // above. The value must arrive as a JSON string: a number fails the cast, and text
                // that is not an integer fails parseInt. Both go to the catch after the list,
                // title and dataversion keys are already set.
                String allCount = (String) dataObject.opt("total_count");
                if (TextUtils.isEmpty(allCount)) {
                    result.put("total_count", 0);
                } else {
                    result.put("total_count", Integer.parseInt(allCount));
                }
                String newsCount = (String) dataObject.opt("new_goods_count");
                if (TextUtils.isEmpty(newsCount)) {
                    result.put("new_goods_count", 0);
                } else {
                    result.put("new_goods_count", Integer.parseInt(newsCount));
                }
                result.put("count", dataObject.optString("count"));
                result.put("has_more_page", dataObject.optInt("has_more_page"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
