/*
 * Fetches the user's withdrawal card: on subscription an empty form is posted, and on code "1000"
 * the whole data object becomes one BankcardInfo under "mybankcardbean".
 */
package com.pelvolin.ui.distribution.withdraw.api;

import com.base.http.MapBean;
import com.pelvolin.ui.distribution.withdraw.bean.BankcardInfo;

import org.json.JSONObject;

import rx.Observable;

/** The user's withdrawal card (distribution/mybankcard: "mybankcardbean"). */
public class BindBankCardApi {

    public static Observable<MapBean> load() {
        return WithdrawApiSupport.observe("distribution/mybankcard", WithdrawApiSupport.form(), new WithdrawApiSupport.Parser() {
            @Override
            public void parse(MapBean bean, JSONObject data) {
                bean.put("mybankcardbean", new BankcardInfo(data));
            }
        });
    }
}
