/*
 * Shows three fan lists as ViewPager pages under a tab bar, with one MyFansListFragment per title
 * whose type equals its index, all for the uid stored in UserPrefs. Tab clicks move the pager and
 * page changes move the tab bar, so the two stay in step. Swipe-back and the back action depend on
 * push_noti: with a positive value, swipe-back stays off and leaving the screen opens the home
 * tab.
 */
package com.pelvolin.ui.distribution.fans.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UrlUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends RxActivity implements MenuTabAdapter.OnTabClickListener {
    private TabIndicator tabIndicator;
    private MenuTabAdapter tabAdapter;
    private HackyViewPager viewPager;

    /**
     * The array order sets each fragment's type. Indexes 0, 1 and 2 become types 0, 1 and 2, which
     * the contract documents as all, direct and recommended fans.
     */
    private String[] titles = new String[]{"全部粉丝", "直属粉丝", "推荐粉丝"};
    private List<BaseFragment> fragments;

    private String pageName = "page_fans";
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_myfans_activity);
        initViews();
    }

    private void initViews() {
        // 分页导航条
        tabIndicator = (TabIndicator) findViewById(R.id.mIndicator);
        TabBean tabBean = new TabBean();
        List<MenuItemBean> subTab = new ArrayList<>();
        for (String s : titles) {
            MenuItemBean d = new MenuItemBean(); // 指标点
            d.setShow_type(2);
            d.setTitle(s);
            d.setAct_color("#ff464e");
            d.setColor("#333333");
            subTab.add(d);
        }
        tabBean.setSubTab(subTab);
        tabAdapter = new MenuTabAdapter(this, tabBean);
        tabAdapter.setOnTabClickListener(this);
        tabIndicator.setIndicatorAdapter(tabAdapter);

        // 分页ViewPager
        viewPager = (HackyViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(new FansPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // 通知tab导航条滚动
                tabIndicator.setCurrentTab(i);

                // Swipe-back is on only for the first page when push_noti is zero or less. On any
                // other page, or with a positive push_noti, it is off.
                if (push_noti <= 0 && i==0) {
                    //ViewPager在第一页时支持滑动关闭
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With a limit equal to the page count, every fragment stays attached, so switching tabs
        // neither rebuilds the views nor drops the loaded lists.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onTabClick(int i) {
        tabIndicator.setCurrentTab(i);
        viewPager.setCurrentItem(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the default back handling, and the home tab opens only when push_noti is
        // positive.
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }
    }

    /**
     * Builds every fragment in its constructor and stores them in the activity's fragments field.
     * getItem then returns the prebuilt instance for an index instead of creating a new one.
     */
    class FansPagerAdapter extends FragmentPagerAdapter {
        public FansPagerAdapter(FragmentManager mgr) {
            super(mgr);
            fragments = new ArrayList<>();

            // The uid is read once here, so every page lists the fans of the user stored when the
            // adapter was built.
            String uid = UserPrefs.getInstance(MyFansActivity.this).getUid();
            for (int i = 0; i < titles.length; i++) {
                BaseFragment fragment = MyFansListFragment.newInstance(uid, i);
                fragments.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
