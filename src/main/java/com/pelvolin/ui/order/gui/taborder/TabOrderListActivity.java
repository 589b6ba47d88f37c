/*
 * Shows the user's order list as a title drop-down of periods above swipeable tabs of order types,
 * all built from one menu request. onCreate reads the launch extras, wires the views and calls
 * requestData. A successful response fills upMenu, which feeds the title popup, and
 * tabMenuBeenList, which feeds the tab strip and one TabOrderListFragment page per tab. Picking a
 * period in the popup changes nowPeriod, rebuilds every page through the adapter's reFresh and
 * jumps back to the first tab. Back navigation may open the home or main tab, or post a red-count
 * refresh, before the activity finishes.
 */
package com.pelvolin.ui.order.gui.taborder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.order.adapter.TabOrderListIndicatorAdapter;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.net.OrderListNet;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 订单列表页
 */
public class TabOrderListActivity extends RxActivity {
    /**
     * Index of the tab to select after the menu loads. Because it is static it is shared by every
     * instance of this activity, and requestData only overwrites it when a tab type matches
     * orderListType, so otherwise the last value stays.
     */
    public static int POSITION = 0;

    private ContentLayout contentLayout;
    private EntryPresenter entry;
    private TabOrderListFragmentAdapter tabOrderListFragmentAdapter;
    /**
     * Selected period type from the title popup; "0" is the default, for which the title keeps the
     * plain "我的订单" text.
     */
    private String nowPeriod = "0";
    /**
     * Tab titles, index-aligned with tabMenuBeenList; its length also sets the pager's offscreen
     * limit.
     */
    private String[] tabs;
    private List<NewOrderDataBean.TabMenuBean> tabMenuBeenList;

    private String orderListType;
    private int push_noti;
    /**
     * When "1", swipe-back is turned off in init and the back key also opens main tab 1.
     */
    private String flag;
    private String user_flag;

