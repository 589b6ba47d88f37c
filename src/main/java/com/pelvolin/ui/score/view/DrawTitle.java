/*
 * Draws a one-line title at the left margin and shortens it with a trailing ellipsis so it fits a
 * caller-given width. setTitleText stores the text and width and computes a baseline centered in a
 * fixed-height band; draw reads both values. An empty or null title draws nothing.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class DrawTitle implements UIDraw{
    int textSize;
    int titleColor;
    int width;
    int margin;
    /**
     * 标题上边距
     */
    int topMargin;
    int height;

    Rect targetRect;
    String titleStr = "";
    TextPaint paint;
    Paint.FontMetricsInt fontMetrics;
    int baseline = -1;

    int titleMargin;

    Context mContext;

    public DrawTitle(Context context) {
        this.mContext = context;
        textSize = MiscUtils.dpToPx(12f);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1f);
        paint.setTextSize(textSize);
        titleColor = mContext.getApplicationContext().getResources().getColor(R.color.common_grey_66);
        fontMetrics = paint.getFontMetricsInt();
        titleMargin = MiscUtils.dpToPx(6f);
        margin = MiscUtils.dpToPx(12f);
        topMargin = MiscUtils.dpToPx(28f);
        height = MiscUtils.dpToPx(13f);
        // width is still 0 at this point; only top and bottom are updated later, by setTitleText.
        targetRect = new Rect(margin, 0, width, height);
    }

    public void setTitleText(String text, int right) {
        this.width = right;
        this.titleStr = text;
        // The right value also sets the vertical position: the band's top is topMargin + right.
        targetRect.top = topMargin + width;
        targetRect.bottom = targetRect.top + height;
        baseline = (targetRect.top
                + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top);

    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (!TextUtils.isEmpty(titleStr)) {
            paint.setColor(titleColor);
            // The space allowed for the text is width − titleMargin − margin; for example, 300 −
            // 18 − 36 gives 246 px. A longer title is cut at its end with an ellipsis to fit that
            // space.
            canvas.drawText(TextUtils.ellipsize(titleStr, paint,
                    width - titleMargin - margin
                    , TextUtils.TruncateAt.END).toString(), margin, baseline, paint);
        }
    }
}
