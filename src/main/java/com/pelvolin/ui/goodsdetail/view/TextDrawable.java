/*
 * A stateful drawable that paints a short label centred near its bottom edge, optionally over a
 * coloured strip. Text and strip colours can come from ColorStateLists. onStateChange picks the
 * colour for the current state and reports whether anything changed. Alpha and colour filters are
 * ignored.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    private String text;
    private Paint mPaint;
    private Context context;
    private Paint bkgPaint;
    /**
     * Inset in pixels, applied to the strip's left, right and bottom edges.
     */
    private int lineDiv;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextDrawable(Context context, String text) {

        this.context = context;
        this.text = text;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(dp2px(9));
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }


    private ColorStateList bkg_color;

    /**
     * The strip paint is created on the first call, and until then draw paints only the text. The
     * default colour applies until a state change arrives.
     */
    public void setBackgroudColor(ColorStateList bkg_color) {
        this.bkg_color = bkg_color;
        if (bkgPaint == null) {
            bkgPaint = new Paint();
            bkgPaint.setAntiAlias(true);
        }
        bkgPaint.setColor(bkg_color.getDefaultColor());
    }

    /**
     * Sets a fixed colour but leaves any earlier state list in place, and the next state change
     * applies that list again.
     */
    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextColor(ColorStateList color) {
        this.color = color;
        mPaint.setColor(color.getDefaultColor());
    }

    @Override
    public boolean isStateful() {
        return true;
    }


    private ColorStateList color;

    /**
     * Returns true only when a paint colour actually changed. A state with no entry in a list
     * falls back to that list's default colour.
     */
    @Override
    protected boolean onStateChange(int[] state) {

        boolean result = false;

        if (this.bkg_color != null) {
            int color = bkg_color.getColorForState(state, bkg_color.getDefaultColor());
            if (bkgPaint.getColor() != color) {
                bkgPaint.setColor(color);
                result = true;
            }
        }

        if (this.color != null) {
            int color = this.color.getColorForState(state, this.color.getDefaultColor());
            if (mPaint.getColor() != color) {
                mPaint.setColor(color);
                result = true;
            }
        }

        return result;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setLineWidth(int i) {
        lineDiv = i;
    }

    @Override
    public void draw(Canvas canvas) {

        if (bkgPaint != null) {
            // The strip runs from 14dp above the bottom to lineDiv above it and is inset by
            // lineDiv at each side. At density 2, with bottom 100 and lineDiv 1, it spans y=72 to
            // y=99.
            canvas.drawRect(getBounds().left + lineDiv, getBounds().bottom - dp2px(14), getBounds()
                            .right - lineDiv,
                    getBounds().bottom - lineDiv, bkgPaint);
        }
        // The baseline sits 4dp above the bottom, and the CENTER alignment set in the constructor
        // centres the text on centerX.
        canvas.drawText(text, getBounds().centerX(), getBounds().bottom - dp2px(4), mPaint);
    }

    private int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics()));
    }

}
