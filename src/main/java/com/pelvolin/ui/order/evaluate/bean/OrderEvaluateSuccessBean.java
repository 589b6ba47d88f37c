/*
 * Parses the screen shown after an evaluation is submitted: two tip texts plus a button whose text
 * and jump URL sit in a nested "btn" object.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderEvaluateSuccessBean implements Serializable {
    private String otherTips;
    private String tips;
    private String btnTxt;
    private String jumpUrl;

    /**
     * Requires a non-null json.
     */
    public OrderEvaluateSuccessBean(JSONObject json) {
        setTips(json.optString("tips"));
        setOtherTips(json.optString("otherTips"));

        JSONObject jsonObject = json.optJSONObject("btn");
        // A missing or non-object "btn" is replaced by an empty object, so btnTxt and jumpUrl
        // become empty strings instead of null.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        setBtnTxt(jsonObject.optString("btnTxt"));
        setJumpUrl(jsonObject.optString("jumpUrl"));
    }

    public String getOtherTips() {
        return otherTips;
    }

    public void setOtherTips(String otherTips) {
        this.otherTips = otherTips;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
