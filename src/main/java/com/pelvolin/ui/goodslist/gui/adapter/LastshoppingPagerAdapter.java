package com.pelvolin.ui.goodslist.gui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvolin.ui.goodslist.bean.LimitSubTab;
import com.pelvolin.ui.goodslist.gui.limitbuy.LastShoppingItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the last-chance screen: one LastShoppingItemFragment per tab, titled with the
 * tab's category name; the last page knows it is the last (it offers no next tab).
 */
public class LastshoppingPagerAdapter extends FragmentStatePagerAdapter {

    private final List<LimitSubTab> tabs = new ArrayList<>();
    private String tabId = "";

    public LastshoppingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The tabs, and the id of the tab list they belong to (sent with each page's request). */
    public void setTabs(List<LimitSubTab> newTabs, String tabId) {
        tabs.clear();
        if (newTabs != null) {
            tabs.addAll(newTabs);
        }
        this.tabId = tabId == null ? "" : tabId;
        notifyDataSetChanged();
    }

    public LimitSubTab getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        LimitSubTab tab = tabs.get(position);
        return LastShoppingItemFragment.newInstance(tab.getCate_item(), tabId, position == tabs.size() - 1);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getCate_name();
    }
}
