package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A store of a brand, opened through its jump url.
 */
public class BrandStoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jump_url = "";

    public BrandStoreBean() {
    }

    public BrandStoreBean(JSONObject json) {
        if (json == null) {
            return;
        }
        jump_url = json.optString("jump_url");
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

}
