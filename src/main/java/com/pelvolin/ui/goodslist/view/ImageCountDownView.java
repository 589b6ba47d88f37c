/*
 * Draws a one-row countdown strip: an optional left image, an optional label, boxed hour, minute
 * and second digits, an optional tenths-of-a-second box and, when left-aligned, an optional right
 * image. setData stores the start and end times in milliseconds, resets both images and starts
 * Glide loads whose callbacks scale the bitmaps, widen availableWidth and redraw. startCountDown
 * compares the start time and then the end time with server time. It hides the view when neither
 * is usable, or else runs a CountDownTick whose ticks pass digit strings through setTimeDigits to
 * onDraw. Attach starts the timer and detach stops it, and the drawing steps share one TextPaint,
 * one Paint and one RectF, each step setting the colors, sizes and edges it needs before use.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.TimeUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.pelvolin.ui.goodslist.bean.BlockImageCountDownBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * 图片倒计时选框
 *
 */
public class ImageCountDownView extends View {

    private final String logTag = "imagecountdownview";
    private TextPaint textPaint;
    private Paint bgPaint;
    private CountDownTick countDownTimer;
    private int screenWidth;
    /**
     * Side of each square digit box; rect's top and bottom are derived from it once in init, and
     * getTextAndCountDownWidth counts it three times.
     */
    private int boxWidth;                 //时间框宽度
    /**
     * Used both as the radius of each colon dot and, doubled, as the corner radius of every box.
     */
    private int borderWidth;                  //时间框小圆边和分割符宽度
    private String hourText = "00";   // 小时
    private String minuteText = "00";    // 分钟
    private String secondText = "00";    // 秒
    /**
     * Holds a single digit, the hundreds of the leftover milliseconds, so 456 remaining
     * milliseconds show as 4.
     */
    private String millisText = "0";     // 毫秒：显示百毫秒
    private boolean showMillis;              // 是否显示毫秒
    private boolean alignRight;              // 是否靠右
    private Bitmap leftBitmap;          //左边图片
    /**
     * -1 means no image yet (set by setData), 0 means the load failed and onDraw then reserves
     * leftImageMaxWidth, any other value is the scaled bitmap width.
     */
    private int leftImageWidth = -1;    //左边图片显示宽度
    private int leftImageMaxWidth;      //左边图片最大宽度
    private Bitmap rightBitmap;         //右边图片
    private int rightImageWidth = -1;   //右边图片显示宽度
    private int rightImageMaxWidth;
    private int gapSmall;        //时间框之间的间距
    private int innerPadding;       //时间框内边距
    private int textX;              //文字起点X
    private int remainingWidth;     //除去图片，内边距，时间框以外的剩余宽度
    /**
     * Starts as the short edge minus both maximum image widths and three left paddings; each image
     * callback adds back the part of its maximum that the scaled image leaves unused.
     */
    private int availableWidth;               //可用的预留时间框的宽度
    /**
     * 0 is treated as unset and paints a white background; setData only overwrites it when the
     * data carries a color string.
     */
    private int backgroundColor;            //背景颜色
    private RectF rect;
    private int viewHeight;                //view高度
    private int smallTextSize;             //字体大小
    private int textSize;
    private int paddingLeft;          //左边距
    private int textBaseline;
    /**
     * Both times are in milliseconds because setData multiplies the incoming values by 1000; 0 for
     * both means onAttachedToWindow has nothing to count down.
     */
    private long startTimeMillis;           //开始时间
    private long endTimeMillis;             //结束时间
    private String timeText = "";           //距开售/即将开售文案
    private Rect textBounds;

    public ImageCountDownView(Context context) {
        super(context);
        init();
    }

    public ImageCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every size is fixed here from dp values and the screen's short edge, so the geometry
        // never depends on the measure specs; the two image caps are 22.2% and 28.1% of the short
        // edge.
        paddingLeft = GoodsListUtils.dpToPx(10.0F);
        gapSmall = GoodsListUtils.dpToPx(8.0F);
        screenWidth = GoodsListUtils.getShortEdgePx();
        borderWidth = GoodsListUtils.dpToPx(1.0F);
        innerPadding = GoodsListUtils.dpToPx(4.0F);
        leftImageMaxWidth = (int) (GoodsListUtils.getShortEdgePx() * 0.222f);
        rightImageMaxWidth = (int) (GoodsListUtils.getShortEdgePx() * 0.281f);

