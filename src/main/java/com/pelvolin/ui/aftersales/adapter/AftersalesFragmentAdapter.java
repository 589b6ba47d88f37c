/*
 * Feeds a view pager with exactly two AftersalesListFragment pages, one for each tab key, all
 * built with the same payid. The fragments are created once in the constructor and handed out by
 * position.
 */
package com.pelvolin.ui.aftersales.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.ib.gui.BaseFragment;
import com.pelvolin.ui.aftersales.AftersalesListFragment;

import java.util.ArrayList;
import java.util.List;

public class AftersalesFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    /**
     * Tab keys in page order; their count sets getCount, and each key is passed to its fragment.
     */
    private String[] tabs = new String[]{"1", "2"};

    public AftersalesFragmentAdapter(FragmentManager fm, String payid) {
        super(fm);
        fragments = new ArrayList<>();
        for (String keys : tabs) {
            fragments.add(AftersalesListFragment.newInstance(keys, payid));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
