/*
 * A TextView that draws its own round badge: a filled circle, an outline ring, two centred lines
 * of text and a progress arc whose sweep follows a progress value from 0 to 100. start posts a
 * Runnable to the view's own queue. Each tick moves progress one step, reports it to an optional
 * listener, redraws and reschedules itself timeMillis/100 ms later, until progress would leave
 * 0..100. The fill colour comes from a ColorStateList and is resolved again whenever the drawable
 * state changes. Most setters invalidate, but the top and bottom text setters do not, so new text
 * appears only on the next redraw.
 */
package com.pelvolin.ui.start.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class CircleTextProgressbar extends TextView {
    //圆圈外边框颜色
    private int outLineColor = Color.BLACK;
    //圆圈外边框宽度
    private int outLineWidth = 2;
    //圆圈填充色
    private ColorStateList inCircleColors;
    /**
     * Cached resolved fill colour, used to tell whether a state change needs a redraw; onDraw
     * resolves the colour again on its own.
     */
    private int circleColor;
    //进度条颜色 和 宽度
    private int progressLineColor = Color.BLUE;
    private int progressLineWidth = 8;

    private TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    private RectF mArcRect = new RectF();
    //默认起始位置
    private int progress = 100;

    private ProgressType mProgressType = ProgressType.COUNT_BACK;
    //总时长
    private long timeMillis = 3000;

    public interface OnCountdownProgressListener {

        /**
         * 返回当前时间 和 进度 （用于更新剩余时间）
         *
         * @param what
         * @param progress
         */
        void onProgress(int what, int progress);

    }

    public enum ProgressType {
        //顺时针   逆时针
        COUNT,
        COUNT_BACK;
    }

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Only attribute index 0 of the styleable is read, as the fill colour; when it is absent
        // the fill is transparent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextProgressbar);
        if (a.hasValue(0)) {
            inCircleColors = a.getColorStateList(0);
        } else {
            inCircleColors = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        circleColor = inCircleColors.getColorForState(getDrawableState(), 0);
        a.recycle();
    }

    /**
     * 设置圆圈外边线颜色
     *
     * @param color
     */
    public void setOutLineColor(@ColorInt int color) {
        outLineColor = color;
        invalidate();
    }

    /**
     * 设置圆圈外边线宽度
     *
     * @param width
     */
    public void setOutLineWidth(@ColorInt int width) {
        // Used both as the ring's stroke width and as the inset of the filled circle.
        outLineWidth = width;
        invalidate();
    }

    /**
     * 设置圆圈填充颜色
     *
     * @param color
     */
    public void setInCircleColor(@ColorInt int color) {
        inCircleColors = ColorStateList.valueOf(color);
        invalidate();
    }

    /**
     * Invalidates only when the colour for the new state differs from the cached one, which avoids
     * redraws on state changes that keep the same colour.
     */
    private void validateCircleColor() {
        int newColor = inCircleColors.getColorForState(getDrawableState(), 0);

        if (circleColor != newColor) {
            circleColor = newColor;
            invalidate();
        }
    }

    /**
     * 设置进度条颜色
     *
     * @param progressColor
     */
    public void setProgressColor(@ColorInt int progressColor) {
        progressLineColor = progressColor;
        invalidate();
    }

    /**
     * 设置进度条宽度
     *
     * @param progressLineWidth
     */
    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = validateProgress(progress);

        invalidate();
    }

    /**
     * Clamps to 0..100; for example 150 becomes 100 and -5 becomes 0.
     */
    private int validateProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    /**
     * 获取进度
     *
     * @return
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置总时长
     *
     * @param timeMillis
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    /**
     * 获取总时长
     *
     * @return
     */
    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * 设置动画方向 顺时针或者逆时针
     *
     * @param type
     */
    public void setProgressType(ProgressType type) {
        // Progress is reset to the starting end of the new direction: COUNT starts at 0 and
        // COUNT_BACK at 100.
        mProgressType = type;
        //重置progress,防止记忆炸
        resetProgress();
        invalidate();
    }

    private void resetProgress() {
        switch (mProgressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
        }
    }

    /**
     * getProgressType
     *
     * @return
     */
    public ProgressType getProgressType() {
        return mProgressType;
    }

    private OnCountdownProgressListener mCountdownProgressListener;
    private int listenerWhat = 0;

    /**
     * 设置 进度部分改变时回到
     *
     * @param listener
     */
    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        // what is handed back unchanged on every callback, so one listener can tell several
        // progress bars apart.
        listenerWhat = what;
        mCountdownProgressListener = listener;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Removing any pending tick first keeps a second start from running two chains of ticks at
        // double speed.
        stop();
        // The first tick runs later on the UI thread and steps before it reports, so COUNT_BACK
        // from 100 first reports 99.
        post(progressChangeTask);
    }

    /**
     * 重新开始
     */
    public void reStart() {
        // Unlike start, this rewinds to the starting end instead of going on from the current
        // progress.
        resetProgress();
        start();
    }

    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);

            switch (mProgressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                    progress--;
                    break;
            }

            // Ending case: a step past either end, such as COUNT_BACK going from 0 to -1, is
            // clamped back to 0. No report, redraw or further tick follows, so the last value the
            // listener sees is 0 (or 100 for COUNT).
            if (progress < 0 || progress > 100) {
                progress = validateProgress(progress);
            } else {
                if (mCountdownProgressListener != null) {
                    mCountdownProgressListener.onProgress(listenerWhat, progress);
                }

                invalidate();
                // Integer division: 3000 gives 30 ms, and any duration under 100 gives a delay of
                // 0.
                postDelayed(progressChangeTask, timeMillis / 100);
            }

        }
    };

    /**
     * 关闭倒计时
     */
    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    final Rect bounds = new Rect();

    private String mTopText = "";
    private String mBottomText = "";
    private Rect mTextBounds = new Rect();

    public void setTopText(String text) {
        mTopText = text == null ? "" : text;
    }

    public void setBottomText(String text) {
        mBottomText = text == null ? "" : text;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getDrawingRect(bounds);
        // Half of the shorter side, divided as an int before becoming a float; a 101x80 view gives
        // 40.
        float circleRadius = (bounds.height() > bounds.width() ? bounds.width() : bounds.height()) / 2;

        int circleColor = inCircleColors.getColorForState(getDrawableState(), 0);
        //绘制圆心
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(circleColor);
        // The fill's radius is reduced by the full outline width. The ring is stroked at radius
        // minus half that width, so its stroke covers exactly the band from radius-width to
        // radius, just outside the fill.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), circleRadius - outLineWidth, mPaint);

        //绘制边框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outLineWidth);
        mPaint.setColor(outLineColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), circleRadius - outLineWidth / 2, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(this.getCurrentTextColor());
        mPaint.setTextSize(this.getTextSize());
        int x = (getWidth() - (int) mPaint.measureText(mTopText)) / 2;   //居中
        // The top line's baseline sits 1dp above the vertical centre. The bottom line's baseline
        // sits below the centre by the top text's bounds height plus 1dp.
        int y = getHeight() / 2 - GoodsListUtils.dpToPx(1);
        canvas.drawText(mTopText, x, y, mPaint);
        mPaint.getTextBounds(mTopText, 0, mTopText.length(), mTextBounds);
        y = getHeight() / 2 + mTextBounds.height() + GoodsListUtils.dpToPx(1);
        x = (int) ((getWidth() - mPaint.measureText(mBottomText)) / 2.0f);   //居中
        canvas.drawText(mBottomText, x, y, mPaint);

        //绘制进度条
        mPaint.setColor(progressLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 前部变粗

        // The full line width is kept here and halved when building the arc rectangle, so a stroke
        // of width w inset by w/2 stays inside the view bounds.
        int halfProgressLineWidth = progressLineWidth;// 前部变粗所占用的格子宽度

        mArcRect.set(bounds.left + halfProgressLineWidth / 2, bounds.top + halfProgressLineWidth / 2,
                bounds.right - halfProgressLineWidth / 2, bounds.bottom - halfProgressLineWidth / 2);

        // Starts at 270 degrees, which is 12 o'clock, and sweeps clockwise with integer maths:
        // progress 25 gives 90 degrees and 33 gives 118. The rectangle follows the full bounds, so
        // on a non-square view the arc is an oval.
        canvas.drawArc(mArcRect, 270, progress * 360 / 100, false, mPaint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the fill colour in step with states such as pressed or selected.
        validateCircleColor();
    }
}
