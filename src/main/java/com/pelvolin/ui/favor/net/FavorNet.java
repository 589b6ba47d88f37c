/*
 * Builds the favourite, store-favourite, browse-history and taoke favourite requests, sends them
 * through NetEngine and unpacks the JSON reply into the returned MapBean under fixed keys. Reply
 * data is parsed only under the code "1000", and any exception is printed and swallowed, so the
 * MapBean comes back even when parsing stops halfway. The browse-history path does more. It stamps
 * the server items with local browsing times, stores them as JSON in CacheManager2, reads the
 * cache back, sorts it newest first and flattens it into date headers, each followed by its items.
 */
package com.pelvolin.ui.favor.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.favor.bean.StoreBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.net.GoodsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的网络请求
 */
public class FavorNet {

    public static final String CODE_2002 = "2002";

    /**
     * Requests recommendations for one goods id. The single "goods" object is wrapped in a
     * one-element list under "goods", and the two optional arrays are parsed by GoodsApi into keys
     * of the same names. A missing "data" object makes getJSONObject throw inside the try, so the
     * map comes back without any of these keys.
     */
    public static MapBean requestFavoriteRecommend(String id) {
        String url = ApiUrls.buildUrl("favorite/recommend");
        Map params = new HashMap();
        params.put("goods_id", id);
        MapBean map = NetEngine.request(url, params);
        try {
            JSONObject json = map.popJson();
            if ("1000".equals(map.getCode())) {
                JSONObject data = json.getJSONObject("data");
                JSONObject tempGoods = data.optJSONObject("goods");
                List<JPGoodsBean> goods = new ArrayList<>();
                if (tempGoods != null) {
                    goods.add(new JPGoodsBean(tempGoods));
                    map.put("goods", goods);
                }
                JSONArray tempPcodeGoods = data.optJSONArray("recommend_goods");
                if (tempPcodeGoods != null) {
                    GoodsApi.parseGoodsListToKey(tempPcodeGoods, map, "recommend_goods");
                }

                JSONArray guesslikeGoods = data.optJSONArray("guesslike_goods");
                if (guesslikeGoods != null) {
                    GoodsApi.parseGoodsListToKey(guesslikeGoods, map, "guesslike_goods");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Fetches one page of favourite goods from the url the caller supplies, sending page and tab
     * type as strings.
     */
    public static MapBean getFavorList(String url, int page, int type) {
        Map params = new HashMap();
        params.put("page", String.valueOf(page));
        params.put("tabname_type", String.valueOf(type));
        MapBean map = NetEngine.request(url, params);
        try {
            JSONObject json = map.popJson();
            if ("1000".equals(map.getCode())) {
                JSONObject data = json.getJSONObject("data");
                JSONArray list = data.optJSONArray("goods");
                if (list != null) {
                    GoodsApi.parseGoodsList(list, map);
                }
                // optInt stores 0 for any of these three fields that the server omits, so callers
                // cannot tell a missing field from a real 0.
                map.putInt("count", data.optInt("count"));
                map.putInt("has_more_page", data.optInt("has_more_page"));
                map.putInt("tabname_type", data.optInt("tabname_type"));

                JSONArray guesslikeGoods = data.optJSONArray("guesslike_goods");
                if (guesslikeGoods != null) {
                    GoodsApi.parseGoodsListToKey(guesslikeGoods, map, "guesslike_goods");
                }

                // 通知条数，文案
                JSONObject notice = data.optJSONObject("notice");
                // The notice block is optional. When it is present but lacks remind_nums,
                // remindNum is stored as 0.
                if (notice != null) {
                    map.putInt("remindNum", notice.optInt("remind_nums", 0));
                    map.putString("remindTips", notice.optString("remind_tips"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Fetches one page of favourite stores, with the page size fixed at 20. Under code "1000",
     * store_list is always set, as an empty list when "list" is absent.
     */
    public static MapBean getFavorStoreList(String url, int page) {
        Map params = new HashMap();
        params.put("page", String.valueOf(page));
        params.put("pagenum", "20");
        MapBean map = NetEngine.request(url, params);
        try {
            JSONObject json = map.popJson();
            if ("1000".equals(map.getCode())) {
                JSONObject data = json.getJSONObject("data");
                final JSONArray array = data.optJSONArray("list");
                List<StoreBean> storeList = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        final StoreBean jpGoodsBean = new StoreBean(array.optJSONObject(i));
                        storeList.add(jpGoodsBean);
                    }
                }
                map.put("store_list", storeList);
                map.putInt("is_page", data.optInt("is_page"));

                // 通知条数，文案
                JSONObject notice = data.optJSONObject("notice");
                if (notice != null) {
                    map.putInt("remindNum", notice.optInt("remind_nums", 0));
                    map.putString("remindTips", notice.optString("remind_tips"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 获取商品，商家Id
     */
    public static MapBean getAllFavorGoods(String uid, String sign) {
        // If either credential is empty, the request goes out as uid "0" with an empty sign. The
        // channel is sent as appver in both branches.
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign)) {
            params.put("uid", "0");
            params.put("sign", "");
            params.put("appver", MiscUtils.getChannel());
        } else {
            params.put("uid", uid);
            params.put("sign", sign);
            params.put("appver", MiscUtils.getChannel());
        }
        MapBean map = NetEngine.requestWithMethod(NetEngine.HttpMethod.GET,
                ApiUrls.buildUrl("favorite/goods_list_id"),
                params);

        try {

            JSONObject json = map.popJson();
            if ("1000".equals(map.getCode())) {
                // optJSONObject gives null when data is missing. The next optString call then ends
                // in the catch, leaving the three id strings unset.
                JSONObject data = json.optJSONObject("data");
                String store_id = data.optString("store_id");
                String goods_code = data.optString("goods_code");
                String sales_goods_id = data.optString("sales_goods_id");
                map.put("store_id", store_id);
                map.put("goods_code", goods_code);
                map.put("sales_goods_id", sales_goods_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Adds one goods favourite, sending type as goods_type and salesId as sales_type. The MapBean
     * is returned unparsed, so callers read the result code themselves.
     */
    public static MapBean getAddFavor(String goodsId, String type,
                                      String codeVal, String salesId) {
        String url = ApiUrls.buildUrl("favorite/add");
        Map paramsMap = new HashMap<String, String>();
        paramsMap.put("goods_id", goodsId);
        paramsMap.put("goods_code", codeVal);
        paramsMap.put("goods_type", type);
        paramsMap.put("sales_type", salesId);
        return NetEngine.request(url, paramsMap);
    }

    public static MapBean getCancelFavor(String goodsId) {
        String url = ApiUrls.buildUrl("favorite/cancel");
        Map paramsMap = new HashMap<String, String>();
        // The single argument goes out under the key gid_type, not goods_id.
        paramsMap.put("gid_type", goodsId);
        return NetEngine.request(url, paramsMap);
    }

    /**
     * 收藏商家
     */
    public static MapBean addFavorStore(String storeId) {
        // Adding and cancelling a store favourite have the same shape: only store_id is sent, and
        // the reply is returned unparsed.
        String url = ApiUrls.buildUrl("favorite/storeadd");
        Map paramsMap = new HashMap<String, String>();
        paramsMap.put("store_id", storeId);
        return NetEngine.request(url, paramsMap);
    }

    /**
     * 取消收藏商家
     */
    public static MapBean cancelFavorStore(String storeId) {
        String url = ApiUrls.buildUrl("favorite/storecancel");
        Map paramsMap = new HashMap<String, String>();
        paramsMap.put("store_id", storeId);
        return NetEngine.request(url, paramsMap);
    }


    /**
     * 获取云同步浏览记录
     */
    public static MapBean getBrowseListStatus(String id, final List<JPGoodsBean> cacheData) {
        // When the server list is non-empty, it first takes its browsing times from cacheData by
        // position and then replaces the cached "newBrowseRecord" JSON. Whatever the reply, the
        // cache is read back afterwards, so a failed request still returns the last stored
        // history.
        final String url = ApiUrls.buildUrl("favorite/footprint");
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", id);
        MapBean mapBean = NetEngine.request(url, params);
        try {
            // Stays 0 unless a "1000" reply carries list_type.
            int list_type = 0;
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = mapBean.popJson().optJSONObject("data");
                if (data != null) {
                    list_type = data.optInt("list_type");
                    JSONArray array = data.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        List<JPGoodsBean> browseList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            browseList.add(new JPGoodsBean(jsonObject));
                        }
                        // Runs before caching, so the stored beans already carry the times used
                        // later for sorting and grouping.
                        mergeData(cacheData, browseList);

                        CacheManager2.put("newBrowseRecord", com.alibaba.fastjson.JSONObject.toJSONString(browseList));
                    }
                }
            }
            // 取出缓存数据
            List<JPGoodsBean> cacheList;
            String cacheString = (String) CacheManager2.get("newBrowseRecord");
            try {
                cacheList = com.alibaba.fastjson.JSONObject.parseArray(cacheString, JPGoodsBean.class);
            } catch (Exception e) {
                // A cache string that fastjson cannot parse is removed, so later calls do not fail
                // on it again.
                cacheList = null;
                CacheManager2.remove("newBrowseRecord");
            }
            // 将缓存数据按照时间戳降序排列
            if (cacheList != null && cacheList.size() > 0) {
                // Sorts by browsing time, newest first. Collections.sort is stable, so beans with
                // equal times keep their cached order.
                Collections.sort(cacheList, new Comparator<JPGoodsBean>() {
                    @Override
                    public int compare(JPGoodsBean lhs, JPGoodsBean rhs) {
                        if (lhs.getBrowsingTime() > rhs.getBrowsingTime()) {
                            return -1;
                        } else if (lhs.getBrowsingTime() < rhs.getBrowsingTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }

            mapBean.put("list_type", list_type);
            // groupData returns null for a null or empty cache, so browse_list may be null.
            mapBean.put("browse_list", groupData(cacheList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 合并列表数据
     *
     * @param localRecords 本地记录，按位置提供浏览时间
     */
    private static void mergeData(List<JPGoodsBean> localRecords, List<JPGoodsBean> browseList) {
        // Copies browsing times by index from the local records onto the server beans. It does
        // nothing if either list is null or the sizes differ, because index i of one list must
        // stand for index i of the other.
        if (localRecords == null || browseList == null) {
            return;
        }
        int localSize = localRecords.size();
        if (localSize != browseList.size()) {
            return;
        }

        for (int i = 0; i < localSize; i++) {
            JPGoodsBean bean = browseList.get(i);
            long localTime = localRecords.get(i).getBrowsingTime();
            // A local record with no time (0) is stamped with the current server time, so it sorts
            // first and is grouped under today.
            if (localTime == 0) {
                localTime = TimeUtil.getServerTimeMillis();
            }
            bean.setBrowsingTime(localTime);
        }
    }

    /**
     * 格式化数据，给浏览记录数据分类
     */
    private static List<JPGoodsBean> groupData(List<JPGoodsBean> originList) {

        // Flattens the beans into one list in which each date group starts with a header bean
        // whose only set field is the tabname. Example: if A and B fall on day X and C on day Y,
        // the result is [header X, A, B, header Y, C].
        if (originList == null) {
            return null;
        }
        int origin_size = originList.size();
        if (origin_size <= 0) {
            return null;
        }

        // groupList keeps the groups in first-seen order, because iterating lisMap would follow
        // ArrayMap's internal hash order. lisMap is used only to find an existing group by key.
        List<ArrayMap<String, List<JPGoodsBean>>> groupList = new ArrayList<>(); // 有序组别
        ArrayMap<String, List<JPGoodsBean>> lisMap = new ArrayMap<>();

        JPGoodsBean item;
        long browsing_time;
        int index = 0;
        // Grouping is by key, not by run, so an item whose key matches an earlier group joins that
        // group even if other groups came between. With input sorted newest first, the groups come
        // out newest first.
        while (index < origin_size) {
            item = originList.get(index);
            browsing_time = item.getBrowsingTime();

            // 组别相同，添加至对应组中
            String date_key = getGroupNameByTime(browsing_time);
            List<JPGoodsBean> list = lisMap.get(date_key);
            if (list == null) {
                list = new ArrayList<>();
                lisMap.put(date_key, list);

                // 数组中记录组别
                ArrayMap<String, List<JPGoodsBean>> map = new ArrayMap<>();
                map.put(date_key, list);
                groupList.add(map);
            }
            list.add(item);
            index++;
        }

        List<JPGoodsBean> dataList = new ArrayList<>();
        Set<Map.Entry<String, List<JPGoodsBean>>> entrySet;
        JPGoodsBean tempBean;
        int size = groupList.size();
        index = 0;
        while (index < size) {
            // Each holder map has exactly one entry, so the inner loop adds one header followed by
            // that group's items.
            ArrayMap<String, List<JPGoodsBean>> arrayMap = groupList.get(index); // 每天的数据
            entrySet = arrayMap.entrySet();
            for (Map.Entry<String, List<JPGoodsBean>> entry : entrySet) {
                tempBean = new JPGoodsBean();
                tempBean.setTabname(entry.getKey());
                dataList.add(tempBean);
                dataList.addAll(entry.getValue()); //全部的数据
            }
            index++;
        }
        return dataList;
    }

    /**
     * 根据浏览时间获取浏览组（日期）
     *
     * @param browsingTime 为0时，则会取当天日期
     */
    private static String getGroupNameByTime(long browsingTime) {
        String dateString;
        String dateFormat = "MM月dd号";
        if (browsingTime == 0) {
            dateString = TimeUtil.formatTime(TimeUtil.getServerTimeMillis(), dateFormat);
        } else {
            long serverTime = TimeUtil.getServerTimeMillis();
            long interval = serverTime - browsingTime;
            // Sixty days in milliseconds. 2*30*24 is computed as the int 1440, and multiplying by
            // the long literal 3600000l gives 5,184,000,000, which would overflow int without the
            // l. Six times this is 31,104,000,000 ms, which is 360 days.
            long max_time = 2 * 30 * 24 * 3600000l;
            // Everything older than 360 days shares one bucket. A time ahead of the server clock
            // gives a negative interval and keeps its own date label.
            if (interval > max_time * 6) {
                // 12 个月 前
                dateString = "12个月以前";
            } else {
                dateString = TimeUtil.formatTime(browsingTime, dateFormat);
            }
        }
        return dateString;
    }
    /**
     * 获取所有的淘宝id
     */
    public static MapBean getAllFavorTaoIds() {
        // Unlike getAllFavorGoods, this reads the credentials from UserPrefs instead of taking
        // them from the caller. It always sends field=goods_id and uses the same anonymous
        // fallback.
        Map<String, String> params = new HashMap<>();
        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        String sign = UserPrefs.getInstance(AppEngine.getApplication()).getSign();
        params.put("field", "goods_id");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign)) {
            params.put("uid", "0");
            params.put("sign", "");
            params.put("appver", MiscUtils.getChannel());
        } else {
            params.put("uid", uid);
            params.put("sign", sign);
            params.put("appver", MiscUtils.getChannel());
        }
        MapBean map = NetEngine.requestWithMethod(NetEngine.HttpMethod.GET,
                ApiUrls.buildUrl("taoke/my_favorite_list"),
                params);

        try {
            JSONObject json = map.popJson();
            if ("1000".equals(map.getCode())) {
                JSONObject data = json.optJSONObject("data");
                // Only cg_id is extracted; optString yields an empty string when it is absent.
                String cg_id = data.optString("cg_id");
                map.put("cg_id", cg_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 保存淘宝收藏
     */
    public static MapBean saveTaoKeFavor(String goods_id, String act) {
        // Sends goods_id and act as a GET. Nothing from the reply data is copied into the map, so
        // callers read only the MapBean's code.
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("act", act);
        MapBean map = NetEngine.requestWithMethod(NetEngine.HttpMethod.GET,
                ApiUrls.buildUrl("taoke/my_favorite_save"),
                params);
        try {
            JSONObject json = map.popJson();
            if ("1000".equals(map.getCode())) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
 }
