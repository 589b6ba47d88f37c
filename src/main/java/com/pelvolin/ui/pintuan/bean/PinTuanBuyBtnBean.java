/*
 * Describes a purchase button read from JSON. It holds a jump URL and label for the group buy, a
 * parallel set of single-purchase fields, several integer flags, toast texts, tracking strings and
 * an optional StyleInfo with colors and font size. The constructor reads every field once, and
 * afterwards the getters only return those values.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PinTuanBuyBtnBean implements Serializable {
    private String jump_url;
    private String text;
    /**
     * This and the other int flags are read with optInt, so an absent or non-numeric key gives 0
     * rather than an error.
     */
    private int is_single_purchase;
    private int style_type;
    private int pop_sku;
    /**
     * Null when "style_info" is missing or not a JSON object, so getStyle_info can return null
     * while the other getters never do.
     */
    private StyleInfo style_info;
    private String bi_activityname;
    private String bi_params;
    private int item_id_status;
    private String pintuan_tag;     //拼团标识
    private String toast_msg;
    private String single_jump_url;   //单独购买
    private String single_btn_text;    //单独购买
    private int single_hidde_price;    //单独购买
    private int is_yugao_addcart;    //是否加购物车
    private String toast_vip_msg;
    /**
     * These strings are stored exactly as optString returns them; a nested object or number under
     * the key is kept as its string form and not parsed here.
     */
    private String single_zg_event;
    private String zg_event;	
    private String zg_json ;
	private int is_hide_cart;//是否隐藏加购物车按钮

    /**
     * Null input becomes an empty object: strings are then empty, ints are 0 and style_info is
     * null. For example, {"text":"Buy","pop_sku":1} gives text "Buy", pop_sku 1, jump_url "" and
     * is_hide_cart 0.
     */
    public PinTuanBuyBtnBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        jump_url = json.optString( "jump_url");
        text = json.optString( "text");
        is_single_purchase = json.optInt( "is_single_purchase");
        style_type = json.optInt( "style_type");
        pop_sku = json.optInt( "pop_sku");

        // The style block is parsed only when the value is an object; a string or array under
        // "style_info" is ignored.
        JSONObject styleJson = json.optJSONObject( "style_info");
        if (styleJson != null) {
            style_info = new StyleInfo(styleJson);
        }

        bi_activityname = json.optString( "bi_activityname");
        bi_params = json.optString( "bi_params");
        item_id_status = json.optInt( "item_id_status");
        pintuan_tag = json.optString( "pintuan_tag");
        toast_msg = json.optString( "toast_msg");
        single_jump_url = json.optString( "single_jump_url");
        single_btn_text = json.optString( "single_btn_text");
        single_hidde_price = json.optInt( "single_hidde_price");
        is_yugao_addcart = json.optInt( "is_yugao_addcart");
        toast_vip_msg = json.optString( "toast_vip_msg");
        single_zg_event = json.optString( "single_zg_event");
        zg_event = json.optString( "zg_event");
        zg_json = json.optString( "zg_json");

        is_hide_cart = json.optInt( "is_hide_cart");
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getText() {
        return text;
    }

    public int getIs_single_purchase() {
        return is_single_purchase;
    }

    public int getStyle_type() {
        return style_type;
    }

    public int getPop_sku() {
        return pop_sku;
    }

    public StyleInfo getStyle_info() {
        return style_info;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public String getBi_params() {
        return bi_params;
    }

    public int getItem_id_status() {
        return item_id_status;
    }

    public String getPintuan_tag() {
        return pintuan_tag;
    }

    public String getToast_msg() {
        return toast_msg;
    }

    public String getSingle_jump_url() {
        return single_jump_url;
    }

    public String getSingle_btn_text() {
        return single_btn_text;
    }

    public int getSingle_hidde_price() {
        return single_hidde_price;
    }

    public int getIs_yugao_addcart() {
        return is_yugao_addcart;
    }

    public String getToast_vip_msg() {
        return toast_vip_msg;
    }

    public String getSingle_zg_event() {
        return single_zg_event;
    }

    public String getZg_event() {
        return zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public int getIs_hide_cart() {
        return is_hide_cart;
    }

    public static class StyleInfo implements Serializable {
        private String bgColor;
        private String borderColor;
        private String textColor;
        private int fontSize;

        /**
         * Maps the snake_case JSON keys onto camelCase fields. Colors stay as raw strings, and a
         * missing font_size reads as 0.
         */
        public StyleInfo(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }

            bgColor = json.optString("bg_color");
            borderColor = json.optString("border_color");
            textColor = json.optString("text_color");
            fontSize = json.optInt("font_size");
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getFontSize() {
            return fontSize;
        }
    }
}
