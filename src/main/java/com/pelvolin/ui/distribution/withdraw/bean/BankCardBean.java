/*
 * Holds one bank's name and code, read once from JSON. A null object or a missing key gives empty
 * strings, and nothing changes them afterwards.
 */
package com.pelvolin.ui.distribution.withdraw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A bank the withdrawal card can be of.
 */
public class BankCardBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bankName;
    private String bankCode;

    public BankCardBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        bankName = json.optString("bank_name");
        bankCode = json.optString("bank_code");
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

}
