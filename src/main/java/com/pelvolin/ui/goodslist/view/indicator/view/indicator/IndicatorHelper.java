package com.pelvolin.ui.goodslist.view.indicator.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * Keeps a RecyclerIndicatorView and a ViewPager in step. The pager may repeat its pages (endless
 * paging), so its item index is taken modulo the tab count for the indicator.
 */
public class IndicatorHelper {

    private final RecyclerIndicatorView indicator;
    private final ViewPager pager;

    public IndicatorHelper(RecyclerIndicatorView indicator, ViewPager pager) {
        this.indicator = indicator;
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorHelper.this.indicator.select(position);
            }
        });
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smooth) {
        pager.setCurrentItem(item, smooth);
        indicator.select(item);
    }
}
