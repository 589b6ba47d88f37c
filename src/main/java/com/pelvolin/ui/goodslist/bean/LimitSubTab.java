/*
 * Read-only holder parsed from JSON. With a null object the strings stay null and selected stays
 * 0; otherwise missing keys give empty strings and 0.
 */
package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

public class LimitSubTab {
    private String cate_name;
    private String cate_item;
    private int selected;


    public LimitSubTab(JSONObject js) {
        if (js != null) {
            cate_name = js.optString("cate_name");
            cate_item = js.optString("cate_item");
            selected = js.optInt("selected");
        }
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getCate_item() {
        return cate_item;
    }

    public int getSelected() {
        return selected;
    }
}
