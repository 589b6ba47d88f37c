package com.pelvolin.ui.shoppingcart.timer;

import com.base.http.utils.EventBus2;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDownTimer;

/**
 * The pay result page's countdown of an unpaid order: posts each state to a bus as a
 * CountDownEvent (status 0 ticking, 1 run out, -1 reset; minute and second as two digits).
 */
public class CartCountDown extends CartCountDownTimer {

    public static class CountDownEvent {
        public int status;
        public String minute;
        public String second;

        CountDownEvent(TickInfo info) {
            status = info.state;
            minute = info.minutes;
            second = info.seconds;
        }
    }

    private final EventBus2 bus;

    public CartCountDown(EventBus2 bus, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.bus = bus;
    }

    @Override
    protected void onTickInfo(TickInfo info) {
        if (bus != null) {
            bus.post(CountDownEvent.class, new CountDownEvent(info));
        }
    }
}
