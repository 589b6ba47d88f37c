package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/** One gift of a shop in the order confirm (gift.list[]): its title and an optional tag. */
public class JPGiftInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String tag;

    public JPGiftInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        tag = json.optString("tag");
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
