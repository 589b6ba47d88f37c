package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The countdown strip under a banner: "距开始" or "距结束" and the time left; it counts only while
 * the window has not ended.
 */
public class BannerCountDownView extends TextView {

    private final CountDownHelper helper = new CountDownHelper();
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (counting) {
                postDelayed(this, 1000);
            }
        }
    };

    public BannerCountDownView(Context context) {
        super(context);
    }

    public BannerCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** start and end in seconds; counting starts at once unless the window is over. */
    public void setCountDownTime(long start, long end) {
        helper.setRange(start, end);
        counting = helper.getState() != CountDownHelper.OVER;
        removeCallbacks(tick);
        update();
        if (counting) {
            postDelayed(tick, 1000);
        }
    }

    public boolean isCountingDown() {
        return counting;
    }

    private void update() {
        int state = helper.getState();
        if (state == CountDownHelper.OVER) {
            counting = false;
            setVisibility(GONE);
            return;
        }
        setText((state == CountDownHelper.BEFORE ? "距开始 " : "距结束 ") + CountDownHelper.format(helper.getLeftMillis(), false));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
