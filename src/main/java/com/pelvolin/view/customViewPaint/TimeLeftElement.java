/*
 * Draws a status string right-aligned below the image, using the same top offsets and row height
 * as the price. setTimeLeftInfo stores the text, the width and a top offset that depends on the
 * block-type flag, and computes a centered baseline. draw measures the text each frame so that its
 * right edge stays rightMargin from width.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelvolin.util.Utils;

public class TimeLeftElement implements UIElement {
    int color;
    int textSize;
    int height;
    int rightMargin;
    Rect targetRect;
    Paint paint;

    Context mContext;
    int topMargin;
    int leftMargin;

    private boolean needDraw;
    private String timeLeftStr;

    int width;

    int baseline;

    Paint.FontMetricsInt fontMetrics;

    public TimeLeftElement(Context context) {

        this.mContext = context;
        color = Color.parseColor("#b3b3b3");
        textSize = Utils.getInstance().dip2px(context.getApplicationContext(), 10);
        height = Utils.getInstance().dip2px(context.getApplicationContext(), 17);
        rightMargin = Utils.getInstance().dip2px(context.getApplicationContext(), 6);
        targetRect = new Rect(leftMargin, 0, 10, height);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The metrics are read before setTextSize, so the baseline centering uses the Paint's
        // default size rather than 10dp.
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    public void setTimeLeftInfo(boolean needDraw, int width, String status,boolean isBlockType4) {

        if(isBlockType4){
            topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);
        }else {
            topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 30);
        }
        this.needDraw = needDraw;
        this.timeLeftStr = status;
        this.width = width;
        targetRect.top = topMargin + width;
        targetRect.bottom = targetRect.top + height;
        // For example, width 360 and a topMargin of 90 give top 450, and the baseline lands near
        // the middle of the 17dp row.
        this.baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        // Drawing needs both needDraw and a non-null string, and an empty string paints nothing
        // visible.
        if (needDraw) {
            if (timeLeftStr != null) {
                // For example, width 360, text width 50 and a rightMargin of 18 put the text at x
                // 292, ending at 342.
                canvas.drawText(timeLeftStr, width-paint.measureText(timeLeftStr)-rightMargin, baseline, paint);
            }
        }
    }
}
