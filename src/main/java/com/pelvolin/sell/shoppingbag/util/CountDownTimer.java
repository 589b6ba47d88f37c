package com.pelvolin.sell.shoppingbag.util;

import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDownTimer;

/**
 * The countdown of the time the goods of the bag stay reserved: each tick, the end (state 1) and
 * a reset (state -1) go to the bag's event bus as a CountTimeInfo.
 */
public class CountDownTimer extends CartCountDownTimer {

    public static class CountTimeInfo {
        /** 0 ticking, 1 the time ran out, -1 reset. */
        public int state;
        public long remainingMillis;
        public String minutes;
        public String seconds;

        CountTimeInfo(TickInfo info) {
            state = info.state;
            remainingMillis = info.remainingMillis;
            minutes = info.minutes;
            seconds = info.seconds;
        }
    }

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    protected void onTickInfo(TickInfo info) {
        ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CountTimeInfo.class, new CountTimeInfo(info));
    }
}
