package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The real-name check prompt of the wallet: the notice text, the pop-up text and where both lead.
 */
public class RealNameAuthBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String txt;
    public String poptxt;
    public String jump_url;

    public RealNameAuthBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        txt = json.optString("txt");
        poptxt = json.optString("poptxt");
        jump_url = json.optString("jump_url");
    }

    public String getTxt() {
        return txt;
    }

    public String getPoptxt() {
        return poptxt;
    }

    public String getJump_url() {
        return jump_url;
    }


}
