/*
 * Draws a countdown as hour, minute and second blocks joined by two-dot colons, with an optional
 * narrow tenths-of-a-second block, and drives it from a CountDownTimer. startCountDown only stores
 * the absolute end time and the tenths flag. The timer starts later, from startTimer or on attach,
 * and measures the remaining time against server time. Each tick splits the remaining milliseconds
 * into text fields, and setTimeText invalidates the view. onDraw then lays the pieces out left to
 * right with a running x offset. Detaching cancels the timer, and the view hides itself when the
 * countdown finishes.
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

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class CountDownView extends View {
    /**
     * Default palette; setDefaultColors and setInverseColors rewrite the first three, while
     * msecColor only fills the tenths block.
     */
    private int textColor = 0xFF333333;
    private int blockColor = 0xFFFFFFFF;
    private int dotColor = 0xFFFFFFFF;
    private int msecColor = 0xFF333333;

    /**
     * Derived once in init from blockSize, strokeWidth and the bounds of "00"; used as the y of
     * every digit drawn.
     */
    private int textBaseline;
    private int blockSize;
    private int strokeWidth;

    private TextPaint textPaint;
    private Paint blockPaint;
    private RectF blockRect;
    private Rect textBounds;

    private int dotRadius;
    /**
     * Fixed measured width; setEnableMsec replaces it with 96dp or 76dp.
     */
    private int viewWidth = MiscUtils.dpToPx(98);

    private String hourText = "00";
    private String minuteText = "00";
    private String secondText = "00";
    private String msecText = "0";

    private boolean enableMsec;
    /**
     * Absolute end time in milliseconds on the server clock; zero means no countdown has been
     * configured.
     */
    private long targetMillis;
    private LimitBuyCountDownTimer countDownTimer;

    /**
     * Running x position during onDraw, reset at the start of every draw.
     */
    private int drawOffset;

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDefaultColors();
        blockSize = MiscUtils.dpToPx(20);
        // 1dp, used both as the colon dot radius and as the corner radius of every block.
        dotRadius = MiscUtils.dpToPx(2) / 2;

        // 数值的画笔
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(MiscUtils.dpToPx(12));
        textPaint.setStrokeWidth(1);

        // 描边的画笔
        strokeWidth = MiscUtils.dpToPx(0.67f);
        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setStrokeWidth(strokeWidth);
        // 圆角矩形偏移，绘制与描边一样大，才能在画布里保持完全
        blockRect = new RectF();
        // Only the vertical bounds are fixed here; drawBlock sets left and right for each block.
        blockRect.top = strokeWidth / 2;
        blockRect.right = blockSize;
        blockRect.bottom = blockSize - strokeWidth / 2;

        // 计算baseline，使块高与数值高度匹配
        textBounds = new Rect();
        textPaint.getTextBounds("00", 0, "00".length(), textBounds);
        // For example, with blockSize 60px, a text height of 26px and a stroke of 2px, the
        // baseline is (60-26)/2+26-2 = 41.
        textBaseline = (blockSize - textBounds.height()) / 2 + textBounds.height() - strokeWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting only when there is a target and no running timer means re-attaching restarts
        // from the current server time.
        if (countDownTimer == null && targetMillis != 0) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Ignores the parent's measure specs; the size is always viewWidth by one block height.
        setMeasuredDimension(viewWidth, blockSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOffset = strokeWidth / 2;

        // 小时
        drawBlock(drawOffset, blockColor, blockSize, canvas);
        drawTimeText(drawOffset, hourText, canvas);
        drawOffset += blockSize;

        // 冒号
        drawColon(drawOffset, canvas);
        // Leaves an 8dp gap, and drawColon centres its dots 4dp into it.
        drawOffset += MiscUtils.dpToPx(8);

        // 分钟
        drawBlock(drawOffset, blockColor, blockSize, canvas);
        drawTimeText(drawOffset, minuteText, canvas);
        drawOffset += blockSize;

        // 冒号
        drawColon(drawOffset, canvas);
        drawOffset += MiscUtils.dpToPx(8);

        // 秒
        drawBlock(drawOffset, blockColor, blockSize, canvas);
        drawTimeText(drawOffset, secondText, canvas);

        if (enableMsec) {
            drawOffset += blockSize;

            // 冒号
            drawColon(drawOffset, canvas);
            drawOffset += MiscUtils.dpToPx(8);

            // 毫秒
            drawBlock(drawOffset, msecColor, GoodsListUtils.dpToPx(12), canvas);

            int width = (int) textPaint.measureText("0", 0, 1);

            // Centres one digit by using the width of "0", which assumes msecText holds a single
            // character.
            int offset = (GoodsListUtils.dpToPx(12) - width) / 2;
            canvas.drawText(msecText, drawOffset + offset, textBaseline, textPaint);
        }
    }

    private void drawBlock(int cx, int color, int blockSize, Canvas canvas) {
        blockPaint.setColor(color);
        blockRect.left = cx - strokeWidth / 2;
        // The block spans from cx minus half the stroke to that point plus the block width.
        blockRect.right = cx + blockSize - strokeWidth / 2;
        canvas.drawRoundRect(blockRect, dotRadius, dotRadius, blockPaint);
    }

    private void drawTimeText(int cx, String text, Canvas canvas) {
        textPaint.setColor(textColor);
        // Centres the text using the width of "00" measured in init, so it assumes two-character
        // text.
        int offset = (blockSize - textBounds.width()) / 2 - strokeWidth;
        canvas.drawText(text, cx + offset, textBaseline, textPaint);
    }

    private void drawColon(int cx, Canvas canvas) {
        textPaint.setColor(dotColor);
        cx += MiscUtils.dpToPx(4);
        // Stacks two dots with 4dp between them. For example, with blockSize 60, 4dp = 12 and r =
        // 3, the dots sit at y = 21 and y = 36.
        int cy = (blockSize - MiscUtils.dpToPx(4) - 4 * dotRadius) / 2 + dotRadius;
        canvas.drawCircle(cx, cy, dotRadius, textPaint);
        canvas.drawCircle(cx, cy + dotRadius + MiscUtils.dpToPx(4), dotRadius, textPaint);
    }

    /**
     * 设置时间块、分号的颜色
     */
    public void setDefaultColors() {
        textColor = 0xFF333333;
        blockColor = 0xFFFFFFFF;
        dotColor = 0xFFFFFFFF;
    }

    public void setInverseColors() {
        textColor = 0xFFFFFFFF;
        blockColor = 0xFF333333;
        dotColor = 0xFF333333;
    }

    /**
     * 是否显示毫秒和配置成不显示时的背景宽度
     *
     * @param enableMsec 是否显示毫秒
     */
    public void setEnableMsec(boolean enableMsec) {
        this.enableMsec = enableMsec;
        // Only the width changes here; the new value takes effect on the next measure.
        viewWidth = enableMsec ? MiscUtils.dpToPx(96) : MiscUtils.dpToPx(76);
    }

    public void startCountDown(long seconds, boolean enableMsec) {
        // The argument is an absolute time in seconds; this call stores it but does not start the
        // timer.
        this.targetMillis = seconds * 1000;
        setEnableMsec(enableMsec);
    }

    public void setTimeText(String hour, String minute, String second, String msec) {
        this.hourText = hour;
        this.minuteText = minute;
        this.secondText = second;
        this.msecText = msec;
        invalidate();
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void startTimer() {
        long curTimeMillis = TimeUtil.getServerTimeMillis();
        cancelTimer();

        // If the target is now or past, no timer starts and visibility is left unchanged.
        if (targetMillis - curTimeMillis > 0) {
            LogUtils.logWarning("LimitBuyCountDownView", "开启倒计时");
            setVisibility(VISIBLE);
            // Ticks every 100ms when tenths are shown, so that digit updates; otherwise it ticks
            // once per second.
            countDownTimer = new LimitBuyCountDownTimer(targetMillis - curTimeMillis, enableMsec ? 100 : 1000);
            countDownTimer.start();
        }
    }

    /**
     * Timer whose callbacks run on the thread that started it and update the enclosing view's text
     * and visibility.
     */
    class LimitBuyCountDownTimer extends CountDownTimer {
        public LimitBuyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 3,723,456ms gives 1h, 2min, 3s and 4 tenths, drawn as "01", "02", "03"
            // and "4".
            long countDownHour = millisUntilFinished / (60 * 60 * 1000);
            long countDownMinute = (millisUntilFinished - countDownHour * 60 * 60 * 1000) / (60 * 1000);
            long countDownSecond = (millisUntilFinished - countDownHour * 60 * 60 * 1000 - countDownMinute * 60 * 1000) / 1000;
            long countDownMsec = (millisUntilFinished - countDownHour * 60 * 60 * 1000 - countDownMinute * 60 * 1000 - countDownSecond * 1000) / 100;

            setTimeText(formatTwoDigits(countDownHour), formatTwoDigits(countDownMinute), formatTwoDigits(countDownSecond), countDownMsec + "");
        }

        @Override
        public void onFinish() {
            LogUtils.logWarning("LimitBuyCountDownView", "countDown finish");
            setVisibility(GONE);
        }

        private String formatTwoDigits(long timeNum) {
            String str = String.valueOf(timeNum);
            // Pads only single digits; 100 or more hours stays three or more characters wide.
            if (str.length() <= 1) {
                return "0" + str;
            } else {
                return str;
            }
        }
    }
}
