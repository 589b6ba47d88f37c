/*
 * Shows the user's coupons in two swipeable tabs, available and unavailable, each backed by a
 * MyCouponPresenter fragment. init reads the launch extras and calls setTabAndPager. That method
 * builds tabList from TAB_CONTENT when it is empty, gives the titles to the ViewPagerIndicator and
 * installs an adapter that picks each fragment from its tab's link value. The indicator then
 * reports tab changes, which update page_name, currentTab and swipe-back. A repeat click on the
 * current tab scrolls that fragment back to the top. The title bar's right text opens coupon
 * activation.
 */
package com.pelvolin.ui.coupon.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.manager.ActivationCouponActivityPresenter;
import com.pelvolin.ui.coupon.manager.MyCouponPresenter;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPCouponActivity extends SwipeBackActivity implements
        TitleBar.TitleItemClickLinstener, ViewPagerIndicator.OnVPICommonListener {

    /**
     * These are the link values the adapter matches: "0" creates presenter type 0 and "1" creates
     * presenter type 3.
     */
    public static final String TYPE_AVAILABLE = "0";
    public static final String TYPE_USED = "1";

    private String[] TAB_CONTENT = new String[] { "可用", "不可用" };

    float goodPrice;

    private CustomViewPager mViewPager;

    private PagerAdapter fragmentAdapter;

    private ArrayList<Fragment> mFragments;

    private List<Map<String, String>> tabList;

    // activity唤醒方式 0：默认主动打开 1：推送唤醒
    private int push_noti;

    private ViewPagerIndicator mViewPagerIndicator;

    private String page_name = "page_temai_couponavailable";

    /**
     * Starts at 0, so the first tab opens. Later updated from the indicator's tab changes.
     */
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_coupon);
        init();

        getTitleBar().setRightText("激活", null, getResources().getColor(R.color.black_des));

        // 推送启动通道处理
        if (push_noti > 0) {
            // Push launches keep swipe-back off. setCanSliding applies the same rule on later tab
            // changes.
            setSwipeBackEnable(false);
        }
    }

    private void init() {
        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        getTitleBar().showCenterText(R.string.sell_my_coupon);

        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);

        // setTabAndPager later replaces this limit with the tab count. That count is also 2 for
        // the built-in tabs, so both fragments stay alive.
        mViewPager.setOffscreenPageLimit(2);
        setTabAndPager();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_back)
            onBackPressed();
        else if (resId == R.id.jp_title_right_text)
            ActivationCouponActivityPresenter.startActivationActivity(this, false);
    }

    private void setTabAndPager() {

        // Built only when empty. With TAB_CONTENT, tab 0 gets link "0" and tab 1 gets link "1".
        if (Utils.getInstance().isEmpty(tabList)) {
            initTabList();
        }

        int mIndicatorMarginLR = Utils.getInstance().dip2px(this, 35.0F);
        int mIndicatorWidth = Utils.getInstance().dip2px(this, 8.0F);

        mViewPagerIndicator.setParams(mIndicatorMarginLR, mIndicatorWidth, getTabContent(),
                mViewPager, true, true, this, null);

        fragmentAdapter = new JPCouponFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setOffscreenPageLimit(tabList.size());
        mViewPager.setCurrentItem(currentTab);
    }

    private String[] getTabContent() {
        String[] s = new String[tabList.size()];
        for (int i = 0; i < s.length; i++) {
            Map<String, String> map = tabList.get(i);
            s[i] = map.get("title");
        }
        return s;
    }

    private void initTabList() {
        tabList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < TAB_CONTENT.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", TAB_CONTENT[i]);
            // The link is the tab's index as a string, which the adapter compares with
            // TYPE_AVAILABLE and TYPE_USED. A third entry would get link "2" and no fragment.
            map.put("link", String.valueOf(i));
            tabList.add(map);
        }
    }

    class JPCouponFragmentAdapter extends FragmentPagerAdapter {

        /**
         * The fragments are created here and stored in the activity's mFragments, which clickTab
         * also reads. A tab whose link matches neither type is skipped, which would shift every
         * later position.
         */
        public JPCouponFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            for (int i = 0; i < tabList.size(); i++) {
                if (TYPE_AVAILABLE.equals(tabList.get(i).get("link"))) {
                    mFragments.add(MyCouponPresenter.newInstance(0));
                } else if (TYPE_USED.equals(tabList.get(i).get("link"))) {
                    mFragments.add(MyCouponPresenter.newInstance(3));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Push launches also open the main activity and then finish.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
            finish();
        }
    }

    public void setCanSliding(int position) {
        // Swipe-back is allowed only on tab 0, and only when the screen was not launched from a
        // push.
        if (position == 0 && push_noti <= 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void refreshTabPosition(int position) {
        // Positions 1 and 2 get their own page names. Any other position, including 0, counts as
        // available.
        if (position == 1) {
            page_name = "page_temai_couponused";
        } else if (position == 2) {
            page_name = "page_temai_couponexpired";
        } else {
            page_name = "page_temai_couponavailable";
        }
        currentTab = position;
        setCanSliding(position);
        JPLog.i("vpi", "coupon currentTab:" + currentTab);
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {

    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        if (isCurrTab) {
            // The position indexes mFragments directly. Only a fragment that implements
            // OnBackToTopBtnLinstener is scrolled back to the top.
            Fragment curFrag = mFragments.get(position);
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
            }
        }
    }

}
