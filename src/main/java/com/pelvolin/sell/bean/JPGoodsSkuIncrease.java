/*
 * Reads a cart update from JSON: the server's current time, a cart timeout, a cart SKU count,
 * price and discount strings, an attached coupon and an sku_num count. Setters let callers adjust
 * the values after parsing.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class JPGoodsSkuIncrease implements Serializable {

    private static final long serialVersionUID = 1L;

    private long server_current_time;
    private long cart_time_out;
    private int cart_sku;


    /**
     * These empty-string defaults apply only when the object is not built from a non-null JSON
     * object.
     */
    private String cart_price = "";

    private String cart_discount = "";

    private JPCoupon coupon;
    private int sku_num;

    public JPGoodsSkuIncrease() {}

    public JPGoodsSkuIncrease(JSONObject jsonObject) {

        if (jsonObject != null) {
            // Each number reads as 0 when its key is missing.
            server_current_time = jsonObject.optLong("server_current_time");
            cart_time_out = jsonObject.optLong("cart_time_out");
            cart_sku = jsonObject.optInt("cart_sku");
            cart_price = jsonObject.optString("cart_price");
            cart_discount = jsonObject.optString("cart_discount");
            // After parsing a non-null object, coupon is not null: it starts as an empty JPCoupon
            // with money "0" and empty texts, and is replaced only when a coupon object is present
            // and Utils.isEmpty does not report it empty.
            coupon = new JPCoupon();
            if (!Utils.isEmpty(jsonObject.optJSONObject("coupon"))) {
                coupon = new JPCoupon(jsonObject.optJSONObject("coupon"));
            }
            sku_num = jsonObject.optInt("sku_num");

        }
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public long getCart_time_out() {
        return cart_time_out;
    }

    public void setCart_time_out(long cart_time_out) {
        this.cart_time_out = cart_time_out;
    }

    public int getCart_sku() {
        return cart_sku;
    }

    public void setCart_sku(int cart_sku) {
        this.cart_sku = cart_sku;
    }

    public void setCart_price(String cart_price) {
        this.cart_price = cart_price;
    }

    public JPCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(JPCoupon coupon) {
        this.coupon = coupon;
    }

}
