/*
 * Parses a JSON object into public fields: sort options, store info, goods, a paging flag, brand
 * info, aggregations and the zg strings. The constructor treats a null object as empty and gives
 * store and goods non-null defaults. It leaves brand and aggs null when their keys are missing.
 * clone makes a shallow copy, so the copies share every list and nested bean.
 */
package com.pelvolin.ui.goodslist.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListDetailBean implements Serializable, Cloneable {
    public StoreInfoBean store;
    public List<SelectSortBean> msort;
    public List<JPGoodsBean> goods;
    public int has_more_page;
    public StoreBrandInfoBean brand;
    public AggsBean aggs;
    public String zg_json;
    public String zg_event;
    public String request_filter_aggs;

    public StoreListDetailBean() {
    }

    public StoreListDetailBean(@Nullable JSONObject jsonObj) {
        // Swapping null for an empty object lets every step below run and produce its default.
        if (jsonObj == null) {
            jsonObj = new JSONObject();
        }
        // SortUtils receives the whole object, not a single key.
        this.msort = SortUtils.parseSortList(jsonObj);

        JSONObject storeObj = jsonObj.optJSONObject("store");
        // store is never null after this constructor; an empty StoreInfoBean is used when the key
        // is missing.
        if (storeObj != null) {
            this.store = new StoreInfoBean(storeObj);
        } else {
            this.store = new StoreInfoBean();
        }

        this.goods = parseGoodsList(jsonObj.optJSONArray("goods"));

        // Defaults to 1 when the key is absent, instead of the 0 that optInt would otherwise give.
        this.has_more_page = jsonObj.optInt("has_more_page", 1);

        JSONObject brandObj = jsonObj.optJSONObject("brand");
        if (brandObj != null) {
            this.brand = new StoreBrandInfoBean(brandObj);
        }

        JSONObject aggsObj = jsonObj.optJSONObject("aggs");
        if (aggsObj != null) {
            this.aggs = new AggsBean(aggsObj);
        }

        this.request_filter_aggs = jsonObj.optString("request_filter_aggs");
        this.zg_event = jsonObj.optString("zg_event");
        this.zg_json = jsonObj.optString("zg_json");
    }

    /**
     * Always returns a list, empty for a null array, and skips entries that are not JSON objects.
     * Example: an array of object, number, object yields two goods.
     */
    private List<JPGoodsBean> parseGoodsList(JSONArray jsonArr) {
        List<JPGoodsBean> goods = new ArrayList<>();
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject goodsObj = jsonArr.optJSONObject(i);
                if (goodsObj != null) {
                    goods.add(new JPGoodsBean(goodsObj));
                }
            }
        }
        return goods;
    }

    /**
     * Shallow copy. Because the class implements Cloneable, super.clone() does not throw here, so
     * the null return path is not taken.
     */
    @Override
    public StoreListDetailBean clone() {
        StoreListDetailBean o = null;
        try {
            o = (StoreListDetailBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    //商品列表返回的品牌信息
    public static class StoreBrandInfoBean implements Serializable {
        public String shop_name;//品牌名称
        public int count;
        public int is_share;//是否开启品牌分享
        public int style_type;
        public int enabled_filter;// 是否开启筛选标签：0 未开启 1 开启
        public String req_coupons_id;//优惠券id
        public String mkt_declaration;//营销文案
        public JPShareViewBean share_info;
        public List<JPTemaiCouponBean> coupon_data;

        public StoreBrandInfoBean() {
        }

        /**
         * The object must not be null. share_info stays null when absent, and coupon_data stays
         * null unless the array is present and non-empty, so readers must check it for null and
         * not just for emptiness.
         */
        public StoreBrandInfoBean(@NonNull JSONObject obj) {
            shop_name = obj.optString("shop_name");
            count = obj.optInt("count");
            is_share = obj.optInt("is_share");
            style_type = obj.optInt("style_type");
            enabled_filter = obj.optInt("enabled_filter");
            req_coupons_id = obj.optString("req_coupons_id");

            JSONObject shareInfoObj = obj.optJSONObject("share_info");
            if (shareInfoObj != null) {
                share_info = new JPShareViewBean(shareInfoObj, false);
            }

            mkt_declaration = obj.optString("mkt_declaration");

            JSONArray couponDataArr = obj.optJSONArray("coupon_data");
            if (couponDataArr != null && couponDataArr.length() > 0) {
                coupon_data = new ArrayList<>();
                for (int i = 0; i < couponDataArr.length(); i++) {
                    // Each element is passed as is, so an entry that is not an object reaches
                    // JPTemaiCouponBean as null.
                    JSONObject couponObj = couponDataArr.optJSONObject(i);
                    coupon_data.add(new JPTemaiCouponBean(couponObj));
                }
            }
        }
    }
}
