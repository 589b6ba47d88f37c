/*
 * Holds one goods tag read from JSON: its text and three colour strings, read once in the
 * constructor and exposed through getters only.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One tag drawn before a goods title (goodsTag): its text and its text, border and background
 * colours.
 */
public class GoodsTagBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The "" defaults remain when the JSON is null, and optString also gives "" for a missing key,
     * so no getter returns null.
     */
    private String name = "";
    private String ftColor = "";
    private String bdColor = "";
    private String bgColor = "";

    public GoodsTagBean(JSONObject json) {
        if (json != null) {
            name = json.optString("name");
            ftColor = json.optString("ft_color");
            bdColor = json.optString("bd_color");
            bgColor = json.optString("bg_color");
        }
    }

    public String getName() {
        return name;
    }

    public String getFtColor() {
        return ftColor;
    }

    public String getBdColor() {
        return bdColor;
    }

    public String getBgColor() {
        return bgColor;
    }
}
