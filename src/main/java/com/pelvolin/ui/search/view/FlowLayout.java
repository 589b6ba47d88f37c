/*
 * Arranges children left to right and wraps them onto new lines when the next child would not fit
 * the width inside the padding. onMeasure computes every child's rectangle, margins included, and
 * stores them in mChildPos in child order. onLayout only replays those rectangles, so it relies on
 * a measure pass having run for the current children. Children within a line are aligned to the
 * line's top.
 */
package com.pelvolin.ui.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private List<Rect> mChildPos = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int cCnt = getChildCount();
        mChildPos.clear();
        Rect temp;
        for (int i = 0; i < cCnt; i++){
            View child = getChildAt(i);
            // measureChild is given the layout's own specs without subtracting margins; margins
            // are added to the measured size afterwards to get the space each child takes.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child starts a new line when it would overflow the available width by more than
            // the dpToPx(1.0F) slack. With 300 px available, a slack of 3 px and 250 px already
            // used, a 52 px child stays (302 ≤ 303) and a 60 px child wraps. A first child wider
            // than the space also takes this branch, but with nothing added to height it still
            // sits on the first line.
            if (lineWidth + cWidth > widthSize - getPaddingLeft() - getPaddingRight() + GoodsListUtils.dpToPx(1.0F)){
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineWidth = cWidth;
                lineHeight = cHeight;

                temp = new Rect(getPaddingLeft() + lp.leftMargin,
                    height + getPaddingTop() + lp.topMargin,
                    lineWidth + getPaddingLeft() - lp.rightMargin,
                    height + lineHeight + getPaddingTop() - lp.bottomMargin);
            }else {
                temp = new Rect(getPaddingLeft() + lineWidth + lp.leftMargin,
                    height + getPaddingTop() + lp.topMargin,
                    lineWidth + cWidth + getPaddingLeft() - lp.rightMargin,
                    height + cHeight + getPaddingTop() - lp.bottomMargin);
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            mChildPos.add(temp);

            // The last child closes the final line. With no children the loop never runs and the
            // content size stays 0, leaving only the padding.
            if (i == cCnt - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // The width uses the content size only under AT_MOST. The height takes the spec size only
        // under EXACTLY, so an UNSPECIFIED height (a scrolling parent) gets the content height.
        setMeasuredDimension(
            widthMode == MeasureSpec.AT_MOST ? width + getPaddingLeft() + getPaddingRight() : widthSize,
            heightMode != MeasureSpec.EXACTLY ? height + getPaddingTop() + getPaddingBottom() : heightSize);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams for inflated children keeps the cast in onMeasure valid.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cCnt = getChildCount();
        for (int i = 0; i < cCnt; i++){
            View child = getChildAt(i);
            Rect pos = mChildPos.get(i);
            child.layout(pos.left, pos.top, pos.right, pos.bottom);
        }
    }
}
