/*
 * Builds the shopping-bag model from the cart response: activity groups, a flat list of cart items
 * followed by history items, a coupon and the cart total. The constructor first creates one
 * ActivityGoods per "activity_goods" element. It then concatenates each group's cart goods into
 * goodsbean in group order. Last, it appends each "history_goods" entry to both goodsbean and
 * historyGoodsbean as the same object.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPShoppingBag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cart_sku;
    private long server_current_time;
    private long cart_time_out;
    private String activity_ids;
    private List<ActivityGoods> activity_goods;
    private List<JPShoppingBagGoods> goodsbean;
    private JPCoupon coupon;
    private String cart_price;
    private List<JPShoppingBagGoods> historyGoodsbean;

    /**
     * Creates the list on first call, so a bag from the no-argument constructor or from a null
     * json returns an empty list instead of null. Later calls return that same instance.
     */
    public List<JPShoppingBagGoods> getHistoryGoodsbean() {
        if (historyGoodsbean==null){
            historyGoodsbean= new ArrayList<>();
        }
        return historyGoodsbean;
    }

    public JPShoppingBag() {
    }

    public JPShoppingBag(JSONObject json) {
        if (json != null) {
            cart_sku = json.optInt("cart_sku");
            server_current_time = json.optLong("server_current_time");
            cart_time_out = json.optLong("cart_time_out");
            activity_ids = json.optString("activity_ids");
            activity_goods = new ArrayList<>();
            JSONArray activityGoodsArray = json.optJSONArray("activity_goods");
            if (!Utils.isEmpty(activityGoodsArray)) {
                for (int i = 0; i < activityGoodsArray.length(); i++) {
                    ActivityGoods goods;
                    // Each group gets its array index and a flag that is true only for the last
                    // one; with three groups the flags are false, false, true at indexes 0, 1, 2.
                    if (i==activityGoodsArray.length()-1) {
                         goods = new ActivityGoods(activityGoodsArray.optJSONObject(i), i,true);
                    }else{
                         goods = new ActivityGoods(activityGoodsArray.optJSONObject(i), i,false);
                    }
                    activity_goods.add(goods);
                }
            }
            goodsbean = new ArrayList<>();
            historyGoodsbean= new ArrayList<>();
            // Runs even when activity_goods is empty, and then goodsbean holds only the history
            // items added below.
            for (int i = 0; i < activity_goods.size(); i++) {
                List<JPShoppingBagGoods> cart_goods = activity_goods.get(i).getCart_goods();
                goodsbean.addAll(cart_goods);
            }

            JSONArray history_goods = json.optJSONArray("history_goods");
            if (!Utils.isEmpty(history_goods)) {
                for (int i = 0; i < history_goods.length(); i++) {
                    JPShoppingBagGoods bean = new JPShoppingBagGoods(history_goods.optJSONObject(i));
                    // Position -1 marks a row that belongs to no activity group, and
                    // setHistoryFirst is called only for index 0. Example: groups holding 2 and 1
                    // cart items plus 2 history items give goodsbean 5 entries, with cart rows at
                    // 0 to 2 and history at 3 and 4. Only entry 3 is flagged as first.
                    bean.setActivity_position(-1);
                    bean.setHistory(true);
                    if (i==0){
                        bean.setHistoryFirst(true);
                    }
                    goodsbean.add(bean);
                    historyGoodsbean.add(bean);
                }
            }

            // optJSONObject returns null when "coupon" is absent, and that null is still passed to
            // JPCoupon, so coupon is always assigned when json is non-null.
            coupon = new JPCoupon(json.optJSONObject("coupon"));
            cart_price = json.optString("cart_price");
        }
    }

    public int getCart_sku() {
        return cart_sku;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public long getCart_time_out() {
        return cart_time_out;
    }

    public String getActivity_ids() {
        return activity_ids;
    }

    public List<JPShoppingBagGoods> getGoodsbean() {
        return goodsbean;
    }

    public JPCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(JPCoupon coupon) {
        this.coupon = coupon;
    }

    public String getCart_price() {
        return cart_price;
    }

    public List<ActivityGoods> getActivity_goods() {
        return activity_goods;
    }


}
