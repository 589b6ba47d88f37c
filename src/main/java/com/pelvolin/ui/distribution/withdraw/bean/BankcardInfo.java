/*
 * Reads the card state from the data object once, at construction, and exposes it only through
 * getters. A null object is treated as empty, so every string reads "" and the card counts as
 * unbound.
 */
package com.pelvolin.ui.distribution.withdraw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The bank card that commission withdrawals go to, as "my bank card" shows it: bound or not,
 * the card, and the pages that bind or change it.
 */
public class BankcardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean bound;
    private String bindStatus;
    private String bindTip;
    private String bindUrl;
    private String bankName;
    private String cardNum;
    private String userName;
    private String modifyUrl;
    /**
     * Kept as the server's raw string; no flag is derived from it here.
     */
    private String modifyVisible;

    public BankcardInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The card counts as bound only when is_bind is exactly 1. A value of 0, a missing key or
        // a non-number all read as unbound.
        bound = json.optInt("is_bind") == 1;
        bindStatus = json.optString("bind_status");
        bindTip = json.optString("bind_tip");
        bindUrl = json.optString("bind_url");
        bankName = json.optString("bank_name");
        cardNum = json.optString("card_num");
        userName = json.optString("user_name");
        modifyUrl = json.optString("modify_url");
        modifyVisible = json.optString("modify_visible");
    }

    public boolean isBound() {
        return bound;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public String getBindTip() {
        return bindTip;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getModifyUrl() {
        return modifyUrl;
    }

    public String getModifyVisible() {
        return modifyVisible;
    }

}
