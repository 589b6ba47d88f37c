/*
 * Paints a fixed background strip, as wide as the screen's short edge and 40dp tall, split into
 * fifths. The third fifth is painted centerColor and the rest bgColor. Both setters redraw at
 * once.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 *
 * 限购页面铺背景的类
 */

public class LimitBuyTabBGView extends View {


    private int centerColor = 0xffff464e;
    private int bgColor = 0xff30363c;

    private Paint paint;
    private Rect rect;

    /**
     * Integer fifth of the short edge. The right block runs to the full width, so it absorbs any
     * remainder. At 1082px, the segments are 216px and the right block is 650px to 1082px.
     */
    private int segmentWidth;
    private Path path;

    public LimitBuyTabBGView(Context context) {
        super(context);
        init();
    }


    public LimitBuyTabBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitBuyTabBGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    private void init(){
        segmentWidth = GoodsListUtils.getShortEdgePx() / 5;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new Rect();
        // Only the bottom is set here; top stays 0 and each draw sets left and right.
        rect.bottom = GoodsListUtils.dpToPx(40);

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for short edge × 40dp.
        setMeasuredDimension(GoodsListUtils.getShortEdgePx(),GoodsListUtils.dpToPx(40));
    }

    @Override
    protected void onDraw(Canvas canvas) {


        paint.setColor(bgColor);
        // Draws the right part first, then the centre fifth, then the left two fifths.
        rect.left = segmentWidth * 3;
        rect.right = GoodsListUtils.getShortEdgePx();
        canvas.drawRect(rect,paint);



        paint.setColor(centerColor);
        rect.left = segmentWidth * 2;
        rect.right = segmentWidth * 3;
        canvas.drawRect(rect,paint);


        paint.setColor(bgColor);
        rect.left = 0;
        rect.right = segmentWidth * 2;
        canvas.drawRect(rect,paint);


        paint.setColor(centerColor);

    }
}
