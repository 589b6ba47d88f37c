/*
 * Lays out children at absolute positions. Each child is measured at exactly its layout params'
 * width and height and placed at posX, posY, offset by this view's padding. onMeasure sizes the
 * container to the furthest right and bottom child edge plus padding, then lets resolveSize fit
 * that to the parent's spec. Children added with other layout params get MarginParams at 0,0
 * through generateLayoutParams.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at its own position and size (MarginParams: width, height, x, y in pixels), as
 * the blocks of a multi block are laid out by the server.
 */
public class MultiLayout extends ViewGroup {

    /**
     * Offsets in pixels from the padded top left corner of the container.
     */
    public static class MarginParams extends ViewGroup.LayoutParams {
        public int posX;
        public int posY;

        public MarginParams(int width, int height, int posX, int posY) {
            super(width, height);
            this.posX = posX;
            this.posY = posY;
        }

        /**
         * Float sizes are truncated, so 99.7 becomes 99.
         */
        public MarginParams(float width, float height, int posX, int posY) {
            this((int) width, (int) height, posX, posY);
        }
    }

    public MultiLayout(Context context) {
        super(context);
    }

    public MultiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Negative sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) become 0, so a child
            // needs explicit pixel sizes to take up any space.
            int w = Math.max(lp.width, 0);
            int h = Math.max(lp.height, 0);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            int x = lp instanceof MarginParams ? ((MarginParams) lp).posX : 0;
            int y = lp instanceof MarginParams ? ((MarginParams) lp).posY : 0;
            // A child at x 100 with width 200 reaches 300; the widest such edge among all children
            // becomes the content width.
            right = Math.max(right, x + w);
            bottom = Math.max(bottom, y + h);
        }
        // resolveSize keeps an EXACTLY size from the parent, caps the content size under AT_MOST,
        // and uses the content size when unspecified.
        setMeasuredDimension(resolveSize(right + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(bottom + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Placement uses the measured sizes from onMeasure, so the padding is added here and
            // not to posX and posY.
            int x = getPaddingLeft() + (lp instanceof MarginParams ? ((MarginParams) lp).posX : 0);
            int y = getPaddingTop() + (lp instanceof MarginParams ? ((MarginParams) lp).posY : 0);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes ViewGroup convert other params through generateLayoutParams, which
        // keeps their width and height but puts the child at 0,0.
        return p instanceof MarginParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // The default WRAP_CONTENT sizes are measured as 0 by onMeasure.
        return new MarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginParams(p.width, p.height, 0, 0);
    }
}
