/*
 * Draws the text strip under a goods image in a horizontal scroller, painting the current price, a
 * struck-through original price and a one-line title straight onto the canvas. Sizes are fixed in
 * init from the screen short edge and dp constants, not from the measured view size. setData or
 * setPrices stores the strings and color and calls invalidate. onDraw then either paints a white
 * box when all three strings are empty or runs the price, original-price and title painters. Those
 * painters share one TextPaint and one Rect, so each sets color, strike-through and size before
 * measuring.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class GlobalScrollSingleBottomView extends View {

    private int priceTextSize, originalTextSize, titleTextSize;
    private int gap, priceColor, topOffset;
    private int textHeight, textBaseline, textX;

    private TextPaint paint;
    private String cPrice = "", oPrice = "", title = "";
    // 横向滑动title字数
    private int charsPerLine;
    private Rect textBounds;
    private int itemWidth, itemHeight;

    public GlobalScrollSingleBottomView(Context context) {
        super(context);
        init();
    }

    public GlobalScrollSingleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlobalScrollSingleBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Drawing width is 24% of the short screen edge, the same fraction HScrollMultiItemView
        // uses for this view's layout width and its image; e.g. a 1080px edge gives 259px.
        this.itemWidth = (int) (GoodsListUtils.getShortEdgePx() * 0.24f);
        this.itemHeight = MiscUtils.dpToPx(48);
        topOffset = MiscUtils.dpToPx(21);
        gap = MiscUtils.dpToPx(2);
        priceTextSize = MiscUtils.dpToPx(12);
        originalTextSize = MiscUtils.dpToPx(10);
        titleTextSize = MiscUtils.dpToPx(12);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(titleTextSize);
        float width = paint.measureText("我");
        // Number of full-width glyphs that fit across itemWidth, truncated; if "我" measures 36px,
        // 259 / 36 gives 7. drawTitle passes twice this to getCharIndexForWidth and falls back to
        // it when that returns a negative index.
        charsPerLine = (int) (itemWidth / width);
        textBounds = new Rect();
        paint.getTextBounds("我", 0, 1, textBounds);
        // Height of one CJK glyph at title size, kept as a fixed line height so the title baseline
        // does not move with its content.
        textHeight = textBounds.height();
    }

    public void setData(JPGoodsBean bean) {

        this.cPrice = bean.getCprice();
        this.oPrice = bean.getOprice();
        this.title = bean.getTitle();
        this.priceColor = GoodsListUtils.parseColorOrRed(bean.getcPriceColor());

        invalidate();
    }

    /**
     * Unlike setData, the title comes first here. Null strings count as empty for the blank check,
     * but once any field is non-empty, drawPrice and drawTitle call length() on cPrice and title,
     * so those must then be non-null.
     */
    public void setPrices(String title, String cPrice, String oPrice, String color) {
        this.cPrice = cPrice;
        this.oPrice = oPrice;
        this.title = title;
        this.priceColor = GoodsListUtils.parseColorOrRed(color);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All three strings empty means nothing is bound, so only the white box is drawn.
        if (isDataEmpty()) {
            drawBackground(canvas);
        } else {
            drawPrice(canvas);

            drawOriginalPrice(canvas);

            drawTitle(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // Fills the fixed init size (24% of the short edge by 48dp), not the measured bounds.
        canvas.drawRect(0, 0, itemWidth, itemHeight, paint);
    }

    private boolean isDataEmpty() {
        return TextUtils.isEmpty(cPrice)
                && TextUtils.isEmpty(oPrice)
                && TextUtils.isEmpty(title);
    }

    private void drawTitle(Canvas canvas) {
        // 最多显示字数
        paint.setColor(0xff666666);
        paint.setStrikeThruText(false);
        paint.setTextSize(titleTextSize);
        float width = paint.measureText(title);
        // Only a title wider than itemWidth is cut; a shorter one is centered whole in the else
        // branch.
        if (width > itemWidth) {
            // 超长了
            int charIndex = GoodsListUtils.getCharIndexForWidth(title, charsPerLine * 2);
            if (charIndex < 0) {
                charIndex = charsPerLine;
            }
            String sub = title.substring(0, charIndex);
            paint.getTextBounds(sub, 0, sub.length(), textBounds);
            // Replaces the last kept char with "..." and re-measures, so centering uses the
            // shortened string's width; with charIndex 1 the single char is drawn with no
            // ellipsis.
            if (charIndex > 1) {
                sub = sub.substring(0, charIndex - 1) + "...";
                paint.getTextBounds(sub, 0, sub.length(), textBounds);
            }
            textX = (itemWidth - textBounds.width()) / 2;
            // Baseline sits one glyph height below topOffset, so the title starts where the price
            // band ends; e.g. with topOffset 63px and textHeight 30px it is 93px.
            textBaseline = topOffset + textHeight;
            canvas.drawText(sub, textX, textBaseline, paint);
        } else {
            paint.getTextBounds(title, 0, title.length(), textBounds);
            textX = (itemWidth - textBounds.width()) / 2;
            textBaseline = topOffset + textHeight;
            canvas.drawText(title, textX, textBaseline, paint);
        }
    }

    private void drawOriginalPrice(Canvas canvas) {
        if (!TextUtils.isEmpty(oPrice)) {
            paint.setColor(0xffbbbbbb);
            paint.setStrikeThruText(true);
            paint.setTextSize(originalTextSize);
            paint.getTextBounds(oPrice, 0, oPrice.length(), textBounds);
            // Starts gap right of center, mirroring drawPrice, which ends the current price gap
            // left of center, so the two prices sit 2 * gap apart around the midline.
            textX = itemWidth / 2 + gap;
            // Centers the measured text vertically in the top band of height topOffset: with
            // topOffset 63 and a 20px bound, (63 - 20) / 2 + 20 = 41.
            textBaseline = (topOffset - textBounds.height()) / 2 + textBounds.height();
            canvas.drawText(oPrice, textX, textBaseline, paint);
        }
    }

    private void drawPrice(Canvas canvas) {
        paint.setColor(priceColor);
        paint.setStrikeThruText(false);
        paint.setTextSize(priceTextSize);
        paint.getTextBounds(cPrice, 0, cPrice.length(), textBounds);
        // The current price's position depends on whether an original price will be drawn beside
        // it; drawOriginalPrice makes the same emptiness check.
        if (!TextUtils.isEmpty(oPrice)) {
            // 需要显示原价
            textX = itemWidth / 2 - gap - textBounds.width();
        } else {
            // 不需要现实原价，则居中显示
            textX = (itemWidth - textBounds.width()) / 2;
        }
        textBaseline = (topOffset - textBounds.height()) / 2 + textBounds.height();
        canvas.drawText(cPrice, textX, textBaseline, paint);
    }
}
