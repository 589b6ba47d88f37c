/*
 * Loads the flash-sale tabs and the goods for a chosen sub-tab. getLimitTabs returns "tabs" and
 * "tab_id", which feed the sub_tab_id argument of getLimitGoodsList, and that method returns
 * "goods", "has_more_page" and "next_tab_txt". Both store their results on the MapBean they return
 * and only print parse errors.
 */
package com.pelvolin.ui.goodslist.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.bean.LimitSubTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时抢接口请求类
 *
 */

public class LimitGoodsNet {

    /**
     * 获取抢购TabList列表
     */
    public static MapBean getLimitTabs() {
        HashMap<String, String> params = new HashMap<>();
        // This request uses POST with an empty parameter map, unlike the GET calls elsewhere in
        // this class.
        MapBean requestBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("timebuy/crazytab"), params);

        try {
            JSONObject json = requestBean.popJson();

            if ("1000".equals(requestBean.getCode())) {
                JSONObject dataJson = json.getJSONObject("data");

                JSONArray subTabs = dataJson.optJSONArray("sub_tabs");
                if (subTabs != null) {
                    List<LimitSubTab> subTabList = new ArrayList<>();
                    // Every index yields one LimitSubTab, so the tab list has the same length as
                    // "sub_tabs".
                    for (int i = 0; i < subTabs.length(); i++) {
                        JSONObject tabJson = subTabs.optJSONObject(i);
                        LimitSubTab tab = new LimitSubTab(tabJson);
                        subTabList.add(tab);
                    }
                    requestBean.put("tabs", subTabList);
                }

                // tab_id is stored for code "1000" even when "sub_tabs" is missing, and is an
                // empty string when absent.
                requestBean.put("tab_id", dataJson.optString("tab_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBean;
    }

    /**
     * 获取列表
     */
    public static MapBean getLimitGoodsList(int page, String sub_tab_id, String cat_item) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("tab_id", sub_tab_id);
        params.put("cate_item", cat_item);

        // The same values are supplied both as URL placeholders and in params. page arrives as an
        // int and has already been turned into its decimal string above.
        String url = ApiUrls.buildUrl("timebuy/xrlist?app_version=${jpAppVersion}&utm=${jpUtm}&page=${page}&platform=${jpPlatform}&tab_id=${tab_id}&cate_item=${cate_item}");
        MapBean requestBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            JSONObject json = requestBean.popJson();

            if ("1000".equals(requestBean.getCode())) {
                JSONObject data = json.getJSONObject("data");
                JSONArray goodslist = data.optJSONArray("goodslist");
                if (goodslist != null) {
                    addLimitGoods(goodslist, requestBean);
                }
                JSONObject info = data.optJSONObject("info");
                // has_more_page is kept as the raw string, not parsed to a number. "goods" has
                // already been put at this point, so it stays on the MapBean even if this step
                // throws.
                String hasMorePage = info.optString("has_more_page");
                String nextTabTxt = info.optString("next_tab_txt");
                requestBean.put("has_more_page", hasMorePage);
                requestBean.put("next_tab_txt", nextTabTxt);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBean;
    }

    /**
     * Builds one LimitGoodsBean per index, with no null filtering, and stores the list under
     * "goods".
     */
    private static void addLimitGoods(JSONArray goods, MapBean requestBean) {
        List<LimitGoodsBean> goodsList = new ArrayList<>();
        for (int i = 0; i < goods.length(); i++) {
            JSONObject goodsJson = goods.optJSONObject(i);
            LimitGoodsBean goodsBean = new LimitGoodsBean(goodsJson);
            goodsList.add(goodsBean);
        }
        requestBean.put("goods", goodsList);
    }
}
