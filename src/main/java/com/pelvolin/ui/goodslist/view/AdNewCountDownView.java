/*
 * Drives a self-posting countdown on the view's handler: setCountDownTime stores the window and
 * texts and draws once, startCountDown begins the tick loop, and each tick calls update, which
 * asks CountDownHelper for the state and time left. The counting flag is shared by the loop,
 * update and the attach callbacks. Detaching pauses the loop without clearing that flag, so
 * reattaching resumes it.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to a window's start, then to its end: the time left as HH:mm:ss (tenths when
 * wanted). The TextView in its tag shows the start text before the window and the end text within
 * it. When the window is over the view hides and the listener is told.
 */
public class AdNewCountDownView extends TextView {

    public interface OnCountDownListener {
        void onCountDownFinish();
    }

    private final CountDownHelper helper = new CountDownHelper();
    private String startText = "";
    private String endText = "";
    private boolean withTenths;
    private boolean counting;
    private OnCountDownListener listener;

    /**
     * Reposts every 100 ms with tenths, else every second; the loop ends once update has set
     * counting false.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (counting) {
                postDelayed(this, withTenths ? 100 : 1000);
            }
        }
    };

    public AdNewCountDownView(Context context) {
        super(context);
    }

    public AdNewCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /** start and end in seconds. */
    public void setCountDownTime(long start, long end, String startText, String endText, boolean withTenths) {
        helper.setRange(start, end);
        this.startText = startText == null ? "" : startText;
        this.endText = endText == null ? "" : endText;
        this.withTenths = withTenths;
        // Drawing at once sets this view's visibility, which AdCountDownTimeView copies right
        // after this call.
        update();
    }

    public void setCountDown(long start, long end, String startText, String endText, boolean withTenths) {
        setCountDownTime(start, end, startText, endText, withTenths);
    }

    public void startCountDown() {
        // Dropping a pending tick first keeps repeated calls from running two loops.
        removeCallbacks(tick);
        counting = helper.getState() != CountDownHelper.OVER;
        if (counting) {
            post(tick);
        }
    }

    public void stopCountDown() {
        counting = false;
        removeCallbacks(tick);
    }

    public boolean isCountingDown() {
        return counting;
    }

    private void update() {
        int state = helper.getState();
        Object tag = getTag();
        if (state == CountDownHelper.OVER) {
            setVisibility(GONE);
            if (tag instanceof TextView) {
                ((TextView) tag).setVisibility(GONE);
            }
            // Only a running count reaching the end tells the listener; a window already over when
            // set or started just hides without telling it.
            if (counting) {
                counting = false;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
            return;
        }
        setVisibility(VISIBLE);
        if (tag instanceof TextView) {
            // For example, before the start the label shows startText, or is hidden when that text
            // is empty.
            String text = state == CountDownHelper.BEFORE ? startText : endText;
            ((TextView) tag).setText(text);
            ((TextView) tag).setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
        setText(CountDownHelper.format(helper.getLeftMillis(), withTenths));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Counting stays true here, so onAttachedToWindow posts the loop again.
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            removeCallbacks(tick);
            post(tick);
        }
    }
}
