/*
 * Holds one shop's block in the order-confirmation data: name, id, postage, amounts as strings,
 * its goods and its explanation texts. The JSON constructor fills these fields and builds one
 * JPShopGoods per element of "goods". pay_discount and leave_msg are never read from JSON and
 * change only through their setters. isExpanded starts true and changes only through setExpanded.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPShopInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shop_name;
    private String shop_id;
    private String postage;
    private String pay_amount;
    private String pay_discount;
    private String shop_subtotal;
    private List<JPShopGoods> goods;
    private String postage_explain;
    private String coupon_explain;

    /**
     * Not read by the JSON constructor, so it stays null until setLeave_msg is called.
     */
    private String leave_msg;


    //是否展开商品列表，默认展开
    private boolean isExpanded=true;

    public JPShopInfo(){

    }
    /**
     * A null json leaves goods null. Otherwise goods is always a list, empty when the array is
     * missing or reported empty, with one JPShopGoods per element; a non-object element becomes a
     * JPShopGoods built from null.
     */
    public JPShopInfo(JSONObject json) {
        if (json != null) {
            shop_name = json.optString("shop_name");
            shop_id = json.optString("shop_id");
            postage = json.optString("postage");
            pay_amount = json.optString("pay_amount");
            shop_subtotal = json.optString("shop_subtotal");
            goods = new ArrayList<>();
            JSONArray goodsObject = json.optJSONArray("goods");
            if (!Utils.isEmpty(goodsObject)) {
                for (int i = 0; i < goodsObject.length(); i++) {
                    goods.add(new JPShopGoods(goodsObject.optJSONObject(i)));
                }
            }
            postage_explain = json.optString("postage_explain");
            coupon_explain = json.optString("coupon_explain");
        }
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_discount() {
        return pay_discount;
    }

    public void setPay_discount(String pay_discount) {
        this.pay_discount = pay_discount;
    }

    public List<JPShopGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<JPShopGoods> goods) {
        this.goods = goods;
    }

    public String getPostage_explain() {
        return postage_explain;
    }

    public void setPostage_explain(String postage_explain) {
        this.postage_explain = postage_explain;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public String getShop_subtotal() {
        return shop_subtotal;
    }

    public void setShop_subtotal(String shop_subtotal) {
        this.shop_subtotal = shop_subtotal;
    }
}
