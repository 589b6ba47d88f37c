/*
 * Hosts three order tabs, each backed by a TkOrderListFragment whose type is its tab index. The
 * TabIndicator and the HackyViewPager are kept in step both ways: tab clicks move the pager, and
 * page changes move the indicator. A month chosen from the title bar calendar is forwarded only to
 * the fragment on the current page. The inherited push_noti value gates swipe-back and makes back
 * navigation open the home tab.
 */
package com.pelvolin.ui.distribution.order.gui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.order.task.DatePickerHelper;

import java.util.ArrayList;
import java.util.List;

public class TkOrderListActivity extends RxActivity implements MenuTabAdapter.OnTabClickListener {

    /**
     * Its length sets the fragment count, the indicator entries and the offscreen page limit, and
     * index i becomes the fragment's type.
     */
    private String[]            tabTitles = {"全部订单", "有效订单", "失效订单"};

    private HackyViewPager      viewPager;
    private TabPagerAdapter     pagerAdapter;
    private TabIndicator        tabIndicator;
    private MenuTabAdapter      tabAdapter;
    /**
     * Filled by TabPagerAdapter's constructor, and getItem returns these same instances, so
     * filterByMonth reaches the fragment the pager shows.
     */
    private List<BaseFragment> fragments;
    private JPBaseTitle         titleBar;
    
    private String              pageName       = "page_order_details";

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().track(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().track(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().track(false, pageName, "");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_order_activity);
        
        initViews();
    }

	private void initViews() {
        initTitleBar();

        tabIndicator = (TabIndicator)findViewById(R.id.mIndicator);
        TabBean tabBean = new TabBean();
        List<MenuItemBean> subTab = new ArrayList<>();
        for (String tabTitle: tabTitles) {
            MenuItemBean menuItemBean = new MenuItemBean();
            menuItemBean.setShow_type(2);
            menuItemBean.setTitle(tabTitle);
            menuItemBean.setAct_color("#ff464e");
            menuItemBean.setColor("#333333");
            subTab.add(menuItemBean);
        }
        // Every tab gets the same show_type and the same pair of colors, and the order of subTab
        // matches the page order.
        tabBean.setSubTab(subTab);
        tabAdapter = new MenuTabAdapter(this, tabBean);
        tabAdapter.setOnTabClickListener(this);
        tabIndicator.setIndicatorAdapter(tabAdapter);

        viewPager = (HackyViewPager)findViewById(R.id.mViewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.setCurrentTab(position);
                // Swipe-back is on only for the first page when push_noti is not positive:
                // push_noti 0 with position 0 enables it, and position 1 or any positive push_noti
                // disables it.
                if (push_noti <= 0 && position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages and a limit of 3, every fragment stays alive once created, so each
        // keeps its loaded list across tab switches.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.setCurrentItem(0);
    }

    private void initTitleBar() {
        titleBar = (JPBaseTitle)findViewById(R.id.mTitleBar);

        TextView textView = new TextView(this);
        textView.setText("日历");
        textView.setTextSize(16);
        textView.setTextColor(0xFF333333);
        textView.setPadding(0, 0, MiscUtils.dpToPx(14), 0);

        titleBar.addCustomRightView(textView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 日历
                new DatePickerHelper().show(TkOrderListActivity.this, true, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Uses the same yyyyMM formatting as the settlement screen: month 2
                        // becomes "03" and month 10 becomes "11".
                        String showMonth = "" + year + (month + 1 < 10 ? "0" + (month + 1) : (month + 1));
                        filterByMonth(showMonth);
                    }
                });
            }
        });
    }

    public void filterByMonth(String month) {
        // Returns silently if this is called before initViews or when there are no pages.
        if (viewPager == null || pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        // getItem returns the stored instance rather than creating a new one, so this is the
        // fragment at the current page.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        // A fragment without a FragmentManager is not attached yet, so the month is dropped rather
        // than sent to a fragment whose views may not exist.
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        if (fragment instanceof TkOrderListFragment) {
            ((TkOrderListFragment) fragment).filterByMonth(month);
        }
    }


    @Override
    public void onTabClick(int index) {
        tabIndicator.setCurrentTab(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * Builds every fragment at once in its constructor and writes the outer fragments field, so a
     * second adapter instance would replace that list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            for (int i = 0; i < tabTitles.length; i++) {
                BaseFragment baseFragment = TkOrderListFragment.newInstance(i);
                fragments.add(baseFragment);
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

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; home is opened afterwards only when push_noti is
        // positive.
        super.onBackPressed();

        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }
    }
}
