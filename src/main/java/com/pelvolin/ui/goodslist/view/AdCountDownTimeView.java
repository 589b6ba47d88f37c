package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * The countdown bar laid over a picture block: the start text then the time to the start, or the
 * end text then the time to the end; gone once the window is over. Style 1 is white text on a
 * dark strip.
 */
public class AdCountDownTimeView extends LinearLayout {

    private final TextView label;
    private final AdNewCountDownView time;

    public AdCountDownTimeView(Context context, int style) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        int pad = DisplayUtils.dp2px(4);
        setPadding(pad, pad, pad, pad);
        int color = style == 1 ? Color.WHITE : 0xff333333;
        if (style == 1) {
            setBackgroundColor(0x80000000);
        }
        label = new TextView(context);
        label.setTextColor(color);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        time = new AdNewCountDownView(context);
        time.setTextColor(color);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        time.setTag(label);
        addView(label);
        addView(time);
    }

    /** start and end in seconds. */
    public void setCountDownTime(long start, long end, String startText, String endText) {
        time.setCountDownTime(start, end, startText, endText, false);
        setVisibility(time.getVisibility());
    }

    public void startCountDown() {
        time.setOnCountDownListener(new AdNewCountDownView.OnCountDownListener() {
            @Override
            public void onCountDownFinish() {
                setVisibility(GONE);
            }
        });
        time.startCountDown();
    }
}
