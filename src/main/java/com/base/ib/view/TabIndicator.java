package com.base.ib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.http.utils.MiscUtils;

/**
 * A horizontal row of tabs built by a BaseTabIndicatorAdapter, with a cursor line under the
 * selected tab. Selecting a tab marks it through the adapter, slides the cursor under it and
 * scrolls the row so the tab is centered.
 */
public class TabIndicator extends ScrollStateHorizantalScrollView {

    /**
     * Builds and sizes the tabs and marks the selected one.
     */
    public abstract static class BaseTabIndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position);

        public abstract void selectCurrentItem(int position);

        public abstract int getItemHeight();

        public abstract int getItemWidth(int position);

        public abstract int getTabTextWidth(int position);

        public abstract int getCursorWidth(int position);
    }

    private static final int CURSOR_ANIM_DURATION = 300;

    private final LinearLayout container;
    private final View cursor;
    private BaseTabIndicatorAdapter adapter;
    private int currentPosition;
    private boolean populated;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.WHITE);
        FrameLayout content = new FrameLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(container, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        cursor = new View(context);
        cursor.setBackgroundColor(0xFFFF464E);
        content.addView(cursor, new FrameLayout.LayoutParams(0, MiscUtils.dpToPx(2), Gravity.BOTTOM | Gravity.LEFT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The row is exactly as high as the adapter's tabs (0 before an adapter is set).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter != null) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(adapter.getItemHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (populated && changed) {
            moveCursor(currentPosition, false);
        }
    }

    /**
     * Builds the tabs and selects the given one.
     */
    public void setTabAdapter(BaseTabIndicatorAdapter adapter, int position) {
        this.adapter = adapter;
        container.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            container.addView(adapter.getView(i), new LinearLayout.LayoutParams(
                    adapter.getItemWidth(i), adapter.getItemHeight()));
        }
        populated = true;
        currentPosition = Math.max(0, Math.min(position, count - 1));
        if (count > 0) {
            adapter.selectCurrentItem(currentPosition);
        }
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                moveCursor(currentPosition, false);
                if (currentPosition < container.getChildCount()) {
                    scrollToTab(currentPosition, false);
                }
            }
        });
    }

    public void setIndicatorAdapter(BaseTabIndicatorAdapter adapter) {
        setTabAdapter(adapter, 0);
    }

    public void setIndicatorAdapter(BaseTabIndicatorAdapter adapter, int position) {
        setTabAdapter(adapter, position);
    }

    public void setAdapter(BaseTabIndicatorAdapter adapter, int position) {
        setTabAdapter(adapter, position);
    }

    public void setup(BaseTabIndicatorAdapter adapter, int position) {
        setTabAdapter(adapter, position);
    }

    /**
     * Marks the tab, slides the cursor to it and centers it; a position outside the tabs changes
     * nothing.
     */
    public void selectTab(int position) {
        if (adapter == null || position < 0 || position >= container.getChildCount()) {
            return;
        }
        if (position != currentPosition) {
            currentPosition = position;
            adapter.selectCurrentItem(position);
            moveCursor(position, true);
            scrollToTab(position, true);
        }
    }

    public void setCurrentTab(int position) {
        selectTab(position);
    }

    public void setCurrentPosition(int position) {
        selectTab(position);
    }

    public void setSelectedPosition(int position) {
        selectTab(position);
    }

    public void scrollToItem(int position) {
        selectTab(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCursorVisible(boolean visible) {
        cursor.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCursorColor(int color) {
        cursor.setBackgroundColor(color);
    }

    /** Room at the end of the row (e.g. for a "more" button laid over it). */
    public void setPaddingRight(int padding) {
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), padding, container.getPaddingBottom());
    }

    /**
     * The right edge of the last tab in the row, or the screen width when there are no tabs.
     */
    public int getRightFromRightEdgeItem() {
        if (container.getChildCount() > 0) {
            return container.getChildAt(container.getChildCount() - 1).getRight();
        }
        return MiscUtils.getScreenShortSide();
    }

    private int itemLeft(int position) {
        View child = container.getChildAt(position);
        if (child.getWidth() > 0 || position == 0) {
            return child.getLeft();
        }
        // Not laid out yet: add up the widths the adapter gave.
        int left = container.getPaddingLeft();
        for (int i = 0; i < position; i++) {
            left += adapter.getItemWidth(i);
        }
        return left;
    }

    private int itemWidth(int position) {
        View child = container.getChildAt(position);
        return child.getWidth() > 0 ? child.getWidth() : adapter.getItemWidth(position);
    }

    private void moveCursor(int position, boolean animate) {
        if (adapter == null || position < 0 || position >= container.getChildCount()) {
            return;
        }
        int width = adapter.getCursorWidth(position);
        if (width <= 0) {
            width = itemWidth(position);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        float x = itemLeft(position) + (itemWidth(position) - width) / 2f;
        if (lp.width <= 0) {
            lp.width = width;
            cursor.setLayoutParams(lp);
        }
        float scale = (float) width / lp.width;
        // The cursor keeps its first width and is scaled from its left edge.
        cursor.setPivotX(0);
        if (animate) {
            cursor.animate().translationX(x).scaleX(scale).setDuration(CURSOR_ANIM_DURATION).start();
        } else {
            cursor.setTranslationX(x);
            cursor.setScaleX(scale);
        }
    }

    private void scrollToTab(int position, boolean smooth) {
        int center = itemLeft(position) + itemWidth(position) / 2;
        int target = Math.max(0, center - getWidth() / 2);
        if (smooth) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
    }
}
