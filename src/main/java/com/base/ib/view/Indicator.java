package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.http.utils.MiscUtils;

/**
 * A scrollable row of item views from a BaseIndicatorAdapter with a cursor line under the selected
 * one. A tap is reported to the OnItemViewClickListener; the owner then selects (setCurrentItem).
 * With equal width on, up to five items share the width evenly.
 */
public class Indicator extends ScrollStateHorizantalScrollView {

    /**
     * Builds the item views. Each adapter implements one name of each pair below (getView,
     * getTabView or createView; getItemWidth, getTabWidth or itemWidth; updateSelection or
     * onTabChanged).
     */
    public abstract static class BaseIndicatorAdapter {
        public abstract int getCount();

        public View getView(int position) {
            return getTabView(position);
        }

        public View getTabView(int position) {
            return createView(position);
        }

        public View createView(int position) {
            throw new UnsupportedOperationException(getClass().getName() + " builds no item views");
        }

        /** Width of item position's content, without padding; 0 lets the view wrap its content. */
        public int getItemWidth(int position) {
            return getTabWidth(position);
        }

        public int getTabWidth(int position) {
            return itemWidth(position);
        }

        public int itemWidth(int position) {
            return 0;
        }

        /**
         * Item position became selected; newView is its view and oldView the one selected before
         * (the same view on the first selection).
         */
        public void updateSelection(int position, View newView, View oldView) {
            onTabChanged(position, newView, oldView);
        }

        public void onTabChanged(int position, View newView, View oldView) {
            oldView.setSelected(false);
            newView.setSelected(true);
        }
    }

    public interface OnItemViewClickListener {
        /**
         * @param index the tapped item
         * @param type  the item selected at the time of the tap
         */
        void onItemViewClick(int index, int type);
    }

    /** A tab row tap: the tapped index and the index selected now. */
    public interface OnIndicatorClickListener {
        void onIndicatorClick(int index, int nowIndex);
    }

    private static final int CURSOR_ANIM_DURATION = 300;

    private final LinearLayout container;
    private final View cursor;
    private BaseIndicatorAdapter adapter;
    private OnItemViewClickListener itemViewClickListener;
    private int selectedIndex;
    private int itemPadding;
    private int cursorPadding;
    private int containerPadding;
    private boolean equalWidth;
    private boolean scrollable = true;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        cursorPadding = MiscUtils.dpToPx(5.0F);
        itemPadding = MiscUtils.dpToPx(8.0F);
        FrameLayout main = new FrameLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(container, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        cursor = new View(context);
        cursor.setBackgroundColor(0xFFFF464E);
        main.addView(cursor, new FrameLayout.LayoutParams(0, MiscUtils.dpToPx(2.0F), Gravity.BOTTOM | Gravity.LEFT));
        addView(main, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setItemPadding(int padding) {
        itemPadding = padding;
    }

    public void setCursorPadding(int padding) {
        cursorPadding = padding;
    }

    public void setContainerPadding(int padding) {
        containerPadding = padding;
    }

    /** Up to five items share the width evenly and the cursor fills an item. */
    public void setEqualWidth(boolean equalWidth) {
        this.equalWidth = equalWidth;
    }

    /** False keeps the row from scrolling by touch. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable ? super.onTouchEvent(ev) : false;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        itemViewClickListener = listener;
    }

    public void setAdapter(BaseIndicatorAdapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * Builds the items and selects the given one.
     */
    public void setAdapter(BaseIndicatorAdapter adapter, int position) {
        this.adapter = adapter;
        container.removeAllViews();
        int count = adapter.getCount();
        boolean even = equalWidth && count > 0 && count <= 5;
        int screenWidth = MiscUtils.getScreenShortSide();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i);
            int width = adapter.getItemWidth(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width > 0 ? width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (even) {
                lp.width = screenWidth / count;
            } else {
                lp.leftMargin = i == 0 ? itemPadding + containerPadding : itemPadding;
                lp.rightMargin = i == count - 1 ? itemPadding + containerPadding : itemPadding;
            }
            view.setTag(i);
            view.setOnClickListener(itemClickListener);
            container.addView(view, lp);
        }
        selectedIndex = Math.max(0, Math.min(position, count - 1));
        if (count > 0) {
            adapter.updateSelection(selectedIndex, container.getChildAt(selectedIndex), container.getChildAt(selectedIndex));
            post(new Runnable() {
                @Override
                public void run() {
                    moveCursor(selectedIndex, false);
                }
            });
        }
    }

    /**
     * Selects the item: the adapter marks it, the cursor slides under it and the row scrolls it
     * to the middle.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= container.getChildCount()) {
            return;
        }
        View oldView = container.getChildAt(selectedIndex);
        selectedIndex = index;
        adapter.updateSelection(index, container.getChildAt(index), oldView);
        moveCursor(index, animated);
    }

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemViewClickListener != null) {
                itemViewClickListener.onItemViewClick((Integer) v.getTag(), selectedIndex);
            }
        }
    };

    private void moveCursor(int index, boolean animated) {
        View item = container.getChildAt(index);
        if (item == null) {
            return;
        }
        int count = container.getChildCount();
        int itemWidth = item.getWidth();
        int cursorWidth = equalWidth && count <= 5 ? itemWidth : itemWidth + cursorPadding * 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        if (lp.width <= 0 && cursorWidth > 0) {
            lp.width = cursorWidth;
            cursor.setLayoutParams(lp);
        }
        float x = item.getLeft() + (itemWidth - cursorWidth) / 2f;
        float scale = lp.width > 0 ? (float) cursorWidth / lp.width : 1f;
        cursor.setPivotX(0);
        int scrollTo = Math.max(0, (int) (x + cursorWidth / 2f) - getWidth() / 2);
        if (animated) {
            cursor.animate().translationX(x).scaleX(scale).setDuration(CURSOR_ANIM_DURATION).start();
            smoothScrollTo(scrollTo, 0);
        } else {
            cursor.setTranslationX(x);
            cursor.setScaleX(scale);
            scrollTo(scrollTo, 0);
        }
    }
}
