package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The ad picture of a group-buy goods page (ad_info) and the page it opens.
 */
public class AdInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pic_url = "";
    private String jump_url = "";

    public AdInfoBean(JSONObject json) {
        if (json == null) {
            return;
        }
        pic_url = json.optString("pic_url");
        jump_url = json.optString("jump_url");
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getJump_url() {
        return jump_url;
    }
}
