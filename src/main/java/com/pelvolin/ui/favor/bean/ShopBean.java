/*
 * Parses one shop from its JSON object in the constructor and then exposes it read-only, since it
 * has no setters. Missing keys take the JSONObject opt defaults: strings become empty and
 * show_type becomes zero. A null object is handled like an empty one. Each goods_list entry
 * becomes a SubGoodsBean in server order.
 */
package com.pelvolin.ui.favor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shop (sale) of a favourite store: its title, coupon text, tag and goods tiles.
 */
public class ShopBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int showType;
    private String title;
    private String couponTips;
    private String goodsJumpURL;
    private String activityName;
    private String serverJson;
    private IconBean shop_icon;
    /**
     * Starts empty and is never null, so callers can iterate it without a check.
     */
    private List<SubGoodsBean> goodsList = new ArrayList<SubGoodsBean>();

    public ShopBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        showType = json.optInt("show_type");
        title = json.optString("title");
        couponTips = json.optString("coupon_tips");
        goodsJumpURL = json.optString("goods_jump_url");
        activityName = json.optString("activityname");
        serverJson = json.optString("server_jsonstr");
        JSONObject icon = json.optJSONObject("shop_icon");
        // Unlike the strings, the tag stays null when shop_icon is absent or not an object, so
        // check it before drawing.
        shop_icon = icon == null ? null : new IconBean(icon);
        JSONArray goods = json.optJSONArray("goods_list");
        if (goods != null) {
            for (int i = 0; i < goods.length(); i++) {
                // optJSONObject gives null for a non-object entry. SubGoodsBean then builds an
                // all-default tile instead of skipping it, so the list length matches the array.
                goodsList.add(new SubGoodsBean(goods.optJSONObject(i)));
            }
        }
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public String getGoodsJumpURL() {
        return goodsJumpURL;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getServerJson() {
        return serverJson;
    }

    public IconBean getShop_icon() {
        return shop_icon;
    }

    public List<SubGoodsBean> getGoodsList() {
        return goodsList;
    }
}
