/*
 * Draws an optional single-line caption over an ImageView, centred both ways in the view. Text
 * size and the glyph bounds used for vertical placement are fixed at construction. The setters
 * store the text and colour and request a redraw, and onDraw paints the caption after the image.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

/**
 * 设置文字的imageview
 */

public class ImageViewWithText extends ImageView {
    Paint paint;
    String text = "";
    /**
     * Bounds of one reference glyph, measured once in init; they serve as the vertical centring
     * offset for any caption.
     */
    Rect textBounds;
    Context context;

    public ImageViewWithText(Context context) {
        super(context);
        init(context);
    }

    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Utils.getInstance().dip2px(context, 14.0F));
        textBounds = new Rect();
        // Measuring a single fixed glyph gives the same vertical position whichever characters the
        // caption contains.
        paint.getTextBounds("我", 0, 1, textBounds);
    }

    public void setText(String text){
        setTextWithColor(text, -1);
    }

    public void setTextWithColor(String text, int color) {
        this.text = text;
        // -1 picks the default grey; since -1 is also opaque white as an ARGB int, passing white
        // gives grey.
        if (color != -1) {
            paint.setColor(color);
        } else {
            paint.setColor(getResources().getColor(R.color.common_grey_33));
        }
        invalidate();
    }

    public void clearText(){
        // Invalidate so the old text is removed from the screen right away.
        text = "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!TextUtils.isEmpty(text)){
            // Half the view width minus half the text width; e.g. width 200 and text width 60
            // start the text at x = 70.
            float startLeft = getWidth() / 2 - paint.measureText(text) / 2;
            // Subtracting the glyph's centerY, which is negative above the baseline, centres the
            // text vertically. Text is drawn after super.onDraw, so it stays above the image.
            canvas.drawText(text, startLeft, getHeight() / 2 - textBounds.centerY(), paint);
        }
    }
}
