/*
 * Builds a cold Observable that loads the bank list from purse/banklist for a given type and an
 * optional openid. Each subscription posts once and emits a single MapBean followed by completion.
 * On code "1000" the response's "data" object is parsed into a BankListBean stored under "data".
 * Failure codes are emitted unchanged for the subscriber to inspect.
 */
package com.pelvolin.ui.moneybag.request2;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.moneybag.bean.BankListBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 功能：银行列表请求
 *
 */
public class BankListRequest {

    public static Observable<MapBean> getBankList(final String type, final String openid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                deliverBankList(subscriber);
            }

            public void deliverBankList(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                // openid is optional; it is sent only when non-null and non-empty.
                if (!TextUtils.isEmpty(openid)) {
                    params.put("openid", openid);
                }
                params.put("request_time", TimeUtil.getCurrentTimeString());
                String url = ApiUrls.getUrl("purse/banklist");
                // Blocking call on the subscribing thread.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

                if ("1000".equals(mapBean.getCode())) {
                    // Only the "data" child of the popped JSON is parsed.
                    mapBean.put("data", new BankListBean(mapBean.popJson().optJSONObject("data")));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
