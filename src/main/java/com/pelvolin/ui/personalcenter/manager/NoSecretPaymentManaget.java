package com.pelvolin.ui.personalcenter.manager;

import com.base.http.MapBean;
import com.pelvolin.ui.personalcenter.net.NoSecretPaymentNet;

import rx.Observable;
import rx.Subscriber;

public class NoSecretPaymentManaget {

    public static Observable<MapBean> getFreePayselect() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(NoSecretPaymentNet.getFreePayselect());
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> requestUnBindCard() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(NoSecretPaymentNet.requestUnBindCard());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * type is final so the deferred call can read it; it is passed through unchanged when a
     * subscriber arrives.
     */
    public static Observable<MapBean> getZFBSignUrl(final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(NoSecretPaymentNet.getZFBSignUrl(type));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same deferred pattern; the int type is forwarded as given, with no range check here.
     */
    public static Observable<MapBean> requestUnFreePaySign(final int type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(NoSecretPaymentNet.requestUnFreePaySign(type));
                subscriber.onCompleted();
            }
        });
    }

}
