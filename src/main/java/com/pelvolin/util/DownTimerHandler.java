/*
 * Runs one app-wide countdown that screens attach to and read, turning each tick into zero-padded
 * day, hour, minute and second strings plus tenths of a second. postHandler with a positive
 * duration replaces any running timer with a new one; with zero or less it only hands the new
 * listener to the running timer, so a screen can re-subscribe without restarting the countdown.
 * millisInFuture holds the time left and backs isDowning. autoStop tells listeners whether the
 * finish came from the timer running out (true) or from stopDownTime (false).
 */
package com.pelvolin.util;

import android.content.Context;
import android.os.CountDownTimer;

public class DownTimerHandler {
    private static DownTimerHandler mInstance;
    private MyCountDownTimer mCountDownTimer;
    private long countDownInterval = 1000;//定时间频

    public long millisInFuture;

    /**
     * Lazily creates the single handler; synchronized so two threads calling at once get the same
     * instance.
     */
    public synchronized static DownTimerHandler getInstance() {
        if (mInstance == null) {
            mInstance = new DownTimerHandler();
        }

        return mInstance;
    }

    public void postHandler(long millis, OnDownTimeListener lis) {
        if (millis > 0) {//倒计时
            millisInFuture = millis;
            // Cancelling first keeps only one timer alive; otherwise the old one would keep
            // calling its listener and overwriting millisInFuture.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

            mCountDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
            mCountDownTimer.setTimerListener(lis);
            mCountDownTimer.start();

            // Sets the flag back, since stopDownTime may have cleared it, so this timer's natural
            // finish reports true.
            autoStop = true;
        } else {
            // With no positive duration nothing restarts: the listener moves to the current timer,
            // or is dropped if there is none.
            setTimerListener(lis);
        }
    }

    /**
     * Same as the two-argument version but with a caller-chosen tick period; the parameter shadows
     * the field, so the 1000 ms default stays for later calls.
     */
    public void postHandler(long millis, long countDownInterval, OnDownTimeListener lis) {
        if (millis > 0) {//倒计时
            millisInFuture = millis;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

            mCountDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
            mCountDownTimer.setTimerListener(lis);
            mCountDownTimer.start();

            autoStop = true;
        } else {
            setTimerListener(lis);
        }
    }

    /**
     * True until stopDownTime runs; MyCountDownTimer.onFinish passes it to the listener.
     */
    private boolean autoStop = true;

    public void stopDownTime(Context mContext) {
        millisInFuture = 0;
        autoStop = false;
        // Clears the stored cart count to 0 whether or not a timer was running.
        ConfigPrefs.getInstance(mContext).setShopCarNum(0);//购物车已清空
        if (mCountDownTimer != null) {
            // onFinish is called by hand before cancel because cancel alone delivers no finish
            // callback; this way the listener hears onFinish(false) at once.
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setTimerListener(OnDownTimeListener lis) {
        if (mCountDownTimer != null) {
            mCountDownTimer.setTimerListener(lis);
        }
    }

    public class MyCountDownTimer extends CountDownTimer {

        OnDownTimeListener listener;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Zeroing here makes isDowning false once the countdown ends.
            millisInFuture = 0;
            if (listener != null) {
                listener.onFinish(autoStop);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the live remaining time for isDowning and for any later postHandler caller.
            millisInFuture = millisUntilFinished;
            // Splits the time left into units. For example, 90061500 ms leaves 1 day, 1 hour, 1
            // minute, 1 second and 500 ms, so ms is 5 (tenths) and the listener gets
            // "01","01","01","01","5".
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long min = ((millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000));
            long s = ((millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / (1000));

            long ms = (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000) / 100;

            if (listener != null) {
                listener.onTick(add(day), add(hour), add(min), add(s), String.valueOf(ms));
            }
        }

        public void setTimerListener(OnDownTimeListener lis) {
            listener = lis;
        }
    }

    /**
     * False before any start, after the timer finishes and after stopDownTime.
     */
    public boolean isDowning(){
        return millisInFuture>0;
    }

    public interface OnDownTimeListener {
        public void onTick(String day, String hour, String min, String s, String ms);

        public void onFinish(boolean autoStop);
    }

    /**
     * Pads one-digit values to two, so 7 becomes "07"; 12 and 123 stay as they are.
     */
    private String add(long l) {
        String value = String.valueOf(l);
        if (value.length() <= 1) {
            value = "0" + value;
        }
        return value;
    }

}
