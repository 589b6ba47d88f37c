/*
 * Holds one rectangle and a fill color and paints them on request. Until setDrawInfo runs, every
 * field is 0, so draw paints a zero-size rectangle.
 */
package com.pelvolin.ui.score.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawBackgroud implements UIDraw {
    int color;
    int letf;
    int right;
    int top;
    int bottom;

    public void setDrawInfo(int color, int letf, int top, int right, int bottom) {
        this.color = color;
        this.letf = letf;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {

        mPaint.setColor(color);
        // The color is written into the caller's Paint, so the caller's Paint keeps this color
        // after the call.
        canvas.drawRect(letf, top, right, bottom, mPaint);

    }
}
