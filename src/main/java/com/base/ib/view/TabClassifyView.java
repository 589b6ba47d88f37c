package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drop-down of all tabs of a goods list ("more" button): a SortListItemsLayout that reports
 * the chosen tab to an OnTabSelectedListener.
 */
public class TabClassifyView extends SortListItemsLayout {

    public interface OnTabSelectedListener {
        void onTabItemSelected(View view, int position);
    }

    private OnTabSelectedListener onTabSelectedListener;

    public TabClassifyView(Context context) {
        super(context);
    }

    public TabClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabItemSelected(view, position);
        }
    }
}
