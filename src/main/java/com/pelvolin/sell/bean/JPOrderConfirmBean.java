/*
 * Holds the order-confirmation response: cart counters and server timestamps, per-shop breakdowns,
 * price totals kept as strings, and the list of payment ways. The JSON constructor reads each key
 * once. It builds one JPShopInfo for each element of "info" and one MethodBean for each element of
 * "pay_way_list". The no-argument constructor leaves everything at Java defaults so that setters
 * can fill it. The getters hand out the stored lists themselves, so edits made through them change
 * this bean.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrderConfirmBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read with optInt, so a missing or non-numeric key gives 0.
     */
    private int cart_sku;
    /**
     * Both longs come from optLong and are 0 when the key is absent; they are stored exactly as
     * received, with no unit conversion.
     */
    private long cart_time_out;
    private long server_current_time;
    private List<JPShopInfo> info;
    /**
     * The price fields are strings exactly as the server sends them, and optString turns a missing
     * key into an empty string; nothing here parses or sums them.
     */
    private String real_price;
    private String cart_price;
    private String coupon_price;
    private String activity_price;
    private String activity_ids;
    private String coupon_explain;
    private String order_free;
    private List<MethodBean> pay_way_list;//方式和方式类型

    public JPOrderConfirmBean() {
    }

    /**
     * A null json leaves every field at its default, so both lists are null. A non-null json
     * always leaves info and pay_way_list as lists, empty when the array is missing or
     * Utils.isEmpty reports it empty.
     */
    public JPOrderConfirmBean(JSONObject json) {
        if (json != null) {
            cart_sku = json.optInt("cart_sku");
            cart_time_out = json.optLong("cart_time_out");
            server_current_time = json.optLong("server_current_time");

            info = new ArrayList<>();
            JSONArray infoObject = json.optJSONArray("info");
            if (!Utils.isEmpty(infoObject)) {
                for (int i = 0; i < infoObject.length(); i++) {
                    // optJSONObject(i) yields null for an element that is not an object, and that
                    // null is still wrapped in a JPShopInfo whose fields stay unset. The list
                    // therefore keeps one entry per array element.
                    info.add(new JPShopInfo(infoObject.optJSONObject(i)));
                }
            }

            real_price = json.optString("real_price");
            cart_price = json.optString("cart_price");
            coupon_price = json.optString("coupon_price");
            activity_price = json.optString("activity_price");

            activity_ids = json.optString("activity_ids");
            coupon_explain = json.optString("coupon_explain");
            order_free = json.optString("order_free");

            pay_way_list = new ArrayList<>();
            JSONArray payList = json.optJSONArray("pay_way_list");
            if (!Utils.isEmpty(payList)) {
                for (int i = 0; i < payList.length(); i++) {
                    // Whatever optJSONObject(i) returns, possibly null, is passed to MethodBean,
                    // and one entry is added per array element.
                    pay_way_list.add(new MethodBean(payList.optJSONObject(i)));
                }
            }
        }
    }

    public int getCart_sku() {
        return cart_sku;
    }

    public void setCart_sku(int cart_sku) {
        this.cart_sku = cart_sku;
    }

    public long getCart_time_out() {
        return cart_time_out;
    }

    public void setCart_time_out(long cart_time_out) {
        this.cart_time_out = cart_time_out;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public List<JPShopInfo> getInfo() {
        return info;
    }

    public void setInfo(List<JPShopInfo> info) {
        this.info = info;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(String activity_ids) {
        this.activity_ids = activity_ids;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public void setPay_way_list(List<MethodBean> pay_way_list) {
        this.pay_way_list = pay_way_list;
    }

    public String getCart_price() {
        return cart_price;
    }

    public void setCart_price(String cart_price) {
        this.cart_price = cart_price;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getOrder_free() {
        return order_free;
    }

    public void setOrder_free(String order_free) {
        this.order_free = order_free;
    }
}
