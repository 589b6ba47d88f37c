/*
 * Draws up to eight pill-shaped tags in rows of four across the screen's short edge, and opens a
 * tag's jump URL when it is tapped, after logging two analytics events. setData stores the list
 * and picks a one-row or two-row height. onMeasure adds bottomMargin to that height, and onDraw
 * places the margin above the tags. Touch coordinates are shifted by the same margin and tested
 * against rectangles built once in init. DOWN marks a tag as pressed, and an UP within 20 px of it
 * clears the marks and runs the click.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.http.Controller;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.RecommendGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendTagView extends View {
    private TextPaint textPaint;

    private int radius;
    private int contentHeight;
    private int itemWidth;
    private int itemHeight;
    private int textBaseline;
    private int textMaxWidth;
    private int gapX;
    private int bottomMargin;

    private RectF roundRect;
    private List<RecommendGoodsBean> items;
    private List<Rect> rects = new ArrayList<>();
    /**
     * Pressed flags, one per rectangle; the size of 8 matches buildItemRects and the draw limit.
     */
    private int[] selectedStates = new int[8];
    private boolean pressing;
    private boolean clicking;

    private int downX, downY;

    public RecommendTagView(Context context) {
        super(context);
        init();
    }

    public RecommendTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        contentHeight = GoodsListUtils.dpToPx(78.0f);
        // Half of the 30dp item height, so each tag has fully rounded ends.
        radius = GoodsListUtils.dpToPx(15.0f);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(GoodsListUtils.dpToPx(12.0f));
        // 长宽定值
        itemHeight = GoodsListUtils.dpToPx(30.0f);
        itemWidth = GoodsListUtils.dpToPx(77.0f);

        // Spreads four 77dp tags with 12dp margins at both ends; at 3 px per dp on a 1080 px short
        // edge, (1080 - 72 - 924) / 3 = 28 px between tags.
        gapX = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(24.0f) - GoodsListUtils.dpToPx(77.0f) * 4) / 3;
        // Taking 28dp from 77dp leaves 49dp for the text.
        textMaxWidth = itemWidth - GoodsListUtils.dpToPx(28.0f); // 除去左右padding
        roundRect = new RectF();
        Rect textBounds = new Rect();
        textPaint.getTextBounds("我", 0, 1, textBounds);
        int offset = (itemHeight - textBounds.height()) / 2;
        // Centers the height of a sample character in the 30dp tag, then lifts it 1dp.
        textBaseline = textBounds.height() + offset - GoodsListUtils.dpToPx(1.0f);
        buildItemRects();
    }

    private void buildItemRects() {
        for (int i = 0; i < 8; i++) {
            Rect rect = new Rect();
            rect.left = (i % 4) * (gapX + itemWidth) + GoodsListUtils.dpToPx(12.0f); // 左侧空隙12dp
            rect.right = rect.left + itemWidth;
            // Rows are 40dp apart (a 30dp tag plus a 10dp gap) and start 4dp from the top; with
            // the example numbers, the column left edges are 36, 295, 554 and 813 px.
            rect.top = (i / 4) * (GoodsListUtils.dpToPx(10.0f) + itemHeight) + GoodsListUtils.dpToPx(4.0f);// 上方空隙4dp
            rect.bottom = rect.top + itemHeight;
            rects.add(rect);
        }
    }

    public void setData(List<RecommendGoodsBean> items) {
        this.items = items;
        // items must not be null here. 38dp fits one row (4 + 30 + 4) and 78dp fits two (4 + 30 +
        // 10 + 30 + 4); a list longer than eight still gets 78dp.
        if (this.items.size() <= 4) {
            contentHeight = GoodsListUtils.dpToPx(38.0f);
        } else {
            contentHeight = GoodsListUtils.dpToPx(78.0f);
        }
        // requestLayout is needed because the height may change, and invalidate draws the new
        // tags.
        requestLayout();
        invalidate();
    }

    /**
     * No requestLayout here, so the margin only applies at the next measure. onDraw shifts tags
     * down by it, and touch y is shifted back by it before testing against rects.
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    private void markPressed(int x, int y) {
        // The pressing flag guards against re-entry; only the first containing rectangle is
        // marked, and edge points match none.
        if (pressing) return;
        pressing = true;
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                selectedStates[i] = 1;
                break;
            }
        }
        pressing = false;
        invalidate();
    }

    private void clearPressed() {
        for (int i = 0; i < selectedStates.length; i++) {
            selectedStates[i] = 0;
        }
    }

    private void handleClick(int x, int y) {
        if (clicking) return;
        clicking = true;
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                // A tap on an empty slot does nothing.
                if (items != null && i < items.size()) {
                    RecommendGoodsBean goods = items.get(i);
                    String jumpUrl = goods.getJump_url();
                    // Both analytics calls run whenever the tapped slot has an item, even if its
                    // URL is empty.
                    StatistFacade.logTimedEvent(goods.activityname, "", goods.server_jsonstr);
                    ZhugeManager.trackEventWithJson(goods.zg_event, goods.zg_json);
                    if (!TextUtils.isEmpty(jumpUrl)) Controller.openUrl(jumpUrl);
                }
                break;
            }
        }
        clicking = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                // Subtracting the margin turns view coordinates into rectangle coordinates, since
                // onDraw draws every tag shifted down by bottomMargin.
                downY = (int) event.getY() - bottomMargin;
                markPressed(downX, downY);
                return true;
            case MotionEvent.ACTION_UP:
                clearPressed();
                invalidate();
                int upX = (int) event.getX();
                int upY = (int) event.getY() - bottomMargin;
                // A move of 20 raw pixels or more on either axis clears the press without a click
                // and returns false.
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the full short edge regardless of the specs; the height is the row height
        // plus the margin.
        setMeasuredDimension(GoodsListUtils.getShortEdgePx(), contentHeight + bottomMargin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || items.size() == 0) return;
        int x = 0, y = 0;
        // At most 8 tags are drawn even if the list is longer, matching the counts of rectangles
        // and flags.
        for (int i = 0; i < Math.min(items.size(), 8); i++) {
            if (i % 4 == 0) x = GoodsListUtils.dpToPx(12.0f);
            else x += itemWidth + gapX;

            // Uses the same formula as rect.top in buildItemRects; bottomMargin is added only when
            // drawing.
            y = GoodsListUtils.dpToPx(4.0f) + i / 4 * (itemHeight + GoodsListUtils.dpToPx(10.0f));
            drawItem(canvas, x, bottomMargin + y, items.get(i).getText(), selectedStates[i] == 1);
        }
    }

    private void drawItem(Canvas canvas, int x, int y, String text, boolean pressed) {
        int right = x + itemWidth;
        int bottom = y + itemHeight;
        // Tags are only filled, with no outline: gray when pressed, white otherwise.
        if (pressed) textPaint.setColor(0xFFDBDBDB); // DBDBDB
        else textPaint.setColor(Color.WHITE);

        roundRect.left = x;
        roundRect.top = y;
        roundRect.right = right;
        roundRect.bottom = bottom;
        canvas.drawRoundRect(roundRect, radius, radius, textPaint);

        CharSequence wrapperText = TextUtils.ellipsize(text, textPaint, textMaxWidth, TextUtils.TruncateAt.END);
        int textWidth = (int) textPaint.measureText(wrapperText, 0, wrapperText.length());
        // Centers the ellipsized text horizontally. The paint is left in the text color, so each
        // call sets the fill color first.
        int startX = x + (itemWidth - textWidth) / 2;
        textPaint.setColor(0xFF333333);
        canvas.drawText(wrapperText.toString(), startX, y + textBaseline, textPaint);
    }
}
