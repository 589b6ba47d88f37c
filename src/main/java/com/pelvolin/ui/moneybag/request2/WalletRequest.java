/*
 * Builds a cold Observable that loads the wallet summary from purse/wallet. The request carries
 * only the request time. Each subscription posts once, emits one MapBean and completes. On code
 * "1000" the "data" object becomes a BalanceBean stored under "data", and failure responses are
 * emitted as they are.
 */
package com.pelvolin.ui.moneybag.request2;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.moneybag.bean.BalanceBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WalletRequest {

    public static Observable<MapBean> getWallet() {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                deliverWallet(subscriber);
            }

            public void deliverWallet(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request_time", TimeUtil.getCurrentTimeString());
                String url = ApiUrls.getUrl("purse/wallet");
                // Blocking call on whatever thread subscribes.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

                if ("1000".equals(mapBean.getCode())) {
                    // Only the "data" child is parsed; subscribers must check the code before
                    // reading it.
                    mapBean.put("data", new BalanceBean(mapBean.popJson().optJSONObject("data")));
                }
                // Emitted on every code, so errors reach onNext instead of onError.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
