package com.pelvolin.ui.distribution.withdraw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One withdrawal in the list of withdrawals: amount, card, state (in its colour), date, and the
 * year heading shown above the first withdrawal of a year.
 */
public class WithdrawRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String wcdId;
    private String money;
    private String bank;
    private String status;
    private String statusColor;
    private String date;
    private String year;

    public WithdrawRecordBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        wcdId = json.optString("wcd_id");
        money = json.optString("money");
        bank = json.optString("bank");
        status = json.optString("status");
        statusColor = json.optString("status_color");
        date = json.optString("date");
        year = json.optString("year");
    }

    public String getWcdId() {
        return wcdId;
    }

    public String getMoney() {
        return money;
    }

    public String getBank() {
        return bank;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getDate() {
        return date;
    }

    public String getYear() {
        return year;
    }

}
