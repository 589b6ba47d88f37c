/*
 * Holds one operation entry of an order, read once from a JSON object: the btn key, label, style,
 * jump URL, tag, pay type and an isCommented integer.
 */
package com.pelvolin.ui.order.bean;

import org.json.JSONObject;

/**
 * 操作状态bean
 */
public class OperateBean {

    private String btn;
    private String btnTxt;
    private String style;
    private int isCommented;
    private String jumpUrl;
    private String tag;
    /**
     * Public and also exposed through getPay_type and setPay_type; both routes read and write the
     * same field.
     */
    public String pay_type;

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * No null check, so data must be non-null. Strings fall back to optString's default, and
     * isCommented falls back to 0.
     */
    public OperateBean(JSONObject data) {
        setBtn(data.optString("btn"));
        setBtnTxt(data.optString("btnTxt"));
        setJumpUrl(data.optString("jumpUrl"));
        setIsCommented(data.optInt("isCommented", 0));
        setStyle(data.optString("style"));
        setTag(data.optString("tag"));
        pay_type = data.optString("pay_type");
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
