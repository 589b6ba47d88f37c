/*
 * Hosts three pages of balance entries behind a tab strip, one BalanceListFragment per title, with
 * each tab index passed on as that fragment's type. Tabs and pages are kept in step both ways:
 * onTabClick moves the pager, and the page listener highlights the matching tab. The pager adapter
 * builds every fragment up front into the shared fragments list, which getItem and getCount then
 * read. Swipe-back for the activity is allowed only on the first page, and only while push_noti is
 * not positive.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends RxActivity implements MenuTabAdapter.OnTabClickListener {

    private TabIndicator tabIndicator;
    private MenuTabAdapter indicatorAdapter;
    private HackyViewPager viewPager;
    private BalancePagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    /**
     * Order matters: positions 0, 1 and 2 become both the tab position and the type each page
     * requests, so reordering or inserting a title changes which category each page loads.
     */
    private String[] titles = new String[]{
            "全部", "收入", "支出"
    };

    @Override
    protected void onPageStart() {
        super.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.distribution_balance_detail_activity);
        setupViews();
    }

    private void setupViews() {
        tabIndicator = (TabIndicator) findViewById(R.id.mIndicator);
        TabBean tabBean = new TabBean();
        List<MenuItemBean> subTab = new ArrayList<>();
        for (String title : titles) {
            MenuItemBean item = new MenuItemBean();
            // Every tab gets the same show type and the same active and idle text colors; only the
            // title differs.
            item.setShow_type(2);
            item.setTitle(title);
            item.setAct_color("#ff464e");
            item.setColor("#333333");
            subTab.add(item);
        }
        tabBean.setSubTab(subTab);
        indicatorAdapter = new MenuTabAdapter(this, tabBean);
        indicatorAdapter.setOnTabClickListener(this);
        tabIndicator.setIndicatorAdapter(indicatorAdapter);

        viewPager = (HackyViewPager) findViewById(R.id.mViewPager);
        pagerAdapter = new BalancePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.selectTab(position);
                // Worked cases: page 0 with push_noti at 0 enables swipe-back, while page 1 or 2,
                // or any page with push_noti at 1, disables it.
                if (push_noti > 0 || position != 0) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the page count (3) keeps all three fragments alive once created, so
        // switching tabs does not rebuild their views, and each page's lazy first load runs only
        // once.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onTabClick(int position) {
        tabIndicator.selectTab(position);
        // Changing the page also fires onPageSelected, which reapplies the swipe-back rule for the
        // new position.
        viewPager.setCurrentItem(position);
    }

    class BalancePagerAdapter extends FragmentPagerAdapter {

        /**
         * Built once in setupViews, it fills the activity's fragments field rather than a field of
         * its own, so getItem and getCount read that shared list.
         */
        public BalancePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                BaseFragment fragment = BalanceListFragment.newInstance(i);
                fragments.add(fragment);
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
}
