/*
 * Hosts the goods list fragment for one category, together with a right-side filter drawer.
 * onCreate reads title, cid and hide_search from the launching intent, logs an entry event, and
 * places a fragment built from the same intent. The activity stays registered on EventBus until
 * onDestroy, so events can set the title logo and the bottom line. The drawer starts locked
 * closed, and updateFilters unlocks it only when category data exists. Confirming in the drawer
 * closes it and passes the chosen filters to the fragment, and the menu reads the cid through
 * getBaseParams.
 */
package com.pelvolin.ui.goodslist.gui.classify.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.view.MainTitleBar;
import com.pelvolin.ui.goodslist.view.SelectRightMenu;
import com.pelvolin.ui.search.bean.FilterInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ClassifyGoodsListActivity extends SwipeBackActivity implements SelectRightMenu.BaseParamsProvider, SelectRightMenu.OnSureClickListener {

    private MainTitleBar titleBar;

    private String title;

    private DrawerLayout drawerLayout;

    private SelectRightMenu rightMenu;

    private ClassifyGoodsListFragment fragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classify_goods_list);
        EventBus.getDefault().register(this);

        initViews();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        ZhugeManager.track2("进入类目页",
                ZhugeManager.buildParams(new String[]{"类目id", intent.getStringExtra("cid"),
                        "类目名称", title}));
        titleBar.setNavVisible(true);
        // The search icon is set only when hide_search is missing, empty or "0". Any other value
        // skips this call.
        if (TextUtils.isEmpty(intent.getStringExtra("hide_search")) || "0".equals(intent.getStringExtra("hide_search"))) {
            titleBar.setRightImageSearch(null);
        }
        titleBar.showMoreButton();

        // 显示商品的 Fragment
        fragment = ClassifyGoodsListFragment.fromIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace clears whatever is already in the container. commitAllowingStateLoss lets the
        // commit go ahead even after state has been saved, in which case it may not be restored.
        ft.replace(R.id.classify_goods_list_frag_container, fragment);
        ft.commitAllowingStateLoss();
    }

    private void initViews() {
        titleBar = (MainTitleBar) findViewById(R.id.classify_goods_list_title);
        titleBar.init();

        drawerLayout = (DrawerLayout) findViewById(R.id.classify_drawer_layout);
        // Kept locked until updateFilters supplies category data, so an empty menu cannot be
        // swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Held between the open and close callbacks so that closing can log both times.
            private String startTime = "";
            private String endTime = "";

            @Override
            public void onDrawerOpened(View drawerView) {
                // Swipe-back is turned off while the menu is open, and page tracking switches to
                // the filter screen. The close callback reverses both steps in the opposite order.
                setSwipeBackEnable(false);
                startTime = TimeUtil.getCurrentTimeString();
                onPageEnd();
                PageTrackManager.getInstance().trackPage(true, "page_screen", "");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);
                endTime = TimeUtil.getCurrentTimeString();
                rightMenu.hideSoftInput();
                StatistFacade.logEvent(startTime, endTime);
                PageTrackManager.getInstance().trackPage(false, "page_screen", "");
                onPageStart();
            }
        });

        rightMenu = (SelectRightMenu) findViewById(R.id.classify_select_right_menu);
        rightMenu.setBaseParamsInterface(this);
        rightMenu.setOnSureClickListener(this);
    }

    @Subscriber(tag = "event_load_logo_or_title")
    public void loadLogo(String url) {
        // An empty URL falls back to plain centered title text.
        if (!TextUtils.isEmpty(url)) {
            titleBar.loadTopIcon(url, title, "#333333", true);
        } else {
            titleBar.setCenterText(title, "#333333");
        }
    }

    @Subscriber(tag = "event_show_bottom_line")
    public void showTitleBarBottomLine(boolean visible) {
        titleBar.setBottomLineVisible(visible);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does it leave, and it
        // also opens the home tab when push_noti is positive.
        if (drawerLayout.isDrawerOpen(rightMenu))
            drawerLayout.closeDrawers();
        else {
            super.onBackPressed();
            if (push_noti > 0) {
                UrlUtils.openHomeTab();
            }
        }
    }

    @Override
    public void onSureClick(int[] codes, List<String> extraItems, String priceRange, List<String> filterExpressions) {
        drawerLayout.closeDrawers();
        if (fragment != null) {
            fragment.applyFilter(codes, extraItems, priceRange, filterExpressions);
        }
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(rightMenu);
        }
    }

    public void updateFilters(List<SelectCategoryBean> categories, List<CategoryValueListBean> categoryValueList,
                              List<FilterInfoBean> filters) {
        // The drawer stays locked when both category lists are empty, even if filters are present.
        // The menu data is set either way.
        if (MiscUtils.isEmpty(categories) && MiscUtils.isEmpty(categoryValueList)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        rightMenu.setData(categories, categoryValueList, filters);
    }

    @Override
    public Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        // Each call builds a new map from the launching intent's cid.
        params.put("cid", getIntent().getStringExtra("cid"));
        return params;
    }

    @Override
    public boolean isCanRequestFilterAggs() {
        // True only when the fragment exists and its isPresenterBusy() returns true.
        return fragment != null && fragment.isPresenterBusy();
    }
}
