/*
 * Wraps Android's CountDownTimer so that each tick splits the remaining milliseconds into days,
 * hours, minutes and seconds as zero-padded strings for a listener, and reports the end through
 * the same listener. Set the listener before starting the timer, or ticks are dropped.
 */
package com.pelvolin.ui.pintuan.timer;

import android.os.CountDownTimer;

public class CountDownHelper extends CountDownTimer {

    private CountDownListener listener;

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        if(listener != null) {
            listener.onDownFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each unit is what remains after the larger units are subtracted. For example, 90,061,000
        // ms gives 1 day, 1 hour, 1 minute and 1 second, shown as "01" each.
        long day = millisUntilFinished / (1000 * 60 * 60 * 24);
        long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24)
                - hour * (1000 * 60 * 60)) / (1000 * 60);
        long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24)
                - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;

        if(listener != null) {
            listener.onDownTime(formatTwoDigits(day), formatTwoDigits(hour),
                    formatTwoDigits(minute), formatTwoDigits(second));
        }
    }

    /**
     * Pads only single-digit values with a leading zero, so 100 days stays "100".
     */
    private String formatTwoDigits(long digit) {
        String temp = String.valueOf(digit);
        return temp.length() > 1 ? temp : ("0" + temp);
    }

    public interface CountDownListener {
        void onDownTime(String day, String hour, String min, String sec);
        void onDownFinish();
    }
}
