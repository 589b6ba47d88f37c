/*
 * Holds a logo and a link read from a server JSON object, or set through setters; both start as
 * empty strings.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The corner entry of the home list: logo and the link it opens.
 */
public class HomeCornerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String logo = "";
    private String link = "";

    public HomeCornerBean() {
    }

    public HomeCornerBean(JSONObject json) {
        if (json == null) {
            return;
        }
        // A null object or a missing key leaves the value as a string, never null; a missing key
        // gives "".
        logo = json.optString("logo");
        link = json.optString("link");
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
