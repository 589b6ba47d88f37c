/*
 * Extends Android's CountDownTimer to split the remaining milliseconds into two-digit day, hour,
 * minute and second strings and pass them to an OnDownTimerListener. A timer can be bound to a
 * TextView and a position, and ticks are dropped whenever the view's tag does not equal that
 * position. Without a listener, ticks produce no output and finishing hides the TextView.
 */
package com.pelvolin.ui.orderpay.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class JPCountDownTimer extends CountDownTimer {

    private TextView text;
    /**
     * With no TextView, getTag throws inside the try, tag stays -1 and matches this default, so
     * ticks still reach the listener.
     */
    private int position = -1;
    private OnDownTimerListener listener;

    public interface OnDownTimerListener {
        public void onDownTime(String daystr, String hourstr, String minute, String second_);

        public void onDownFinish();
    }

    public JPCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public JPCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView text) {
        super(millisInFuture, countDownInterval);
        this.text = text;
    }

    public JPCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView text, int position) {
        super(millisInFuture, countDownInterval);
        this.text = text;
        this.position = position;
    }


    public void setDownTimerListener(OnDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        // A listener replaces the default finish behaviour; without one, the TextView must be set,
        // because it is made invisible.
        if (listener != null) {
            listener.onDownFinish();
        } else {
            text.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int tag = -1;
        try{
            // A missing or non-Integer tag leaves tag at -1, which matches only the default
            // position.
            tag = (Integer) text.getTag();
        }catch (Exception e){

        }
        if (tag == position){
            // For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second (86400000 +
            // 3600000 + 60000 + 1000); leftover milliseconds are dropped.
            long day = millisUntilFinished / (1000 * 60 * 60 * 24);
            long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour
                    * (1000 * 60 * 60) - minute * (1000 * 60))
                    / (1000);
            if (listener != null) {
                listener.onDownTime(add(day), add(hour), add(minute), add(second));
            }
        }
    }

    private String add(long time) {
        String timestr = String.valueOf(time);
        // Single digits are padded, e.g. 5 becomes "05"; longer values such as 123 are left
        // unchanged.
        if (timestr.length() <= 1) {
            timestr = "0" + timestr;
        }
        return timestr;
    }
}
