/*
 * Shows a horizontally scrolling tab bar whose items come from an IndicatorAdapter, with a
 * coloured line under the selected item. setAdapter builds the item views and sizes the cursor:
 * with five items or fewer and averaging enabled, items and cursor share the screen width equally,
 * otherwise items keep their own widths plus margins and the cursor is scaled to each item.
 * Selecting an item notifies the adapter, scrolls the bar to bring the cursor near the screen
 * centre, and moves the cursor by translation and scale, with or without a 300 ms animation.
 * Several setters throw once an adapter is attached, so they must run first.
 */
package com.pelvolin.ui.goodslist.view;

import com.base.ib.view.ScrollStateHorizantalScrollView;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 分类排序的indicator，带游标
 * <p>
 * selectItem(index, boolean)
 */

public class Indicator extends ScrollStateHorizantalScrollView {
    private ImageView cursor;
    private LinearLayout container;
    /**
     * Adapter width of each item, filled in setAdapter and read by getContentWidth and the cursor
     * math.
     */
    private int[] itemWidths;
    private int cursorWidth;
    /**
     * Extra width added on each side of an item for the cursor in the non-equal layout; zeroed in
     * the equal layout.
     */
    private int cursorPadding;
    /**
     * Current cursor translation and scale, kept so the next animation starts where the last one
     * ended.
     */
    private int cursorTranslationX;
    private float cursorScale;
    private int itemPadding;
    private int containerPadding;
    /**
     * True while the equal-width layout is active; the saved paddings are restored when a later
     * adapter has more than five items.
     */
    private boolean paddingsAveraged;
    private int savedItemPadding;
    private int savedCursorPadding;
    int selectedIndex;

    private IndicatorAdapter adapter;
    private boolean avrangeCursorWidthEnabled = true;

    public Indicator(Context context) {
        super(context);
        init();
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        avrangeCursorWidthEnabled = true;
        selectedIndex = 0;
        cursorTranslationX = 0;
        cursorScale = 1f;
        cursorPadding = DisplayUtils.dpToPx(5.0F);
        itemPadding = DisplayUtils.dpToPx(8.0F);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        cursor = new ImageView(getContext());
        cursor.setScaleType(ImageView.ScaleType.FIT_XY);
        cursor.setImageDrawable(new ColorDrawable(0xFFFF464E));
        // The cursor is 2dp high and pinned to the bottom; its width is set in setAdapter.
        RelativeLayout.LayoutParams cursorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(2.0F));
        cursorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        // The scroll view's single child is a RelativeLayout stacking the item row and the cursor,
        // so the cursor scrolls with the items.
        LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mainLayout.addView(container, containerParams);
        mainLayout.addView(cursor, cursorParams);

