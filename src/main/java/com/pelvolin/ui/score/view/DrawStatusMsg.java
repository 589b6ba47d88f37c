/*
 * Draws a status text right-aligned against a given edge and frames it with a thin stroked
 * rectangle in the same color. setStatusMsg stores the edge, text and color and derives a baseline
 * centered in a fixed-height band. draw measures the text on every call to place both the text and
 * the frame. Nothing is drawn while the message is null.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class DrawStatusMsg implements UIDraw {

    int rightMargin;
    int leftMargin;
    int height;
    int width;
    int color;
    int textSize;

    Context mContext;
    private String statusMsg;
    int baseline;

    Rect targetRect;
    int topMargin;

    Paint paint;
    Paint.FontMetricsInt fontMetrics;

    public DrawStatusMsg(Context context){
        this.mContext = context;
        color = mContext.getResources().getColor(R.color.common_app);
        topMargin = MiscUtils.dpToPx(8f);
        textSize = MiscUtils.dpToPx(10f);
        height = MiscUtils.dpToPx(17f);
        rightMargin = MiscUtils.dpToPx(12f);

        targetRect = new Rect(leftMargin, 0, 10, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontMetrics = paint.getFontMetricsInt();
        paint.setTextSize(textSize);
    }

    /**
     * The right argument is used twice: as the edge that draw aligns against, and, plus topMargin,
     * as the top of the text band.
     */
    public void setStatusMsg(int right, String statusMsg, int color) {
        this.width = right;
        this.statusMsg = statusMsg;
        this.color = color;

        targetRect.top = topMargin + width;
        targetRect.bottom = targetRect.top + height;
        // This uses the same centering formula as the other helpers: band top, plus half of the
        // band height minus the font height, minus the metrics' top.
        baseline = (targetRect.top
                + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top);

    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {

        if (statusMsg != null) {
            paint.setColor(color);
            // x = width − text width − rightMargin, so the text ends rightMargin short of the
            // edge; for example, 300 − 40 − 24 gives x 236.
            canvas.drawText(statusMsg, width - paint.measureText(statusMsg) - rightMargin, baseline, paint);
            Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mRectPaint.setStrokeWidth(MiscUtils.dpToPx(0.67f));
            mRectPaint.setColor(color);
            mRectPaint.setStyle(Paint.Style.STROKE);
            Rect mRect = new Rect();
            // The frame reaches dpToPx(4) past the text on both sides. Vertically it runs from the
            // band top down to dpToPx(4) below the baseline, and the float left edge is truncated
            // to int.
            mRect.left = (int)(width - paint.measureText(statusMsg) - rightMargin - MiscUtils.dpToPx(4f));
            mRect.top = targetRect.top;
            mRect.right = width-rightMargin + MiscUtils.dpToPx(4f);
            mRect.bottom = baseline + MiscUtils.dpToPx(4f);
            canvas.drawRect(mRect,mRectPaint);
        }
    }
}
