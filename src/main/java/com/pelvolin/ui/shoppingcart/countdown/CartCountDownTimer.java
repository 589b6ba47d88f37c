package com.pelvolin.ui.shoppingcart.countdown;

import android.os.CountDownTimer;

/**
 * The countdown of the cart's and an unpaid order's reserved time: every tick, the end and a reset
 * are handed to onTickInfo as a TickInfo (state 0 ticking, 1 run out, -1 reset), with the time
 * left split into two-digit minutes and seconds and one-digit tenths.
 */
public class CartCountDownTimer extends CountDownTimer {

    public static class TickInfo {
        /** 0 ticking, 1 the time ran out, -1 reset (stopped before the end). */
        public int state;
        public long remainingMillis;
        public String minutes = "00";
        public String seconds = "00";
        public String tenths = "0";

        public TickInfo(int state, long remainingMillis) {
            this.state = state;
            this.remainingMillis = Math.max(0, remainingMillis);
            long totalSeconds = this.remainingMillis / 1000;
            minutes = twoDigits(totalSeconds / 60);
            seconds = twoDigits(totalSeconds % 60);
            tenths = String.valueOf((this.remainingMillis % 1000) / 100);
        }

        private static String twoDigits(long value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    }

    private TickInfo last;

    public CartCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        last = new TickInfo(-1, millisInFuture);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        last = new TickInfo(0, millisUntilFinished);
        onTickInfo(last);
    }

    @Override
    public void onFinish() {
        last = new TickInfo(1, 0);
        onTickInfo(last);
    }

    /** Stops the countdown before its end and reports it (state -1). */
    public void reset() {
        cancel();
        last = new TickInfo(-1, 0);
        onTickInfo(last);
    }

    /** The last state reported (state -1 before the first tick). */
    public TickInfo getTickInfo() {
        return last;
    }

    /** Receives every tick, the end and a reset; nothing by default. */
    protected void onTickInfo(TickInfo info) {
    }
}
