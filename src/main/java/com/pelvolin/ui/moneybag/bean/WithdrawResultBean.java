package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The answer to a wallet withdrawal: the withdrawal's trade number and the message shown.
 */
public class WithdrawResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tradeNo;
    public String msg;

    public WithdrawResultBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        tradeNo = json.optString("trade_no");
        msg = json.optString("msg");
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getMsg() {
        return msg;
    }


}
