/*
 * Hosts two after-sales tabs, one to apply and one to query, with a tab indicator and a view pager
 * kept in step. The intent's "content" extra picks the starting tab: "2" opens the second, and any
 * other value opens the first. The same value goes to the fragment adapter. Tab clicks are logged,
 * and selecting a page updates the title and the swipe-back setting. A result for the evaluate
 * web-page request code becomes an EventBus "updateAftersalesList" event, which the list fragments
 * subscribe to.
 */
package com.pelvolin.ui.aftersales;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;
import com.pelvolin.ui.aftersales.adapter.AftersalesFragmentAdapter;
import com.pelvolin.ui.aftersales.adapter.AftersalesIndicatorAdapter;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 售后列表
 */
public class AftersalesListActivity extends SwipeBackActivity {

    /**
     * These values serve as the intent extra, the fragment type and the click-log label.
     */
    public static final String APPLY_AFTERSALES = "1";
    public static final String APPLIED_AFTERSALES = "2";
    /**
     * Static flag shared with the fragments. A fragment sets it when the tab it was opened on
     * starts loading, and the other tabs then read it before loading when they become visible.
     */
    public static boolean isFirst = false;

    private JPBaseTitle title;

    private HackyViewPager mViewPager;
    private String[] tabs = new String[]{"售后申请", "售后查询"};
    private TabIndicator mTabIndicator;

    private String aftersalesType;
    public static final int START_AFTERSALES_EVALUATE_WEBVIEW_CODE = 3;

    /**
     * 图统标识
     */
    private String page_name = "page_temai_orderlist_wdsh";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_list);
        // The extra may be absent; the comparisons below call equals on the constant, so null is
        // handled.
        aftersalesType = getIntent().getStringExtra("content");
        initViews();
    }

    private void initViews() {
        title = (JPBaseTitle) findViewById(R.id.title);
        mTabIndicator = (TabIndicator) findViewById(R.id.jp_horizontal_scrollview);
        mTabIndicator.setCursorVisible(true);
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        // For example, content "2" starts on page 1 and null or "1" starts on page 0.
        int position = 0;
        if (APPLIED_AFTERSALES.equals(aftersalesType)) {
            position = 1;
        }
        builderTabIndicatorView(position);
        builderViewpager(position);
        addShopingBagView();
    }

    private void builderTabIndicatorView(int position) {
        TabBean tabBean = new TabBean();
        List<MenuItemBean> listSubTab = new ArrayList<>();
        for (String showTitle : tabs) {
            MenuItemBean subTab = new MenuItemBean();
            subTab.setShow_type(2);
            subTab.setTitle(showTitle);
            // Red is the colour of the selected tab and grey is used for the rest.
            subTab.setAct_color("#ff464e");
            subTab.setColor("#333333");
            listSubTab.add(subTab);
        }
        tabBean.setSubTab(listSubTab);
        AftersalesIndicatorAdapter tabAdapter = new AftersalesIndicatorAdapter(this, tabBean, mViewPager);
        tabAdapter.setViewPager(mViewPager);
        mTabIndicator.setAdapter(tabAdapter, position);
        tabAdapter.setOnTabClickListener(new MenuTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A click on index 1 logs label "2", and any other index logs "1".
                StatistFacade.logEventWithLabel("click_temai_wdsh", index == 1 ? APPLIED_AFTERSALES : APPLY_AFTERSALES);
            }
        });
    }

    private void builderViewpager(int position) {
        mViewPager.setAdapter(new AftersalesFragmentAdapter(getSupportFragmentManager(), aftersalesType));
        // There are only two tabs, so a limit of 2 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                mTabIndicator.selectTab(page);
                title.showCenterText(tabs[page]);
                // Swipe-back stays enabled only on the first page, and only while push_noti is not
                // positive.
                if (push_noti > 0 || page != 0)
                    setSwipeBackEnable(false);
                else
                    setSwipeBackEnable(true);
            }
        });
        // The title is set directly rather than left to the listener, which only reacts to page
        // selection.
        title.showCenterText(tabs[position]);
        mViewPager.setCurrentItem(position);
    }

    private void addShopingBagView() {
        View view = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView userFavorEntry = (EntryView) view.findViewById(R.id.user_favor_entry);
        EntryPresenter entryPresenter = new EntryPresenter(AftersalesListActivity.this, userFavorEntry);
        entryPresenter.setShowEntry(true);
        entryPresenter.refresh();
        // The entry layout is laid over the whole content at MATCH_PARENT, on top of the pager.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * The fragment calls this through setCurrentTab to move the pager.
     */
    public void setSelectTab(int position) {
        mViewPager.setCurrentItem(position);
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
        StatistFacade.logPageDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the evaluate request code triggers a refresh, whatever the resultCode, and other
        // codes are ignored.
        switch (requestCode) {
            case START_AFTERSALES_EVALUATE_WEBVIEW_CODE:
                // The tag matches the @Subscriber in AftersalesListFragment, and only the
                // query-type fragment reloads on it.
                EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
                break;
        }
    }
}
