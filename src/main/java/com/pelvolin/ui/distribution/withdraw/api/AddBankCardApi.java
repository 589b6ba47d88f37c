package com.pelvolin.ui.distribution.withdraw.api;

import com.base.http.MapBean;

import org.json.JSONObject;

import rx.Observable;

/**
 * The commission withdrawal to the bound card: the card it goes to (distribution/withdrawinfo:
 * "bank_name", "bank_mes", "mobile", "str"), the verify code to the card's mobile
 * (distribution/withdrawcode) and the withdrawal itself (distribution/withdraw).
 */
public class AddBankCardApi {

    public static Observable<MapBean> loadBankInfo() {
        return WithdrawApiSupport.observe("distribution/withdrawinfo", WithdrawApiSupport.form(), new WithdrawApiSupport.Parser() {
            @Override
            public void parse(MapBean bean, JSONObject data) {
                bean.putString("bank_name", data.optString("bank_name"));
                bean.putString("bank_mes", data.optString("bank_mes"));
                bean.putString("mobile", data.optString("mobile"));
                bean.putString("str", data.optString("str"));
            }
        });
    }

    public static Observable<MapBean> sendCode(String mobile) {
        return WithdrawApiSupport.observe("distribution/withdrawcode", WithdrawApiSupport.form("mobile", mobile), null);
    }

    /** Withdraws the amount, checked by the code sent to the mobile. */
    public static Observable<MapBean> submit(String amount, String mobile, String code) {
        return WithdrawApiSupport.observe("distribution/withdraw",
                WithdrawApiSupport.form("amount", amount, "mobile", mobile, "code", code), null);
    }
}
