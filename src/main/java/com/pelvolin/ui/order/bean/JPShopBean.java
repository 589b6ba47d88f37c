/*
 * Holds one shop's section of an order, built from a JSONObject. Plain fields are read with
 * optString, each goods entry is wrapped in a SellGoodsBean, and the gift object is kept.
 * JSONObject is not Serializable, so gift is transient and its text is also stored in giftJson,
 * which lets getGift rebuild it after deserialization. Only shop_id has a setter.
 */
package com.pelvolin.ui.order.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPShopBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String shop_id;//店铺id
    private String shop_name;//店铺名称
    private String coupon_money;
    private String order_amount;//店铺小计
    private String pay_amount;//支付金额
    private String postage;
    private String postage_explain;
    private String user_note;
    private String coupon_explain;//优惠信息
    private String reduce_money;
    private transient JSONObject gift;//赠品
    private String giftJson;

    private ArrayList<SellGoodsBean> goods;

    public JPShopBean(JSONObject shopObj) {
        init(shopObj);
    }

    /**
     * A null shopObj leaves every field null, while a non-null object with a missing key gives ""
     * for that field, because that is what optString returns.
     */
    private void init(JSONObject shopObj) {
        if (shopObj != null) {
            shop_id = shopObj.optString("shop_id");
            shop_name = shopObj.optString("shop_name");
            coupon_money = shopObj.optString("coupon_money");
            order_amount = shopObj.optString("order_amount");
            pay_amount = shopObj.optString("pay_amount");
            postage = shopObj.optString("postage");
            postage_explain = shopObj.optString("postage_explain");
            user_note = shopObj.optString("user_note");
            coupon_explain = shopObj.optString("coupon_explain");
            reduce_money = shopObj.optString("reduce_money");
            JSONArray array = shopObj.optJSONArray("goods");
            // When Utils.isEmpty reports the array as missing or empty, goods stays null rather
            // than becoming an empty list, so callers of getGoods must handle null.
            if (!Utils.isEmpty(array)) {
                goods = new ArrayList<SellGoodsBean>();
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, and that null
                    // is passed to the SellGoodsBean constructor.
                    JSONObject l = array.optJSONObject(i);
                    SellGoodsBean bean = new SellGoodsBean(l);
                    if (bean != null) {
                        goods.add(bean);
                    }
                }
            }
            gift = shopObj.optJSONObject("gift");
            // The text copy is what survives serialization, since gift itself is transient.
            giftJson = gift != null ? gift.toString() : null;
        }
    }

    /**
     * The object is rebuilt lazily from giftJson once gift is null, as it is after
     * deserialization. A parse failure returns null, and the next call tries again.
     */
    public JSONObject getGift() {
        if (gift == null && giftJson != null) {
            try {
                gift = new JSONObject(giftJson);
            } catch (JSONException e) {
                gift = null;
            }
        }
        return gift;
    }

    public String getShopId() {
        return shop_id;
    }

    public String getShopName() {
        return shop_name;
    }

    /**
     * Returns the internal list itself, which may be null.
     */
    public ArrayList<SellGoodsBean> getGoods() {
        return goods;
    }

    /**
     * Reads the same field as getShopId.
     */
    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPostage() {
        return postage;
    }

    public String getUser_note() {
        return user_note;
    }

    public String getPostage_explain() {
        return postage_explain;
    }

    public String getReduce_money() {
        return reduce_money;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

}
