/*
 * Wraps the two limit-goods requests as RxJava Observables. Each subscription runs the blocking
 * LimitGoodsNet call again inside call(), emits its single MapBean and completes. No scheduler is
 * set here, so the request runs on the thread that subscribes.
 */
package com.pelvolin.ui.goodslist.helper;

import com.base.http.MapBean;

import com.pelvolin.ui.goodslist.net.LimitGoodsNet;

import rx.Observable;
import rx.Subscriber;

public class GoodsObservables {
    public static Observable<MapBean> fetchFavorData() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(LimitGoodsNet.getLimitTabs());
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> fetchFavorDataFor(final int page, final String limitIds, final String positions) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(LimitGoodsNet.getLimitGoodsList(page, limitIds, positions));
                subscriber.onCompleted();
            }
        });
    }
}
