package com.pelvolin.ui.sku.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The dialog the settle check asks for ("popTips"): a title, a subtitle and description (may hold
 * html), and two buttons, each with its text and where it leads.
 */
public class PopTipsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    private String desc;
    private String leftBtn;
    private String leftBtnJumpUrl;
    private String rightBtn;
    private String rightBtnJumpUrl;

    public PopTipsBean(JSONObject json) {
        title = json.optString("title");
        subTitle = json.optString("subTitle");
        desc = json.optString("desc");
        leftBtn = json.optString("leftBtn");
        leftBtnJumpUrl = json.optString("leftBtnJumpUrl");
        rightBtn = json.optString("rightBtn");
        rightBtnJumpUrl = json.optString("rightBtnJumpUrl");
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public String getLeftBtnJumpUrl() {
        return leftBtnJumpUrl;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public String getRightBtnJumpUrl() {
        return rightBtnJumpUrl;
    }
}
