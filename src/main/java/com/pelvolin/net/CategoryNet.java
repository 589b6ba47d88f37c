/*
 * Fetches one page of a brand-sale listing over GET and turns the JSON reply into a MapBean keyed
 * by field name. requestCategoryList sends the page number and category name, copies the HTTP
 * status, server code and message, and fills in the brand goods and paging fields only when the
 * code is "1000". Banner slides are parsed by parseMainBanner on the first page only. Parse
 * failures are caught, and whatever the MapBean already holds is returned.
 */
package com.pelvolin.net;

import com.base.http.AppEngine;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌特卖
 */
public class CategoryNet {
    private static final String TAG = "CategoryNet";

    /**
     * Returns a MapBean even when parsing fails, so callers should check the code before reading
     * "brand" or the paging keys, which are set only on success.
     */
    public static MapBean requestCategoryList(String catName, int pageNumber, int length) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNumber));
        params.put("catname", catName);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, ApiUrlUtils.getInstance(AppEngine.getApplication()).getPinpaiList(), params, false);
        MapBean result = new MapBean();
        // The HTTP code is copied before any parsing, so it is still available when the body
        // cannot be parsed.
        result.setHttpCode(httpResult.httpCode);
        JSONObject dataObj;
        try {
            JSONObject resultData = new JSONObject(new String(httpResult.data));
            String code = resultData.getString("code");
            result.setCode(code);
            result.setMsg(resultData.optString("info"));
            if ("1000".equals(code)) {
                dataObj = resultData.getJSONObject("data");
                // Slides are parsed only for page 1, so later pages carry no "slides" entry.
                if (pageNumber == 1) {
                    parseMainBanner(dataObj, result);
                }
                List<JPGoodsBean3> goods = new ArrayList<>();
                JSONObject object;
                JSONArray brandJSONArray = dataObj.optJSONArray("brand");
                // A missing "brand" array still yields an empty list under "brand", not a null.
                if (brandJSONArray != null) {
                    for (int i = 0; i < brandJSONArray.length(); i++) {
                        object = brandJSONArray.getJSONObject(i);
                        goods.add(new JPGoodsBean3(object));
                    }
                }
                result.put("brand", goods);
                result.putInt("brand_count", dataObj.optInt("brand_count"));
                result.putString("brand_title", dataObj.optString("brand_title"));
                result.putInt("has_more_page", dataObj.optInt("has_more_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies each slide under data.slide_ads.config.slide into a map of id, type, url and pic, and
     * stores the list as "slides" on the given MapBean, which is also returned. If slide_ads,
     * config or slide is absent, nothing is stored. A slide entry that is not an object makes
     * getJSONObject throw, which aborts the caller's parse before the brand list is read.
     */
    private static MapBean parseMainBanner(JSONObject dataObj, MapBean response) throws JSONException {
        JSONObject slide_ads = dataObj.optJSONObject("slide_ads");
        if (slide_ads != null) {
            JSONObject object = slide_ads.optJSONObject("config");
            JSONArray slideArray = object == null ? null : object.optJSONArray("slide");
            if (slideArray != null) {
                List<Object> slides = new ArrayList<Object>();
                for (int i = 0; i < slideArray.length(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    JSONObject obj = slideArray.getJSONObject(i);
                    map.put("id", obj.optString("id"));
                    map.put("type", obj.optString("type"));
                    map.put("url", obj.optString("url"));
                    map.put("pic", obj.optString("pic"));

                    slides.add(map);
                }
                response.put("slides", slides);
            }
        }

        return response;
    }

}
