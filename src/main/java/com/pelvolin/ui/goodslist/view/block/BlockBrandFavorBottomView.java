/*
 * Draws a fixed-height bottom bar directly on the canvas: an optional yen sign and a price on the
 * left, then a description, and at the right either a grey text or an icon. onDraw moves one
 * horizontal cursor from left to right, and each drawing step advances it. The description is cut
 * short where the trailing element begins. All steps share one TextPaint and one Rect, so each
 * step sets its own text size and colour before it measures or draws.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

public class BlockBrandFavorBottomView extends View {
    private boolean showYen;
    private boolean showRightText;
    private int yenTextSize;
    private int priceTextSize;
    private int rightTextSize;
    private int descTextSize;
    private int barHeight;

    private String priceText = "";
    private String rightText = "";
    private String descText = "";

    private int priceBaselineY;
    private int textBaselineY;
    private Drawable lookIcon;

    private TextPaint textPaint;
    private Rect textBounds;
    private int cursorX;

    public BlockBrandFavorBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BlockBrandFavorBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        textBounds = new Rect();
        yenTextSize = DisplayUtils.dp(12);
        priceTextSize = DisplayUtils.dp(18);
        rightTextSize = DisplayUtils.dp(12);
        descTextSize = DisplayUtils.dp(14);
        barHeight = DisplayUtils.dp(40);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(priceTextSize);
        textPaint.getTextBounds("0", 0, 1, textBounds);
        // Centres the digit's height in the bar. With a 120px bar and a 26px glyph, the baseline
        // is (120-26)/2+26 = 73, so the glyph spans 47..73. This is computed once for the price
        // size, and both the yen sign and the price use it.
        priceBaselineY = (barHeight - textBounds.height()) / 2 + textBounds.height();

        // The icon's bounds are fixed here from the screen width: 50x16dp, with its right side
        // 12dp from the screen's right edge, centred vertically in the bar.
        int lookLeft = DisplayUtils.screenWidth() - DisplayUtils.dp(12) - DisplayUtils.dp(50);
        int lockTop = (barHeight - DisplayUtils.dp(16)) / 2;
        lookIcon = getResources().getDrawable(R.drawable.collect_look);
        if (lookIcon != null) {
            lookIcon.setBounds(lookLeft, lockTop, lookLeft + DisplayUtils.dp(50), lockTop + DisplayUtils.dp(16));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset to the 12dp left margin on every draw, because the steps below move the cursor
        // forward.
        cursorX = DisplayUtils.dp(12);
        drawYen(canvas);
        drawPrice(canvas);
        // Each text run gets a baseline centred for its own size. It is recomputed just before the
        // description and again before the trailing text, and it is read from the textBaselineY
        // field, not from the return value.
        computeBaseline(descTextSize);
        drawDesc(canvas);
        computeBaseline(rightTextSize);
        drawTrailing(canvas);
    }

    private int computeBaseline(int textSize) {
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds("我", 0, 1, textBounds);
        textBaselineY = (barHeight - textBounds.height()) / 2 + textBounds.height();
        return textBaselineY;
    }

    private void drawTrailing(Canvas canvas) {
        if (showRightText) {
            if (!TextUtils.isEmpty(rightText)) {
                textPaint.setTextSize(rightTextSize);
                textPaint.setColor(0xFF999999);
                // Right-aligned: with a 1080px screen, a 36px margin and text 100px wide, x = 944.
                cursorX = DisplayUtils.screenWidth() - DisplayUtils.dp(12) - (int) textPaint.measureText(rightText);
                canvas.drawText(rightText, cursorX, textBaselineY, textPaint);
            }
        } else if (lookIcon != null) {
            lookIcon.draw(canvas);
        }
    }

    /**
     * Works out the same left edge that drawTrailing will use, without drawing, so the description
     * can be limited first. It returns the screen width when there is no trailing element to
     * avoid.
     */
    private int trailingLeft() {
        if (showRightText) {
            if (!TextUtils.isEmpty(rightText)) {
                textPaint.setTextSize(rightTextSize);
                return DisplayUtils.screenWidth() - DisplayUtils.dp(12) - (int) textPaint.measureText(rightText);
            }
        } else if (lookIcon != null) {
            return lookIcon.getBounds().left;
        }
        return DisplayUtils.screenWidth();
    }

    private void drawDesc(Canvas canvas) {
        if (!TextUtils.isEmpty(descText)) {
            // This is called before the size is set, because trailingLeft changes the paint's text
            // size.
            int limit = trailingLeft();
            textPaint.setTextSize(descTextSize);
            textPaint.setColor(0xFF333333);
            // The description is cut to the width between the cursor and a 12dp margin before the
            // trailing text or icon (or the screen edge), and ends with an ellipsis.
            CharSequence text = TextUtils.ellipsize(descText, textPaint, limit - cursorX - DisplayUtils.dp(12), TextUtils.TruncateAt.END);
            canvas.drawText(text.toString(), cursorX, textBaselineY, textPaint);
        }
    }

    private void drawPrice(Canvas canvas) {
        if (!TextUtils.isEmpty(priceText)) {
            textPaint.setTextSize(priceTextSize);
            textPaint.setColor(0xFFFF464E);
            canvas.drawText(priceText, cursorX, priceBaselineY, textPaint);
            // Advances past the price plus a 10dp gap before the description.
            cursorX = (int) (cursorX + textPaint.measureText(priceText));
            cursorX += DisplayUtils.dp(10);
        }
    }

    private void drawYen(Canvas canvas) {
        if (showYen) {
            textPaint.setTextSize(yenTextSize);
            textPaint.setColor(0xFFFF464E);
            // Sits on the price baseline, so the smaller sign lines up with the bottom of the 18dp
            // price.
            canvas.drawText("¥", cursorX, priceBaselineY, textPaint);
            // The float width is added and the result truncated to the int cursor.
            cursorX += textPaint.measureText("¥");
        }
    }
}
