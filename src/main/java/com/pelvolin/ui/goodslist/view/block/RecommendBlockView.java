/*
 * Draws a fixed-size card with a centered title between two gray lines and up to eight text items
 * in a two-column grid, and opens an item's jump URL when it is tapped. setData filters the list
 * and redraws. onDraw lays out the title and items with one shared TextPaint, while touches are
 * tested against separate item rectangles built once in init. A DOWN marks the item under the
 * finger as pressed so it draws filled gray. An UP within 20 px of the DOWN clears the marks and
 * runs the click lookup. The size depends only on the screen's short edge.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.RecommendGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你喜欢模块
 */
public class RecommendBlockView extends View {

    private TextPaint textPaint;
    private RectF roundRect;
    private Rect textBounds;

    private int itemWidth;
    private int itemHeight;
    private int padding;
    private int textBaseline;

    private int rowGap;
    private int viewWidth;//宽
    private int viewHeight;//高
    private int cornerRadius;

    private List<RecommendGoodsBean> goodsList;

    /**
     * Caps the number of items kept by filterValid and the number of hit rectangles and pressed
     * flags.
     */
    private final static int LIMIT = 8;
    /**
     * One flag per grid slot, 1 for pressed and 0 otherwise; its indexes match itemRects and the
     * filtered goodsList.
     */
    private int[] pressedFlags;
    private int titleX, titleY;
    private int textMaxWidth;
    private int strokeWidth;
    private String title;

    private List<Rect> itemRects;
    private int downX;
    private int downY;
    private boolean pressing;
    private boolean clicking;

    public RecommendBlockView(Context context) {
        super(context);
        init();
    }

    public RecommendBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendBlockView(Context context, AttributeSet attrs, int dStyle) {
        super(context, attrs, dStyle);
        init();
    }

    private void init() {
        strokeWidth = (int) getResources().getDimension(R.dimen.line_1px);
        pressedFlags = new int[LIMIT];
        cornerRadius = GoodsListUtils.dpToPx(2.0f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(GoodsListUtils.dpToPx(12.0f));

        // Worked example assuming 3 px per dp and a 1080 px short edge: viewWidth is (1080-12)/2 =
        // 534, viewHeight 534+168 = 702, padding 30, itemWidth (534-90)/2 = 222, and itemHeight
        // (702-324)/4 = 94.
        viewWidth = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(4.0f)) / 2;
        viewHeight = viewWidth + GoodsListUtils.dpToPx(56.0f);
        padding = GoodsListUtils.dpToPx(10.0f); // 10dp

        itemWidth = (viewWidth - 3 * padding) / 2;
        // 整体高度窗口需要108dp的padding, 每行之间有间隔
        itemHeight = (viewHeight - GoodsListUtils.dpToPx(108.0f)) / 4;
        textBounds = new Rect();
        // Measures one sample character so the baseline centers text of that height vertically
        // inside an item; the result is then lifted 1dp.
        textPaint.getTextBounds("我", 0, 1, textBounds);
        // 文字1dp偏移
        textBaseline = (itemHeight - textBounds.height()) / 2 + textBounds.height() - GoodsListUtils.dpToPx(1.0f);

        rowGap = GoodsListUtils.dpToPx(12.0f);
        // Leaves 4dp on each side of the text; with the example numbers, 222 - 24 = 198 px.
        textMaxWidth = itemWidth - GoodsListUtils.dpToPx(4.0f) * 2;
        roundRect = new RectF();

        buildItemRects();
    }

    private void buildItemRects() {
        itemRects = new ArrayList<>();
        for (int i = 0; i < LIMIT; i++) {
            Rect rect = new Rect();
            // Even indexes go in the left column and odd ones in the right, with padding at both
            // sides and between the columns.
            rect.left = (i % 2 == 0 ? padding : padding + itemWidth + padding);
            rect.right = (i % 2 == 0 ? padding + itemWidth : padding + itemWidth * 2 + padding);
            // Rows start under the 48dp title band plus twice the 4dp title offset, as in onDraw.
            // Example: row 1 top = 144 + 24 + (36 + 94) = 298.
            // These hit areas are computed apart from the positions used in onDraw.
            rect.top = GoodsListUtils.dpToPx(48.0f) + 2 * GoodsListUtils.dpToPx(4.0f) + i / 2 * (rowGap + itemHeight);
            rect.bottom = rect.top + itemHeight;

            itemRects.add(rect);
        }
    }

    public void setData(List<RecommendGoodsBean> goodsList, String title) {
        // A null or empty title falls back to a fixed default string.
        this.title = TextUtils.isEmpty(title) ? "猜你喜欢" : title;
        this.goodsList = filterValid(goodsList);
        invalidate();
    }

    private List<RecommendGoodsBean> filterValid(List<RecommendGoodsBean> rawList) {
        List<RecommendGoodsBean> result = new ArrayList<>();
        if (rawList == null || rawList.size() <= 0) return result;
        // Only the first LIMIT raw entries are checked, and entries with empty text are dropped,
        // so later entries move up. If entry 2 is empty, entry 3 is drawn and clicked as slot 2,
        // and the result may hold fewer than LIMIT items.
        for (int i = 0; i < Math.min(rawList.size(), LIMIT); i++) {
            if (!TextUtils.isEmpty(rawList.get(i).getText())) {
                result.add(rawList.get(i));
            }
        }
        return result;
    }

