/*
 * Shows a store's full goods list. onCreate reads the store id from the intent extra content,
 * builds the views, and attaches a list header that holds a second sort tab and the store header.
 * It then hands the id to a StoreAllGoodsPresenter, which is started only when the id is usable.
 * Event-bus registration in onCreate is matched by unregistration in onDestroy, and the favourite
 * entry helper follows the activity's resume and destroy; list exposures and page start and end
 * feed the statistics classes.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import com.base.http.ContentLayout2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.R;
import com.base.http.EventBusManager;
import com.pelvolin.ui.goodslist.helper.FavorEntryHelper;
import com.pelvolin.ui.goodslist.helper.PushNotiNavigator;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.ui.goodslist.view.JPShortCutPopView;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.StoreHeaderView;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BrandGoodsAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;

import org.simple.eventbus.Subscriber;

public class JPStoreAllGoodsActivity extends RxActivity implements GoodsListContract.View2,
        JPBrandTitle.TitleClickListener, SelectSortTabView.SortTabClickListener, PullUpDownLayout.OnDragListener,
        FooterRecyclerView.LoadMoreListener, ExposedData.OnExposureCallBack {
    /**
     * Store id from the intent extra content; it is the presenter argument and the statistics page
     * parameter.
     */
    private String content;

    private ContentLayout contentLayout;
    JPBrandTitle titleBar;
    boolean pendingRefresh;
    /**
     * Value of the push_noti extra, 0 when absent; above 0 it disables swipe-back and makes back
     * navigation go through PushNotiNavigator.
     */
    private int pushNoti;

    private FavorEntryHelper favorEntryPresenter;
    private FooterRecyclerView recyclerView;
    private PullUpDownLayout pullUpDownLayout;
    private StoreHeaderView headerView;
    SelectSortTabView sortTabView;
    SelectSortTabView headerSortTabView;
    private NewBackToTopView backToTopView;
    int[] dragLocation = new int[2];
    int[] dragLocationCopy = new int[2];

    private BrandGoodsAdapter adapter;
    GoodsListContract.Presenter presenter;


    @Override
    public void setPresenter(GoodsListContract.Presenter presenter2) {
        bindPresenter(presenter2);
    }

    /**
     * Runs through the event bus for events tagged EntryRedCount, only while registered between
     * onCreate and onDestroy; the string payload is ignored.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String s) {
        favorEntryPresenter.refreshRedCount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, an activity opened from a push notification hands the
        // push_noti value to PushNotiNavigator.
        if (pushNoti > 0) {
            PushNotiNavigator.navigateBack(this, pushNoti);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        favorEntryPresenter.onResume();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, "page_home_brand_in", content);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The page info is marked active around the StatisticAgent.onPage report and cleared with
        // false after it.
        JPStatistParams.getInstance().setPageInfo(true, "page_home_brand_in", content);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, "page_home_brand_in", content);
        PerformanceStatistic.getInstance().pageEnd();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy is wrapped so that an exception from it still lets the event bus
        // unregister and both helpers be destroyed.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBusManager.getInstance().unregister(this);
        favorEntryPresenter.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart("page_home_brand_in");
        setContentView(R.layout.jp_brand_list);
        EventBusManager.getInstance().register(this);
        JPUmeng.getInstance().onEvent(mContext, "BrandInfo_Views");
        // initViews must run before the header is added below, because it creates the adapter.
        initViews();
        Intent intent = getIntent();
        pushNoti = intent.getIntExtra("push_noti", 0);
        if (pushNoti > 0) {
            setSwipeBackEnable(false);
        }

        content = intent.getStringExtra("content");
        // The header is inflated without a parent and added to the adapter as its header view;
        // headerSortTabView is the sort tab inside this list header, while sortTabView is the one
        // found in the activity layout.
        View headView = getLayoutInflater().inflate(R.layout.store_all_header_view, null);
        headerSortTabView = (SelectSortTabView) headView.findViewById(R.id.store_all_sort);
        headerView = (StoreHeaderView) headView.findViewById(R.id.store_all_header);
        adapter.addHeaderView(headView);
        presenter = new StoreAllGoodsPresenter(content, this);
        // An empty id or the string 0 only shows a parameter-error toast and leaves the presenter
        // unstarted; the presenter is still created so that onDestroy can destroy it.
        if (TextUtils.isEmpty(content) || content.equals("0")) {
            JPUtils.getInstance().showShort("参数错误，请刷新列表后重新请求！");
        } else {
            presenter.start();
        }
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        recyclerView = (FooterRecyclerView) findViewById(R.id.jp_store_all_list);
        pullUpDownLayout = (PullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);
        // This local headerView is the pull-to-refresh header and is distinct from the headerView
        // field, which onCreate sets from the list header.
        DragRefreshHeaderView headerView = new DragRefreshHeaderView(this);
        pullUpDownLayout.setHeaderView(headerView);
        pullUpDownLayout.setOnDragListener(this);
        headerView.initView();

        // The adapter is created with null data; onCreate relies on it existing to attach the
        // header.
        adapter = new BrandGoodsAdapter(mContext, null);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        recyclerView.initLayout();
        recyclerView.setOnExposureCallBack(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPreLoadNumber(1);
        recyclerView.addCustomScrollListener(new StoreAllScrollListener(this));

        contentLayout.setOnReloadListener(new StoreAllReloadListener(this));

        sortTabView = (SelectSortTabView) findViewById(R.id.store_all_sort);
        sortTabView.setOnTabClickListener(this);

        EntryView favorEntryVew = (EntryView) findViewById(R.id.user_favor_entry);
        favorEntryPresenter = new FavorEntryHelper(this, favorEntryVew);
        // The favourite entry helper is started here and later receives onResume, onDestroy and
        // red-count refreshes from the activity.
        favorEntryPresenter.setDefaultState(false);
        favorEntryPresenter.start();

        backToTopView = (NewBackToTopView) findViewById(R.id.mBackToTopView);
        backToTopView.bindRecyclerView(recyclerView);

        titleBar = (JPBrandTitle) findViewById(R.id.title);
        titleBar.setTitleClick(this);
        titleBar.init();
        titleBar.showCenterText(R.string.loading_data);
        titleBar.setCenterTextGrivaty(13);
    }

    @Override
    public void clickSortTab(int[] dragLocation) {
    }

    @Override
    public void onDragUpOver() {
    }

    @Override
    public void onDragDownOver() {
    }


    @Override
    public void onClick(View view, String tag) {
        if ("share".equals(tag)) {
            findViewById(R.id.brand_list_mainLy);
        } else if ("more".equals(tag)) {
            // The more tag opens a JPShortCutPopView anchored to the clicked view, building a new
            // popup on each click.
            JPShortCutPopView mTitlePop = new JPShortCutPopView(this);
            mTitlePop.show(view);
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Exposure events from the list are passed unchanged to StatisticAgent.onExposure.
     */
    @Override
    public void onExposed(String position, String data) {
        StatisticAgent.onExposure(position, data);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void bindPresenter(GoodsListContract.Presenter presenter) {
    }


}