        addView(mainLayout, mainLayoutParams);

    }

    public void selectItem(int index, boolean animated) {
        // Out-of-range indexes and calls before an adapter exists are ignored; the old selection
        // is passed as fromView before selectedIndex changes.
        if (index < container.getChildCount() && adapter != null) {
            adapter.onItemSelected(index, container.getChildAt(index), container.getChildAt(selectedIndex));
            selectedIndex = index;
            int cursorX = computeCursorX(index);
            scrollToItem(cursorX, animated);
            animateCursor(cursorX, animated);
        }
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.itemViewClickListener = listener;
    }

    OnItemViewClickListener itemViewClickListener;

    public interface OnItemViewClickListener {
        void onItemViewClick(int index, int type);
    }

    /**
     * Sum of adapter widths plus a margin on both sides; e.g. widths 60 and 80 with padding 8 give
     * 76 + 96 = 172, and containerPadding is not counted.
     */
    public int getContentWidth() {
        if (itemWidths == null) {
            throw new RuntimeException("setAdapter must be invoked first");
        }
        int width = 0;
        for (int itemWidth : itemWidths) {
            width += itemWidth + itemPadding * 2;
        }
        return width;
    }

    public void setCursorPadding(int padding) {
        if (adapter != null) {
            throw new RuntimeException("setCursorPadding must be invoked before setAdapter()");
        }
        this.cursorPadding = padding;
    }

    public void setItemPadding(int padding) {
        if (adapter != null) {
            throw new RuntimeException("setItemPadding must be invoked before setAdapter()");
        }
        this.itemPadding = padding;
    }

    /** Space around each item; equal widths when 0. */
    public void setItemMargin(int margin) {
        this.itemPadding = margin;
        this.savedItemPadding = margin;
    }

    public void setPaddingLeft(int padding) {
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingRight(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
    }

    /** Shows or hides the cursor line (View.VISIBLE, GONE ...). */
    public void setCursorLineVisible(int visibility) {
        cursor.setVisibility(visibility);
    }

    /**
     * Builds the items from an adapter that handles its own item clicks: an adapter that is a
     * View.OnClickListener gets each item's click (the item's tag is its index).
     */
    public void setIndicatorAdapter(IndicatorAdapter indicatorAdapter) {
        // setAdapter only appends, so old items and the adapter are cleared first; otherwise new
        // items would follow the old ones.
        container.removeAllViews();
        adapter = null;
        selectedIndex = 0;
        setAdapter(indicatorAdapter);
        if (indicatorAdapter instanceof OnClickListener) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // This replaces the listener setAdapter installed, so the OnItemViewClickListener
                // is not called for these items.
                container.getChildAt(i).setOnClickListener((OnClickListener) indicatorAdapter);
            }
        }
    }

    /** Selects an item with the cursor animation. */
    public void select(int index) {
        selectItem(index, true);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setContainerPadding(int padding) {
        if (adapter != null) {
            throw new RuntimeException("setContainerPadding must be invoked before setAdapter()");
        }
        this.containerPadding = padding;
    }

    public void setCursorColor(int color) {
        if (adapter != null) {
            throw new RuntimeException("setCursorColor must be invoked before setAdapter()");
        }
        cursor.setImageDrawable(new ColorDrawable(color));
    }

    public void setAvrangeCursorWidthEnabled(boolean avrangeCursorWidth) {
        if (adapter != null) {
            throw new RuntimeException("enableAvrangeCursorWidth must be invoked before setAdapter()");
        }
        this.avrangeCursorWidthEnabled = avrangeCursorWidth;
    }

    public void setAdapter(IndicatorAdapter indicatorAdapter) {
        adapter = indicatorAdapter;
        // An empty adapter leaves the item row, widths and cursor unchanged.
        if (adapter.getCount() > 0) {
            itemWidths = new int[adapter.getCount()];
            if (avrangeCursorWidthEnabled && adapter.getCount() <= 5) {
                // Paddings are saved only on the first switch into equal widths, so repeated calls
                // do not save the zeroed padding.
                if (!paddingsAveraged) {
                    savedItemPadding = itemPadding;
                    savedCursorPadding = cursorPadding;
                    paddingsAveraged = true;
                }
                itemPadding = 0;
            } else if (paddingsAveraged) {
                itemPadding = savedItemPadding;
                cursorPadding = savedCursorPadding;
                paddingsAveraged = false;
            }
            for (int i = 0; i < adapter.getCount(); ++i) {
                itemWidths[i] = adapter.getItemWidth(i);
                View view = adapter.getView(i);
                LinearLayout.LayoutParams itemParams = null;
                // An item's own LinearLayout params are reused; otherwise it gets wrap-content
                // width and the bar's height at this moment.
                if ((itemParams = (LinearLayout.LayoutParams) view.getLayoutParams()) == null) {
                    itemParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            getHeight());
                }
                // Zero padding means equal widths, e.g. 4 items on a 1080px screen get 270px each;
                // any other padding becomes margins, with containerPadding added outside the first
                // and last items.
                if (itemPadding == 0) {// 不超过5个分类时平均分
                    itemParams.width = DisplayUtils.screenWidth() / adapter.getCount();
                } else {
                    itemParams.leftMargin = i == 0 ? itemPadding + containerPadding : itemPadding;
                    itemParams.rightMargin = i == adapter.getCount() - 1 ? itemPadding + containerPadding : itemPadding;
                }

                // The tag is the item index, read by both click listeners.
                view.setTag(i);
                view.setOnClickListener(itemClickListener);
                container.addView(view, itemParams);
            }
            // Equal layout: the cursor is one screen share wide like each item. Otherwise it
            // starts at the first item's width plus padding on both sides and is scaled per item
            // in animateCursor.
            if (avrangeCursorWidthEnabled && adapter.getCount() <= 5) {// 不超过5个分类时平均分
                cursorPadding = 0;// reset here
                cursorWidth = DisplayUtils.screenWidth() / adapter.getCount();
            } else {
                cursorWidth = itemWidths[0] + cursorPadding * 2;
            }
            RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
            cursorParams.width = cursorWidth;
            cursor.setLayoutParams(cursorParams);

            // Places the cursor on item 0 without animation and notifies the adapter for item 0.
            selectItem(0, false);
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemViewClickListener != null) {
                // The selected index at click time is passed as the second argument; the click
                // itself does not change the selection.
                itemViewClickListener.onItemViewClick((Integer) v.getTag(), selectedIndex);
            }
        }
    };

    private int computeCursorX(int index) {
        int res;
        if (avrangeCursorWidthEnabled && adapter.getCount() <= 5) {// 不超过5个分类时平均分，游标在item中居中展示
            // The two halves cancel under Java division, so this equals the item's left edge; e.g.
            // left 270, widths 100 and 270 give -85 + (270 + 85) = 270.
            res = (itemWidths[index] - cursorWidth) / 2 + (container.getChildAt(index).getLeft() + (cursorWidth - adapter.getItemWidth(index)) / 2);
        } else {
            // Centres the cursor on the item; e.g. item width 60, cursor width 80 and left 100
            // give -10 + 100 = 90.
            int deltaX = (itemWidths[index] - cursorWidth) / 2;
            int itemLeft = container.getChildAt(index).getLeft();
            // A left of 0 means the item is not laid out yet, so the first item's expected left
            // margin is used instead.
            itemLeft = itemLeft == 0 ? itemPadding + containerPadding : itemLeft;// 第一个left为0时，要加padding
            res = deltaX + itemLeft;
        }
        return res;
    }

    private void scrollToItem(int offsetX, boolean animated) {
        // Puts the cursor's left edge at the screen centre, clamped at 0; e.g. cursor x 900 on a
        // 1080px screen scrolls to 360.
        int scrollToX = offsetX - (DisplayUtils.screenWidth() / 2);
        Logger.debug("indicator", "scrollToItem# offset=" + offsetX + ", scrollTo=" + scrollToX);
        if (animated) {
            smoothScrollTo(scrollToX <= 0 ? 0 : scrollToX, 0);
        } else {
            scrollTo(scrollToX <= 0 ? 0 : scrollToX, 0);
        }
    }

    /**
     * 移动并缩放游标，不超过5个分类时游标宽度平均分，不缩放
     */
    private void animateCursor(int offsetX, boolean animated) {
        float toScale;
        if (avrangeCursorWidthEnabled && adapter.getCount() <= 5) {
            toScale = 1.0f;
        } else {
            // Scales the base cursor to this item's width plus padding; e.g. base 80 and item 100
            // with padding 10 give 120 / 80 = 1.5.
            toScale = (float) (itemWidths[selectedIndex] + cursorPadding * 2) / cursorWidth;
        }
        Logger.debug("indicator", "scrollToItem# offset=" + offsetX + ",toScale=" + toScale);
        if (animated) {
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(cursor, "translationX", cursorTranslationX, offsetX);
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(cursor, "scaleX", cursorScale, toScale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleAnimator, xAnimator);
            set.setDuration(300);
            set.start();
        } else {
            cursor.setTranslationX(offsetX);
            cursor.setScaleX(toScale);
        }
        // Stored even without animation so the next animated move starts from the real position.
        cursorTranslationX = offsetX;
        cursorScale = toScale;
    }

    /**
     * Supplies item count, views and widths to setAdapter and receives selection changes;
     * getItemWidth is read again when the cursor is placed.
     */
    public static abstract class IndicatorAdapter {
        /**
         * 未选中变成选中
         */
        public abstract void onItemSelected(int position, View toView, View fromView);

        /**
         * item的总数
         */
        public abstract int getCount();

        /**
         * item的pos位置的view
         */
        public abstract View getView(int pos);

        /**
         * item的pos位置的宽
         */
        public abstract int getItemWidth(int pos);
    }
}