    private void markPressed(int x, int y) {
        // The pressing flag guards against re-entry. Only the first rectangle containing the point
        // is marked, and a point on an edge matches none because the tests are strict.
        if (pressing) return;
        pressing = true;
        for (int i = 0; i < itemRects.size(); i++) {
            Rect rect = itemRects.get(i);
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                // The flag is set even for a slot with no item; onDraw reads flags only for
                // existing items.
                pressedFlags[i] = 1;
                break;
            }
        }
        pressing = false;
        invalidate();
    }

    private void clearPressed() {
        for (int i = 0; i < pressedFlags.length; i++) {
            pressedFlags[i] = 0;
        }
    }

    private void handleClick(int x, int y) {
        if (clicking) return;
        clicking = true;
        for (int i = 0; i < itemRects.size(); i++) {
            Rect rect = itemRects.get(i);
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                // A hit on an empty slot does nothing, and an item without a URL is ignored.
                if (goodsList != null && i < goodsList.size()) {
                    String jumpUrl = goodsList.get(i).getJump_url();
                    if (!TextUtils.isEmpty(jumpUrl)) Controller.openUrl(jumpUrl);
                }
                break;
            }
        }
        clicking = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs entirely.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                markPressed(downX, downY);
                // Returning true on DOWN is what makes this view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
                clearPressed();
                invalidate();
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // The 20 px slop is in raw pixels, not dp; a larger move clears the press without
                // a click and returns false.
                if (Math.abs(downX - upX) < 20 && Math.abs(downY - upY) < 20) {
                    handleClick(upX, upY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPressed();
                invalidate();
                break;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no items, nothing is drawn at all, not even the white background.
        if (goodsList == null || goodsList.size() <= 0) return;
        // 最外面一层白色背景
        textPaint.setColor(Color.WHITE);
        // The paint is shared by every draw call, so each step sets the color it needs, and
        // drawItem also sets the style.
        canvas.drawRect(0, 0, viewWidth, viewHeight, textPaint);

        // 1. 绘制标题
        titleX = GoodsListUtils.dpToPx(24.0f);
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        // titleY is the top of the title text: centered in the 48dp band, then shifted 4dp down.
        titleY = (GoodsListUtils.dpToPx(48.0f) - textBounds.height()) / 2 + GoodsListUtils.dpToPx(4.0f);
        // 48dp标题高度
        int lineWidth = (viewWidth - textBounds.width() - GoodsListUtils.dpToPx(29.0f) * 2) / 2;
        // 标题左右两个29dp的空隙, 分两次花横线
        textPaint.setColor(0xFF999999);
        // Each side line is half of the width left after the title and two 29dp gaps, and both
        // lines run through the vertical center of the title.
        canvas.drawLine(titleX, titleY + textBounds.height() / 2, titleX + lineWidth, titleY + textBounds.height() / 2, textPaint);

        titleX += GoodsListUtils.dpToPx(5.0f) + lineWidth; // 5dp 与 横线的空隙
        textPaint.setColor(0xFF666666);
        // The title's baseline is the bottom of its text box, raised 2dp.
        canvas.drawText(title, titleX, titleY + textBounds.height() - GoodsListUtils.dpToPx(2.0f), textPaint);

        titleX += GoodsListUtils.dpToPx(5.0f) + textBounds.width();
        textPaint.setColor(0xFF666666);
        canvas.drawLine(titleX, titleY + textBounds.height() / 2, titleX + lineWidth, titleY + textBounds.height() / 2, textPaint);

        // Turns titleY into the top of the first row. Twice the title top plus its height equals
        // 48dp + 8dp whenever (48dp - height) is even, so it matches the top used in
        // buildItemRects; for a height of 30, 69 + 30 + 69 = 168.
        titleY += textBounds.height() + titleY;
        // 2. 绘制子项
        for (int i = 0; i < goodsList.size(); i++) {
            // titleX is reused as the item's left edge, with the same column positions as
            // itemRects.
            titleX = (i % 2 == 0 ? padding : padding + padding + itemWidth);
            // Moves down one row every second item, by the same step the hit rectangles use.
            if (i != 0 && i % 2 == 0) titleY += rowGap + itemHeight;
            boolean isPressed = pressedFlags[i] == 1;
            drawItem(canvas, titleX, titleY, goodsList.get(i).getText(), isPressed);
        }
    }

    /**
     * 1. 绘制背景
     * 2. 绘制字体
     */
    private void drawItem(Canvas canvas, int x, int y, String text, boolean pressed) {
        // 1. 绘制灰色圆角矩形作为边界
        textPaint.setColor(0xFFDBDBDB);
        // Pressed items are filled gray; unpressed ones get a gray outline with a white fill
        // inside.
        textPaint.setStyle(pressed ? Paint.Style.FILL : Paint.Style.STROKE);
        textPaint.setStrokeWidth(strokeWidth);
        roundRect.left = x;
        roundRect.top = y;
        roundRect.right = x + itemWidth;
        roundRect.bottom = y + itemHeight;
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, textPaint);

        if (!pressed) {
            // 2. 绘制白色矩形作为背景
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            // Keeps the border stroke visible around the white fill; either branch leaves the
            // paint in FILL style for the text.
            canvas.drawRect(x + strokeWidth, y + strokeWidth, x + itemWidth - strokeWidth * 2, y + itemHeight - strokeWidth * 2, textPaint);
        }
        // 3. 绘制文字
        CharSequence charSequence = TextUtils.ellipsize(text, textPaint, textMaxWidth, TextUtils.TruncateAt.END);
        // The text is cut with an ellipsis to textMaxWidth, then centered horizontally by its
        // measured width.
        int textWidth = (int) textPaint.measureText(charSequence, 0, charSequence.length());
        int textX = x + (itemWidth - textWidth) / 2; // 居中
        textPaint.setColor(0xFF333333);
        canvas.drawText(charSequence.toString(), textX, y + textBaseline, textPaint);
    }
}
