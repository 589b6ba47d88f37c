package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.http.utils.MiscUtils;

/**
 * An image tab that shows its title as text until its picture is loaded.
 */
public class ImageViewWithText extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public ImageViewWithText(Context context) {
        this(context, null);
    }

    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(MiscUtils.dpToPx(14.0F));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws the text centered, in the given colour, while no picture is set. */
    public void showText(String text, int color) {
        this.text = text;
        paint.setColor(color);
        invalidate();
    }

    public void hideText() {
        text = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }
}
