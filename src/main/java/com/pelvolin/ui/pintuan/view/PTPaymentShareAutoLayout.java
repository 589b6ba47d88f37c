/*
 * Arranges children in two rows: the first three sit side by side on row one, and the fourth and
 * any later ones sit side by side on row two. onMeasure measures every child, stores each one's
 * rectangle in childRects, and sizes the layout to the wider row and both row heights plus
 * padding. onLayout places children from those stored rectangles offset by padding, so it relies
 * on a measure pass with the same child count having run first.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团分享布局
 * */
public class PTPaymentShareAutoLayout extends ViewGroup {

    /**
     * One rectangle per child, in child order, relative to the padded content area. Margins are
     * inset within each child's measured width and height.
     */
    private List<Rect> childRects = new ArrayList<>();

    public PTPaymentShareAutoLayout(Context context) {
        super(context);
    }

    public PTPaymentShareAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.logVerbose("PTPaymentShareAutoLayout", "onMeasure");
        int count = getChildCount();
        childRects.clear();
        int maxWidth = 0;
        int totalHeight = 0;
        int itemWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // Example: widths 100, 120, 80, 90 and height 40 for each give row one 300 wide and
            // row two starting at top 40 and x 0, for a size of 300 x 80 plus padding. Three or
            // fewer children stay on a single row.
            if (i == 3) {
                // 第四个子View换行
                maxWidth = Math.max(maxWidth, itemWidth);
                totalHeight += rowHeight;
                Rect rect = new Rect(params.leftMargin, totalHeight + params.topMargin,
                        cWidth - params.rightMargin, totalHeight + cHeight - params.bottomMargin);
                childRects.add(rect);
                itemWidth = cWidth;
                rowHeight = cHeight;
            } else {
                Rect rect = new Rect(params.leftMargin + itemWidth, totalHeight + params.topMargin,
                        itemWidth + cWidth - params.rightMargin,
                        totalHeight + cHeight - params.bottomMargin);
                childRects.add(rect);
                itemWidth += cWidth;
                rowHeight = Math.max(rowHeight, cHeight);
            }
            // The last child closes its row; when it is also the fourth child, both this block and
            // the branch above run.
            if (i == count - 1) {
                maxWidth = Math.max(itemWidth, maxWidth);
                totalHeight += rowHeight;
            }
        }
        int finalWidth = getPaddingLeft() + maxWidth + getPaddingRight();
        int finalHeight = getPaddingTop() + totalHeight + getPaddingBottom();
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Supplies MarginLayoutParams for inflated children, which the cast in onMeasure depends
        // on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect rect = childRects.get(i);
            child.layout(rect.left + getPaddingLeft(), rect.top + getPaddingTop(),
                    rect.right + getPaddingLeft(), rect.bottom + getPaddingTop());
        }
    }
}
