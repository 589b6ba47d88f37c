/*
 * Parses a lead-in block with an icon, a text, and a button's text and URL. It also builds a list
 * of nested GoodsItem entries, each with picture, price, jump URL and tracking strings, one per
 * element of a JSON array. Both classes are filled once in their constructors and then only read.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoudanLeadBean implements Serializable {
    private String icon;
    private String txt;
    private String btn_txt;
    private String btn_url;
    /**
     * Filled from the input's "sub_goods" array, not from a key named like this field.
     */
    private List<GoodsItem> goods_item;

    public CoudanLeadBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }

        icon = json.optString( "icon");
        txt = json.optString( "txt");
        btn_txt = json.optString( "btn_txt");
        btn_url = json.optString( "btn_url");

        // Created before parsing, so the list is empty but never null when the array is missing or
        // has no elements.
        goods_item = new ArrayList<>();
        JSONArray subJsonArray = json.optJSONArray("sub_goods");
        if (subJsonArray != null && subJsonArray.length() > 0) {
            for(int i=0; i<subJsonArray.length(); i++){
                // A non-object array element still adds an item, because optJSONObject then gives
                // null and GoodsItem treats null as an empty object.
                GoodsItem subGoods = new GoodsItem(subJsonArray.optJSONObject(i));
                goods_item.add(subGoods);
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public String getTxt() {
        return txt;
    }

    public String getBtn_txt() {
        return btn_txt;
    }

    public String getBtn_url() {
        return btn_url;
    }

    public List<GoodsItem> getGoods_item() {
        return goods_item;
    }


    public static class GoodsItem implements Serializable {
        private String pic;
        private String price;
        private String jump_url;
        private String bi_activityname;
        private String bi_params;

        /**
         * With a null argument, every field of the item is an empty string, including price, which
         * is kept as text rather than parsed as a number.
         */
        public GoodsItem(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }

            pic = json.optString( "pic");
            price = json.optString( "price");
            jump_url = json.optString( "jump_url");
            bi_activityname = json.optString( "bi_activityname");
            bi_params = json.optString( "bi_params");
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getJumpUrl() {
            return jump_url;
        }

        public String getBiActivityname() {
            return bi_activityname;
        }

        public String getBiParams() {
            return bi_params;
        }

    }
}
