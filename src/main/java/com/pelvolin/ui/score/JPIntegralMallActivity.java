/*
 * Hosts the points mall: a swipe-back activity with a tab indicator over a ViewPager. Its pages
 * come from a cached menu list, or from two built-in tabs when that list is empty. onCreate reads
 * the launch extras before it builds the tabs, so the start page can follow the content item
 * first, then the type extra, then the index extra. Tapping the current tab asks its page to
 * scroll to top, swipe-back is toggled per tab, and page statistics are recorded on resume and
 * pause. A push launch (nonzero push_noti) keeps swipe-back off and goes to the main activity on
 * back.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.pelvolin.bean.MenuBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class JPIntegralMallActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, ViewPagerIndicator.OnVPICommonListener {
    private ViewPagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;

    private List<BaseFragment> mFragments;

    private Context mContext;

    /**
     * 来自push的通知的标记
     */
    private int push_noti = 0;

    /**
     * These are pager positions, compared against in setCanSliding and refreshTabPosition.
     */
    public static final int TYPE_EXCHANGE = 0;
    public static final int TYPE_DRAW = 1;

    /**
     * Default titles and item keys, paired by index. checkTabList uses them only when the cache
     * gives no list, and gives tab i the type i+1.
     */
    private String[] Tabs = new String[]{"积分兑换", "幸运抽奖"};
    private String[] mItems = new String[]{"piexchange", "pilucky"};

    /**
     * mItem comes from the content extra and type from the type extra. Both are null when their
     * extra is absent.
     */
    private String mItem = "";
    private String type = "";
    private int currentTab;

    private List<MenuBean> tabList;

    private String page_name = "page_scoremall";

    /**
     * 打开积分商城页
     *
     * @param activity
     * @param index
     * @param canShowMenu
     */

    public static void startIntegralMallAct(Activity activity, Integer index, boolean canShowMenu) {
        // The index is read back as currentTab, which picks the start page only when neither
        // content nor type matches a tab.
        Intent intent = new Intent(activity, JPIntegralMallActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("canShowMenu", canShowMenu);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * 打开积分商城页
     *
     * @param activity
     * @param type
     * @param canShowMenu
     */

    public static void startIntegralMallAct(Activity activity, String type, boolean canShowMenu) {
        // The type must be a numeric string, because setViewPagerIndex passes it to
        // Integer.parseInt when no content extra is present.
        Intent intent = new Intent(activity, JPIntegralMallActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("canShowMenu", canShowMenu);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }


    /**
     * A nonzero flag marks a push launch. It adds FLAG_ACTIVITY_NEW_TASK, which a start from a
     * non-activity context needs, and stores flag and source. With flag 0, push_noti reads back as
     * 0 and source as null.
     */
    public static Intent getIntegralMallActIntent(Context mContext, int flag, String content, boolean canShowMenu, String source) {
        Intent intent = new Intent(mContext, JPIntegralMallActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("canShowMenu", canShowMenu);
        if (flag != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", flag);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent must run before showDate, because setViewPagerIndex reads mItem, type and
        // currentTab. init must also run before it, because it finds the pager and the indicator.
        setContentView(R.layout.jp_integral_mall);
        getTitleBar().showCenterText(R.string.integral_getgift);
        getTitleBar().mainLayout.setPadding(0, 0, 0, 0);
        mContext = this;
        init();
        setContent(getIntent());
        getTitleBar().setRightIcon(R.drawable.jp_top_recordbtn);
        showDate();
    }

    private void init() {
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
    }

    public void onResume() {
        super.onResume();
        // Marks the page as entered for the statistics in onPause.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    /**
     * 展示数据
     */
    private void showDate() {
        // This is an unchecked cast of the cached menu list. A null or empty result falls back to
        // the defaults in checkTabList.
        tabList = (List<MenuBean>) CacheManager.get("Setting_Start_pointsMallList");
        JPLog.infoList("mymenu", "pointsMallList =", tabList);
        checkTabList();
        setTabAndPager();
    }

    /**
     * 判断列表是否有值
     */
    private void checkTabList() {
        // The fallback list is titles from Tabs, types "1" and "2", and items "piexchange" and
        // "pilucky".
        if (Utils.getInstance().isEmpty(tabList)) {
            JPLog.i("mymenu", "pointsMallList 默认菜单");
            tabList = new ArrayList();
            for (int i = 0; i < Tabs.length; i++) {
                MenuBean keywordBean = new MenuBean();
                keywordBean.setTitle(Tabs[i]);
                keywordBean.setType((i + 1) + "");
                keywordBean.setItem(mItems[i]);
                tabList.add(keywordBean);
            }
        } else {
            JPLog.i("mymenu", "pointsMallList 使用缓存");
        }
    }

    /**
     * 绑定tab以及pager
     */
    private void setTabAndPager() {
        // Both spacings are converted from dp to pixels for the indicator.
        int mSpace = Utils.getInstance().dip2px(mContext, 35);//每个tab文字的左右边距
        int mPadding = Utils.getInstance().dip2px(mContext, 8);//每个指示光标的左右边距
        mViewPagerIndicator.setParams(mSpace, mPadding, getTabContent(), mViewPager, true, true, this, null);
        mViewPager.setAdapter(new JPIntegralMallFragmentAdapter(getSupportFragmentManager()));
        // The limit equals the tab count, so every page stays alive and mFragments positions
        // always have live fragments.
        mViewPager.setOffscreenPageLimit(tabList.size());
        setViewPagerIndex(mItem);
    }

    private String[] getTabContent() {
        int flag = tabList.size();
        String[] TabContentArr = new String[flag];

        for (int i = 0; i < flag; i++) {
            TabContentArr[i] = tabList.get(i).getTitle();
        }
        return TabContentArr;
    }

    /**
     * Builds every page once in its constructor and stores them in the activity's mFragments,
     * which clickTab indexes by position.
     */
    class JPIntegralMallFragmentAdapter extends FragmentPagerAdapter {

        public JPIntegralMallFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList();
            BaseFragment mFragment = null;
            for (int i = 0; i < tabList.size(); i++) {
                // The menu type minus one becomes the fragment type, so "1" gives 0 (exchange) and
                // "2" gives 1 (lottery). A non-numeric type throws here.
                mFragment = JPIntegralMallFragment.newInstance(Integer.parseInt(tabList.get(i).getType()) - 1, tabList.get(i).getItem());
                // Positions 0 and 1 are always native lists. From position 2 on, a non-empty link
                // replaces the page with a web view.
                if (i > 1) {
                    if (!TextUtils.isEmpty(tabList.get(i).getLink())) {
                        mFragment = JPWebViewFragment.newInstance(tabList.get(i).getLink(), 1, true);
                    }
                }
                mFragments.add(mFragment);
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

    /**
     * Picks the start page. A content item that matches a tab wins: with the defaults, "pilucky"
     * gives position 1. Next comes the type: type "1" matches the menu type "2", which also gives
     * position 1. When nothing matches, currentTab is used.
     */
    private void setViewPagerIndex(String mItem) {
        if (mViewPager == null || Utils.getInstance().isEmpty(tabList)) {
            return;
        }
        if (!TextUtils.isEmpty(mItem)) {
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i) == null) {
                    continue;
                }
                if (mItem.equals(tabList.get(i).getItem())) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
            mViewPager.setCurrentItem(currentTab);
        } else if (!TextUtils.isEmpty(type)) {
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i) == null) {
                    continue;
                } else {
                    if (Integer.parseInt(type) == Integer.parseInt(tabList.get(i).getType()) - 1) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
            mViewPager.setCurrentItem(currentTab);
        } else {
            mViewPager.setCurrentItem(currentTab);
        }
    }

    /**
     * The push source is attached only when push_noti is 1. It is then cleared so a later pause
     * does not report it again.
     */
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, (push_noti == 1 ? source : ""));
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }


    /**
     * Reads the launch extras into fields. Missing int extras default to 0.
     */
    private void setContent(Intent intent) {
        currentTab = intent.getIntExtra("index", 0);
        mItem = intent.getStringExtra("content");
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        type = intent.getStringExtra("type");
    }

    @Override
    public void disposeTitleBarBtn(int mId) {
        // The right title icon opens the gift list only for a logged-in user.
        if (mId == R.id.jp_title_rightLy) {
            if (isLogin()) {
                JPMyGiftListActivity.startJPMyGiftListActivity(this, 1, false);
            }
        }
    }

    /**
     * 点击返回按钮的操作
     */
    @Override
    public void onBackPressed() {
        // After this activity finishes, a push launch opens the main activity, so back lands
        // somewhere in the app.
        super.onBackPressed();
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
    }

    /**
     * 设置滑动返回状态
     */
    public void setCanSliding(int position) {
        // Swipe-back is on only for the exchange tab of a non-push launch.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        } else {
            if (position == TYPE_EXCHANGE) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }
    }

    @Override
    public void refreshTabPosition(int position) {
        // Tabs past position 1 update swipe-back but send no event.
        setCanSliding(position);
        if (position == TYPE_EXCHANGE) {
            JPUmeng.getInstance().onEvent(mContext, "Integral_Exchange");
        } else if (position == TYPE_DRAW) {
            JPUmeng.getInstance().onEvent(mContext, "Integral_Draw");
        }
    }

    @Override
    public void doStatisticalWhenClickTab(int i) {
    }

    @Override
    public void clickTab(int position, boolean currTab) {
        // Only a tap on the already-selected tab acts, and only when its page implements
        // OnBackToTopBtnLinstener.
        if (currTab) {
            BaseFragment currFragment = mFragments.get(position);
            if (currFragment != null && currFragment instanceof OnBackToTopBtnLinstener) {
                ((OnBackToTopBtnLinstener) currFragment).backToTopBtn();
            }
        }
    }
}
