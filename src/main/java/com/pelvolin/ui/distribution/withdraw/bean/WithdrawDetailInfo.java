/*
 * Copies one withdrawal's detail from the data object into strings once, readable only through
 * getters. A null object gives a detail with every field empty. The two status fields stay the
 * server's raw strings, and the step texts, button text and link are kept as given, with no
 * parsing here.
 */
package com.pelvolin.ui.distribution.withdraw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One withdrawal in detail: amount, card, holder, time, and its four steps (status1 the
 * review state, status2 how far it got) with their texts.
 */
public class WithdrawDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String money;
    private String bank;
    private String name;
    private String time;
    /**
     * Kept as a string even when the server sends a number, because optString renders the number
     * as its text; compare it as text.
     */
    private String status1;
    private String status2;
    private String statusText1;
    private String statusText2;
    private String statusText3;
    private String statusText4;
    private String buttonText;
    private String jumpUrl;

    /**
     * Missing keys become empty strings, so no getter returns null.
     */
    public WithdrawDetailInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        money = json.optString("money");
        bank = json.optString("bank");
        name = json.optString("name");
        time = json.optString("time");
        status1 = json.optString("status1");
        status2 = json.optString("status2");
        statusText1 = json.optString("status_text1");
        statusText2 = json.optString("status_text2");
        statusText3 = json.optString("status_text3");
        statusText4 = json.optString("status_text4");
        buttonText = json.optString("button_text");
        jumpUrl = json.optString("jump_url");
    }

    public String getMoney() {
        return money;
    }

    public String getBank() {
        return bank;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getStatus1() {
        return status1;
    }

    public String getStatus2() {
        return status2;
    }

    public String getStatusText1() {
        return statusText1;
    }

    public String getStatusText2() {
        return statusText2;
    }

    public String getStatusText3() {
        return statusText3;
    }

    public String getStatusText4() {
        return statusText4;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

}
