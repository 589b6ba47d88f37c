/*
 * Pages a ViewPager over prebuilt views, titled from a parallel list; each view is added to the
 * pager when shown and removed when dropped, never recreated.
 */
package com.pelvolin.aftersales.moneytrace.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the "where the money is" screen: one view per refund step, the tab of page i
 * titled titles[i].
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public MyPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as views, since getCount counts only the views.
        return titles.get(position);
    }
}
