/*
 * Draws a status badge: one of two preloaded bitmaps centered in a square whose side is the given
 * height, with a line of tip text centered over it. setBuyOverInfo must run before draw, since it
 * picks the bitmap and caches its position. Draw then computes the text rectangle and baseline
 * whenever the tip-changed flag is set.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.pelvolin.util.Utils;
import com.ixrevia.jiukuaiyou.ui.R;

public class BuyOverElement implements UIElement {
    private Bitmap buyOverBitmap;
    private Bitmap buyChanceBitmap;
    private Bitmap nowBg;
    private boolean isBuyOver;
    private int height;
    private Context mContext;
    private String stateTip="";
    private Paint.FontMetricsInt fontMetrics;
    private int drawLeft;
    private int drawTop;
    private int textSize;
    private int baseline;
    private int leftMargin;
    private int textColor;
    private boolean isNeedToResize;
    private Rect targetRect;
    private int Theight;
    private int nowBgResId;

    public BuyOverElement (Context context) {
        mContext = context.getApplicationContext();
        buyOverBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_zhe_buy_over)).getBitmap();
        buyChanceBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_zhe_buy_chance)).getBitmap();
        textSize = Utils.getInstance().dip2px(context.getApplicationContext(), 13f);
        Theight=Utils.getInstance().dip2px(context.getApplicationContext(), 16f);
        targetRect=new Rect();
    }

    /**
     * A null tip returns before any state changes. When isBuyOver is false, only that flag is
     * stored, and draw then skips everything.
     */
    public void setBuyOverInfo (int height, boolean isBuyOver, int buyOverbg, int textColor, String stateTip) {
        if (stateTip == null) {
            return;
        }
        this.isBuyOver = isBuyOver;
        if (!isBuyOver) {
            return;
        }
        boolean heightChanged = height != this.height;
        this.height = height;
        // The textColor argument is a color resource id, resolved here to an ARGB value.
        this.textColor = mContext.getResources().getColor(textColor);
        // The flag is OR-ed, so a later call with the same tip cannot clear a pending change.
        isNeedToResize |= !stateTip.equals(this.stateTip);
        this.stateTip = stateTip;
        // The bitmap choice and its position are redone only when the resource id or height changes. For
        // example, height 200 and a bitmap 80 wide give drawLeft 100 - 40 = 60. Any other id
        // clears the bitmap, so nothing is drawn.
        if (nowBgResId != buyOverbg || heightChanged) {
            if (buyOverbg == R.drawable.ic_zhe_buy_over) {
                nowBg = buyOverBitmap;
                drawLeft = height / 2 - nowBg.getWidth() / 2;
                drawTop = height / 2 - nowBg.getHeight() / 2;
            } else if (buyOverbg == R.drawable.ic_zhe_buy_chance) {
                nowBg = buyChanceBitmap;
                drawLeft = height / 2 - nowBg.getWidth() / 2;
                drawTop = height / 2 - nowBg.getHeight() / 2;
            } else {
                nowBg = null;
            }
            nowBgResId = buyOverbg;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {

        if (!isBuyOver || nowBg == null) {
            return;
        }
        // An empty tip suppresses the bitmap as well as the text.
        if(TextUtils.isEmpty(stateTip)){
            return;
        }
        canvas.drawBitmap(nowBg, drawLeft, drawTop, mPaint);

        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = mPaint.getFontMetricsInt();
        // The text box is a strip Theight tall, centered vertically in the square and running from
        // x 0 to height. For example, height 200 and Theight 48 give top 76, bottom 124 and x
        // center 100.
        if (isNeedToResize) {
            targetRect.top =height/2-Theight/2;
            targetRect.bottom = targetRect.top + Theight;
            targetRect.right =height;
            leftMargin = targetRect.centerX();
            // This centers the glyph box in the strip. For example, with font top -38 and bottom
            // 10 in that strip: 76 + (48 - 10 - 38) / 2 + 38 = 114.
            baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        }
        canvas.drawText(stateTip, leftMargin, baseline, mPaint);
    }
}
