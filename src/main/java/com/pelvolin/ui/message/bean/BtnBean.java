package com.pelvolin.ui.message.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A message's button: its text, the link it opens and the statistics event (btn) of a tap.
 */
public class BtnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String btn = "";
    private String btnText = "";
    private String jumpURL = "";

    public BtnBean(JSONObject json) {
        btn = json.optString("btn");
        btnText = json.optString("btn_text");
        jumpURL = json.optString("jump_url");
    }

    public String getBtn() {
        return btn;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getJumpURL() {
        return jumpURL;
    }
}