        availableWidth = GoodsListUtils.getShortEdgePx() - leftImageMaxWidth - rightImageMaxWidth - paddingLeft * 3;

        viewHeight = GoodsListUtils.dpToPx(40.0F);

        boxWidth = GoodsListUtils.dpToPx(18.0F);

        smallTextSize = GoodsListUtils.dpToPx(14.0F);
        textSize = GoodsListUtils.dpToPx(12.0F);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#333333"));

        rect = new RectF();
        // rect's vertical edges are set once and shared by every box, and drawBlocks only moves
        // left and right; top is half the spare height and bottom mirrors it, which centres each
        // box.
        rect.top = (viewHeight - boxWidth) / 2;
        rect.bottom = viewHeight - rect.top;

        textBounds = new Rect();
        // The baseline is measured on "0" at the 12dp text size: half the spare height above the
        // glyph plus the glyph height, so digits drawn at that size sit centred in viewHeight.
        textPaint.getTextBounds("0", 0, 1, textBounds);
        textBaseline = (viewHeight - textBounds.height()) / 2 + textBounds.height();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the countdown when the view is attached again, but only after setData has
        // supplied a time and only while no timer runs; setData itself starts none.
        if (countDownTimer == null && (startTimeMillis != 0 || endTimeMillis != 0)) {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops ticks from updating and invalidating a view that is no longer in a
        // window.
        stopCountDown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the screen's short edge and height the fixed viewHeight, whatever the
        // parent's specs ask for.
        setMeasuredDimension(GoodsListUtils.getShortEdgePx(), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        remainingWidth = availableWidth - boxWidth * 3 - gapSmall * 4;
        textX = paddingLeft;

        // bgPaint paints the full-width background first; drawContent then resets it to the box
        // color, so this order has to stay.
        if (backgroundColor == 0) {
            bgPaint.setColor(Color.WHITE);
        } else {
            bgPaint.setColor(backgroundColor);
        }
        canvas.drawRect(0, 0, GoodsListUtils.getShortEdgePx(), viewHeight, bgPaint);

        if (leftBitmap != null) {
            //左边图片
            canvas.drawBitmap(leftBitmap, textX, 0, textPaint);
        }

        // The label and boxes start 5dp after the left image slot; after a failed load (width 0)
        // the full leftImageMaxWidth is still reserved.
        textX += (leftImageWidth == 0 ? leftImageMaxWidth : leftImageWidth) + GoodsListUtils.dpToPx(5.0F);

        //靠右时
        if (alignRight) {
            // Right alignment ignores the left slot: x is chosen so the measured label and boxes
            // end 12dp before the right edge, and the right image is then not drawn.
            drawContent(canvas, screenWidth - getTextAndCountDownWidth() - GoodsListUtils.dpToPx(12.0F));
        } else {
            drawContent(canvas, textX);
        }

        //靠左时画右边图片
        if (!alignRight && rightBitmap != null) {
            // Pinned so the image's right edge sits 12dp from the screen edge, using the width
            // stored when its bitmap was scaled.
            int firstX = screenWidth - rightImageWidth - GoodsListUtils.dpToPx(12.0F);
            //右边图片
            canvas.drawBitmap(rightBitmap, firstX, 0, textPaint);
        }

    }

    //获得文字和倒计时宽度
    private int getTextAndCountDownWidth() {

        // Must mirror drawContent and drawBlocks: label width, a 6dp gap, three boxes and two
        // gaps, plus one more gap and a 12dp box when tenths show; with no label the 6dp is
        // subtracted first so the added 6dp below cancels out.
        int cWidth = 0;
        if (!TextUtils.isEmpty(timeText)) {
            // This leaves the label style on textPaint; drawContent and drawBlocks each set their
            // own style before drawing.
            textPaint.setTextSize(smallTextSize);
            textPaint.setColor(Color.parseColor("#333333"));
            cWidth += textPaint.measureText(timeText, 0, timeText.length());
        } else {
            cWidth -= GoodsListUtils.dpToPx(6.0F);
        }

        //计算时间框
        cWidth += boxWidth * 3 + gapSmall * 2 + GoodsListUtils.dpToPx(6.0F);

        if (showMillis) {
            //毫秒框
            cWidth += gapSmall + GoodsListUtils.dpToPx(12.0F);
        }

        return cWidth;
    }

    //画文字和倒计时view
    private void drawContent(Canvas canvas, int cX) {

        // Restores the box color each frame, since the background and the tenths box change
        // bgPaint's color.
        bgPaint.setColor(Color.parseColor("#333333"));

        //文本
        if (!TextUtils.isEmpty(timeText)) {
            textPaint.setTextSize(smallTextSize);
            textPaint.setColor(Color.parseColor("#333333"));

            int smallTextWidth = (int) textPaint.measureText(timeText, 0, timeText.length());
            // The label sits 1dp below the digit baseline, and the boxes start 6dp after its
            // measured width, the same gap getTextAndCountDownWidth counts.
            canvas.drawText(timeText, cX, textBaseline + GoodsListUtils.dpToPx(1.0F), textPaint);

            drawBlocks(canvas, cX + GoodsListUtils.dpToPx(6.0F) + smallTextWidth);
        } else {
            drawBlocks(canvas, cX);
        }

    }

    //停止倒计时
    public void stopCountDown() {
        // Does nothing when no timer exists; clearing the field lets onAttachedToWindow see that a
        // new timer is needed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //启动倒计时
    public void startCountDown() {
        //开始的毫秒数大于99小时数 "启动距开抢"不显示
        long currentTime = TimeUtil.getServerTimeMillis();
        // Any running timer is cancelled before a new one is chosen, so repeated calls never leave
        // two timers ticking.
        stopCountDown();
        LogUtils.logWarning(logTag, "" + (startTimeMillis - currentTime));
        // Checked in order: a start more than 99 whole hours away hides the view, a future start
        // counts down to the start, then the end time gets the same two checks, and an end already
        // passed hides it. Integer division means 99h59m still shows while 100h hides, and a past
        // time gives a quotient of 0 or less.
        if (((startTimeMillis - currentTime) / (1000 * 60 * 60)) > 99) {
            LogUtils.logWarning(logTag, "启动超过99小时不显示");
            setVisibility(View.GONE);
        } else if (startTimeMillis - currentTime > 0) {
            LogUtils.logWarning(logTag, "启动开始倒计时");
            setVisibility(View.VISIBLE);
            // With tenths shown the timer ticks every 100 ms, otherwise every second.
            countDownTimer = new CountDownTick(startTimeMillis - currentTime, showMillis ? 100 : 1000);
            countDownTimer.start();
        } else if (((endTimeMillis - currentTime) / (1000 * 60 * 60)) > 99) {
            LogUtils.logWarning(logTag, "结束时间超过99不显示");
            setVisibility(View.GONE);

        } else if ((endTimeMillis - currentTime) > 0) {
            LogUtils.logWarning(logTag, "启动结束倒计时");
            setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTick(endTimeMillis - currentTime, showMillis ? 100 : 1000);
            countDownTimer.start();
        } else {
            LogUtils.logWarning(logTag, "意外");
            setVisibility(View.GONE);
        }
    }

    class CountDownTick extends CountDownTimer {

        public CountDownTick(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each field subtracts the larger units first; e.g. 3,723,456 ms gives hour 1, minute
            // 2 (123,456 / 60,000), second 3 (3,456 / 1,000) and tenths 4 (456 / 100), shown as
            // 01:02:03 and 4.
            long hour = millisUntilFinished / (1000 * 60 * 60);
            long minute = (millisUntilFinished - hour * (1000 * 60 * 60)) / (1000 * 60);
            long second = (millisUntilFinished - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / (1000);
            long millis = (millisUntilFinished - hour * (1000 * 60 * 60) - minute * (1000 * 60) - second * 1000) / 100;

            setTimeDigits(padTwoDigits(hour), padTwoDigits(minute), padTwoDigits(second),
                    millis + "");
        }

        @Override
        public void onFinish() {
            // When the time runs out the view is hidden; the last digits stay in place.
            LogUtils.logWarning(logTag, "countDown finish");
            setVisibility(View.GONE);
        }

        private String padTwoDigits(long d) {
            // Adds a leading zero only to one-digit values; hours stay at most 99 because
            // startCountDown hides longer waits, so every field fits two characters.
            String s = String.valueOf(d);
            if (s.length() <= 1) {
                return "0" + s;
            }
            return s;
        }
    }

    public void setData(BlockImageCountDownBean data) {
        // The timer is not started here, so the caller has to call startCountDown or rely on a
        // later attach.
        startTimeMillis = data.getStartTime() * 1000L;
        endTimeMillis = data.getEndTime() * 1000L;
        timeText = data.getTimeText();
        showMillis = (data.getMillsecond() == 1);
        alignRight = (data.getRight_align() == 1);

        // An empty background keeps the previous color instead of clearing it.
        if (!TextUtils.isEmpty(data.getBackground())) {
            backgroundColor = GoodsListUtils.parseColor(data.getBackground());
        }

        // Images and the width budget are reset before the new loads, so a reused view neither
        // draws the old bitmaps nor keeps the old extra width.
        leftBitmap = null;
        leftImageWidth = -1;
        rightBitmap = null;
        rightImageWidth = -1;
        availableWidth = GoodsListUtils.getShortEdgePx() - leftImageMaxWidth - rightImageMaxWidth - paddingLeft * 3;

        if (!TextUtils.isEmpty(data.getLeft_img())) {
            GlideImageManager.getInstance().loadBitmap(getContext(), data.getLeft_img(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    // Scales to viewHeight keeping the aspect ratio, then caps the width at
                    // leftImageMaxWidth; e.g. a 200×100 bitmap with an 80 px viewHeight becomes
                    // 160 px wide. A narrower image gives the unused part of the cap back to
                    // availableWidth before the redraw.
                    int glideImageWidth = (int) (bitmap.getWidth() * ((float) viewHeight / bitmap.getHeight()));

                    // This local shadows the field, which is written through
                    // ImageCountDownView.this below.
                    int leftImageWidth = glideImageWidth;
                    if (glideImageWidth < leftImageMaxWidth) {
                        leftImageWidth = glideImageWidth;
                    } else {
                        leftImageWidth = leftImageMaxWidth;
                    }
                    ImageCountDownView.this.leftImageWidth = leftImageWidth;
                    leftBitmap = Bitmap.createScaledBitmap(bitmap, leftImageWidth, viewHeight, true);

                    //剩余图片区域宽度
                    if (ImageCountDownView.this.leftImageWidth != -1 && ImageCountDownView.this.leftImageWidth < leftImageMaxWidth) {
                        availableWidth = availableWidth + (leftImageMaxWidth - ImageCountDownView.this.leftImageWidth);
                    }
                    invalidate();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Here the name refers to the view's field, and 0 makes onDraw keep the full
                    // left slot; no redraw is requested.
                    leftImageWidth = 0;
                }
            });
        }

        if (!TextUtils.isEmpty(data.getRight_img())) {
            GlideImageManager.getInstance().loadBitmap(getContext(), data.getRight_img(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    // Same scaling and cap as the left image, against rightImageMaxWidth; the
                    // stored width also positions the bitmap in onDraw.
                    int glideImageWidth = (int) (bitmap.getWidth() * ((float) viewHeight / bitmap.getHeight()));

                    int rightImageWidth = glideImageWidth;

                    if (glideImageWidth < rightImageMaxWidth) {
                        rightImageWidth = glideImageWidth;
                    } else {
                        rightImageWidth = rightImageMaxWidth;
                    }

                    ImageCountDownView.this.rightImageWidth = rightImageWidth;
                    rightBitmap = Bitmap.createScaledBitmap(bitmap, rightImageWidth, viewHeight, true);

                    //剩余图片区域宽度
                    if (ImageCountDownView.this.rightImageWidth != -1 && ImageCountDownView.this.rightImageWidth < rightImageMaxWidth) {
                        availableWidth = availableWidth + (rightImageMaxWidth - ImageCountDownView.this.rightImageWidth);
                    }
                    invalidate();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Sets the view's field to 0; onDraw only reads it while rightBitmap is set.
                    rightImageWidth = 0;
                }
            });
        }

        // Redraws at once so the new color and label appear before any image arrives.
        invalidate();
    }

    //画倒计时
    private void drawBlocks(Canvas canvas, int cX) {
        // Digits use the 12dp white style the baseline was measured with, replacing the label
        // style that drawContent or getTextAndCountDownWidth may have left.
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        //1、时
        rect.left = cX;
        rect.right = cX + boxWidth;
        canvas.drawRoundRect(rect, borderWidth * 2, borderWidth * 2, bgPaint);
        drawDigits(cX, hourText, canvas);

        // Each colon is drawn inside the gap after a box, so x moves by the box width, then by
        // gapSmall.
        cX += boxWidth;
        //2、分隔符
        drawColon(cX, canvas);

        cX += gapSmall;

        //3、分
        rect.left = cX;
        rect.right = cX + boxWidth;
        canvas.drawRoundRect(rect, borderWidth * 2, borderWidth * 2, bgPaint);
        drawDigits(cX, minuteText, canvas);

        cX += boxWidth;
        //4、分隔符
        drawColon(cX, canvas);

        cX += gapSmall;

        //5、秒
        rect.left = cX;
        rect.right = cX + boxWidth;
        canvas.drawRoundRect(rect, borderWidth * 2, borderWidth * 2, bgPaint);
        drawDigits(cX, secondText, canvas);

        if (showMillis) {
            cX += boxWidth;
            //分隔符
            drawColon(cX, canvas);
            cX += gapSmall;

            //6、毫秒
            int milliW = GoodsListUtils.dpToPx(12.0F);
            rect.left = cX;
            rect.right = cX + milliW;
            // The tenths box is 12dp wide and has its own color, which stays on bgPaint until
            // drawContent resets it on the next frame.
            bgPaint.setColor(Color.parseColor("#ff464e"));
            canvas.drawRoundRect(rect, borderWidth * 2, borderWidth * 2, bgPaint);

            // Centred on the width of "0" because the tenths value is always one digit, 0 to 9.
            int textWidth = (int) textPaint.measureText("0", 0, 1);
            int dX = (milliW - textWidth) / 2;
            canvas.drawText(millisText, cX + dX, textBaseline, textPaint);
        }
    }

    //画数字
    private void drawDigits(int cX, String number, Canvas canvas) {

        // Centres on the bounds of "00" rather than on the actual string, so every value starts at
        // the same x inside its box.
        textPaint.getTextBounds("00", 0, 2, textBounds);

        int dXDigit = (boxWidth - textBounds.width()) / 2;
        canvas.drawText(number, cX + dXDigit, textBaseline, textPaint);

    }

    //画分隔符
    private void drawColon(int cX, Canvas canvas) {
        // The dots sit innerPadding into the gap after a box: the first at rect.top plus half of
        // boxWidth minus 5dp plus 1dp, the second 3dp lower, each with radius borderWidth.
        int dX = cX + innerPadding;

        //分隔符大小
        int colonSize = GoodsListUtils.dpToPx(5.0F);
        int dY = (int) ((boxWidth - colonSize) / 2 + GoodsListUtils.dpToPx(1.0F) + rect.top);
        canvas.drawCircle(dX, dY, borderWidth, bgPaint);

        dY += GoodsListUtils.dpToPx(3.0F);
        canvas.drawCircle(dX, dY, borderWidth, bgPaint);
    }

    public void setTimeDigits(String hour, String minute, String second, String millis) {
        // Called by CountDownTick on every tick; the stored strings are what drawBlocks and
        // drawDigits paint after the invalidate.
        this.hourText = hour;
        this.minuteText = minute;
        this.secondText = second;
        this.millisText = millis;

        invalidate();
    }

}
