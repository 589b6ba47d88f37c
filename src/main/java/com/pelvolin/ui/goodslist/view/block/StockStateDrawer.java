package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * Draws the stock hint (e.g. few left) as a strip along the bottom of the picture.
 */
public class StockStateDrawer {

    private final int width;
    private final int height;
    private final int stripHeight;
    private boolean visible;
    private String tip = "";

    public StockStateDrawer(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.stripHeight = DisplayUtils.dp2px(20);
    }

    public void setStock(boolean visible, String tip) {
        this.visible = visible;
        this.tip = tip == null ? "" : tip;
    }

    public boolean isVisible() {
        return visible && !TextUtils.isEmpty(tip);
    }

    public void draw(Canvas canvas, Paint paint) {
        if (!isVisible()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, height - stripHeight, width, height, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(DisplayUtils.dp2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(tip, width / 2f, height - stripHeight / 2f - (fm.ascent + fm.descent) / 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
