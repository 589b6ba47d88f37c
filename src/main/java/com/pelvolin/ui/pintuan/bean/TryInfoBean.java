package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The trial (apply to try) line of a group-buy goods ("try_info"): a left and a right text, both
 * may hold html.
 */
public class TryInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String left_text;
    private String right_text;

    public TryInfoBean(JSONObject json) {
        left_text = json.optString("left_text");
        right_text = json.optString("right_text");
    }

    public String getLeft_text() {
        return left_text;
    }

    public String getRight_text() {
        return right_text;
    }
}
