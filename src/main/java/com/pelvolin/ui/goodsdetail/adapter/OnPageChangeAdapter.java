package com.pelvolin.ui.goodsdetail.adapter;

import android.support.v4.view.ViewPager;

/** A page-change listener whose callbacks do nothing; subclasses override the ones they need. */
public class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
