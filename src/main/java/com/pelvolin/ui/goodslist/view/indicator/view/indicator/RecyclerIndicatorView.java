/*
 * A horizontal RecyclerView tab row that keeps one selected tab index. select wraps any position
 * into range, has the adapter redraw the old and new tabs, and scrolls the new tab into view;
 * getSelected lets a tab's binding read the current selection.
 */
package com.pelvolin.ui.goodslist.view.indicator.view.indicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal tab row built on RecyclerView; IndicatorHelper keeps it in step with a pager.
 */
public class RecyclerIndicatorView extends RecyclerView {

    private int selected;

    public RecyclerIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public RecyclerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Marks the tab selected and scrolls it into view. */
    public void select(int position) {
        Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // With no adapter or no tabs, nothing changes and the old selection stays.
        if (count == 0) {
            return;
        }
        int old = selected;
        // Wraps any position, negatives too, into 0..count-1: with 5 tabs, 7 gives 2 and -1 gives
        // 4.
        selected = ((position % count) + count) % count;
        // Both the previous and the new tab are rebound, so each can redraw against the new
        // selection.
        adapter.notifyItemChanged(old);
        adapter.notifyItemChanged(selected);
        smoothScrollToPosition(selected);
    }

    public int getSelected() {
        return selected;
    }
}
