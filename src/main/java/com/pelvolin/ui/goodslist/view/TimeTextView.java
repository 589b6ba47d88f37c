/*
 * Draws a countdown as alternating number and unit strings on one baseline: optional days, then
 * hours, minutes and seconds. Numbers use a 14 dp paint and units a 10 dp paint. onMeasure sums
 * the unit widths and fixed two-digit widths (three digits for a three-character day) under a
 * fixed 18 dp height. onDraw steps a shared x cursor using the same widths.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class TimeTextView extends View {

    private TextPaint unitPaint;
    private TextPaint timePaint;

    private int drawX;
    private float baseline;
    private String dayText = "00";
    private String hourText = "00";
    private String minuteText = "00";
    private String secondText = "00";
    private String[] unitTexts = new String[4];
    /**
     * When false, the day value and its unit are neither measured nor drawn.
     */
    private boolean showDay = true;

    public TimeTextView(Context context) {
        super(context);
        initPaints();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        unitTexts[0] = getResources().getString(R.string.day);
        unitTexts[1] = getResources().getString(R.string.hour_1);
        unitTexts[2] = getResources().getString(R.string.min);
        unitTexts[3] = getResources().getString(R.string.sec);

        timePaint = new TextPaint();
        timePaint.setAntiAlias(true);
        timePaint.setStrokeWidth(1);
        timePaint.setTextSize(MiscUtils.dpToPx(14));
        timePaint.setColor(getResources().getColor(R.color.common_grey_33));

        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(true);
        unitPaint.setStrokeWidth(1);
        unitPaint.setTextSize(MiscUtils.dpToPx(10));
        unitPaint.setColor(getResources().getColor(R.color.common_grey_33));

        // The ascent is negative, so negating it puts the top of the tallest glyph at y = 0.
        baseline = -timePaint.getFontMetrics().ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The day "05" adds four "00" widths, while "123" adds one
        // "000" width and three "00" widths.
        float width = 0;
        if (showDay) {
            width += unitPaint.measureText(unitTexts[0]);
        }

        width += unitPaint.measureText(unitTexts[1]) + unitPaint.measureText(unitTexts[2]) + unitPaint.measureText(unitTexts[3]);

        if (showDay) {
            if (dayText.length() == 2) {
                width += timePaint.measureText("00") * 4;
                setMeasuredDimension((int) width, MiscUtils.dpToPx(18));
            } else {
                width += timePaint.measureText("000") + timePaint.measureText("00") * 3;
                setMeasuredDimension((int) width, MiscUtils.dpToPx(18));
            }
        } else {
            width += timePaint.measureText("00") * 3;
            setMeasuredDimension((int) width, MiscUtils.dpToPx(18));
        }
    }

    public void setUnitTextSize(float size) {
        // The size is in dp and is converted here, and requestLayout remeasures because the unit
        // widths change.
        unitPaint.setTextSize(GoodsListUtils.dpToPx(size));
        requestLayout();
    }

    public void setTimeText(String day, String hour, String minute, String second) {
        this.dayText = day;
        this.hourText = hour;
        this.minuteText = minute;
        this.secondText = second;
        // The view is remeasured only when the day text has three characters; other updates just
        // redraw at the current size.
        if (dayText.length() == 3) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Moves the cursor past the previous unit, then draws the value.
     */
    private void drawValueAfterUnit(Canvas canvas, String unit, String value) {
        if (unit != null) {
            drawX += (int) unitPaint.measureText(unit, 0, unit.length());
        }
        canvas.drawText(value, drawX, baseline, timePaint);
    }

    /**
     * Moves the cursor past the previous value, then draws the unit.
     */
    private void drawUnitAfterValue(Canvas canvas, String lastValue, String unit) {
        if (lastValue != null) {
            drawX += (int) timePaint.measureText(lastValue, 0, lastValue.length());
        }
        canvas.drawText(unit, drawX, baseline, unitPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawX is a field shared by both helpers, so it must be reset at the start of each draw.
        drawX = 0;

        if (showDay) {
            drawValueAfterUnit(canvas, null, dayText);
            drawUnitAfterValue(canvas, dayText, unitTexts[0]);
        }

        drawValueAfterUnit(canvas, showDay ? unitTexts[0] : null, hourText);
        // Hours, minutes and seconds advance by the width of "00", not their real text, so the
        // units stay in place as digits change and match onMeasure. The day advances by its actual
        // text.
        drawUnitAfterValue(canvas, "00", unitTexts[1]);

        drawValueAfterUnit(canvas, unitTexts[1], minuteText);
        drawUnitAfterValue(canvas, "00", unitTexts[2]);

        drawValueAfterUnit(canvas, unitTexts[2], secondText);
        drawUnitAfterValue(canvas, "00", unitTexts[3]);
    }
}
