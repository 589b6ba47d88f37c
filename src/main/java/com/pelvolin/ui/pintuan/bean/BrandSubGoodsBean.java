/*
 * Reads one sub-goods entry from JSON in the constructor: goods id, picture, jump URL and two
 * tracking strings. It exposes them read-only, and BrandGoodsInfoBean builds one for each element
 * of its "sub_goods" array.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BrandSubGoodsBean implements Serializable {
    private String goods_id;
    private String pic;
    private String jump_url;
    private String bi_activityname;
    private String bi_params;

    /**
     * Null input becomes an empty object, so each field is an empty string when its key is absent.
     */
    public BrandSubGoodsBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }

        goods_id = json.optString( "goods_id");
        pic = json.optString( "pic");
        jump_url = json.optString( "jump_url");
        bi_activityname = json.optString( "bi_activityname");
        bi_params = json.optString( "bi_params");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getPic() {
        return pic;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public String getBi_params() {
        return bi_params;
    }

}
