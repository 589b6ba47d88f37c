package com.pelvolin.ui.goodslist.view.viewpager;

import android.support.v4.view.PagerAdapter;

/**
 * One step of the pager's automatic scrolling: moves to the next page (after the last, back to the
 * first) and schedules the next step after the pager's delay. Pagers of one page do not move.
 */
class AutoScrollRunnable implements Runnable {

    private final AutoScrollViewPager pager;

    AutoScrollRunnable(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next >= count ? 0 : next, next < count);
            pager.handler.postDelayed(this, pager.delayTime);
        }
    }
}
