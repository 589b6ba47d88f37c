/*
 * A read-only holder for share and commission details parsed from a JSONObject. The constructor
 * copies each field from the key of the same name with optString. After that, the getters only
 * return the stored strings. Nothing is converted or checked.
 */
package com.pelvolin.ui.share.bean;

import org.json.JSONObject;

public class CreateDistributionShareBean {

    /**
     * Every field is a String, even ones that look numeric or boolean. Values are kept exactly as
     * optString returns them.
     */
    private String goods_id;
    private String pic_main_url;
    private String commsion_text;
    private String commsion_rule_text;
    private String goods_intro;
    private String share_info;
    private String share_url;
    private String title;
    private String cprice;
    private String oprice;
    private String coupon_amount_text;
    private String coupon_amount_tips;
    private String cg_type_text;
    private String cprice_text;
    private String share_method1;
    private String share_method2;
    /**
     * This is not parsed into a boolean. Callers must compare the string themselves.
     */
    private String is_vip;
    private String oprice_text;
    private String share_method1_url;
    private String share_method2_url;
    private String buy_tips;
    private String sales;

    private String is_goods_intro;//是否有商品简介

    /**
     * With null data, every field stays null. With non-null data, a missing key gives an empty
     * string instead. Callers that test for absence must therefore handle both null and the empty
     * string.
     */
    public CreateDistributionShareBean(JSONObject data) {
        if (data != null) {

            // optString turns a non-string JSON value into its text, so a numeric goods_id of 123
            // is stored as "123".
            goods_id = data.optString("goods_id");
            pic_main_url = data.optString("pic_main_url");
            commsion_text = data.optString("commsion_text");
            commsion_rule_text = data.optString("commsion_rule_text");
            goods_intro = data.optString("goods_intro");
            share_info = data.optString("share_info");
            share_url = data.optString("share_url");
            title = data.optString("title");
            cprice = data.optString("cprice");

            // Prices are stored as received, so no rounding or formatting happens here. For
            // example, 19.9 becomes "19.9".
            oprice = data.optString("oprice");
            coupon_amount_text = data.optString("coupon_amount_text");
            coupon_amount_tips = data.optString("coupon_amount_tips");
            cg_type_text = data.optString("cg_type_text");
            cprice_text = data.optString("cprice_text");
            // Each share_method field is read next to its matching _url field further down. This
            // class does not tie them together.
            share_method1 = data.optString("share_method1");
            share_method2 = data.optString("share_method2");
            is_vip = data.optString("is_vip");
            oprice_text = data.optString("oprice_text");
            share_method1_url = data.optString("share_method1_url");
            share_method2_url = data.optString("share_method2_url");
            buy_tips = data.optString("buy_tips");
            sales = data.optString("sales");
            is_goods_intro = data.optString("is_goods_intro");


        }
    }


    /**
     * Every getter returns the stored string unchanged, with no fallback. Results may be null or
     * empty depending on how the object was built.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public String getPic_main_url() {
        return pic_main_url;
    }

    public String getCommsion_text() {
        return commsion_text;
    }

    public String getCommsion_rule_text() {
        return commsion_rule_text;
    }

    public String getGoods_intro() {
        return goods_intro;
    }

    public String getShare_info() {
        return share_info;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    public String getCprice() {
        return cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public String getCoupon_amount_text() {
        return coupon_amount_text;
    }

    public String getCoupon_amount_tips() {
        return coupon_amount_tips;
    }

    public String getCg_type_text() {
        return cg_type_text;
    }

    public String getCprice_text() {
        return cprice_text;
    }

    public String getShare_method1() {
        return share_method1;
    }

    public String getShare_method2() {
        return share_method2;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getOprice_text() {
        return oprice_text;
    }

    public String getShare_method1_url() {
        return share_method1_url;
    }

    public String getShare_method2_url() {
        return share_method2_url;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    /**
     * A numeric sales value from the JSON comes back as its decimal text. For example, 1200 is
     * returned as "1200".
     */
    public String getSales() {
        return sales;
    }

    /**
     * This returns whatever string the JSON held, and the meaning is left to the caller.
     */
    public String getIs_goods_intro() {
        return is_goods_intro;
    }
}
