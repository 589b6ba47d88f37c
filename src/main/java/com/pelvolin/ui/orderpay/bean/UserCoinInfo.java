package com.pelvolin.ui.orderpay.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单确认页的金币抵扣 (userCoin): the line's text, whether it is checked, its status (1002 =
 * locked), whether using it changes the price, the balance to send back and the explanation
 * window.
 */
public class UserCoinInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msg;
    public int checked;
    public int status;
    public int has_discount;
    public String balance;
    public WindowTips windowTips;

    public UserCoinInfo(@NonNull JSONObject json) {
        msg = json.optString("msg");
        checked = json.optInt("checked");
        status = json.optInt("status");
        has_discount = json.optInt("has_discount");
        balance = json.optString("balance");
        JSONObject tips = json.optJSONObject("windowTips");
        if (tips != null) {
            windowTips = new WindowTips(tips);
        }
    }

    public static class WindowTips implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;
        public String tips;
        public String btn;

        public WindowTips(@NonNull JSONObject json) {
            title = json.optString("title");
            tips = json.optString("tips");
            btn = json.optString("btn");
        }
    }
}
