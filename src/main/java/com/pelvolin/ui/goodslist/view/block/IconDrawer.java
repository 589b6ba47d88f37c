package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * Draws one small tag: its text in a rounded border, sized by the text plus the padding. The icon
 * address is kept for callers that show a picture instead of the text.
 */
public class IconDrawer {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int horizontalPadding;
    private int verticalPadding;
    private String icon = "";
    private String text = "";
    private float corner = DisplayUtils.dp2px(2);

    public IconDrawer() {
        textPaint.setTextSize(DisplayUtils.dp2px(10));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1, DisplayUtils.dp2px(0.5f)));
        reset();
    }

    /** horizontal: left and right of the text; vertical: above and below it. */
    public void setPadding(int horizontal, int vertical) {
        this.horizontalPadding = horizontal;
        this.verticalPadding = vertical;
    }

    /** Radius of the border's corners, in pixels (2dp unless set). */
    public void setCorner(int radius) {
        this.corner = radius;
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
    }

    public void reset() {
        icon = "";
        text = "";
        textPaint.setColor(0xffff464e);
        borderPaint.setColor(0xffff464e);
    }

    public void setData(String icon, String text, String textColor, String borderColor) {
        this.icon = icon == null ? "" : icon;
        this.text = text == null ? "" : text;
        textPaint.setColor(GoodsListUtils.parseColorOrRed(textColor));
        borderPaint.setColor(GoodsListUtils.parseColorOrRed(borderColor));
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    /** 0 when there is no text. */
    public int getWidth() {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return (int) Math.ceil(textPaint.measureText(text)) + horizontalPadding * 2;
    }

    public int getHeight() {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + verticalPadding * 2;
    }

    /** Draws the tag with its top left corner at x, y. */
    public void draw(int x, int y, Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(x + half, y + half, x + getWidth() - half, y + getHeight() - half);
        canvas.drawRoundRect(rect, corner, corner, borderPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, x + horizontalPadding, y + verticalPadding - fm.ascent, textPaint);
    }
}
