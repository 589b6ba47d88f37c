/*
 * Holds one wallet-style payment option read from a JSON object. The constructor copies each key
 * into a field, and getters and setters expose the fields afterwards. A null input is swapped for
 * an empty JSONObject, so every field still gets a default: empty strings for text keys and 0 for
 * numeric keys.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPPurseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String name;
    private int status;
    private String balance;
    /**
     * has_discount, isSetPwd and checked are plain ints copied with optInt; this class only stores
     * them, and a missing or non-numeric key gives 0.
     */
    private int has_discount;
    private int isSetPwd;
    private String msg;
    private String payListTips;
    private int checked;

    public JPPurseBean(JSONObject jsonObject) {
        // Replacing null here lets the opt calls below run without a guard; without it, the first
        // call would throw NullPointerException.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        // optString gives an empty string for a missing key, not null, so callers that check these
        // strings for null cannot detect a missing key that way.
        this.type = jsonObject.optString("type");
        this.name = jsonObject.optString("name");
        this.status = jsonObject.optInt("status");
        this.checked = jsonObject.optInt("checked");
        this.balance = jsonObject.optString("balance");
        this.msg = jsonObject.optString("msg");

        this.payListTips = jsonObject.optString("payListTips");

        this.has_discount = jsonObject.optInt("has_discount");
        this.isSetPwd = jsonObject.optInt("isSetPwd");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getHas_discount() {
        return has_discount;
    }

    public void setHas_discount(int has_discount) {
        this.has_discount = has_discount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }


    public String getPayListTips() {
        return payListTips;
    }

    public void setPayListTips(String payListTips) {
        this.payListTips = payListTips;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
