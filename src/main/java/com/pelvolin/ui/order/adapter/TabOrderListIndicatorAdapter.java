/*
 * Menu tab adapter that switches the given pager to the clicked tab's index; when the pager is
 * null, clicks do nothing.
 */
package com.pelvolin.ui.order.adapter;

import android.content.Context;

import com.base.ib.bean.TabBean;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;

/**
 * 订单列表指示器
 */
public class TabOrderListIndicatorAdapter extends MenuTabAdapter implements MenuTabAdapter.OnTabClickListener {
    private HackyViewPager mViewPager;

    public TabOrderListIndicatorAdapter(Context context, TabBean tabBean, HackyViewPager viewPager) {
        super(context, tabBean);
        this.mViewPager=viewPager;
    }

    @Override
    public void onTabClick(int sort) {
        if(mViewPager != null){
            mViewPager.setCurrentItem(sort);
        }

    }
}
