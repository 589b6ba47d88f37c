/*
 * Draws an amount string at the left margin, followed by a smaller fixed 积分 label, both on one
 * baseline. setJuanDouInfo places a band of fixed height below a caller-given offset and computes
 * the baseline that centers text vertically in that band. draw uses that baseline with its own
 * anti-aliased Paint and ignores the Paint passed in. A reused Rect measures the amount so the
 * label's x can follow its width.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class DrawJuanDou implements UIDraw {


    int douTvColor;//钱字的颜色
    int jifenColor;//钱下面那个积分的颜色
    int douTvTextSize;//钱字的大小
    int jifenLeftMargin;//积分离“钱”左边距
    int jifenTextSize;//积分字体大小

    Context mContext;
    private String douTv;
    private String jifen = "积分";

    Rect rect;
    Rect targetRect;
    Paint paint;
    Paint.FontMetricsInt fontMetrics;
    int baseline = -1;

    int margin;
    int topMargin;
    int height;

    public DrawJuanDou(Context context) {
        this.mContext = context;
        douTvColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);
        jifenColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);
        douTvTextSize = MiscUtils.dpToPx(18f);
        jifenTextSize = MiscUtils.dpToPx(10f);
        margin = MiscUtils.dpToPx(12f);
        height = MiscUtils.dpToPx(17f);
        jifenLeftMargin = MiscUtils.dpToPx(15f);

        targetRect = new Rect(margin, 0, 10, height);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1f);
        rect = new Rect();
        // The metrics are read once, before any text size is set on this paint, and every baseline
        // computation reuses them.
        fontMetrics = paint.getFontMetricsInt();

    }

    public void setJuanDouInfo(int top, String douTv) {
        topMargin = MiscUtils.dpToPx(10f);
        this.douTv = douTv;
        // The band starts a further dpToPx(10) below the caller's offset and is height pixels
        // tall.
        targetRect.top = topMargin + top;
        targetRect.bottom = targetRect.top + height;
        // For example, band 30..47 with metrics top −12 and bottom 3 gives (17 − 3 − 12) / 2 = 1,
        // so the baseline is 30 + 1 + 12 = 43 and the glyphs span 31..46.
        baseline = (targetRect.top
                + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (!TextUtils.isEmpty(douTv)) {
            paint.setStrikeThruText(false);
            paint.setColor(douTvColor);
            paint.setTextSize(douTvTextSize);

            // The amount's width is kept in rect for the label below. When douTv is empty this
            // step is skipped and rect keeps its last bounds, which are zero on the first draw.
            paint.getTextBounds(douTv, 0, douTv.length(), rect);
            canvas.drawText(douTv, margin, baseline, paint);
        }

        paint.setTextSize(jifenTextSize);
        paint.setColor(jifenColor);
        // The label's x counts from the view's left edge, not from margin: an amount 40 px wide
        // with jifenLeftMargin 30 px puts the label at x 70.
        canvas.drawText(jifen, rect.width() + jifenLeftMargin, baseline, paint);

    }
}
