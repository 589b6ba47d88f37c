/*
 * Draws two price strings on one baseline below the image. cpriceStr appears larger in the app's
 * common color at the left margin, and opriceStr appears smaller and struck through just after it.
 * setPriceInfo computes the row position from the width and the block-type flag, and draw reuses
 * one Paint, switching its style for each string.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelvolin.util.Utils;
import com.ixrevia.jiukuaiyou.ui.R;

public class PriceElement implements UIElement {
    Context mContext;
    private String cpriceStr = "";
    private String opriceStr = "";
    boolean isPrcieShow = true;

    int opriceColor;
    int opriceStrTextSize;

    int cpriceColor;
    int cpriceStrTextSize;
    int margin;
    int height;

    int topMargin;

    Rect targetRect;
    Paint paint;

    int cpriceLeftMargin;

    /**
     * Stays -1 until setPriceInfo runs, and the default empty strings paint nothing visible at
     * that baseline.
     */
    int baseline = -1;

    Rect rect;

    Paint.FontMetricsInt fontMetrics;

    public PriceElement(Context context) {
        this.mContext = context;
        opriceColor = Color.parseColor("#b3b3b3");
        cpriceColor = context.getApplicationContext().getResources().getColor(R.color.common_app);

        opriceStrTextSize = Utils.getInstance().dip2px(context.getApplicationContext(), 10);
        cpriceStrTextSize = Utils.getInstance().dip2px(context.getApplicationContext(), 16);
        margin = Utils.getInstance().dip2px(context.getApplicationContext(), 6);
        height = Utils.getInstance().dip2px(context.getApplicationContext(), 17);
        cpriceLeftMargin = Utils.getInstance().dip2px(context.getApplicationContext(), 10);
        targetRect = new Rect(margin, 0, 10, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        rect = new Rect();

        // The metrics are taken before any text size is set, so the centering in setPriceInfo uses
        // the Paint's default size rather than 16dp or 10dp.
        fontMetrics = paint.getFontMetricsInt();
    }

    public void setPriceInfo(int width, boolean isShow, String cpriceStr, String opriceStr,boolean isBlockType4) {
        if(isBlockType4){
            topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);
        }else {
            topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 30);
        }
        this.isPrcieShow = isShow;
        this.cpriceStr = cpriceStr;
        this.opriceStr = opriceStr;
        // For example, width 360, a topMargin of 90 and a height of 51 give top 450 and bottom
        // 501.
        targetRect.top = topMargin + width;
        targetRect.bottom = targetRect.top + height;
        // baseline that centers the text vertically in targetRect
        this.baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (isPrcieShow) {
            paint.setStrikeThruText(false);
            paint.setColor(cpriceColor);
            paint.setTextSize(cpriceStrTextSize);
            // The bounds of cpriceStr at its own size give the x where opriceStr starts. For
            // example, cpriceStr 60 wide and a cpriceLeftMargin of 30 put opriceStr at x 90.
            paint.getTextBounds(cpriceStr, 0, cpriceStr.length(), rect);
            canvas.drawText(cpriceStr, margin, baseline, paint);
            // The Paint is shared between the strings, so strike-through is cleared at the start
            // of each draw after the previous draw left it on.
            paint.setStrikeThruText(true);
            paint.setTextSize(opriceStrTextSize);
            paint.setColor(opriceColor);
            canvas.drawText(opriceStr, rect.width() + cpriceLeftMargin, baseline, paint);
        }
    }
}
