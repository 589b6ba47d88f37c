/*
 * Runs one countdown for one order's freight payment. The constructor first subscribes to
 * TimeState events on the shared bus and then starts a CountDownFormatter over the remaining time,
 * which posts to that same bus. Each TimeState received is posted again as this PayFreightTime
 * under the PayFreightTime.class key, so listeners get the object itself and can read tag and the
 * remaining time. The subscription ends on destory() or when the activity is destroyed, and its
 * unsubscribe hook cancels the timer and clears tag.
 */
package com.pelvolin.ui.score.manager;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.ui.shoppingcart.price.CountDownFormatter;

import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

public class PayFreightTime {
    //倒计时
    private CountDownFormatter countDownTimer;
    //对应的订单编号
    private String tag;
    private Subscription mSubscription;
    //实际值
    private long realTime;
    private FreightRefreshManager freightRefreshManager;

    public PayFreightTime(RxActivity activity, String time, long countdowntime, long realTime) {
        // PayFreightTimeManager passes the order id as the time argument, so tag holds that id.
        this.tag = time;
        freightRefreshManager = FreightRefreshManager.getInstance();
        // The subscription is set up before the timer starts, so the first tick cannot go out
        // before anyone is listening.
        initCountTimeListener(activity);
        this.realTime = realTime;
        // Counts down the time left (realTime), ticking every 1000 ms, and posts to the bus shared
        // by every order's timer.
        countDownTimer = new CountDownFormatter(freightRefreshManager.getJpEventBus(), realTime, 1000L);
        countDownTimer.startTimer();
    }

    public CountDownFormatter getCountDownTimer() {
        return countDownTimer;
    }

    public String getTag() {
        return tag;
    }

    public long getRealTime() {
        return realTime;
    }

    public void destory() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // mSubscription is set in the constructor, so it is non-null here. Unsubscribing an RxJava
        // subscription that has already ended has no effect, so calling this after the activity is
        // destroyed does not fail.
        mSubscription.unsubscribe();
    }

    /**
     * 服务器建倒计时 监听
     */
    public void initCountTimeListener(RxActivity activity) {
        mSubscription = freightRefreshManager.getJpEventBus().toObservable(CountDownFormatter.TimeState.class)
                .compose(activity.<CountDownFormatter.TimeState>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // After this hook runs, getCountDownTimer and getTag return null, so a
                        // listener that still holds the object must check both.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                        tag = null;
                    }
                })
                .subscribe(new Action1<CountDownFormatter.TimeState>() {
                    @Override
                    public void call(CountDownFormatter.TimeState timeState) {
                        // Posting under the class key lets listeners subscribe to PayFreightTime
                        // instances rather than raw ticks.
                        freightRefreshManager.getJpEventBus().post(PayFreightTime.class, PayFreightTime.this);

                    }
                });
    }
}
