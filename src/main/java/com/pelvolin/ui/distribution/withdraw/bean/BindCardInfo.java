/*
 * Copies the bound card's fields from the data object once, as strings, for the binding form to
 * show. A null object or a missing key gives empty strings. There are no setters, so the values
 * stay as read.
 */
package com.pelvolin.ui.distribution.withdraw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The card already bound, to prefill the binding form when it is changed.
 */
public class BindCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String holderName;
    private String idCard;
    private String bankAccNo;
    private String bankName;
    private String province;
    private String city;
    private String mobile;
    private String authMsg;

    /**
     * optString turns a number into its text, so a field sent as the number 6222 arrives as
     * "6222". A missing key gives "" instead of null.
     */
    public BindCardInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        holderName = json.optString("holder_name");
        idCard = json.optString("id_card");
        bankAccNo = json.optString("bank_acc_no");
        bankName = json.optString("bank_name");
        province = json.optString("province");
        city = json.optString("city");
        mobile = json.optString("mobile");
        authMsg = json.optString("auth_msg");
    }

    public String getHolderName() {
        return holderName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBankAccNo() {
        return bankAccNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAuthMsg() {
        return authMsg;
    }

}
