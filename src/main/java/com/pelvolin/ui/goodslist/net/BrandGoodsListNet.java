/*
 * Fetches a brand's goods listing, its coupons and its filter aggregations over HTTP GET, and
 * turns the JSON response into beans stored back on the returned MapBean. getBrandGoodsList builds
 * a JPBrandGoodsListBean from the "data" object and hands nested sections to the private parse
 * helpers; for codes "2099" and "400" it does a smaller parse instead. getCoupon and getFilterAggs
 * follow the same request-then-parse shape. Each public method catches parse exceptions, prints
 * them and still returns the MapBean, so callers must check for the keys they need.
 */
package com.pelvolin.ui.goodslist.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.goodsdetail.bean.JPDescribeAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.bean.BrandStoreBean;
import com.pelvolin.ui.goodslist.bean.CommonCouponBean;
import com.pelvolin.ui.goodslist.bean.FloorBarBean;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SemiPurchaseBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求品牌商品列表
 */
public class BrandGoodsListNet {

    /**
     * Every filter argument goes straight into the query map under a fixed key. The result is read
     * from the returned MapBean: "data" holds the full list bean for code "1000", "btnInfo" for
     * "2099" and "goods" for "400".
     */
    public static MapBean getBrandGoodsList(String url, String brand_id, String page, String msort
            , String priceRange, String catThreeids, String filterId, String attrId) {
        Map<String, String> map = new HashMap<>();
        map.put("brand_id", brand_id);
        map.put("page", page);//页码
        map.put("msort", msort);//排序字段
        map.put("price_range", priceRange);//价格范围
        map.put("cat_threeids", catThreeids);
        map.put("filter_id", filterId);
        map.put("attr_id", attrId);

        // The request runs synchronously on the calling thread, and its JSON is read back from the
        // same MapBean that is returned.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, map);

        try {
            JSONObject json = mapBean.popJson();
            // Only code "1000" builds the full list bean. Any other code that is not "2099" or
            // "400" returns the MapBean with nothing added.
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                // A missing "data" object returns early, so no "data" entry is put and the caller
                // sees only the code.
                if (null == dataJson) {
                    return mapBean;
                }
                JPBrandGoodsListBean goodsListBean = new JPBrandGoodsListBean();
                goodsListBean.setZg_event(dataJson.optString("zg_event"));
                goodsListBean.setZg_json(dataJson.optString("zg_json"));
                // A missing "has_more_page" defaults to 1, so paging continues unless the server
                // sends an explicit value.
                goodsListBean.setHas_more_page(dataJson.optInt("has_more_page", 1));

                JSONObject brandJson = dataJson.optJSONObject("brand");
                if (brandJson != null) {
                    // store_id is set here from the brand and may be overwritten later by the
                    // store's "id". Moving the store block above this one would reverse which
                    // value wins.
                    goodsListBean.setStore_id(brandJson.optString("brand_id"));
                    JSONObject shareJson = brandJson.optJSONObject("share_info");
                    if (null != shareJson) {
                        goodsListBean.setBrandShareBean(new JPShareViewBean(shareJson, false));
                    }
                    JSONObject couponsShareJson = brandJson.optJSONObject("share_coupons_info");//优惠购shareInfo
                    if (null != couponsShareJson) {
                        goodsListBean.setCouponsShareBean(new JPShareViewBean(couponsShareJson, false));
                    }

                    goodsListBean.setShopTitle(brandJson.optString("shop_name"));
                    goodsListBean.setDiscount(brandJson.optString("discount"));//店铺全场打折
                    goodsListBean.setTime_left_detail(brandJson.optString("time_left_detail"));
                    goodsListBean.setStart_time(brandJson.optLong("gs_start_time"));
                    // "coupon_data" is read from the brand object, not from "data". A missing
                    // array leaves coupon_data unset because parseCouponData swallows the
                    // resulting JSONException.
                    parseCouponData(goodsListBean, brandJson);

                    goodsListBean.setReq_coupons_id(brandJson.optString("req_coupons_id"));
                    goodsListBean.setAll_brand_shop(brandJson.optInt("all_brand_shop"));//是否品牌
                    goodsListBean.setGs_start_time(brandJson.optString("gs_start_time"));
                    goodsListBean.setGs_end_time(brandJson.optString("gs_end_time"));
                    goodsListBean.setShop_id(brandJson.optString("shop_id"));
                    goodsListBean.setCount(brandJson.optInt("count"));

                    // The sort tabs are parsed from "data", but only when a "brand" object is
                    // present. Without a brand the sort tab list is never set.
                    goodsListBean.setSortTabList(SortUtils.parseSortList(dataJson));
                    //海淘
                    parseGlobalDesc(goodsListBean, brandJson.optJSONObject("haitao_info"));
                    // "is_share" defaults to 1 when absent, the same way has_more_page does.
                    goodsListBean.setIs_share(brandJson.optInt("is_share", 1));
                    goodsListBean.setMarketingInfo(brandJson.optString("mkt_declaration"));

                    goodsListBean.setStoreNumberInfo(brandJson.optString("store_info"));

                    goodsListBean.setFirstDoc(brandJson.optString("hot_doc"));
                    goodsListBean.setTailDoc(brandJson.optString("sale_doc"));
                    JSONArray hotJsonCommodityArray = brandJson.optJSONArray("hot_goods");
                    if (hotJsonCommodityArray != null && hotJsonCommodityArray.length() > 0) {
                        List<JPGoodsBean> hotGoodsList = new ArrayList<>();
                        for (int j = 0; j < hotJsonCommodityArray.length(); j++) {
                            hotGoodsList.add(new JPGoodsBean(hotJsonCommodityArray.optJSONObject(j)));
                        }
                        goodsListBean.setHotGoodsList(hotGoodsList);
                    }
                }

                // BrandStoreBean is constructed even when "store" is absent, so setStore receives
                // whatever that constructor makes of a null argument.
                JSONObject storeJson = dataJson.optJSONObject("store");
                //店铺
                goodsListBean.setStore(new BrandStoreBean(storeJson));

                if (null != storeJson) {
                    // When the store carries an id, it replaces the brand_id stored earlier as
                    // store_id.
                    goodsListBean.setStore_id(storeJson.optString("id"));
                }

                // brands_count is stored on the MapBean itself, not on the list bean, and is an
                // empty string when absent.
                mapBean.putString("brands_count", dataJson.optString("brands_count"));
                //商品列表
                goodsListBean.setLists(parseGoodsList(dataJson.optJSONArray("goods")));
                // The parsed goods list and the "holder_info" object are passed together to
                // putHolderGoods, which works on the same mapBean.
                GoodsListUtils.putHolderGoods(goodsListBean.getLists(), mapBean, dataJson.optJSONObject("holder_info"));

                //推荐商品列表
                goodsListBean.setGuessList(parseGoodsList(dataJson.optJSONArray("recommend")));

                JSONObject multiJson = dataJson.optJSONObject("multi_data");
                if (null != multiJson)
                    goodsListBean.multi = GoodsApi.parseMultiBlock(multiJson);
                JSONObject aggs = dataJson.optJSONObject("aggs");
                if (null != aggs)
                    goodsListBean.aggs = new AggsBean(aggs);
                goodsListBean.request_filter_aggs = dataJson.optString("request_filter_aggs");
                //拼购
                JSONObject pinInfoJSON = dataJson.optJSONObject("pin_info");
                if (null != pinInfoJSON)
                    goodsListBean.setSemiPurchaseBean(JSON.parseObject(pinInfoJSON.toString(), SemiPurchaseBean.class));
                //浮动导航栏
                goodsListBean.floor_bar = parseFloorBars(dataJson.optJSONArray("floor_bar"));
                // The placeholder is read from mapBean's "holder_goods" entry after putHolderGoods
                // has been given mapBean, so this line must stay after that call. A missing entry
                // gives null, and then no placeholder is appended.
                goodsListBean.floor_data = parseFloorData(dataJson.optJSONArray("floor_data"), (JPGoodsBean) mapBean.get("holder_goods"));

                // The bean is stored only after every section is parsed. If any earlier step
                // throws, no "data" entry is put at all.
                mapBean.put("data", goodsListBean);
            } else if ("2099".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                if (null == dataJson) {
                    return mapBean;
                }
                // For code "2099" only the button info is parsed, and it is stored under "btnInfo"
                // only when "data.btn_info" exists.
                JSONObject btnInfoJson = dataJson.optJSONObject("btn_info");
                if (null != btnInfoJson) {
                    mapBean.put("btnInfo", new JPBrandGoodsListBean.BtnInfo(btnInfoJson));
                }
            } else if ("400".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                if (null == dataJson) {
                    return mapBean;
                }
                // For code "400" the goods array is still parsed, using the same helper, and
                // stored under "goods". A missing array yields an empty list.
                mapBean.put("goods", parseGoodsList(dataJson.optJSONArray("goods")));
            }
        } catch (Exception e) {
            // The exception is only printed, and the partly filled MapBean is returned as is.
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * Returns an empty list, never null, when the array is absent. Entries that are not JSON
     * objects are skipped, so the result can be shorter than the array.
     */
    private static List<JPGoodsBean> parseGoodsList(JSONArray goodArray) {
        List<JPGoodsBean> goodsList = new ArrayList<>();
        if (null != goodArray) {
            for (int j = 0; j < goodArray.length(); j++) {
                JSONObject goodsJson = goodArray.optJSONObject(j);
                if (null != goodsJson) {
                    JPGoodsBean goodsBean = new JPGoodsBean(goodsJson);
                    goodsList.add(goodsBean);
                }
            }
        }
        return goodsList;
    }

    /**
     * 多个商品展示模板数据处理
     */
    private static List<JPGoodsBean> parseFloorData(JSONArray jsonArray, JPGoodsBean holderJPGoodsBean) {
        // "floor_data" is an array of groups, and each group is itself an array, all flattened
        // into one list. An entry with a non-empty "tabname" becomes a header bean with
        // block_inner_type 102; any other entry becomes a goods bean. For example, groups
        // [[a,b],[c,d,e]] with a placeholder P give a,b,P,c,d,e.
        List<JPGoodsBean> dataList = new ArrayList<>();
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                int length = 0;
                JSONArray goodsArray = jsonArray.optJSONArray(i);
                if (null != goodsArray && goodsArray.length() > 0) {
                    length = goodsArray.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject goodJson = goodsArray.optJSONObject(j);
                        if (null == goodJson) {
                            continue;
                        }
                        String tab = goodJson.optString("tabname");
                        if (!TextUtils.isEmpty(tab)) {
                            JPGoodsBean tabBean = new JPGoodsBean();
                            tabBean.setTabname(tab);
                            tabBean.setBlock_inner_type(102);
                            tabBean.setMargin_top((float) goodJson.optDouble("margin_top"));
                            dataList.add(tabBean);
                        } else {
                            JPGoodsBean goodsBean = new JPGoodsBean(goodJson);
                            dataList.add(goodsBean);
                        }
                    }
                }

                //每组数量为偶数时追加占位商品
                if (length > 0 && (length % 2 == 0) && null != holderJPGoodsBean) {
                    // The group length counts every entry, including skipped nulls and tab
                    // headers. A group of 4 entries therefore gets P appended, while a group of 3
                    // does not. An empty or missing group keeps length at 0 and never gets P.
                    dataList.add(holderJPGoodsBean);
                }
            }
        }
        return dataList;
    }

    /**
     * Builds one FloorBarBean per object entry, skipping non-objects. A missing array gives an
     * empty list.
     */
    private static List<FloorBarBean> parseFloorBars(JSONArray jsonArray) {
        List<FloorBarBean> dataList = new ArrayList<>();
        if (null != jsonArray) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject goodsJson = jsonArray.optJSONObject(j);
                if (null != goodsJson) {
                    FloorBarBean goodsBean = new FloorBarBean(goodsJson);
                    dataList.add(goodsBean);
                }
            }
        }
        return dataList;
    }

    /**
     * global_desc is set only when "haitao_info" is present; otherwise it keeps whatever value the
     * bean already had.
     */
    private static void parseGlobalDesc(JPBrandGoodsListBean brandGoodsListBean, JSONObject haitaoJson) {
        if (null != haitaoJson) {
            JPDescribeAreaBean bean = new JPDescribeAreaBean();
            bean.setLogo(haitaoJson.optString("logo"));
            bean.setTitle(haitaoJson.optString("title"));
            bean.setStory(haitaoJson.optString("story"));

            brandGoodsListBean.setGlobal_desc(bean);
        }
    }

    private static void parseCouponData(JPBrandGoodsListBean goodsListBean, JSONObject dataJson) {
        try {
            // getJSONArray throws when "coupon_data" is absent or not an array. The catch below
            // then leaves coupon_data untouched.
            JSONArray couponArray = dataJson.getJSONArray("coupon_data");
            if (null != couponArray && couponArray.length() > 0) {
                // A new list replaces any previous coupon_data, and only when the array is
                // non-empty. Every index produces a coupon bean, even when optJSONObject returns
                // null for it.
                goodsListBean.setCoupon_data(new ArrayList<JPTemaiCouponBean>());
                for (int i = 0; i < couponArray.length(); i++) {
                    JSONObject couponJson = couponArray.optJSONObject(i);
                    JPTemaiCouponBean couponBean = new JPTemaiCouponBean(couponJson);
                    goodsListBean.getCoupon_data().add(couponBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends req_coupons_id as the only parameter. For code "1000" it stores a CommonCouponBean
     * under "coupon", built from the "coupons" array and the "info" object.
     */
    public static MapBean getCoupon(String url, String req_coupons_id) {
        Map<String, String> params = new HashMap<>();
        params.put("req_coupons_id", req_coupons_id);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                // getJSONObject throws when "data" is missing, so no "coupon" entry is put in that
                // case.
                JSONObject dataJson = json.getJSONObject("data");
                JSONArray couponsArray = dataJson.optJSONArray("coupons");
                JSONObject storeJson = dataJson.optJSONObject("info");
                CommonCouponBean commonCouponBean = new CommonCouponBean(couponsArray, storeJson);

                mapBean.put("coupon", commonCouponBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取filter_aggs
     */
    public static MapBean getFilterAggs(String url, Map<String, String> map, String priceRange, String catThreeid, String filterId, String attrId) {
        // The extra filters are written into the caller's own map, so that map keeps them after
        // this call. A null map skips them and sends the request without these parameters.
        if (map != null) {
            map.put("price_range", priceRange);//价格范围
            map.put("cat_threeid", catThreeid);
            map.put("filter_id", filterId);
            map.put("attr_id", attrId);
        }
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, map);

        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                if (null == dataJson) {
                    return mapBean;
                }
                JSONObject aggs = dataJson.optJSONObject("aggs");
                // The aggregation bean is stored under "data" only when "aggs" exists. Otherwise
                // the MapBean carries just the response code.
                if (null != aggs)
                    mapBean.put("data", new AggsBean(aggs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
