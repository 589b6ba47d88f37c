/*
 * Paints a sold-out mark onto a canvas whose width and height are fixed at construction: a square
 * or circle in the middle with the state text centred on it. setBuyOver stores the state and
 * resolves the resource ids to a drawable and a colour. draw takes the caller's canvas and paint
 * and does nothing while the state is off.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * Draws the sold-out mark over the middle of the picture: the state picture with the state text
 * in the state colour on it.
 */
public class BuyOverDrawer {

    private final Context context;
    private final int width;
    private final int height;
    private boolean buyOver;
    private Drawable background;
    private int textColor;
    private String tip = "";

    public BuyOverDrawer(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** bgRes and colorRes are resource ids (0: none). */
    public void setBuyOver(boolean buyOver, int bgRes, int colorRes, String tip) {
        this.buyOver = buyOver;
        this.tip = tip == null ? "" : tip;
        // The drawable is looked up only when the mark is on and an id is given. Otherwise it is
        // null, and draw falls back to a translucent dark circle.
        this.background = buyOver && bgRes != 0 ? context.getResources().getDrawable(bgRes) : null;
        // The colour is resolved even when the mark is off. An id of 0 gives white text.
        this.textColor = colorRes != 0 ? context.getResources().getColor(colorRes) : 0xffffffff;
    }

    public boolean isBuyOver() {
        return buyOver;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (!buyOver) {
            return;
        }
        // The mark's side is half the shorter side. For 300 by 400 that gives size 150, left 75
        // and top 125.
        int size = Math.min(width, height) / 2;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        if (background != null) {
            background.setBounds(left, top, left + size, top + size);
            background.draw(canvas);
        } else {
            paint.setColor(0x99000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width / 2f, height / 2f, size / 2f, paint);
        }
        if (!TextUtils.isEmpty(tip)) {
            paint.setColor(textColor);
            paint.setTextSize(DisplayUtils.dp2px(14));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their half-sum centres the
            // text on height / 2. With ascent -30 and descent 8, the baseline lands 11 px below
            // the centre.
            canvas.drawText(tip, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2, paint);
            // The paint belongs to the caller, so its alignment goes back to LEFT. The colour,
            // style and text size set here are left as they are.
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
