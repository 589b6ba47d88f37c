package com.pelvolin.im.chat.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A button of an after-sales record: its action (btn, e.g. "moneyTrace", "inputDeliv",
 * "h5Jump"), its text, whether to show it ("1") and the page an h5Jump opens.
 */
public class IMAftersalesOprateBean implements Serializable {

    private String btn;
    private String btnTxt;
    private String isShowBtn;
    private String jumpUrl;

    public IMAftersalesOprateBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        btn = jsonObject.optString("btn");
        btnTxt = jsonObject.optString("btnTxt");
        isShowBtn = jsonObject.optString("isShowBtn");
        jumpUrl = jsonObject.optString("jumpUrl");
    }

    public String getBtn() {
        return btn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