    private PopupWindow mPopWindow;
    private LinearLayout popMainLayout;
    private List<NewOrderDataBean.TabMenuBean> upMenu;
    private JPBaseTitle title;
    private TabIndicator mTabIndicator;
    private HackyViewPager mViewPager;
    private Drawable upDrawable;
    private Drawable downDrawable;
    /**
     * Holds the in-flight menu request, so requestData can ignore repeated calls while one is
     * still running.
     */
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_order_list);
        ZhugeManager.trackEvent("进入订单列表页");
        // init runs before initViews and requestData because both depend on orderListType,
        // nowPeriod and flag read from the intent.
        init();
        initViews();
        requestData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only reloads the menu; the new intent's extras are not read, so the current type and
        // period are kept.
        requestData();
    }

    private void init() {
        Intent intent = getIntent();
        // Missing extras fall back to "0" for both the order type and the period, the values that
        // select the default tab and title.
        if (intent != null) {
            orderListType = getIntent().getStringExtra("content");
            push_noti = intent.getIntExtra("push_noti", 0);
            flag = intent.getStringExtra("flag");
            String nowPeriodTemp = intent.getStringExtra("nowPeriod");
            if (TextUtils.isEmpty(nowPeriodTemp)) {
                nowPeriodTemp = "0";
            }
            nowPeriod = nowPeriodTemp;
        }
        if (TextUtils.isEmpty(orderListType)) {
            orderListType = "0";
        }

        user_flag = intent.getStringExtra("user_flag");

        if ("1".equals(flag)) {
            setSwipeBackEnable(false);
        }
    }

    private void initViews() {
        title = (JPBaseTitle) findViewById(R.id.title);
        title.hideMoreBtn();
        title.showCenterText("我的订单");

        upDrawable = getResources().getDrawable(R.drawable.ic_order_up);
        downDrawable = getResources().getDrawable(R.drawable.ic_order_down);
        // The centre title opens the period popup only once a non-empty upMenu has loaded; before
        // that, or when the server sends none, taps do nothing.
        title.getCenterText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MiscUtils.isEmpty(upMenu)) {
                    showPopWindow();
                }
            }
        });
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mTabIndicator = (TabIndicator) findViewById(R.id.jp_horizontal_scrollview);
        mTabIndicator.setCursorVisible(true);
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                requestData();
            }
        });

        addShopingBagView();
    }


    private void showPopWindow() {
        if (mPopWindow == null) {
            initPopWindow();
        }
        // The up arrow marks the popup as open; the popup's dismiss listener swaps it back to the
        // down arrow.
        title.getCenterText().setCompoundDrawablesWithIntrinsicBounds(null,
                null, upDrawable, null);
        // The negative offset lifts the popup 10dp so it overlaps the bottom edge of the title
        // bar.
        mPopWindow.showAsDropDown(title, 0, MiscUtils.dpToPx(-10f));
    }

    private void requestData() {
        // A new request starts only when there is none yet or the previous one has finished;
        // otherwise the call is just logged.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            contentLayout.startLoading(0);

            mSubscription = OrderListNet.getOrderMenuNet()
                    .compose(RxTransformers.applyLayoutTransformer(contentLayout, this))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean tempMap) {
                            contentLayout.stopLoading(0);
                            // applyLayerForStatus is true for an HTTP-level failure, which shows
                            // the network error toast instead of reading the body.
                            if (LayoutStateHelper.applyLayerForStatus(contentLayout, tempMap.getHttpCode())) {
                                ToastUtil.showToastRes(R.string.network_error2);
                            } else {
                                // "1000" is the success code; any other code shows the server's
                                // code and message on the content layout.
                                if ("1000".equals(tempMap.getCode())) {
                                    final NewOrderDataBean data = (NewOrderDataBean) tempMap.getOfType("data");

                                    upMenu = data.getUpMenu();
                                    tabMenuBeenList = data.getDownMenu();
                                    if (!MiscUtils.isEmpty(upMenu)) {
                                        title.getCenterText().setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
                                        int size = upMenu.size();
                                        for (int i = 0; i < size; i++) {
                                            // For example, with nowPeriod "2" and an upMenu entry
                                            // of type "2" with text "Last month", the title shows
                                            // "Last month"; with "0" the loop changes nothing.
                                            if (!"0".equals(nowPeriod)) {
                                                if (nowPeriod.equals(upMenu.get(i).getType()))
                                                    title.showCenterText(upMenu.get(i).getTxt());
                                            }
                                        }
                                    } else {
                                        title.getCenterText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    }

                                    if (!MiscUtils.isEmpty(tabMenuBeenList)) {
                                        int tabsLen = tabMenuBeenList.size();
                                        tabs = new String[tabsLen];
                                        // For example, with orderListType "3" and tab types "0",
                                        // "1", "3", POSITION becomes 2 and tabs holds the three
                                        // texts in order.
                                        for (int i = 0; i < tabsLen; i++) {
                                            if (orderListType.equals(tabMenuBeenList.get(i).getType()))
                                                POSITION = i;
                                            tabs[i] = tabMenuBeenList.get(i).getTxt();
                                        }
                                        // The tab strip must be built before the pager, since
                                        // builderViewpager's page listener moves the strip's
                                        // cursor.
                                        contentLayout.setViewLayer(1);
                                        builderTabIndicatorView(POSITION);
                                        builderViewpager();
                                    } else {
                                        // A success code with no tabs is still shown as an error,
                                        // because there would be nothing to page through.
                                        contentLayout.showError(tempMap.getCode(), tempMap.getMsg());
                                    }
                                } else {
                                    contentLayout.showError(tempMap.getCode(), tempMap.getMsg());
                                }
                            }
                        }
                    });
        } else {
            LogUtils.logDebug(TAG, "正在加载数据");
        }
    }

    /**
     * Built lazily on the first open and then reused; later changes to the selection go through
     * setPopInfo, not a new window.
     */
    private void initPopWindow() {
        View view = View.inflate(mContext, R.layout.sell_tab_order_list_up_menu,
                null);
        popMainLayout = (LinearLayout) view
                .findViewById(R.id.mainLayout);

        setPopInfo();
        // The window takes focus, accepts outside touches and has a background drawable, so
        // tapping outside it dismisses it.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setAnimationStyle(R.style.taborder_popwin_anim_style);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title.getCenterText().setCompoundDrawablesWithIntrinsicBounds(null,
                        null, downDrawable, null);
            }
        });
    }

    /**
     * Rebuilds every popup row from upMenu, so it is called both on first build and after each
     * period change to move the highlight.
     */
    private void setPopInfo() {
        popMainLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(48f));
        int size = upMenu.size();
        for (int i = 0; i < size; i++) {
            TextView m = new TextView(mContext);
            // The row for the current period is drawn red and all others white.
            if (nowPeriod.equals(upMenu.get(i).getType())) {
                m.setTextColor(Color.parseColor("#ff464e"));
            } else {
                m.setTextColor(Color.parseColor("#ffffff"));
            }
            m.setGravity(Gravity.CENTER);
            // The row's TabMenuBean is kept as its tag, and clicks go to this activity's onClick,
            // which reads the tag back.
            m.setTag(upMenu.get(i));
            m.setTextSize(16);
            m.setOnClickListener(this);
            m.setText(upMenu.get(i).getTxt());
            popMainLayout.addView(m, params);
            // Dividers go only between rows: three periods give three 48dp rows and two 0.67dp
            // lines.
            if (i != size - 1) {
                View v = new View(mContext);
                v.setBackgroundColor(getResources().getColor(R.color.common_grey_66));
                LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(0.67f));
                linep.leftMargin = MiscUtils.dpToPx(10f);
                linep.rightMargin = linep.leftMargin;
                popMainLayout.addView(v, linep);
            }
        }
    }


    /**
     * Wraps each tab title in a MenuItemBean with grey normal and red active colours, then hands
     * the list to the indicator, which opens on tab pos.
     */
    private void builderTabIndicatorView(int pos) {
        TabBean tabbean = new TabBean();
        List<MenuItemBean> list = new ArrayList<MenuItemBean>();
        for (String tab : tabs) {
            MenuItemBean menubean = new MenuItemBean();
            menubean.setShow_type(2);
            menubean.setTitle(tab);
            menubean.setAct_color("#ff464e");
            menubean.setColor("#333333");
            list.add(menubean);
        }
        tabbean.setSubTab(list);
        TabOrderListIndicatorAdapter tabOrderListIndicatorAdapter = new TabOrderListIndicatorAdapter(this, tabbean, mViewPager);
        tabOrderListIndicatorAdapter.setViewPager(mViewPager);
        mTabIndicator.setIndicatorAdapter(tabOrderListIndicatorAdapter, pos);
    }

    private void builderViewpager() {
        // Each page fragment receives its own tab type together with the launch order type and the
        // current period.
        tabOrderListFragmentAdapter = new TabOrderListFragmentAdapter(getSupportFragmentManager(), orderListType, nowPeriod);
        mViewPager.setAdapter(tabOrderListFragmentAdapter);
        // Keeping every tab offscreen means all pages stay alive while the user swipes between
        // tabs.
        mViewPager.setOffscreenPageLimit(tabs.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mTabIndicator.setCurrentTab(i);

                // Swipe-back is allowed only on the first tab of a list not opened from a push:
                // push_noti 0 on page 0 enables it, while page 2 or any push_noti above 0 disables
                // it.
                if (push_noti > 0 || i != 0) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(POSITION);
    }

    /**
     * Holds one fragment per entry in the outer tabMenuBeenList, so that list must be loaded
     * before the adapter is built or refreshed.
     */
    class TabOrderListFragmentAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        @Override
        public int getItemPosition(Object object){
            // Returning POSITION_NONE makes the pager drop and recreate every page on
            // notifyDataSetChanged, which reFresh relies on to show the new fragments.
            return POSITION_NONE;
        }
        public TabOrderListFragmentAdapter(FragmentManager fm, String orderListType, String period) {
            super(fm);

            int size = tabMenuBeenList.size();
            for (int i = 0; i < size; i++) {
                TabOrderListFragment listFragment = TabOrderListFragment.newInstance(tabMenuBeenList.get(i).getType(), orderListType, period);
                fragments.add(listFragment);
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
        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state, so pages are not restored from
            // saved fragment state.
            return null;
        }
        /**
         * Replaces every fragment with new ones built for the given order type and period, then
         * tells the pager to reload them all.
         */
        public void reFresh(String orderListType, String period) {
            fragments = new ArrayList<>();
            int size = tabMenuBeenList.size();
            for (int i = 0; i < size; i++) {
                TabOrderListFragment listFragment = TabOrderListFragment.newInstance(tabMenuBeenList.get(i).getType(), orderListType, period);
                fragments.add(listFragment);
            }
            notifyDataSetChanged();
        }
    }

    private void addShopingBagView() {
        // The entry layout is added over the whole screen on top of the main content, and its
        // presenter listens for cart updates until onDestroy.
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        final EntryView entry_view = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(this, entry_view);

        entry.applyLayoutMode(true);
        entry.subscribeCartUpdates();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(entryView, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the cart-update subscription started in addShopingBagView.
        entry.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        // These checks are independent, so one back press can open the home tab, open main tab 1
        // and post the red-count refresh before finishing.
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }
        if ("1".equals(flag)) UrlUtils.openMainTab(1);
        if (!TextUtils.isEmpty(user_flag) && UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(user_flag)) {
            UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only popup rows carry a TabMenuBean tag; a null tag or choosing the period already
        // selected leaves everything as it is.
        NewOrderDataBean.TabMenuBean menuBean = (NewOrderDataBean.TabMenuBean) v
                .getTag();
        if (menuBean != null && !nowPeriod.equals(menuBean.getType())) {
            nowPeriod = menuBean.getType();
            title.getCenterText().setCompoundDrawablesWithIntrinsicBounds(null,
                    null, downDrawable, null);
            setPopInfo();
            // Type "0" puts back the default title text; any other period shows that period's
            // text.
            if ("0".equals(menuBean.getType())) {
                title.showCenterText("我的订单");
            } else {
                title.showCenterText(menuBean.getTxt());
            }
            // Changing the period resets the order type to "0" and returns the strip and pager to
            // the first tab before closing the popup.
            tabOrderListFragmentAdapter.reFresh("0", nowPeriod);
            mTabIndicator.setCurrentTab(0);
            mViewPager.setCurrentItem(0);
            mPopWindow.dismiss();
        }

    }
}
