/*
 * Draws one centered line of text, which HScrollMultiItemView fills with the sale price, over a
 * fixed area sized from 19% of the screen short edge by 35dp. setData stores the text and color
 * and calls invalidate. onDraw paints a white box while the text is empty and the text otherwise.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class GlobalScrollSmallSingleBottomView extends View {

    private int textSize;
    private int gap, priceColor, topOffset;
    private int textBaseline, textX;

    private TextPaint paint;
    private String title = "", oPrice = "";
    private int textHeight;

    private Rect textBounds;
    private int itemWidth, itemHeight;

    public GlobalScrollSmallSingleBottomView(Context context) {
        super(context);
        init();
    }

    public GlobalScrollSmallSingleBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlobalScrollSmallSingleBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Matches the width HScrollMultiItemView gives this view and its image, e.g. 1080 * 0.19
        // truncates to 205px.
        this.itemWidth = (int) (GoodsListUtils.getShortEdgePx() * 0.19f);
        this.itemHeight = MiscUtils.dpToPx(35);
        this.topOffset = MiscUtils.dpToPx(19);
        gap = MiscUtils.dpToPx(2);
        this.textSize = MiscUtils.dpToPx(12);

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.measureText("我");
        textBounds = new Rect();
        paint.getTextBounds("我", 0, 1, textBounds);
        textHeight = textBounds.height();
    }

    /**
     * The string shown is stored as title; HScrollMultiItemView passes the sale price here. A null
     * or empty title draws only the white box.
     */
    public void setData(String title, String color) {
        this.title = title;
        this.priceColor = GoodsListUtils.parseColorOrRed(color);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDataEmpty()) {
            drawBackground(canvas);
        } else {
            drawTitle(canvas);
        }
    }

    private boolean isDataEmpty() {
        return TextUtils.isEmpty(title);
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // Fills the init size, 19% of the short edge by 35dp, which HScrollMultiItemView also uses
        // as this view's layout size.
        canvas.drawRect(0, 0, itemWidth, itemHeight, paint);
    }

    private void drawTitle(Canvas canvas) {
        paint.setColor(priceColor);
        paint.setStrikeThruText(false);
        paint.setTextSize(textSize);
        paint.getTextBounds(title, 0, title.length(), textBounds);
        if (!TextUtils.isEmpty(oPrice)) {
            // 需要显示原价
            textX = itemWidth / 2 - gap - textBounds.width();
        } else {
            // 不需要现实原价，则居中显示
            textX = (itemWidth - textBounds.width()) / 2;
        }
        // Centers vertically in the full itemHeight rather than in a top band: with itemHeight
        // 105px and a 30px bound, (105 - 30) / 2 + 30 = 67.
        textBaseline = (itemHeight - textBounds.height()) / 2 + textBounds.height();
        canvas.drawText(title, textX, textBaseline, paint);
    }
}
