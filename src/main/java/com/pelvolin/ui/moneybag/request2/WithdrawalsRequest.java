/*
 * Submits a withdrawal to purse/withdrawals as a cold Observable that posts once, emits one
 * MapBean and completes. The password is run through MiscUtils.encrypt before it is put into the
 * parameters. The bank details, province, city and openid are sent only when non-empty. Money, pay
 * type, pay sign and type are always put, even when null. On code "1000" the "data" object is
 * parsed into a WithdrawResultBean stored under "data".
 */
package com.pelvolin.ui.moneybag.request2;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.moneybag.bean.WithdrawResultBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WithdrawalsRequest {

    /**
     * Twelve positional String parameters of the same type, so a swapped argument compiles
     * silently; callers must follow this exact order.
     */
    public static Observable<MapBean> withdraw(final String money, final String password, final String bankName,
                                               final String backAccount, final String backUsername, final String cdCode,
                                               final String province, final String city, final String payType, final String paySign,
                                               final String type, final String openid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                deliverWithdrawals(subscriber);
            }

            public void deliverWithdrawals(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("money", money);
                // Only the value returned by MiscUtils.encrypt is put into the parameters, never
                // the raw password.
                params.put("password", MiscUtils.encrypt(password));
                // Each optional field is left out entirely when null or empty, so the server sees
                // no such key rather than a blank value.
                if (!TextUtils.isEmpty(bankName)) {
                    params.put("bankname", bankName);
                }
                if (!TextUtils.isEmpty(backAccount)) {
                    params.put("backaccount", backAccount);
                }
                if (!TextUtils.isEmpty(backUsername)) {
                    params.put("backusername", backUsername);
                }
                if (!TextUtils.isEmpty(cdCode)) {
                    params.put("cdcode", cdCode);
                }
                if (!TextUtils.isEmpty(province)) {
                    params.put("province", province);
                }
                if (!TextUtils.isEmpty(city)) {
                    params.put("city", city);
                }
                // These four keys are put unconditionally; a null argument becomes a null map
                // value.
                params.put("paytype", payType);
                params.put("paysign", paySign);
                params.put("type", type);
                if (!TextUtils.isEmpty(openid)) {
                    params.put("openid", openid);
                }
                params.put("request_time", TimeUtil.getCurrentTimeString());
                String url = ApiUrls.getUrl("purse/withdrawals");
                // Runs synchronously on the subscribing thread; the caller picks the scheduler.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

                if ("1000".equals(mapBean.getCode())) {
                    mapBean.put("data", new WithdrawResultBean(mapBean.popJson().optJSONObject("data")));
                }
                // Failure codes are emitted too, so subscribers decide success by checking for
                // "1000".
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
