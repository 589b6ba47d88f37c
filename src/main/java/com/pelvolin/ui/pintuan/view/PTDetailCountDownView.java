/*
 * Draws a fixed-size hours:minutes:seconds countdown with a trailing tenths digit. It can drive
 * that countdown with an Android CountDownTimer that ticks every 100 ms. Callers set the remaining
 * milliseconds with setCountDownNum, then call startTimer or let attachment start it. Each tick
 * splits the timer's remaining time into four strings and passes them to updateTime, which stores
 * them and invalidates so onDraw repaints. While aptitudeEnabled is true, attaching starts a timer
 * only if none exists and time remains, and detaching cancels it.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class PTDetailCountDownView extends View {
    private Paint boxPaint;
    private Paint dotPaint;
    private TextPaint timeTextPaint;
    private TextPaint unitTextPaint;
    private int boxWidth;
    private int boxHeight;
    private int dotRadius;
    private int drawX;
    private RectF boxRect;
    private Rect textBounds;
    private int textBaseline;

    //是否开启时间不断流逝
    private boolean aptitudeEnabled = true;
    /**
     * Value used when a timer is created. Each tick lowers it by 100, so a timer cancelled on
     * detach and recreated on attach starts from about where it stopped, not from the value first
     * set.
     */
    private long remainMillis;
    private String hourText = "00";
    private String minuteText = "00";
    private String secondText = "00";
    private String tenthText = "0";

    /**
     * Non-null only between startTimer and cancelTimer, which lets onAttachedToWindow tell whether
     * a new ticker is needed.
     */
    private CountDownTicker timer;

    public PTDetailCountDownView(Context context) {
        super(context);
        initPaints();
    }

    public PTDetailCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setAptitudeCountDown(boolean aptitudeEnabled){
        this.aptitudeEnabled = aptitudeEnabled;
    }

    private void initPaints() {
        boxWidth = MiscUtils.dpToPx(25f);
        boxHeight = MiscUtils.dpToPx(18f);
        dotRadius = MiscUtils.dpToPx(1f);

        timeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setTextSize(MiscUtils.dpToPx(14f));
        timeTextPaint.setColor(0xFFFFFFFF);
        timeTextPaint.setStrokeWidth(1f);

        unitTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitTextPaint.setTextSize(MiscUtils.dpToPx(12f));
        unitTextPaint.setColor(0xFFFFDD00);
        unitTextPaint.setStrokeWidth(1f);

        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        boxRect = new RectF();
        boxRect.right = boxWidth;
        boxRect.bottom = boxHeight;
        textBounds = new Rect();
        timeTextPaint.getTextBounds("00", 0, "00".length(), textBounds);
        // Baseline that vertically centres the bounds of "00" in the box. For example, a box 18 px
        // tall and text bounds 10 px tall give (18 - 10) / 2 + 10 = 14.
        textBaseline = (boxHeight - textBounds.height()) / 2 + textBounds.height();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (aptitudeEnabled){
            if (timer == null && remainMillis > 0) {
                startTimer();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(aptitudeEnabled){
            cancelTimer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Positions in dp, left to right: hour box 0–25, colon gap 25–33, minute box 33–58, gap
        // 58–66, and a seconds box widened by 8 to span 66–99. The tenths digit sits in a 12 dp
        // slot starting box height plus 2 dp after the seconds box's left edge, so at 86–98,
        // inside the 102 dp width from onMeasure.
        drawX = 0;
        boxPaint.setColor(0xFF333333);
        dotPaint.setColor(0xFF999999);

        boxRect.left = drawX;
        boxRect.right = drawX + boxWidth;
        canvas.drawRoundRect(boxRect, dotRadius * 2, dotRadius * 2, boxPaint);
        drawDigits(drawX, hourText, canvas);
        drawX += boxWidth;
        drawColon(drawX, canvas);
        drawX += MiscUtils.dpToPx(8f);

        boxRect.left = drawX;
        boxRect.right = drawX + boxWidth;
        canvas.drawRoundRect(boxRect, dotRadius * 2, dotRadius * 2, boxPaint);
        drawDigits(drawX, minuteText, canvas);
        drawX += boxWidth;
        drawColon(drawX, canvas);
        drawX += MiscUtils.dpToPx(8f);

        boxRect.left = drawX;
        boxRect.right = drawX + boxWidth + MiscUtils.dpToPx(8f);
        canvas.drawRoundRect(boxRect, dotRadius * 2, dotRadius * 2, boxPaint);
        drawDigits(drawX, secondText, canvas);

        drawX += boxHeight + MiscUtils.dpToPx(2f);

        int digitWidth = (int) timeTextPaint.measureText("0", 0, 1);
        // Centring uses the width of a "0" in the larger time paint, while the tenths text is
        // drawn with the smaller unit paint and raised half a dp.
        int paddingX = (GoodsListUtils.dpToPx(12f) - digitWidth) / 2;
        canvas.drawText(tenthText, paddingX + drawX, textBaseline - MiscUtils.dpToPx(.5f), unitTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports 102 x 18 dp, the extent onDraw
        // fills.
        setMeasuredDimension(MiscUtils.dpToPx(102f), MiscUtils.dpToPx(18f));
    }

    /**
     * 绘制一个时间单位的数字
     */
    private void drawDigits(int drawX, String text, Canvas canvas) {
        // Centring uses the width of "00" captured in initPaints, not the width of the given text.
        canvas.drawText(text, (boxWidth - textBounds.width()) / 2 + drawX, textBaseline, timeTextPaint);
    }

    /**
     * 绘制时间分割的冒号
     */
    private void drawColon(int drawX, Canvas canvas) {
        // Two dots, 4 dp into the 8 dp gap, at 7 dp and 13 dp from the top.
        int colonX = drawX + MiscUtils.dpToPx(4f);
        int colonY = MiscUtils.dpToPx(7f);
        canvas.drawCircle(colonX, colonY, dotRadius, dotPaint);
        canvas.drawCircle(colonX, colonY + MiscUtils.dpToPx(6f), dotRadius, dotPaint);
    }

    /**
     * 设置剩余时间
     * @param num 剩余毫秒数
     * */
    public void setCountDownNum(long num) {
        remainMillis = num;
    }

    //启动定时器
    public void startTimer() {
        // With no remaining time this does nothing. Otherwise any running ticker is cancelled
        // first, so two tickers never update the same view.
        if (remainMillis > 0) {
            cancelTimer();
            timer = new CountDownTicker(remainMillis, 100);
            timer.start();
        }
    }

    public void updateTime(String hour, String minute, String second, String tenth) {
        this.hourText = hour;
        this.minuteText = minute;
        this.secondText = second;
        this.tenthText = tenth;
        invalidate();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class CountDownTicker extends CountDownTimer {
        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long milliTime) {
            // Example trace: milliTime 3,725,450 gives hours 1, minutes 125,450 / 60,000 = 2,
            // seconds 5,450 / 1,000 = 5 and tenth 450 / 100 = 4, displayed as "01", "02", "05" and
            // "4".
            remainMillis = remainMillis - 100;
            long hours = milliTime / (3600 * 1000);
            long minutes = (milliTime - hours * 3600 * 1000) / (60 * 1000);
            long seconds = (milliTime - hours * 3600 * 1000 - minutes * 60 * 1000) / 1000;
            long tenth = (milliTime - hours * 3600 * 1000 - minutes * 60 * 1000 - seconds * 1000) / 100;
            updateTime(formatTwoDigits(hours), formatTwoDigits(minutes), formatTwoDigits(seconds), tenth + "");
        }

        /**
         * Left-pads single-digit values with one zero; 100 or more keeps every digit, so 123 stays
         * "123".
         */
        private String formatTwoDigits(long hour) {
            String hourStr = String.valueOf(hour);
            if (hourStr.length() <= 1) {
                hourStr = "0" + hourStr;
            }
            return hourStr;
        }
    }
}
