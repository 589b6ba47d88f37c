package com.pelvolin.ui.shoppingcart.countdown;

import com.base.http.utils.EventBus2;

/**
 * A CartCountDownTimer that posts each state to a bus as a CountDownEvent (the cart entry on the
 * home screen, the order confirm page).
 */
public class CartCountDown extends CartCountDownTimer {

    public static class CountDownEvent {
        /** 0 ticking, 1 the time ran out, -1 reset. */
        public int eventType;
        public long remainingMillis;
        public String minutes;
        public String seconds;
        /** Tenths of a second, shown in the last five minutes. */
        public String millis;
        /** "mm:ss". */
        public String mFormatTime;

        CountDownEvent(TickInfo info) {
            eventType = info.state;
            remainingMillis = info.remainingMillis;
            minutes = info.minutes;
            seconds = info.seconds;
            millis = info.tenths;
            mFormatTime = info.minutes + ":" + info.seconds;
        }
    }

    private final EventBus2 bus;

    public CartCountDown(EventBus2 bus, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.bus = bus;
    }

    public void startCountDown() {
        start();
    }

    public CountDownEvent getCountDownEvent() {
        return new CountDownEvent(getTickInfo());
    }

    @Override
    protected void onTickInfo(TickInfo info) {
        if (bus != null) {
            bus.post(CountDownEvent.class, new CountDownEvent(info));
        }
    }
}
