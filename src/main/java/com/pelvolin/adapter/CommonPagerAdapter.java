/*
 * Feeds a pager from a caller-built list of fragments, page i being entry i, with the list kept by
 * reference rather than copied.
 */
package com.pelvolin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public CommonPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields no pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
