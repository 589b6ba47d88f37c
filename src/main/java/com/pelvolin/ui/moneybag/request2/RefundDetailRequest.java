/*
 * Builds a cold Observable that loads refund detail for a type and trade number from
 * purse/refunddetail. Each subscription posts once, emits a single MapBean and then completes. On
 * code "1000" the response's "data" object is parsed into a BalanceDetailBean placed under "data".
 * Other codes are emitted unchanged, with no onError path.
 */
package com.pelvolin.ui.moneybag.request2;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class RefundDetailRequest {

    public static Observable<MapBean> getRefundDetail(final String type, final String tradeNo) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                deliverRefundDetail(subscriber);
            }

            public void deliverRefundDetail(Subscriber<? super MapBean> subscriber) {
                // Insertion order does not matter here; HashMap keeps none.
                Map<String, String> map = new HashMap<String, String>();
                map.put("request_time", TimeUtil.getCurrentTimeString());
                map.put("type", type);
                map.put("trade_no", tradeNo);
                String url = ApiUrls.getUrl("purse/refunddetail");
                // Runs synchronously on the subscribing thread.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, map);

                if ("1000".equals(mapBean.getCode())) {
                    // Refund detail is parsed with the balance-detail bean type.
                    mapBean.put("data", new BalanceDetailBean(mapBean.popJson().optJSONObject("data")));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
