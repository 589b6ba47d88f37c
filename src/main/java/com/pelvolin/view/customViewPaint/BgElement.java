/*
 * Fills a rectangle with one solid color and, when the frame flag is set, traces light grey lines
 * down its left side, along its bottom and down its right side, but never along its top.
 */
package com.pelvolin.view.customViewPaint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BgElement implements UIElement {

    int color;
    int letf;
    int top;
    int right;
    int bottom;

    boolean isDrawFrame = false;

    public void setDrawInfo(int color, int left, int top, int right, int bottom) {
        this.color = color;
        this.letf = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        mPaint.setColor(color);
        canvas.drawRect(letf, top, right, bottom, mPaint);
        if (isDrawFrame){
            mPaint.setColor(Color.parseColor("#cccccc"));
            canvas.drawLine(letf,top,letf,bottom,mPaint);
            // The bottom and right lines sit one pixel inside so they land within the filled area.
            canvas.drawLine(letf,bottom-1,right,bottom-1,mPaint);
            canvas.drawLine(right-1,top,right-1,bottom,mPaint);
        }

    }

    /**
     * Sets the frame flag read by draw, which is false until called.
     */
    public void getIsDrawFrame(boolean BuuxingIsDrawFrame) {
        isDrawFrame = BuuxingIsDrawFrame;
    }
}
