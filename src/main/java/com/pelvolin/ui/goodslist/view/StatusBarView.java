package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;

/**
 * A strip as tall as the system status bar, drawn under a translucent status bar in a page's
 * title colour; its alpha follows the title bar's.
 */
public class StatusBarView extends View {

    private int color = Color.TRANSPARENT;
    private int alpha = 255;

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MiscUtils.getStatusBarHeight());
    }

    public void setStatusBarColor(int color) {
        this.color = color;
        apply();
    }

    /** 0 (clear) to 255 (the full colour). */
    public void setStatusBarAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        apply();
    }

    /** Back to no colour. */
    public void resetStatusBar() {
        color = Color.TRANSPARENT;
        alpha = 255;
        apply();
    }

    public int getStatusBarColor() {
        return Color.argb(Color.alpha(color) * alpha / 255, Color.red(color), Color.green(color), Color.blue(color));
    }

    private void apply() {
        setBackgroundColor(getStatusBarColor());
    }
}
