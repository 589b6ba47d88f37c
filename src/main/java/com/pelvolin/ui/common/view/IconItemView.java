package com.pelvolin.ui.common.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvolin.ui.favor.bean.IconBean;

/**
 * Draws one goods tag (an IconBean: text in a framed box with optional background) straight onto a
 * canvas, for views that draw their cells themselves. bind a bean, read getWidth, draw it at a
 * place; reset before the next bean.
 */
public class IconItemView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    private int padding;
    private int strokeWidth;
    private String text;
    private int textColor;
    private int borderColor;
    private int bgColor;

    public IconItemView() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        reset();
    }

    /** Inner padding around the text and the width of the frame, in pixels. */
    public void setMetrics(int padding, int strokeWidth) {
        this.padding = padding;
        this.strokeWidth = strokeWidth;
    }

    public void reset() {
        text = "";
        textColor = Color.parseColor("#ff464e");
        borderColor = textColor;
        bgColor = Color.TRANSPARENT;
    }

    public void bind(IconBean bean) {
        if (bean == null) {
            return;
        }
        text = bean.getText() == null ? "" : bean.getText();
        textColor = parse(bean.getTextColor(), textColor);
        borderColor = parse(bean.getBorderColor(), textColor);
        bgColor = parse(bean.getBgColor(), Color.TRANSPARENT);
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Width of the bound tag in pixels; 0 without text. */
    public int getWidth() {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return (int) Math.ceil(textPaint.measureText(text)) + 2 * (padding * 3 + strokeWidth);
    }

    private int getHeight() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        return fm.descent - fm.ascent + 2 * (padding + strokeWidth);
    }

    /** Draws the bound tag with its top left corner at (left, top). */
    public void draw(int left, int top, Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        box.set(left + strokeWidth / 2f, top + strokeWidth / 2f,
                left + getWidth() - strokeWidth / 2f, top + getHeight() - strokeWidth / 2f);
        float radius = 2 * padding;
        if (bgColor != Color.TRANSPARENT) {
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(bgColor);
            canvas.drawRoundRect(box, radius, radius, boxPaint);
        }
        if (strokeWidth > 0) {
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(strokeWidth);
            boxPaint.setColor(borderColor);
            canvas.drawRoundRect(box, radius, radius, boxPaint);
        }
        textPaint.setColor(textColor);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        canvas.drawText(text, left + strokeWidth + padding * 3, top + strokeWidth + padding - fm.ascent, textPaint);
    }
}
