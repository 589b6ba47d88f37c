/*
 * Collects the data of a list of goods: the goods lists, coupons, sort tabs, share settings, store
 * info and paging counters. The outer class reads no JSON itself. Callers fill it through setters,
 * or assign the public fields directly, and read it back through getters. The only logic is the
 * lazy creation in getSemiPurchaseBean, the null-or-empty test in isCouponEmpty and a shallow
 * clone. The nested BtnInfo is the one type here that reads itself from a JSONObject.
 */
package com.pelvolin.ui.goodslist.bean;

import android.support.annotation.NonNull;

import com.pelvolin.ui.goodsdetail.bean.JPDescribeAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class JPBrandGoodsListBean implements Serializable, Cloneable {

    /**
     * Fixed explicitly, so Java serialization compares this value instead of one computed from the
     * class layout; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String marketingInfo;
    private JPDescribeAreaBean global_desc;
    private String shopTitle;
    private String time_left_detail;
    private String discount;
    private List<JPGoodsBean> lists;
    private List<JPTemaiCouponBean> coupon_data;

    /**
     * floor_data, floor_bar, request_filter_aggs, aggs and multi are public with no accessors, so
     * they are read and written directly; each stays null until something assigns it.
     */
    public List<JPGoodsBean> floor_data;
    public List<FloorBarBean> floor_bar;

    public String request_filter_aggs;
    private String store_id;
    private List<JPGoodsBean> guessList;
    private int has_more_page;
    private int all_brand_shop;
    private String gs_start_time;

    private String gs_end_time;

    /**
     * Held as a long, while gs_start_time and gs_end_time are strings; this class does no
     * conversion between them.
     */
    private long start_time;

    private String shop_id;
    private int count;
    private List<SelectSortBean> sortTabList;
    private int is_share;
    private String storeNumberInfo;
    private BrandStoreBean store;
    private String zg_event;
    private String zg_json;
    private String firstDoc;
    private String tailDoc;
    public AggsBean aggs;
    public MultiBlockBean multi;

    private SemiPurchaseBean semiPurchaseBean;

    /**
     * Never returns null: if no instance is set, the first call creates a default SemiPurchaseBean
     * and keeps it, so later calls return that same object. Setting null only clears it, and the
     * next get creates a fresh one.
     */
    public SemiPurchaseBean getSemiPurchaseBean() {
        if (semiPurchaseBean == null) {
            semiPurchaseBean = new SemiPurchaseBean();
        }
        return semiPurchaseBean;
    }

    public void setSemiPurchaseBean(SemiPurchaseBean semiPurchaseBean) {
        this.semiPurchaseBean = semiPurchaseBean;
    }

    private String req_coupons_id;

    public String getReq_coupons_id() {
        return req_coupons_id;
    }

    public void setReq_coupons_id(String req_coupons_id) {
        this.req_coupons_id = req_coupons_id;
    }

    public String getFirstDoc() {
        return firstDoc;
    }

    public void setFirstDoc(String firstDoc) {
        this.firstDoc = firstDoc;
    }

    public String getTailDoc() {
        return tailDoc;
    }

    public void setTailDoc(String tailDoc) {
        this.tailDoc = tailDoc;
    }

    public String getStoreNumberInfo() {
        return storeNumberInfo;
    }

    public void setStoreNumberInfo(String storeNumberInfo) {
        this.storeNumberInfo = storeNumberInfo;
    }

    private List<JPGoodsBean> hotGoodsList;

    public List<JPGoodsBean> getHotGoodsList() {
        return hotGoodsList;
    }

    public void setHotGoodsList(List<JPGoodsBean> hotGoodsList) {
        this.hotGoodsList = hotGoodsList;
    }

    public String getMarketingInfo() {
        return marketingInfo;
    }

    public void setMarketingInfo(String marketingInfo) {
        this.marketingInfo = marketingInfo;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public JPDescribeAreaBean getGlobal_desc() {
        return global_desc;
    }

    public void setGlobal_desc(JPDescribeAreaBean global_desc) {
        this.global_desc = global_desc;
    }

    /**
     * Two separate share settings, each null until its setter is called.
     */
    private JPShareViewBean brandShareBean;
    private JPShareViewBean couponsShareBean;

    public JPShareViewBean getBrandShareBean() {
        return brandShareBean;
    }

    public void setBrandShareBean(JPShareViewBean brandShareBean) {
        this.brandShareBean = brandShareBean;
    }

    public JPShareViewBean getCouponsShareBean() {
        return couponsShareBean;
    }

    public void setCouponsShareBean(JPShareViewBean couponsShareBean) {
        this.couponsShareBean = couponsShareBean;
    }

    public String getTime_left_detail() {
        return time_left_detail;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTime_left_detail(String time_left_detail) {
        this.time_left_detail = time_left_detail;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public List<JPGoodsBean> getLists() {
        return lists;
    }

    public void setLists(List<JPGoodsBean> lists) {
        this.lists = lists;
    }

    public List<JPGoodsBean> getGuessList() {
        return guessList;
    }

    public void setGuessList(List<JPGoodsBean> guessList) {
        this.guessList = guessList;
    }

    public List<JPTemaiCouponBean> getCoupon_data() {
        return coupon_data;
    }

    public void setCoupon_data(List<JPTemaiCouponBean> coupon_data) {
        this.coupon_data = coupon_data;
    }

    /**
     * True when coupon_data is null or has no elements; the null test comes first, so an unset
     * list does not throw. Example: after setCoupon_data(new ArrayList<>()) it returns true, and
     * with one coupon it returns false.
     */
    public boolean isCouponEmpty() {
        return null == coupon_data || coupon_data.size() == 0;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public int getAll_brand_shop() {
        return all_brand_shop;
    }

    public void setAll_brand_shop(int all_brand_shop) {
        this.all_brand_shop = all_brand_shop;
    }

    public String getGs_start_time() {
        return gs_start_time;
    }

    public void setGs_start_time(String gs_start_time) {
        this.gs_start_time = gs_start_time;
    }

    public String getGs_end_time() {
        return gs_end_time;
    }

    public void setGs_end_time(String gs_end_time) {
        this.gs_end_time = gs_end_time;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SelectSortBean> getSortTabList() {
        return sortTabList;
    }

    public void setSortTabList(List<SelectSortBean> sortTabList) {
        this.sortTabList = sortTabList;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    /**
     * Shallow copy through Object.clone: primitives and string references are copied, but lists
     * such as lists, guessList and coupon_data, and nested beans, are the same objects in both
     * copies. Changing a list through the clone therefore changes the original too.
     */
    @Override
    public JPBrandGoodsListBean clone() throws CloneNotSupportedException {
        return (JPBrandGoodsListBean) super.clone();
    }

    public BrandStoreBean getStore() {
        return store;
    }

    public void setStore(BrandStoreBean store) {
        this.store = store;
    }

    public String getZg_event() {
        return zg_event;
    }

    public void setZg_event(String zg_event) {
        this.zg_event = zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public void setZg_json(String zg_json) {
        this.zg_json = zg_json;
    }

    /**
     * The no-argument constructor leaves text, msg and jump_url null, whereas the JSON constructor
     * gives each a string.
     */
    public static class BtnInfo {
        public String text;
        public String msg;
        public String jump_url;

        public BtnInfo() {

        }

        /**
         * The object must not be null; optString yields an empty string for a missing key, so no
         * field ends up null here.
         */
        public BtnInfo(@NonNull JSONObject obj) {
            text = obj.optString("text");
            msg = obj.optString("msg");
            jump_url = obj.optString("jump_url");
        }
    }
}
