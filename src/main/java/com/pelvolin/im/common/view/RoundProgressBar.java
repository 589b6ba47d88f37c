/*
 * Draws a looping ring spinner with a drawable on top. Each onDraw paints a full ring and an arc
 * from the top whose sweep follows progress, then adds 2.5 to progress and requests another frame
 * while the tracked visibility is VISIBLE. When progress passes 100 the colours and widths swap,
 * so the next arc grows in the ring colour over a ring in the progress colour. Attaching and
 * becoming visible restart from zero, and detaching stops the loop.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.common.util.CommonUtil;

public class RoundProgressBar extends View {

    private int roundColor;          //圆环的颜色
    private int progressColor;       //加载动画圆环的颜色
    private float roundWidth;             //圆环的宽度
    private float progressWidth;          //动画圆环的宽度
    private float progress = 0;           //当前进度
    /**
     * True for the phase where the ring uses roundColor and the arc uses progressColor; false
     * swaps them.
     */
    private boolean clockwise = true;
    private Paint paint;                  //画笔
    /**
     * This class's own copy of visibility, which decides whether onDraw keeps invalidating;
     * detaching sets it to GONE so the loop stops.
     */
    private int visibility = View.VISIBLE;   //可见性
    private RectF progressRect;
    private Drawable backgroundDrawable;
    private int paddingX, paddingY;
    /**
     * Stays -1 until the first draw computes it, and is kept afterwards even if the width changes.
     */
    private int radius = -1;

    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.RoundProgressBar);
        paint = new Paint();
        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(ResourceIds.StyleableRes.RoundProgressBar_roundColor, getResources().getColor(ResourceIds.ColorRes.common_grey_cc));
        progressColor = mTypedArray.getColor(ResourceIds.StyleableRes.RoundProgressBar_roundProgressColor, getResources().getColor(ResourceIds.ColorRes.common_app));
        roundWidth = mTypedArray.getDimension(ResourceIds.StyleableRes.RoundProgressBar_roundWidth, CommonUtil.getInstance().dip2px(getContext(), 1.8f));
        progressWidth = mTypedArray.getDimension(ResourceIds.StyleableRes.RoundProgressBar_roundWidth, CommonUtil.getInstance().dip2px(getContext(), 1.5f));

        // STROKE makes drawCircle and drawArc paint outlines instead of filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        progressRect = new RectF();
        backgroundDrawable = getResources().getDrawable(ResourceIds.Drawable2.round_progressbar_bg);

        paddingX = CommonUtil.getInstance().dip2px(getContext(), 12f);
        paddingY = CommonUtil.getInstance().dip2px(getContext(), 12f);

        mTypedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetProgress();
        visibility = View.VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visibility = View.GONE;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visibility = visibility;
        if (visibility == View.VISIBLE) {
            resetProgress();
            invalidate();
        }
    }

    private void resetProgress() {
        progress = 0;
        clockwise = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() / 2; //获取圆心的x坐标
        if (radius == -1) {
            // Example: width 100px, roundWidth 3.6px and 3dp of 6px give (int)(50 - 1.8) - 6 = 42;
            // the centre uses centreX on both axes.
            radius = (int) (centreX - roundWidth / 2) - CommonUtil.getInstance().dip2px(getContext(), 3f); //圆环的半径
        }

        paint.setStrokeWidth(clockwise ? roundWidth : progressWidth); //设置画笔的宽度
        paint.setColor(clockwise ? roundColor : progressColor);  //设置绘制的颜色
        canvas.drawCircle(centreX, centreX, radius, paint); //画出圆环

        /**
         * 画出圆环的进度
         */
        paint.setStrokeWidth(clockwise ? progressWidth : roundWidth);
        paint.setColor(clockwise ? progressColor : roundColor);
        progressRect.set(centreX - radius, centreX - radius, centreX + radius, centreX + radius); //用于定义的圆弧的形状和大小的界限
        // 270 degrees is the top of the circle, and the sweep turns clockwise by 9 degrees for
        // each 2.5 of progress.
        canvas.drawArc(progressRect, 270, 360 * progress / 100, false, paint);  //根据进度画圆弧

        // Drawn after the ring, the drawable sits on top of it, inset 12dp on every side.
        backgroundDrawable.setBounds(paddingX, paddingY, getWidth() - paddingX, getHeight() - paddingY);
        backgroundDrawable.draw(canvas);

        // Progress runs 0, 2.5 … 100, which is 41 frames per phase; reaching 102.5 resets it to 0
        // and flips the phase.
        progress += 2.5f;
        if (progress > 100) {
            progress = 0;
            clockwise = !clockwise;
        }
        // Calling invalidate from onDraw schedules the next frame, which is what drives the
        // animation.
        if (visibility == View.VISIBLE) {
            invalidate();
        }
    }

}
