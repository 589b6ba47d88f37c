/*
 * Pages through the fragments copied from the given list at construction, in that order; later
 * changes to the caller's list do not reach the pager, and a null list gives zero pages.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A pager of the given fragments, in their order. */
public class JPBaseFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public JPBaseFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        if (fragmentList != null) {
            fragments.addAll(fragmentList);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment attached for the position,
        // and then it hands over the same instance from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
