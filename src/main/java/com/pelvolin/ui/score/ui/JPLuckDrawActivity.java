/*
 * Shows lottery goods as one list page per tab in a swipeable pager. onCreate sets up the title
 * bar, calls init() and then requestData(). The request goes through JPIntegralMallManager with a
 * LayoutCallback. On status "1000" or "2002" the callback stores the tab menu list and the first
 * tab's goods, then builds the tab indicator and the fragment adapter. The adapter creates one
 * JPLuckDrawFragment per tab and fills the shared mFragments list that clickTab reads, while tab
 * changes switch swipe-back on or off.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.bean.MenuBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ApiUrls;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.MainTabView;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class JPLuckDrawActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener, ViewPagerIndicator.OnVPICommonListener {
    /**
     * Page key reported to PageTrackManager when this page starts and ends.
     */
    private static final String page_name = "page_mall_lottery";

    /**
     * The transition override has to follow startActivity so that it applies to this launch.
     */
    public static void startLuckDrawAct(Activity context) {
        context.startActivity(new Intent(context, JPLuckDrawActivity.class));
        context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    private HackyViewPager mViewPager;
    private ViewPagerIndicator mViewPagerIndicator;
    private List<BaseFragment> mFragments;
    private ContentLayout contentLayout;

    /**
     * Replaced by the response's "data" entry; only the first tab's fragment receives it, and the
     * other tabs get null.
     */
    private ArrayList<JPIntegralBean> goodslist = new ArrayList<>();
    /**
     * Stays null until a successful response, and getTabContent, setTabAndPager, the adapter and
     * refreshTabPosition all read it, so none of them may run earlier.
     */
    private List<MenuBean> tabList;
    private LayoutCallback callBack;
    /**
     * Kept so that requestData can tell whether a request is still running.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.jp_luck_draw);
        //Title
        getTitleBar().setTitle(R.string.integral_draw);
        getTitleBar().titleView.setPadding(0, 0, 0, 0);
        mContext = this;
        // A tap on this right-hand text arrives in disposeTitleBarBtn.
        getTitleBar().setRightText("我的礼品", null, getResources().getColor(R.color.common_grey_33));
        // 初始化
        init();
        // 请求数据
        requestData();
    }

    private void init() {

        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        // 请求失败重新加载
        initCallBack();
        // A tap on the failure layer's reload simply reruns the same request.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                // 请求数据
                requestData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tab titles in tabList order, so the indicator's index i matches pager page i; for example,
     * three menus give a three-title array.
     */
    private String[] getTabContent() {
        int length = tabList.size();
        String[] str = new String[length];
        for (int i = 0; i < length; i++) {
            str[i] = tabList.get(i).getTitle();
        }

        return str;
    }

    private void setTabAndPager() {
        int marginLeft = MiscUtils.dpToPx(0.0F);
        int marginRight = MiscUtils.dpToPx(10.0F);
        // Margins of 0 dp on the left and 10 dp on the right are converted to pixels before being
        // handed to the indicator.
        mViewPagerIndicator.setParams(marginLeft, marginRight, getTabContent(), mViewPager, true, true, this, null, 1);
        // The adapter constructor reads tabList and goodslist, so this only works after the
        // callback has assigned both.
        mViewPager.setAdapter(new JPLuckDrawFragmentAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        // With the limit equal to the tab count, every page stays alive, so its view and loaded
        // list are kept when the user swipes away.
        mViewPager.setOffscreenPageLimit(tabList.size());
    }

    private void initCallBack() {
        callBack = new LayoutCallback(contentLayout) {

            @Override
            public void handleResponse(String status, MapBean resultMap) {
                // The status is examined only when handleCode() returns false.
                if (!handleCode()) {
                    // Both status codes count as success; any other status goes to handleError().
                    if ("1000".equals(status) || "2002".equals(status)) {
                        contentLayout.hideLayer(0);

                        tabList = (List<MenuBean>) resultMap.getOfType("menuList");
                        goodslist = (ArrayList<JPIntegralBean>) resultMap.getOfType("data");

                        // A null or empty menu list leaves the pager without an adapter.
                        if (!MiscUtils.isEmpty(tabList)) {
                            setTabAndPager();
                            setSwitchLayer(false);
                        }
                    } else {
                        handleError();
                    }
                }
            }

        };
    }

    private void requestData() {
        // Skips the call while a previous task is unfinished, so a reload tap during loading does
        // not start a second request.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLayer(0);
            task = JPIntegralMallManager.requestData(ApiUrls.getUrl("mall/goods/lottery"), 1, 1, callBack, 0);
        }
    }

    //------------------------代理方法-----------------------------

    public void setCanSliding(int positon) {
        // While push_noti is positive, swipe-back stays off on every tab; otherwise only the first
        // tab (position 0) allows it.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        } else {
            if (positon == 0) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }
    }

    @Override
    public void refreshTabPosition(int position) {
        setCanSliding(position);
        // The label is the type of the menu entry at the same index as the selected tab.
        StatistFacade.logEventWithLabel("click_mall_lotterytab", tabList.get(position).getType());
    }

    @Override
    public void doStatisticalWhenClickTab(int pos) {

    }

    @Override
    public void clickTab(int position, boolean isDoubleClick) {
        // A single tap does nothing here, because the indicator already switches the page.
        if (isDoubleClick) {
            // mFragments is filled when the adapter is created. Only fragments implementing
            // MainTabView react to a double tap.
            Fragment fragment = mFragments.get(position);
            if (fragment != null && fragment instanceof MainTabView)
                ((MainTabView) fragment).backToTopBtn();
        }
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        if (R.id.jp_title_right_text == id) {
            // When no user is logged in, the tap has no effect.
            if (LoginManager.getInstance().isLogin()) {
                JPMyGiftListActivity.startJPMyGiftListActivity(this, "0", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    /**
     * This is an inner class because its constructor writes the activity's mFragments list, which
     * clickTab later indexes.
     */
    class JPLuckDrawFragmentAdapter extends FragmentPagerAdapter {

        public JPLuckDrawFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            BaseFragment fragment;
            for (int i = 0; i < tabList.size(); i++) {
                // Tabs are numbered from 1 for the fragment's "time" argument; for example, the
                // third tab (i = 2) gets 3.
                if (i == 0)
                    fragment = JPLuckDrawFragment.newInstance(i + 1, goodslist);
                else
                    fragment = JPLuckDrawFragment.newInstance(i + 1, null);
                mFragments.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in advance instead of creating new ones, so
            // mFragments.get(position) in clickTab is the page actually shown.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
