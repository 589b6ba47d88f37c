/*
 * Loads the limited-time sale screens: a paged goods list, the bottom menu table and a recommended
 * hot list. Each loader sends a GET through NetEngine, parses only when the code is "1000", stores
 * beans under string keys in the returned MapBean, and prints any exception instead of throwing.
 * loadXrList passes its sections to private parsers: banner on page 1 only, info and share, tab
 * tips, time tabs and goods.
 */
package com.pelvolin.ui.goodslist.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.bean.LimitHotBean;
import com.pelvolin.ui.goodslist.bean.LimitTabBean;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.ui.goodslist.helper.BottomBarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListLoader {


    /**
     * The isTaoke flag only chooses the default endpoint when url is empty. A caller-supplied url
     * is used as given.
     */
    public static MapBean loadXrList(int currentPage, String currentTabId, String catItem, String url, boolean isTaoke) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", currentPage + "");
        map.put("tab_id", currentTabId);
        map.put("cate_item", catItem);

        // A null or empty url falls back to the taoke or plain endpoint. The ${page}, ${tab_id} and ${cate_item}
        // placeholders share names with the map keys put above, so rename them together.
        if (TextUtils.isEmpty(url)) {
            url = isTaoke ?
                    ApiUrls.getUrl("timebuy/taoke_xrlist?app_version=${jpAppVersion}&utm=${jpUtm}&page=${page}&platform=${jpPlatform}&tab_id=${tab_id}&cate_item=${cate_item}")
                    : ApiUrls.getUrl("timebuy/xrlist?app_version=${jpAppVersion}&utm=${jpUtm}&page=${page}&platform=${jpPlatform}&tab_id=${tab_id}&cate_item=${cate_item}");
        }

        // The parameter map is sent even when the caller's url already carries its own query.
        MapBean data = NetEngine.request(NetEngine.HttpMethod.GET, url, map);

        JSONObject json = null;
        try {
            json = data.popJson();
            if ("1000".equals(data.getCode())) {

                JSONObject curData = json.getJSONObject("data");

                /*
                 * 解析数据
                 */
                if (currentPage == 1) { //第一页获取轮播
                    // The server's "banner" array ends up under the key "slides".
                    JSONArray slides = curData.optJSONArray("banner");
                    if (slides != null) {
                        parseSlides(slides, data);
                    }
                }

                //info介绍和分享
                JSONObject infoObj = curData.optJSONObject("info");
                if (infoObj != null) {
                    parseLimitInfo(infoObj, data);
                }

                //时间Tab信息
                JSONObject timeTabObj = curData.optJSONObject("tab_tips");
                if (timeTabObj != null) {
                    String tab_start_txt = timeTabObj.optString("tab_start_txt");
                    String tab_end_txt = timeTabObj.optString("tab_end_txt");
                    // Missing tab tips read as empty strings via optString.
                    data.put("tab_start_txt", tab_start_txt);
                    data.put("tab_end_txt", tab_end_txt);
                }

                //time_tabs
                JSONArray timeTabs = curData.optJSONArray("time_tabs");
                if (timeTabs != null) {
                    parseLimitTabs(timeTabs, data);
                }

                //限时抢列表
                JSONArray goodsList = curData.optJSONArray("goodslist");
                if (goodsList != null) {
                    parseLimitGoods(goodsList, data);
                }

                //server_jsonstr
                data.putString("server_jsonstr", curData.optString("server_jsonstr"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    /**
     * "rules" is always put, as an empty list when the array is absent, so readers can iterate it
     * without a null check.
     */
    private static void parseLimitInfo(JSONObject infoObj, MapBean data) {
        //小贴士
        List<String> rulesList = new ArrayList<String>();
        JSONArray rulesArray = infoObj.optJSONArray("rules");
        if (rulesArray != null) {
            for (int i = 0; i < rulesArray.length(); i++) {
                rulesList.add(rulesArray.optString(i));
            }
        }

        //分享内容
        String shareUrl = infoObj.optString("share_url");
        // The share is built only for a non-empty share_url. Note the mapping: share_text goes to
        // share_content and share_title goes to share_text.
        if (!TextUtils.isEmpty(shareUrl)) {
            ShareBean share = new ShareBean(null);
            share.setShare_content(infoObj.optString("share_text"));
            share.setShare_text(infoObj.optString("share_title"));
            share.setShare_image(infoObj.optString("share_img"));
            share.setShare_url(shareUrl);
            data.put("share", share);
        }

        int has_more_page = infoObj.optInt("has_more_page");
        String next_tab_txt = infoObj.optString("next_tab_txt");

        // Stored as "info_has_more_page", with 0 when absent.
        data.putInt("info_has_more_page", has_more_page);
        data.putString("next_tab_txt", next_tab_txt);
        data.put("rules", rulesList);
    }


    /**
     * Tabs whose goods list is null or empty are dropped. "limit_tabs" can therefore be shorter
     * than time_tabs, and positions in the two may differ.
     */
    private static void parseLimitTabs(JSONArray timeTabs, MapBean data) {
        List timeTabBeans = new ArrayList();
        for (int i = 0; i < timeTabs.length(); i++) {
            JSONObject curObj = timeTabs.optJSONObject(i);
            LimitTabBean limitTabBean = new LimitTabBean(curObj);
            if (limitTabBean.getGoodsList() != null && limitTabBean.getGoodsList().size() > 0) {
                timeTabBeans.add(limitTabBean);
            }
        }
        data.put("limit_tabs", timeTabBeans);
    }

    private static void parseLimitGoods(JSONArray goodsList, MapBean data) {
        List goodsBeans = new ArrayList();
        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject curGoods = goodsList.optJSONObject(i);
            LimitGoodsBean goodsBean = new LimitGoodsBean(curGoods);
            goodsBeans.add(goodsBean);
        }
        // Server order is kept, one LimitGoodsBean per element.
        data.put("goods", goodsBeans);
    }

    private static void parseSlides(JSONArray slides, MapBean data) {
        if (slides != null) {
            List slideBeans = new ArrayList();
            for (int i = 0; i < slides.length(); i++) {
                JSONObject slide = slides.optJSONObject(i);
                SlideBean slideBean = new SlideBean(slide);
                slideBeans.add(slideBean);
            }
            data.put("slides", slideBeans);
        }
    }


    /**
     * Sends the device type as platform, plus the caller's from value. An empty url falls back to
     * the taoke or plain getTable endpoint.
     */
    public static MapBean loadTable(String from, String url, boolean isTaoke) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("platform", MiscUtils.getDeviceType());
        map.put("from", from);

        String defaultUrl = isTaoke ? ApiUrls.getUrl("timebuy/taoke_getTable") : ApiUrls.getUrl("timebuy/getTable");
        url = TextUtils.isEmpty(url) ? defaultUrl : url;

        MapBean data = NetEngine.request(NetEngine.HttpMethod.GET, url, map);

        try {
            JSONObject json = data.popJson();
            if ("1000".equals(data.getCode())) {
                JSONObject curData = json.optJSONObject("data");
                if (curData != null) {
                    JSONArray menuArray = curData.optJSONArray("menulist");
                    if (menuArray != null) {
                        List<MenuItemBean> menuItems = new ArrayList<MenuItemBean>();
                        for (int i = 0; i < menuArray.length(); i++) {
                            JSONObject itemObj = menuArray.optJSONObject(i);
                            MenuItemBean item = new MenuItemBean(itemObj);
                            menuItems.add(item);
                        }
                        // The bottom bar items built from the menu list are stored under "data".
                        // Nothing is put when menulist is absent.
                        data.put("data", BottomBarManager.buildItemsFromMenu(menuItems));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Sends an empty parameter map to a fixed endpoint.
     */
    public static MapBean loadRecommendGoods() {
        HashMap<String, String> map = new HashMap<String, String>();

        MapBean data = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("timebuy/getRecomdGoodList"), map);

        try {
            JSONObject json = data.popJson();
            if ("1000".equals(data.getCode())) {
                JSONObject curData = json.optJSONObject("data");
                if (curData != null) {
                    JSONArray list = curData.optJSONArray("list");
                    if (list != null) {
                        List<LimitHotBean> hotTagsBeans = new ArrayList<LimitHotBean>();

                        LimitHotBean hotBean;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.optJSONObject(i);
                            hotBean = new LimitHotBean(object);
                            hotTagsBeans.add(hotBean);
                        }
                        // Stored only when data.list exists, one LimitHotBean per element in
                        // server order.
                        data.put("data", hotTagsBeans);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
