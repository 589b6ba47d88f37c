/*
 * Tab strip adapter that listens to its own tab clicks and moves the given HackyViewPager to the
 * clicked index, so tab positions must match page positions.
 */
package com.pelvolin.ui.aftersales.adapter;

import android.content.Context;

import com.base.ib.bean.TabBean;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;

public class AftersalesIndicatorAdapter extends MenuTabAdapter implements MenuTabAdapter.OnTabClickListener {

    private HackyViewPager mViewPager;

    public AftersalesIndicatorAdapter(Context context, TabBean tabBean, HackyViewPager pager) {
        super(context, tabBean);
        this.mViewPager = pager;
    }

    @Override
    public void onTabClick(int position) {
        //点击切换
        if (mViewPager != null) {
            // Skipped when no pager was supplied.
            mViewPager.setCurrentItem(position);
        }
    }

}
