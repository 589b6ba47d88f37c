/*
 * Serializable group of shops parsed from JSON: an optional brand block supplies a title and
 * postage text, and each entry of "shopList" becomes a JPShopInfo in array order.
 */
package com.pelvolin.ui.orderpay.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPBarnShopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 店铺或品牌名称
     */
    private String bran_title;
    private String bran_postage_explain;
    private List<JPShopInfo> shops;
    /**
     * Defaults to false and changes only in the constructor or through setPelvolinShop.
     */
    private boolean isPelvolinShop = false;

    public JPBarnShopInfo(JSONObject jsonObject) {
        // With a null object every field keeps its default, so shops stays null and callers of
        // getShops must allow for that.
        if (jsonObject != null) {
            // optJSONObject gives null when the key is absent or its value is not an object.
            JSONObject barnInfo = jsonObject.optJSONObject("barnInfo");
            // isPelvolinShop becomes true only when a "barnInfo" object is present. The title and
            // postage text come from it.
            if (!MiscUtils.isNull(barnInfo)) {
                this.bran_title = barnInfo.optString("shop_title");
                this.bran_postage_explain = barnInfo.optString("postage_explain");
                this.isPelvolinShop = true;
            }
            JSONArray shopArray = jsonObject.optJSONArray("shopList");
            // Created before the array check, so shops is non-null whenever the object is
            // non-null, even if no entries are added.
            shops = new ArrayList<JPShopInfo>();
            if (!MiscUtils.isEmpty(shopArray)) {
                for (int i = 0; i < shopArray.length(); i++) {
                    // optJSONObject(i) returns null for an entry that is not an object, and that
                    // null is passed on to JPShopInfo as is.
                    JSONObject obj = shopArray.optJSONObject(i);
                    shops.add(new JPShopInfo(obj));
                }
            }
        }
    }

    public String getBran_title() {
        return bran_title;
    }

    public void setBran_title(String bran_title) {
        this.bran_title = bran_title;
    }

    public List<JPShopInfo> getShops() {
        return shops;
    }

    public void setShops(List<JPShopInfo> shops) {
        this.shops = shops;
    }

    public String getBran_postage_explain() {
        return bran_postage_explain;
    }

    public void setBran_postage_explain(String bran_postage_explain) {
        this.bran_postage_explain = bran_postage_explain;
    }

    public boolean isPelvolinShop() {
        return isPelvolinShop;
    }

    public void setPelvolinShop(boolean pelvolinShop) {
        isPelvolinShop = pelvolinShop;
    }
}
