/*
 * Holds one action button for an order, read from a JSON object: the action code, its label, a
 * jump address and a commented flag. The constructor copies each key through the optX readers, so
 * a missing key becomes an empty string or 0 rather than null. A null argument is not guarded, so
 * it fails at the first read.
 */
package com.pelvolin.im.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OperateBean implements Serializable {

    private String btn;       //具体操作动作
    private String btnTxt;    //该动作对应的按钮文案
    private String jumpUrl;
    private int isCommented; //是否已经评价

    public OperateBean(JSONObject jsonObject) {
        this.setBtn(jsonObject.optString("btn"));
        this.setBtnTxt(jsonObject.optString("btnTxt"));
        this.setJumpUrl(jsonObject.optString("jumpUrl"));
        this.setIsCommented(jsonObject.optInt("isCommented", 0));
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }
}
