/*
 * Holds one wallet movement's detail as strings copied straight from their JSON keys, with no
 * conversion or checks. A null object is replaced by an empty one, so every field then holds
 * optString's default. The fields are public, and the getters return them as they are.
 */
package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One wallet movement in detail (purse/refunddetail): in or out, amount, goods, how it was paid,
 * when, and the balance after it.
 */
public class BalanceDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the server's raw text; nothing here maps it to in or out.
     */
    public String inOutType;
    public String amount;
    public String goodsDesc;
    public String payTypeText;
    public String payType;
    public String createTime;
    public String balance;
    public String cashAmount;
    public String fundAmount;
    public String typeText;
    public String lastMoney;

    public BalanceDetailBean(JSONObject json) {
        if (json == null) {
            // Lets a null answer parse without failing, so callers get strings rather than nulls.
            json = new JSONObject();
        }
        inOutType = json.optString("in_out_type");
        amount = json.optString("amount");
        goodsDesc = json.optString("goods_desc");
        payTypeText = json.optString("pay_type_text");
        payType = json.optString("pay_type");
        createTime = json.optString("create_time");
        balance = json.optString("balance");
        cashAmount = json.optString("cash_amount");
        fundAmount = json.optString("fund_amount");
        typeText = json.optString("type_text");
        lastMoney = json.optString("last_money");
    }

    public String getInOutType() {
        return inOutType;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getPayTypeText() {
        return payTypeText;
    }

    public String getPayType() {
        return payType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBalance() {
        return balance;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getFundAmount() {
        return fundAmount;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getLastMoney() {
        return lastMoney;
    }


}
