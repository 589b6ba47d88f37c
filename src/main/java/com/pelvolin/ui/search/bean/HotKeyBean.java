/*
 * Holds one hot search keyword and its is_red flag, read from JSON.
 */
package com.pelvolin.ui.search.bean;

import org.json.JSONObject;

public class HotKeyBean {

    private String text;
    private int is_red;

    /**
     * A null object is swapped for an empty one, so text becomes "" and is_red becomes 0.
     */
    public HotKeyBean(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        text = obj.optString("text");
        is_red = obj.optInt("is_red");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIs_red() {
        return is_red;
    }
}
