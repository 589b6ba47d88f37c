/*
 * Hosts a horizontal tab strip and a pager of child list pages, both built from a list of menu
 * items. setTabItems drives everything: it builds one child fragment per usable item, fills the
 * tab strip and an optional linked strip set from outside, and then attaches a new adapter to the
 * pager. Tab clicks come back through onItemSelected and move the pager. Page changes come back
 * through the pager listener, which records the selected index and key, logs the change and
 * scrolls the tab strip. setLinkedTabView and setBackToTopListener must be called before
 * setTabItems, because both values are read while the tabs and pages are built.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.TimeScrollView;
import com.pelvolin.ui.start.manager.ConfigureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 嵌套在ListTabFragment中、用于不同Tab切换的Fragment。
 */
public class ListSubFragment extends RxFragment implements TimeScrollView.SelectListener {

    private List<MenuItemBean> menuItems;
    private ArrayList<Fragment> fragments;
    private TimeScrollView tabView;
    private TimeScrollView linkedTabView;
    private HackyViewPager viewPager;
    private JPFragmentAdapter adapter;
    /**
     * Index of the selected tab. buildFragments resets it to the default tab, and tab clicks and
     * page changes then update it.
     */
    private int selectedIndex;
    /**
     * Key of the menu item on the selected page. It is written only in onPageSelected, so it stays
     * null until the pager reports a selection.
     */
    private String selectedKey;
    private NewBackToTopView.BackToTopProxyListener backToTopListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ListSubFragment setBackToTopListener(NewBackToTopView.BackToTopProxyListener backToTopListener) {
        this.backToTopListener = backToTopListener;
        return this;
    }

    public ListSubFragment setLinkedTabView(TimeScrollView linkedTabView) {
        this.linkedTabView = linkedTabView;
        return this;
    }

    public static ListSubFragment newInstance() {
        ListSubFragment fragment = new ListSubFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the page currently shown, so only that child is told it
        // is visible. Before the view or the adapter exists there is nothing to forward.
        if (viewPager != null && adapter != null && adapter.getCount() != 0) {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            // A null fragment manager means the child is not attached yet, so it is skipped.
            if (fragment != null && fragment.getFragmentManager() != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_sub_fragment, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        tabView = (TimeScrollView) view.findViewById(R.id.sub_list_tab);
        viewPager = (HackyViewPager) view.findViewById(R.id.sub_list_viewpager);
    }

    public void setTabItems(List<MenuItemBean> menuItems) {
        this.menuItems = menuItems;
        // A null or empty list leaves the existing tabs and pages untouched. The steps run in this
        // order because setupTabs uses the selectedIndex chosen by buildFragments, and
        // setupViewPager sizes the pager from the built fragments.
        if (this.menuItems != null && this.menuItems.size() > 0) {
            buildFragments();
            setupTabs();
            setupViewPager();
        }
    }

    public void setupTabs() {
        tabView.setItems(menuItems, selectedIndex);
        tabView.linkScrollView(linkedTabView);
        tabView.setOnSelectListener(this);
        if (linkedTabView != null) {//有可能为空
            // Both strips get the same items and selection, are linked to each other, and report
            // clicks to this fragment.
            linkedTabView.setItems(menuItems, selectedIndex);
            linkedTabView.linkScrollView(tabView);
            linkedTabView.setOnSelectListener(this);
            // 同步关联Tab栏的滚动位置
            linkedTabView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs later from the view's message queue rather than immediately, so it
                    // reads tabView's scroll offset after the current UI work has finished.
                    linkedTabView.scrollTo(tabView.getScrollX(), 0);
                }
            });
        }
    }

    private void buildFragments() {
        if (fragments != null) {
            fragments.clear();
        }
        // A fresh list is made on each call, so pages from an earlier call are never reused.
        fragments = new ArrayList<>();
        selectedIndex = 0;
        int count = menuItems.size();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItemBean item = menuItems.get(i);
            // If several items have seldefault 1, the last one wins. If none has it, the first tab
            // stays selected.
            if (item.getSeldefault() == 1) {
                selectedIndex = i;
            }
            int type = item.getType();
            // Only types 1 and 13 produce a page, and any other type adds none. Page positions
            // therefore match menu positions only when every item is one of these two types.
            if (type == 1) {
                fragments.add(JPSortListFragment.newInstance(item.getLink(),
                        item.getHide_ads(), item.getCatname(), item.getCid(),
                        null, item.getItem(), true)
                        .setBackToTopListener(backToTopListener));
            } else if (type == 13) {
                fragments.add(ForeshowFragment.newInstance(item.getLink(), item.getKey()));
            }
            // With a single tab the side-ad close count for the item is 0. With more tabs it is
            // 48dp converted to pixels.
            if (count == 1) {
                SideAdManager.getInstance().setCloseCount(item.getItem(), 0);
            } else {
                SideAdManager.getInstance().setCloseCount(item.getItem(), MiscUtils.dpToPx(48.0F));
            }
        }
    }

    public void setupViewPager() {
        adapter = new JPFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps every page alive off screen. With 5 pages, up to 5 pages on each side of the
        // current one are retained.
        viewPager.setOffscreenPageLimit(fragments.size());//控制缓存页面数
        // Removing the previous listener stops repeated setTabItems calls from stacking listeners
        // that would each log the same page change.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is used to index menuItems, which relies on pages and menu
                // items lining up.
                selectedIndex = position;
                selectedKey = menuItems.get(position).getKey();
                ZhugeManager.trackEvent("商品流tab栏",
                        ZhugeManager.buildParams(new String[]{
                                "tab名称", menuItems.get(position).getTime_txt()}));
                StatistFacade.logTimedEvent("click_menu_item", menuItems.get(position).getKey(),
                        ConfigureManager.getServerJsonStr());
                tabView.scrollToPosition(position, true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Opens the pager on the default tab chosen in buildFragments.
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    public void onItemSelected(int position) {
        // Called by either tab strip on a click. Moving the pager fires onPageSelected when the
        // page actually changes, and that listener records the key and logs the event.
        selectedIndex = position;
        viewPager.setCurrentItem(position);
    }

    public void emptyHook() {
    }

    public void selectPreviousTab() {
        if (viewPager != null) {
            // Moves one page back. On the first page preIndex is -1 and nothing happens. The upper
            // bound is checked against the pager's current child view count.
            int preIndex = viewPager.getCurrentItem() - 1;
            if (preIndex >= 0 && preIndex < viewPager.getChildCount()) {
                viewPager.setCurrentItem(preIndex);
            }
        }
    }

    /**
     * Serves the prebuilt fragments by position. It reads the outer fragments list live, so
     * rebuilding that list changes what the adapter reports.
     */
    public class JPFragmentAdapter extends FragmentStatePagerAdapter {

        public JPFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed whenever the data
            // set changes, so pages are recreated rather than kept by position.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    public String getSelectedKey() {
        return selectedKey;
    }
}
