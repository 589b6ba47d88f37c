package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "new user" mark of a group-buy goods (tab_newer_mark): its text and the page a tap opens.
 */
public class TabNewerMarkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text = "";
    private String jump_url = "";

    public TabNewerMarkBean(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("text");
        jump_url = json.optString("jump_url");
    }

    public String getText() {
        return text;
    }

    public String getJump_url() {
        return jump_url;
    }
}
