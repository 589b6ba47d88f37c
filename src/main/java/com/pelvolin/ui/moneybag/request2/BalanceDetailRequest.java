/*
 * Builds a cold Observable that fetches one page of account balance detail. Each subscription
 * sends a POST to purse/balancedetail with the page number and the current request time. It emits
 * exactly one MapBean and then completes. Only when the code is "1000" is the JSON wrapped in a
 * BalanceBean2 under "data".
 */
package com.pelvolin.ui.moneybag.request2;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.moneybag.bean.BalanceBean2;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 功能：账户明细请求
 *
 */
public class BalanceDetailRequest {

    /**
     * The page is sent as its decimal string, e.g. 3 becomes "3".
     */
    public static Observable<MapBean> getBalanceDetail(final int page) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                deliverBalanceDetail(subscriber);
            }

            public void deliverBalanceDetail(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page + "");
                params.put("request_time", TimeUtil.getCurrentTimeString());
                String url = ApiUrls.getUrl("purse/balancedetail");
                // The request runs on whatever thread subscribes, so callers choose the scheduler.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

                if ("1000".equals(mapBean.getCode())) {
                    // Unlike the sibling requests, the whole popped JSON is handed to the bean,
                    // not its "data" child.
                    mapBean.put("data", new BalanceBean2(mapBean.popJson()));
                }
                // Non-"1000" responses are emitted too; there is no onError path, so subscribers
                // must check the code.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
