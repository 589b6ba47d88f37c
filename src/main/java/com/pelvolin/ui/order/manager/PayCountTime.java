/*
 * Counts one order down from `leftTime` in 1000 ms steps using `CountDownFormatter` on the shared
 * RxBus. Each `TimeState` event seen on that bus is reposted under `PayCountTime.class`, carrying
 * this instance so listeners learn which tag ticked. The subscription ends on the activity's
 * DESTROY event or through `destory()`. Either way the timer is cancelled, and the timer and tag
 * become null.
 */
package com.pelvolin.ui.order.manager;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.http.EventBusManager;
import com.pelvolin.ui.shoppingcart.price.CountDownFormatter;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayCountTime {
    private CountDownFormatter countDownTimer;
    private String tag;
    private EventBusManager orderRefreshManager;
    private Subscription mSubscription;

    public  PayCountTime(RxActivity activity, String tag, long leftTime) {
        this.tag = tag;
        orderRefreshManager = EventBusManager.getInstance();
        // The listener subscribes before the timer is started, so the earliest timer events can be
        // received.
        initCountTimeListener(activity);
        countDownTimer = new CountDownFormatter(EventBusManager.getInstance().getRxBus(), leftTime, 1000L);
        countDownTimer.start2();
    }

    public CountDownFormatter getCountDownTimer() {
        return countDownTimer;
    }

    public String getTag() {
        return tag;
    }
    public void destory(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // `mSubscription` is always set in the constructor, so this call cannot see null.
        mSubscription.unsubscribe();
    }

    public void initCountTimeListener(RxActivity activity) {
        // Listens to every `TimeState` posted on the shared bus, not only this instance's timer.
        // With several timers, each one reposts itself on any timer's event.
        mSubscription = orderRefreshManager.getRxBus().toObservable(CountDownFormatter.TimeState.class).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // After unsubscribing, `getCountDownTimer()` and `getTag()` both return null.
                countDownTimer = null;
                tag = null;
            }
        }).subscribe(new Action1<CountDownFormatter.TimeState>() {
            @Override
            public void call(CountDownFormatter.TimeState state) {
                orderRefreshManager.getRxBus().post(PayCountTime.class, PayCountTime.this);
            }
        });
    }

}
