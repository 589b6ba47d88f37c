/*
 * Holds a store's id, title, logo, icon and header background picture, parsed from a JSON object
 * by the constructor or set one by one. All five strings start empty, and a null object leaves
 * them that way.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The store of a store page (the "store" object): id (seller), title, logo, icon and the header
 * background picture.
 */
public class StoreInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String logo = "";
    private String icon = "";
    private String bg_img = "";

    public StoreInfoBean() {
    }

    /**
     * Each key is read with optString, so a missing key gives an empty string instead of an
     * exception. The id is stored as a string whatever JSON type it arrives as.
     */
    public StoreInfoBean(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        title = json.optString("title");
        logo = json.optString("logo");
        icon = json.optString("icon");
        bg_img = json.optString("bg_img");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

}
