/*
 * Holds one list entry of six text values read from a JSONObject. They are exposed only through
 * getters, so an instance does not change once it is built.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PtListBean implements Serializable {

    private String item_id, jump_url, gap, btn_title, goods_pic, goods_price;

    public PtListBean(JSONObject object) {

        // A null argument is swapped for an empty object, so construction does not fail on null
        // and every field becomes an empty string.
        if (object == null) {
            object = new JSONObject();
        }

        item_id = object.optString("item_id");
        jump_url = object.optString("jump_url");
        gap = object.optString("gap");
        btn_title = object.optString("btn_title");
        goods_pic = object.optString("goods_pic");
        goods_price = object.optString("goods_price");
    }

    public String getItem_id() {
        return item_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getGap() {
        return gap;
    }

    public String getBtn_title() {
        return btn_title;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getGoods_price() {
        return goods_price;
    }

}
