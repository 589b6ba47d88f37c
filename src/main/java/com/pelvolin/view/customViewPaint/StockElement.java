/*
 * Draws a short stock label in text on a half-transparent black rounded rectangle near the
 * bottom-right corner of a width by width area. setStockInfo stores the text and visibility on
 * every call but fixes the row position only once. draw measures the text each frame to size the
 * pill and aligns it to width minus margin.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvolin.util.Utils;

public class StockElement implements UIElement {
    private int textColor = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textSize;
    private int height;
    private int margin;
    private int leftMargin;
    private Rect targetRect;


    /**
     * A value of -1 marks the row position as not yet computed.
     */
    private int topMargin = -1;

    private boolean isStockVisible = true;
    private String stockStr;

    private int width;

    private int baseline;

    private Paint.FontMetricsInt fontMetrics;

    private RectF bgRectF;
    private int mRadius;

    public StockElement(Context mcontext) {
        textSize = Utils.getInstance().dip2px(mcontext.getApplicationContext(), 10);
        height = Utils.getInstance().dip2px(mcontext.getApplicationContext(), 16);
        margin = Utils.getInstance().dip2px(mcontext.getApplicationContext(), 5);
        mRadius = Utils.getInstance().dip2px(mcontext.getApplicationContext(), 8);

        paint.setColor(textColor);

        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);

        targetRect = new Rect(leftMargin, 0, 10, height);
        fontMetrics = paint.getFontMetricsInt();
        paint.setAntiAlias(true);

        bgRectF = new RectF(targetRect);
    }

    public void setStockInfo(boolean isShow, int width, String stockStr) {
        this.stockStr = stockStr;
        isStockVisible = isShow;
        // the position is computed only on the first call
        if(topMargin==-1){
            this.width = width;
            // For example, width 360, height 48 and margin 15 give top 297 and bottom 345, so the
            // pill ends margin above the bottom edge.
            topMargin = width - height - margin;
            targetRect.top = topMargin;
            targetRect.bottom = targetRect.top + height;

            this.baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            leftMargin = width - this.width - margin;
            bgRectF.top = targetRect.top;
            bgRectF.bottom = targetRect.bottom;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (!TextUtils.isEmpty(stockStr)&&isStockVisible) {

            int textLeftWidth =(int) paint.measureText(stockStr);
            // For example, width 360, text width 40 and margin 15 give a pill from 275 to 345,
            // with the text at x 290 ending at 330 and 15 clear on each side.
            leftMargin = width-textLeftWidth-margin-margin-margin;
            bgRectF.left = leftMargin;
            bgRectF.right = width-margin;

            paint.setColor(Color.BLACK);
            // setColor resets the alpha, so the alpha is applied after the color here and put back
            // to 255 before the text.
            paint.setAlpha(127);
            canvas.drawRoundRect(bgRectF, mRadius, mRadius, paint);

            paint.setColor(textColor);
            paint.setAlpha(255);
            canvas.drawText(stockStr, leftMargin + margin, baseline, paint);

        }
    }
}
