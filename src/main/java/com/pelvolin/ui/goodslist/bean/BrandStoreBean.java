/*
 * Holds a brand store's jump url, title and logo, parsed from a server JSON object or set through
 * setters. All three start as empty strings, and a null object leaves them that way.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A store of a brand, opened through its jump url.
 */
public class BrandStoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jump_url = "";
    private String title = "";
    private String logo = "";

    public BrandStoreBean() {
    }

    public BrandStoreBean(JSONObject json) {
        if (json == null) {
            return;
        }
        jump_url = json.optString("jump_url");
        // The title key wins whenever it is present, even if its value is empty. Only a missing
        // title falls back to store_name, and if both are missing the result is "". The logo
        // follows the same rule with store_logo.
        title = json.optString("title", json.optString("store_name"));
        logo = json.optString("logo", json.optString("store_logo"));
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
