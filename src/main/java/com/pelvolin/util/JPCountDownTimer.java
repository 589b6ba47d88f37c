/*
 * Counts down with Android's CountDownTimer. On each tick it splits the time left into zero-padded
 * day, hour, minute and second strings for an optional listener, and can also write them as text
 * into a TextView. The listener is set separately and also hears when the countdown finishes; the
 * view keeps its last tick's text.
 */
package com.pelvolin.util;

import android.os.CountDownTimer;

public class JPCountDownTimer extends CountDownTimer {

    private OnDownTimerListener listener;

    public void setDownTimerListener(OnDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * @param millisInFuture    　　倒计时长总时间
     * @param countDownInterval 　　时间间隔
     */
    public JPCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** Shows the time left in the view as "剩余 d天hh:mm:ss" (days only when there are any). */
    private android.widget.TextView timeView;

    public JPCountDownTimer(android.content.Context context, long millisInFuture, long countDownInterval,
                            android.widget.TextView timeView) {
        super(millisInFuture, countDownInterval);
        this.timeView = timeView;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        if(listener != null){
            listener.onDownFinish() ;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 93784000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds. The listener
        // gets "01","02","03","04", and the view shows "剩余 1天02:03:04", or "剩余 02:03:04" when days
        // are 0.
        long day = millisUntilFinished / (24 * 60 * 60 * 1000);
        long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long min = ((millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000));
        long s = ((millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / (1000));
        if(listener != null)
        listener.onDownTime(add(day), add(hour), add(min), add(s));
        if (timeView != null) {
            timeView.setText("剩余 " + (day > 0 ? day + "天" : "") + add(hour) + ":" + add(min) + ":" + add(s));
        }

    }

    public interface OnDownTimerListener {
        public void onDownTime(String day, String hour, String min, String s);

        public void onDownFinish();
    }

    /**
     * Pads one-digit values with a leading zero; the day count in the view text is not passed
     * through here, so it stays unpadded.
     */
    private String add(long l) {
        String value = String.valueOf(l);
        if (value.length() <= 1) {
            value = "0" + value;
        }
        return value;
    }
}
