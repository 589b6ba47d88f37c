/*
 * Reads a button's visibility flag, label and modify type from JSON.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesModifyInfoBean implements Serializable {

    public AftersalesModifyInfoBean(JSONObject obj) {
        // There is no null check here, so the argument must be non-null or this line throws
        // NullPointerException.
        isShowBtn = obj.optString("isShowBtn");
        btnTxt = obj.optString("btnTxt");
        modifyType = obj.optString("modifyType");
    }

    private String isShowBtn;
    private String btnTxt;
    private String modifyType;

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getModifyType() {
        return modifyType;
    }
}
