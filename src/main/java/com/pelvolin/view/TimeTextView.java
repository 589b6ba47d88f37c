/*
 * Draws a countdown as four number-and-unit pairs for day, hour, minute and second in one row,
 * with numbers in a 14 dp paint and unit labels from string resources in a 10 dp paint. setTime
 * stores the four strings and redraws. onMeasure sizes the row from the unit label widths plus the
 * widths of placeholder digits, and onDraw places the pairs left to right with a running x
 * position. enableDay removes the day pair from both measuring and drawing.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.util.Utils;

public class TimeTextView extends View {

    private TextPaint mNumberPaint;
    private TextPaint mUnitPaint;

    /**
     * Drawn exactly as given, and "00" until setTime is called.
     */
    private String day = DEFAULT_TEXT;
    private String hour = DEFAULT_TEXT;
    private String min = DEFAULT_TEXT;
    private String sec = DEFAULT_TEXT;
    private static final String DEFAULT_TEXT = "00";
    private static final String DEFAULT_TEXT_THREE = "000";

    /**
     * Indices into UNIT_TEXT.
     */
    private static final int DAY = 0;
    private static final int HOUR = 1;
    private static final int MIN = 2;
    private static final int SEC = 3;

    private String[] UNIT_TEXT = new String[4];

    private float mBaseLine;
    /**
     * Running x position, reset at the start of each draw.
     */
    private int mDrawX;

    private boolean enabledDay = true;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTextView(Context context) {
        super(context);
        init();
    }

    private void init() {

        UNIT_TEXT[0] = getResources().getString(R.string.day);
        UNIT_TEXT[1] = getResources().getString(R.string.hour_1);
        UNIT_TEXT[2] = getResources().getString(R.string.min);
        UNIT_TEXT[3] = getResources().getString(R.string.sec);

        mNumberPaint = new TextPaint();
        mNumberPaint.setAntiAlias(true);
        mNumberPaint.setStrokeWidth(1);
        mNumberPaint.setTextSize(Utils.getInstance().dip2px(getContext(), 14));
        mNumberPaint.setColor(getResources().getColor(R.color.common_grey_33));

        mUnitPaint = new TextPaint();
        mUnitPaint.setAntiAlias(true);
        mUnitPaint.setStrokeWidth(1);
        mUnitPaint.setTextSize(Utils.getInstance().dip2px(getContext(), 10));
        mUnitPaint.setColor(getResources().getColor(R.color.common_grey_33));

        Paint.FontMetrics fm = mNumberPaint.getFontMetrics();
        // A baseline at minus the ascent puts the top of the numbers at the view's top edge, and
        // the smaller unit labels share this baseline.
        mBaseLine = -fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses placeholder "00" widths rather than the real hour, minute and second strings, so
        // the width stays the same as the digits change.
        float width = 0;
        if (enabledDay) {
            width += mUnitPaint.measureText(UNIT_TEXT[DAY]);
        }
        width += mUnitPaint.measureText(UNIT_TEXT[HOUR]);
        width += mUnitPaint.measureText(UNIT_TEXT[MIN]);
        width += mUnitPaint.measureText(UNIT_TEXT[SEC]);
        if (enabledDay) {
            // A two-character day counts as four "00" numbers; any other length reserves "000" for
            // the day plus three "00". Height is fixed at 18 dp.
            if (day.length() == 2) {
                setMeasuredDimension((int) (width + mNumberPaint.measureText(DEFAULT_TEXT) * 4),
                        Utils.getInstance().dip2px(getContext(), 18));
            } else {
                width += mNumberPaint.measureText("000");
                width += mNumberPaint.measureText(DEFAULT_TEXT) * 3;
                setMeasuredDimension((int) (width), Utils.getInstance().dip2px(getContext(), 18));
            }
        } else {
            setMeasuredDimension((int) (width + mNumberPaint.measureText(DEFAULT_TEXT) * 3),
                    Utils.getInstance().dip2px(getContext(), 18));
        }
    }

    public void setUnitTextSize(float size) {
        // Unit widths feed onMeasure, so the view is measured again after the size changes.
        mUnitPaint.setTextSize(DisplayUtils.sp2px(size));
        requestLayout();
    }

    public void enableDay(boolean enabled) {
        // Takes effect at the next measure and draw.
        this.enabledDay = enabled;
    }

    public void setTime(String day, String hour, String min, String sec) {
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        // Only a three-character day needs the wider measure, and other updates just redraw.
        if (this.day.length() == 3) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Moves x past the previous unit label before drawing; a null lastText means this number
     * starts the row.
     */
    private void drawTextNumber(Canvas canvas, String lastText, String text) {
        if (lastText != null) {
            mDrawX += (int) mUnitPaint.measureText(lastText, 0, lastText.length());
        }
        canvas.drawText(text, mDrawX, mBaseLine, mNumberPaint);
    }

    /**
     * Moves x past the previous number; onDraw passes "00" for hour, minute and second, matching
     * the measured placeholders, but passes the real day string.
     */
    private void drawTextUnit(Canvas canvas, String lastText, String text) {
        if (lastText != null) {
            mDrawX += (int) mNumberPaint.measureText(lastText, 0, lastText.length());
        }
        canvas.drawText(text, mDrawX, mBaseLine, mUnitPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, with the day shown and day "123", the day sits at x 0, its unit at
        // width("123"), and the hour at width("123") plus the day label width; each later item
        // then adds one "00" width or one label width.
        mDrawX = 0;
        if (enabledDay) {
            drawTextNumber(canvas, null, day);
            drawTextUnit(canvas, day, UNIT_TEXT[DAY]);
        }

        // Without the day pair, the hour starts at x 0.
        drawTextNumber(canvas, enabledDay ? UNIT_TEXT[DAY] : null, hour);
        drawTextUnit(canvas, DEFAULT_TEXT, UNIT_TEXT[HOUR]);

        drawTextNumber(canvas, UNIT_TEXT[HOUR], min);
        drawTextUnit(canvas, DEFAULT_TEXT, UNIT_TEXT[MIN]);

        drawTextNumber(canvas, UNIT_TEXT[MIN], sec);
        drawTextUnit(canvas, DEFAULT_TEXT, UNIT_TEXT[SEC]);
    }
}
