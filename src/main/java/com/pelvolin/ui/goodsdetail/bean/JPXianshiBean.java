/*
 * Turns one sale block of a goods' JSON into a fixed bean: the constructor copies every key with
 * the org.json opt getters, so an absent key gives an empty string or 0 instead of an error. The
 * nested "pt_coupon_icon" object becomes an IconStyle, and each object in "sku_price" becomes a
 * SkuPriceBean. There are no setters, so the values never change after construction. isStockEmpty
 * derives the sold-out state from the stock count.
 */
package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A limited-time sale (type other than 2) or a group buy (type 2) of a goods: the label and its
 * look, the sale price (overall and per SKU), the time window in seconds, the stock left and where
 * the block leads.
 */
public class JPXianshiBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String text;
    private String text_color;
    private String bg_img;
    private String bg_color;
    private String border_color;
    private String block_bg_color;
    private String cprice;
    private long start_time;
    private long end_time;
    private int stock;
    private String jump_url;
    private String big_text;
    private String describe;
    private String postage_text;
    private String icon_text;
    private IconStyle pt_coupon_icon;
    private List<SkuPriceBean> sku_price;

    /**
     * The json itself must not be null, but every key in it is optional. A missing string key
     * reads as "" and a missing number as 0, so an absent cprice looks the same as an empty one.
     */
    public JPXianshiBean(JSONObject json) {
        type = json.optInt("type");
        text = json.optString("text");
        text_color = json.optString("text_color");
        bg_img = json.optString("bg_img");
        bg_color = json.optString("bg_color");
        border_color = json.optString("border_color");
        block_bg_color = json.optString("block_bg_color");
        cprice = json.optString("cprice");
        // Both times are read as long values and kept as sent, with no conversion; the class
        // comment gives them in seconds.
        start_time = json.optLong("start_time");
        end_time = json.optLong("end_time");
        stock = json.optInt("stock");
        jump_url = json.optString("jump_url");
        big_text = json.optString("big_text");
        describe = json.optString("describe");
        postage_text = json.optString("postage_text");
        icon_text = json.optString("icon_text");
        // The icon stays null unless the key holds an object. Calling new IconStyle(null) would
        // give an empty style instead, so this check keeps "no icon" apart from "empty icon".
        if (json.optJSONObject("pt_coupon_icon") != null) {
            pt_coupon_icon = new IconStyle(json.optJSONObject("pt_coupon_icon"));
        }
        // The list stays null when "sku_price" is absent or is not an array, but it is empty for
        // "[]"; callers must handle both cases. Entries that are not objects are skipped, so
        // [{...}, 5, {...}] gives two beans and list positions may not match the JSON.
        JSONArray array = json.optJSONArray("sku_price");
        if (array != null) {
            sku_price = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    sku_price.add(new SkuPriceBean(item));
                }
            }
        }
    }

    /** True when nothing of the sale is left. */
    public boolean isStockEmpty() {
        // Zero and negative stock both count as empty. A block sent without "stock" reads 0, so it
        // is treated as sold out.
        return stock <= 0;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getText_color() {
        return text_color;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getBorder_color() {
        return border_color;
    }

    public String getBlock_bg_color() {
        return block_bg_color;
    }

    public String getCprice() {
        return cprice;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getStock() {
        return stock;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getBig_text() {
        return big_text;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPostage_text() {
        return postage_text;
    }

    public String getIcon_text() {
        return icon_text;
    }

    /**
     * Null when the JSON had no "pt_coupon_icon" object.
     */
    public IconStyle getPtCouponIcon() {
        return pt_coupon_icon;
    }

    /** The sale prices of single SKUs; null when the sale has one price for all. */
    public List<SkuPriceBean> getSkuPriceBean() {
        return sku_price;
    }

    /** The sale price of one SKU: for the whole choice and for a choice of one level only. */
    public static class SkuPriceBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String sku_id;
        private String cprice;
        private String f_c_area;
        private String z_c_area;

        /**
         * Only code in this package can build one; JPXianshiBean's constructor does it for each
         * array entry. The prices and areas are kept as the strings the server sends and are never
         * parsed as numbers.
         */
        SkuPriceBean(JSONObject json) {
            sku_id = json.optString("sku_id");
            cprice = json.optString("cprice");
            f_c_area = json.optString("f_c_area");
            z_c_area = json.optString("z_c_area");
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getCprice() {
            return cprice;
        }

        public String getF_c_area() {
            return f_c_area;
        }

        public String getZ_c_area() {
            return z_c_area;
        }
    }
}
