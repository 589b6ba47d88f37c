/*
 * Lists the user's gift records in two swipeable tabs, lottery first and exchange second. Each tab
 * is a JPMyGiftListFragment built with the matching type code from the parallel types array. The
 * launching intent's "content" string picks the starting tab: onCreate parses it into currentTab
 * before setTabAndPager wires up the TabIndicator and the ViewPager. Tab clicks go through
 * GiftIndicatorAdapter to the pager, and page changes update the indicator, so the two stay in
 * step.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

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

/**
 *
 * 礼物列表
 *
 */
public class JPMyGiftListActivity extends RxActivity {

    private TabIndicator mTabIndicator;
    private HackyViewPager mViewPager;

    private Context mContext;
    private List<BaseFragment> mFragments;

    private int currentTab = 0;

    /**
     * titles and types are parallel arrays: index i gives both the tab title and the fragment
     * type. Both arrays must have the same length.
     */
    private String[] titles = {"幸运抽奖", "积分兑换"};
    private int[] types = {2, 1};

    /**
     * content is the starting tab index as a string, for example "1" for the exchange tab. The
     * push animation runs on the calling activity.
     */
    public static void startJPMyGiftListActivity(Activity mContext, String content, boolean canShowMenu) {
        Intent intent = new Intent(mContext, JPMyGiftListActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("canShowMenu", canShowMenu);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_integral_mall);
        getTitleBar().setTitle(R.string.my_gift_list);

        mContext = this;

        init();

        // Must run before showDate, because setTabAndPager reads currentTab for the first
        // selection.
        setContent(getIntent());
        showDate();
    }

    private void init() {
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        mTabIndicator = (TabIndicator) findViewById(R.id.jp_horizontal_scrollview);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void showDate() {

        setTabAndPager();
    }

    private void setTabAndPager() {
        TabBean barBean = new TabBean();

        List<MenuItemBean> barMenuItemsArray = new ArrayList<MenuItemBean>();
        // Builds one menu item per title with the same display type and colours. Tab count follows
        // titles.length.
        for (int i = 0; i < titles.length; i++) {
            MenuItemBean bean = new MenuItemBean();
            bean.setShow_type(2);
            bean.setTitle(titles[i]);
            bean.setAct_color("#ff464e");
            bean.setColor("#333333");
            barMenuItemsArray.add(bean);
        }
        barBean.setSubTab(barMenuItemsArray);

        mTabIndicator.setCursorVisible(true);
        GiftIndicatorAdapter adapter = new GiftIndicatorAdapter(mContext, barBean);
        // The adapter keeps the pager so that onTabClick can move it.
        adapter.setViewPager(mViewPager);
        mTabIndicator.setTabAdapter(adapter, currentTab);

        mViewPager.setAdapter(new JPMyGiftListFragmentAdapter(getSupportFragmentManager()));
        // The offscreen limit equals the tab count, so both fragments stay alive while switching.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabIndicator.selectTab(position);
                currentTab = position;

                // Swipe-back is enabled only on the first page and only when push_noti is not
                // positive.
                if (push_noti <= 0 && position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }
        });

        // Applies the tab parsed in setContent. Otherwise it stays 0.
        mViewPager.setCurrentItem(currentTab);
    }

    /**
     * A missing or empty extra keeps currentTab at 0, and a non-numeric string resets it to 0.
     */
    private void setContent(Intent intent) {
        try {
            String content = intent.getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {

                currentTab = Integer.parseInt(content);
            }
        } catch (Exception e) {
            currentTab = 0;
        }
    }

    /**
     * The constructor fills the activity's mFragments list, which getItem and getCount then read.
     * Each call to setTabAndPager builds a new list.
     */
    class JPMyGiftListFragmentAdapter extends FragmentPagerAdapter {

        public JPMyGiftListFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<BaseFragment>();
            for (int i = 0; i < titles.length; i++) {
                BaseFragment fragment = JPMyGiftListFragment.newInstance(types[i], "");
                mFragments.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    public class GiftIndicatorAdapter extends MenuTabAdapter implements MenuTabAdapter.OnTabClickListener {

        public GiftIndicatorAdapter(Context context, TabBean barBean) {
            super(context, barBean);
        }

        @Override
        public void onTabClick(int i) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
