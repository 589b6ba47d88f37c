/*
 * Sends blocking GET requests through NetEngine for hot search words, search results and search
 * suggestions, and turns each JSON reply into beans stored on the returned MapBean under fixed
 * string keys that callers read back. Every request method catches any exception thrown while
 * parsing, prints it and still returns the MapBean, so a caller may get one with only the keys set
 * before the failure. parseQuickFilterItemList is a pure parser over a JSONObject the caller
 * already holds and makes no request.
 */
package com.pelvolin.ui.search.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.goodslist.net.GoodsApi;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SearchDataBean;
import com.pelvolin.ui.search.bean.SuggestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPSearchNet {

    /**
     * A sample suggest reply in the shape requestSearchSuggest reads: code and info at the top,
     * and data.suggest as an array of objects with word, activityname and server_jsonstr, the last
     * one being a JSON document embedded as a string.
     */
    private final static String SUGGEST = " {\n" +
        "    \"code\":1000,\n" +
        "    \"info\":\"ok\",\n" +
        "    \"data\":{\n" +
        "        \"suggest\":[\n" +
        "            {\n" +
        "                \"word\":\"手机\",\n" +
        "                \"activityname\":\"click_search_suggest\",\n" +
        "                \"server_jsonstr\":\"{\\\"pit_info\\\":\\\"suggest::手机::1_1\\\",\\\"ab_info\\\":\\\"305_96_searchsortab\\\",\\\"_t\\\":1508394770}\"\n" +
        "            },\n" +
        "            {\n" +
        "                \"word\":\"手机壳\",\n" +
        "                \"activityname\":\"click_search_suggest\",\n" +
        "                 \"server_jsonstr\":\"{\\\"pit_info\\\":\\\"suggest::手机壳::1_2\\\",\\\"ab_info\\\":\\\"305_96_searchsortab\\\",\\\"_t\\\":1508394770}\"\n" +
        "            },\n" +
        "            {\n" +
        "                \"word\":\"手机模\",\n" +
        "                \"activityname\":\"click_search_suggest\",\n" +
        "                 \"server_jsonstr\":\"{\\\"pit_info\\\":\\\"suggest::手机模::1_3\\\",\\\"ab_info\\\":\\\"305_96_searchsortab\\\",\\\"_t\\\":1508394770}\"\n" +
        "            }\n" +
        "        ]\n" +
        "    }\n" +
        "}";

    private final static String TAG = "JPSearchNet";

    /**
     * 热门搜词
     */
    public static MapBean requestHotTagInfo(String url, String user_group, String platform, String item, String info) {
        Map<String, String> params = new HashMap<>();
        params.put("user_group", user_group);
        params.put("platform", platform);
        params.put("item", item);
        params.put("info", info);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            // The reply body's JSON object is taken from the MapBean; searchData is added only
            // when the MapBean reports a successful code, so a failed reply comes back without
            // that key.
            JSONObject json = mapBean.popJson();
            if (mapBean.isCodeSuccess()) {
                JSONObject dataJsonObj = json.optJSONObject("data");
                mapBean.put("searchData", new SearchDataBean(dataJsonObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    public static MapBean requestSearchListForJson(String URL, String key, int page, int msort, String item,
                                                   String seller_uid, String info, String price_range,
                                                   String cat_threeids, String filter_id, String attr_id, SuggestBean.Key selectKey, String couponSearch) {
        // Every parameter is put into the map as given, including null values; only
        // selectKey/selectVal and seller_uid are conditional.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("keyword", key);
        params.put("msort", String.valueOf(msort));
        params.put("item", item);
        params.put("info", info);
        params.put("price_range", price_range);
        params.put("cat_threeids", cat_threeids);
        params.put("filter_id", filter_id);
        params.put("attr_id", attr_id);
        params.put("coupon_search", couponSearch);

        if (selectKey != null) {
            params.put("selectKey", selectKey.selectKey);
            params.put("selectVal", selectKey.selectVal);
        }

        // seller_uid is sent only when non-empty, matching JPSearchManager's choice of the store
        // search URL.
        if (!TextUtils.isEmpty(seller_uid)) {
            params.put("seller_uid", seller_uid);
        }

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, URL, params);
        List<JPGoodsBean> goodsBeanList = new ArrayList<>();
        List<JPGoodsBean> extGoodsBeanList = new ArrayList<>();
        try {
            JSONObject dataJsonObj = null;
            JSONObject searchJsonObj = mapBean.popJson();
            // The body's code and info are copied onto the MapBean so callers see them as its code
            // and message even when the search failed.
            String code = searchJsonObj.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(searchJsonObj.optString("info"));

            // Only the string "1000" counts as success; any other code leaves the MapBean without
            // any of the list keys below.
            if (code.equals("1000")) {// 接口成功
                mapBean.putInt("total_count", searchJsonObj.optInt("total_count"));
                dataJsonObj = searchJsonObj.optJSONObject("data");

                String dataVersion = "";
                if (dataJsonObj != null) {
                    dataVersion = dataJsonObj.optString("dataversion");
                    JSONArray goodsList = dataJsonObj.optJSONArray("goods");

                    // goods and ext_goods are exclusive: ext_goods is read only when goods is
                    // missing or empty. For example, an empty goods array and five ext_goods
                    // entries give an empty data list and five ext_goods beans.
                    if (goodsList != null && goodsList.length() > 0) {
                        for (int j = 0; j < goodsList.length(); j++) {
                            JSONObject goodsJson = goodsList.optJSONObject(j);

                            if (goodsJson != null) {
                                // Entries carrying a multi_block array are first reshaped by
                                // GoodsApi.parseGoods; other entries are wrapped directly, and
                                // null entries are skipped.
                                if (goodsJson.optJSONArray("multi_block") != null) {
                                    goodsBeanList.add(new JPGoodsBean(GoodsApi.parseGoods(goodsJson)));
                                } else {
                                    goodsBeanList.add(new JPGoodsBean(goodsJson));
                                }
                            }
                        }
                    } else {
                        goodsList = dataJsonObj.optJSONArray("ext_goods");

                        if (goodsList != null) {
                            for (int i = 0; i < goodsList.length(); i++) {
                                JSONObject goodsJson = goodsList.optJSONObject(i);
                                if (goodsJson != null) {
                                    extGoodsBeanList.add(new JPGoodsBean(goodsJson));
                                }
                            }
                        }
                    }
                }
                // An empty object replaces a missing data block so every key below is still
                // written with its empty-string or zero default and SortUtils gets a non-null
                // object.
                if (dataJsonObj == null) {
                    dataJsonObj = new JSONObject();
                }

                mapBean.put("sort_tabs", SortUtils.parseSortList(dataJsonObj));
                mapBean.put("ext_goods", extGoodsBeanList);
                mapBean.put("ext_title", dataJsonObj.optString("ext_title"));
                mapBean.put("dataversion", dataVersion);
                mapBean.put("data", goodsBeanList);
                mapBean.put("total_count", dataJsonObj.optInt("total_count"));
                mapBean.put("new_goods_count", dataJsonObj.optInt("new_goods_count"));
                mapBean.put("count", dataJsonObj.optString("count"));
                mapBean.put("has_more_page", dataJsonObj.optInt("has_more_page"));
                mapBean.put("correct", dataJsonObj.optString("correct"));
                mapBean.put("request_filter_aggs", dataJsonObj.optString("request_filter_aggs"));
                //券后价
                mapBean.put("show_coupon_bar",dataJsonObj.optString("show_coupon_bar"));
                // 分类或筛选下面的 子分类、品牌
                JSONObject aggsJson = dataJsonObj.optJSONObject("aggs");
                // aggs is stored only when the reply has it, so callers must expect the key to be
                // absent.
                if (aggsJson != null) {
                    mapBean.put("aggs", new AggsBean(aggsJson));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 解析返回的快速筛选选项 item列表
     */
    public static List<QuickFilterIitemBean> parseQuickFilterItemList(JSONObject jObject) {
        if (jObject != null) {
            JSONArray jsonArray = jObject.optJSONArray("tbar");
            if (jsonArray != null) {
                int length = jsonArray.length();
                if (length > 0) {
                    List<QuickFilterIitemBean> qFilterItemList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        qFilterItemList.add(new QuickFilterIitemBean(jsonArray.optJSONObject(i)));
                    }
                    return qFilterItemList;
                }
            }
        }
        return null;
    }


    /**
     * Unlike requestHotTagInfo this does not check the reply code. suggests is set whenever the
     * body has a data object, holding an empty list when data.suggest is missing and one
     * SuggestBean per entry otherwise, null entries included.
     */
    public static MapBean requestSearchSuggest(String url, String keyword, String item, String info) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("item", item);
        params.put("info", info);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject json = mapBean.popJson();

            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray suggest = data.optJSONArray("suggest");
                List<SuggestBean> list = new ArrayList<>();
                if (suggest != null) {
                    for (int i = 0; i < suggest.length(); i++) {
                        JSONObject suggestItem = suggest.optJSONObject(i);
                        SuggestBean suggestBean = new SuggestBean(suggestItem);
                        list.add(suggestBean);
                    }
                }
                mapBean.put("suggests", list);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }
}
