package com.pelvolin.ui.goodslist.view.viewpager;

import android.view.View;

/**
 * Lays the pager out again at its current size after a layout request, for hosts (such as React
 * Native views) that do not run layout passes for their native children.
 */
class PostLayoutRunnable implements Runnable {

    private final AutoScrollViewPager pager;

    PostLayoutRunnable(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
    }
}
