package com.pelvolin.ui.personalcenter.manager;

import com.base.http.MapBean;
import com.pelvolin.ui.personalcenter.net.NoSecretPaymentNet;

import rx.Observable;
import rx.Subscriber;

public class MessageSwitchManager {

    /**
     * Emits one getFreePayselect result and completes. Each subscription runs the request again,
     * on the subscribing thread unless subscribeOn is used.
     */
    public static Observable<MapBean> toSwitch() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(NoSecretPaymentNet.getFreePayselect());
                subscriber.onCompleted();
            }
        });
    }

}
