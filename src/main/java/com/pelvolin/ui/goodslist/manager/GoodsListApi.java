/*
 * requestBrandGoods runs loadBrandGoods in a background task and hands the result to the callback;
 * loadBrandGoods can also be called directly off the main thread. It sends a GET to the brand list
 * endpoint. On a success code it reshapes the JSON data into entries put on the same MapBean,
 * which it returns in every case.
 */
package com.pelvolin.ui.goodslist.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the brand list pages (the older list screens).
 */
public class GoodsListApi {

    /**
     * One page of a brand list (catname = content). The answer goes to the callback with, on code
     * 1000: "brand" (the goods as AdapterGoodsBean), "brand_count", "brand_title",
     * "has_more_page" and on page 1 "slides" (maps of id, type, url, pic).
     */
    public static MyAsyncTask<Void, Void, MapBean> requestBrandGoods(final String content, final int page, final int pageSize,
                                                                      ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return loadBrandGoods(content, page, pageSize);
            }
        }.execute();
    }

    public static MapBean loadBrandGoods(String content, int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // A null catname is sent as an empty string, so the parameter is always present.
        params.put("catname", content == null ? "" : content);
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        MapBean result = NetEngine.request(NetEngine.HttpMethod.GET,
                ApiUrls.getUrl("goods/brand/list?catname=${catname}&page=${page}&page_size=${page_size}&platform=${jpPlatform}&app_version=${jpAppVersion}"), params);
        try {
            // The JSON is taken once from the answer. For any other code, or when there is no
            // JSON, the result goes back without the parsed entries.
            JSONObject json = result.popJson();
            if ("1000".equals(result.getCode()) && json != null) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    // A success answer without a data object comes back unchanged, so callers must
                    // expect these keys to be missing.
                    return result;
                }
                List<AdapterGoodsBean> goods = new ArrayList<>();
                JSONArray brand = data.optJSONArray("brand");
                if (brand != null) {
                    for (int i = 0; i < brand.length(); i++) {
                        // Slots that are not objects are skipped, so "brand" may hold fewer goods
                        // than the array has entries.
                        if (brand.optJSONObject(i) != null) {
                            goods.add(new AdapterGoodsBean(new JPGoodsBean(brand.optJSONObject(i))));
                        }
                    }
                }
                result.put("brand", goods);
                // optInt and optString give 0 or an empty string for absent fields. So brand_count
                // and has_more_page read 0, and brand_title is empty, when the server leaves them
                // out.
                result.putInt("brand_count", data.optInt("brand_count"));
                result.putString("brand_title", data.optString("brand_title"));
                result.putInt("has_more_page", data.optInt("has_more_page"));
                JSONArray slides = data.optJSONArray("slides");
                // Slides are read only for the first page; later pages carry no "slides" key even
                // when the server sends them.
                if (page == 1 && slides != null) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (int i = 0; i < slides.length(); i++) {
                        JSONObject obj = slides.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", obj.optString("id"));
                        map.put("type", obj.optString("type"));
                        map.put("url", obj.optString("url"));
                        map.put("pic", obj.optString("pic"));
                        list.add(map);
                    }
                    result.put("slides", list);
                }
            }
        } catch (Exception e) {
            // A parsing error is printed, and the result is returned with whatever keys were put
            // before the error.
            e.printStackTrace();
        }
        return result;
    }
}
