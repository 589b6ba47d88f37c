/*
 * Builds one store from its JSON object in the constructor, with no setters afterwards. Each
 * shop_list entry becomes a ShopBean, which in turn holds SubGoodsBean tiles. A null or sparse
 * object yields empty strings, a null tag and an empty shop list instead of failing.
 */
package com.pelvolin.ui.favor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One favourite store (favorite store list): its name, logo, tag and shops, or the text shown
 * when it has nothing on sale.
 */
public class StoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String store_id;
    private String jumpURL;
    private String storeName;
    private String storeImg;
    private String activityName;
    private String serverJson;
    private String nosaleText;
    private IconBean store_icon;
    /**
     * Never null; a missing or non-array shop_list just leaves it empty.
     */
    private List<ShopBean> shopList = new ArrayList<ShopBean>();

    public StoreBean(JSONObject json) {
        if (json == null) {
            // Swapping null for an empty object lets every opt call below return its default.
            json = new JSONObject();
        }
        store_id = json.optString("store_id");
        jumpURL = json.optString("jump_url");
        storeName = json.optString("store_name");
        storeImg = json.optString("store_img");
        activityName = json.optString("activityname");
        serverJson = json.optString("server_jsonstr");
        nosaleText = json.optString("nosale_text");
        JSONObject icon = json.optJSONObject("store_icon");
        // An absent store_icon gives null rather than an empty IconBean.
        store_icon = icon == null ? null : new IconBean(icon);
        JSONArray shops = json.optJSONArray("shop_list");
        if (shops != null) {
            for (int i = 0; i < shops.length(); i++) {
                // A non-object entry still yields a ShopBean built from an empty object, so the
                // shop count equals the array length.
                shopList.add(new ShopBean(shops.optJSONObject(i)));
            }
        }
    }

    public String getStore_id() {
        return store_id;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getServerJson() {
        return serverJson;
    }

    public String getNosaleText() {
        return nosaleText;
    }

    public IconBean getStore_icon() {
        return store_icon;
    }

    public List<ShopBean> getShopList() {
        return shopList;
    }
}
