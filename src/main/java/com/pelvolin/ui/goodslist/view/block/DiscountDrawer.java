package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * Draws the discount tag (goods_dis, e.g. "3.5折") at the bottom left of the picture.
 */
public class DiscountDrawer {

    private final int width;
    private final int height;
    private String discount = "";
    private final RectF rect = new RectF();

    public DiscountDrawer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDiscount(String discount) {
        this.discount = discount == null ? "" : discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (TextUtils.isEmpty(discount)) {
            return;
        }
        int pad = DisplayUtils.dp2px(4);
        paint.setTextSize(DisplayUtils.dp2px(11));
        float textWidth = paint.measureText(discount);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        rect.set(0, height - textHeight - pad * 2, textWidth + pad * 2, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffff464e);
        canvas.drawRect(rect, paint);
        paint.setColor(0xffffffff);
        canvas.drawText(discount, pad, height - pad - fm.descent, paint);
    }
}
