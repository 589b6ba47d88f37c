/*
 * Serializable description of a button read from JSON: its text, target URL and tag.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BottomBtn implements Serializable {

    private static final long serialVersionUID = 1L;

    public BottomBtn() {
    }

    public BottomBtn(JSONObject jsonObj) {
        // optString yields an empty string for a missing key, while a null object leaves all three
        // fields null, so callers may see either.
        if (jsonObj != null) {
            btn_txt = jsonObj.optString("btn_txt");
            btn_url = jsonObj.optString("btn_url");
            setBtn_tag(jsonObj.optString("btn_tag"));
        }
    }

    private String btn_txt;
    private String btn_url;
    private String btn_tag;

    public String getBtn_tag() {
        return btn_tag;
    }

    public void setBtn_tag(String btn_tag) {
        this.btn_tag = btn_tag;
    }

    public String getBtn_txt() {
        return btn_txt;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public String getBtn_url() {
        return btn_url;
    }

    public void setBtn_url(String btn_url) {
        this.btn_url = btn_url;
    }

}
