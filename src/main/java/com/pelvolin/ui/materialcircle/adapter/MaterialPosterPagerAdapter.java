/*
 * Feeds a ViewPager one poster page per url. setPosterUrls swaps the list and notifies the pager,
 * getCount reports the list's size, and getItem builds a fresh MaterialPosterFragment for the url
 * at that position.
 */
package com.pelvolin.ui.materialcircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvolin.ui.materialcircle.gui.materialposter.MaterialPosterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The poster pages: one MaterialPosterFragment per poster url, in order.
 */
public class MaterialPosterPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> posterUrls = new ArrayList<>();

    public MaterialPosterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPosterUrls(List<String> urls) {
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        posterUrls = urls != null ? urls : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return MaterialPosterFragment.newInstance(posterUrls.get(position));
    }

    @Override
    public int getCount() {
        return posterUrls.size();
    }
}
