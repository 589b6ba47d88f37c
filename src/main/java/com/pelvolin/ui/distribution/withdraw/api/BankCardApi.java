package com.pelvolin.ui.distribution.withdraw.api;

import com.base.http.MapBean;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.distribution.withdraw.bean.BindCardInfo;

import org.json.JSONObject;

import rx.Observable;

/**
 * Binding the withdrawal card: the user's bound mobile (distribution/bindmobile: "mobile"), the
 * verify code to it (distribution/bindcode, type 425 bind, 426 change), the card bound so far
 * (distribution/bindinfo: "bankbean") and the binding (distribution/bindcard).
 */
public class BankCardApi {

    public static Observable<MapBean> requestMobile() {
        return WithdrawApiSupport.observe("distribution/bindmobile", WithdrawApiSupport.form(), new WithdrawApiSupport.Parser() {
            @Override
            public void parse(MapBean bean, JSONObject data) {
                bean.putString("mobile", MiscUtils.toMobile(data.optString("mobile")));
            }
        });
    }

    public static Observable<MapBean> verifyCode(String mobile, String type) {
        return WithdrawApiSupport.observe("distribution/bindcode", WithdrawApiSupport.form("mobile", mobile, "type", type), null);
    }

    public static Observable<MapBean> loadBankCard() {
        return WithdrawApiSupport.observe("distribution/bindinfo", WithdrawApiSupport.form(), new WithdrawApiSupport.Parser() {
            @Override
            public void parse(MapBean bean, JSONObject data) {
                bean.put("bankbean", new BindCardInfo(data));
            }
        });
    }

    /** Binds the card, in the order the binding form hands its fields over. */
    public static Observable<MapBean> bindBankCard(String mobile, String code, String cardNo, String bankName,
                                                   String holderName, String idCard, String province, String city) {
        return WithdrawApiSupport.observe("distribution/bindcard", WithdrawApiSupport.form("mobile", mobile, "code", code,
                "card_no", cardNo, "bank_name", bankName, "holder_name", holderName, "id_card", idCard,
                "province", province, "city", city), null);
    }
}
