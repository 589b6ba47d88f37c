/*
 * Shows one brand store's goods as a pull-to-refresh grid whose first adapter item is a header
 * carrying the store head fragment, with a right-side filter drawer, a search mask and a
 * back-to-top button. onCreate reads the store id, link and push flag from the intent, builds the
 * views, then creates StoreDetailPresenter with the head fragment and this activity, and starts it
 * only for a usable id. The presenter calls back through StoreListView to fill pages, sort tabs,
 * filters and the coupon card, while scroll, drag, load-more, drawer and search events are
 * forwarded to it. On each scroll the activity compares screen positions of the header's coupon
 * strip and sort tabs with the title bar to decide whether to show its own pinned copies.
 */
package com.pelvolin.ui.goodslist.gui.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ScrollableListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.JPCouponView;
import com.pelvolin.ui.goodslist.view.JPStoreTitle;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.SelectRightMenu;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.StoreEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.gui.JPSearchActivity;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 品牌策略列表页
 */
public class JPStoreListActivity extends SwipeBackActivity implements StoreContract.StoreListView,
        JPStoreTitle.SearchLayoutListener, SelectRightMenu.BaseParamsProvider, SelectRightMenu.OnSureClickListener,
        SelectSortTabView.OnTabClickListener, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    private StoreContract.StorePresenter presenter;
    private String storeId;   // 品牌策略ID
    /**
     * Taken from the push_noti extra, 0 when absent; a value above zero turns off swipe-back in
     * onCreate and opens the main activity after back is pressed.
     */
    private int pushNotiFlag;

    private EntryPresenter entryCounter;
    private DrawerLayout drawerLayout;
    /**
     * Set by the scroll listener while the pinned sort tab area is in its on-screen range;
     * showFirstPage reads it to decide whether to scroll the list back under the tabs.
     */
    private boolean sortTabShown;
    /**
     * Three two-element arrays for getLocationOnScreen results, where index 1 is the y coordinate;
     * they are allocated once and overwritten on every scroll callback.
     */
    private int[] headerLocation = new int[2];
    private int[] couponLocation = new int[2];
    private int[] sortTabLocation = new int[2];

    // 头部
    private JPStoreTitle titleView;
    private SelectSortTabView sortTabView;
    /**
     * The activity's own pinned coupon card, separate from the coupon strip inside the header
     * fragment; the scroll listener toggles it.
     */
    private JPCouponView couponView;

    // 列表
    private ContentLayout contentLayout;
    private PullUpDownLayout pullLayout;
    private FooterRecyclerView recyclerView;
    private BlockAdapter adapter;

    // 右侧菜单
    private SelectRightMenu rightMenu;
    // 搜索遮罩
    private View maskView;
    private NewBackToTopView backToTopView;

    @Override
    public void setPresenter(StoreContract.StorePresenter presenter) {
        attachPresenter(presenter);
    }

    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String eventTag) {// 红点提醒
        // Runs on event bus posts tagged EntryRedCount; this activity is registered in onCreate
        // and unregistered in onDestroy.
        entryCounter.refreshPersonNum();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the presenter reports the filter as showing, back is consumed and nothing else
        // happens; otherwise an open drawer is closed first, and only a closed drawer lets the
        // activity finish.
        if (presenter != null && presenter.isFilterShowing()) {
            return;
        }

        if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();

            // When opened from a push, the main activity is started as the screen finishes, so
            // back does not simply leave the app.
            if (pushNotiFlag > 0) {
                MainPresenter.startMainActivityWithPush(this, push_noti);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is always constructed in onCreate, even for a bad store id, so this call
        // has a presenter to reach.
        entryCounter.hideFavorDot();
        presenter.clearPendingActions();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();

        PageTrackManager.getInstance().trackPage(true, "page_temai_shop", storeId);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();

        PageTrackManager.getInstance().trackPage(true, "page_temai_shop", storeId);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, "page_temai_shop", storeId);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy is wrapped so an exception there still lets the bus unregister, the
        // counter unsubscribe and the presenter release.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RedCountBus.getInstance().unregister(this);
        entryCounter.unsubscribe();
        presenter.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view in it.
        setContentView(R.layout.jp_store_list);

        RedCountBus.getInstance().register(this);
        UmengAnalytics.getInstance().trackEventId(mContext, "StoreInfo_Views");

        initViews();

        Intent intent = getIntent();
        String url = intent.getStringExtra("link");
        storeId = intent.getStringExtra("storeId");
        pushNotiFlag = intent.getIntExtra("push_noti", 0);
        // For a push launch, swipe-back is turned off so leaving goes through onBackPressed and
        // its main-activity launch.
        if (pushNotiFlag > 0) {
            setSwipeBackEnable(false);
        }

        titleView.setStoreId(storeId);
        // The inflated header is added as the adapter's header view, so it takes position 0 and
        // goods start at 1, which showFirstPage relies on when it scrolls to position 1.
        View fragmentViewHeader = getLayoutInflater().inflate(R.layout.jp_store_head_fragment, null);
        adapter.addHeaderView(fragmentViewHeader);

        JPStoreHeadFragment headFragment = (JPStoreHeadFragment) getSupportFragmentManager()
                .findFragmentById(R.id.brand_fragment);

        presenter = new StoreDetailPresenter(storeId, url, headFragment, this);

        // A missing id or the id "0" only shows an error toast and leaves the presenter unstarted,
        // so no data is requested.
        if (!TextUtils.isEmpty(storeId) && !storeId.equals("0")) {
            presenter.start();
        } else {
            ToastUtil.showShortToast("参数错误，请刷新列表后重新请求！");
        }
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.store_drawer_layout);
        // Opening the drawer turns off swipe-back, ends the shop page tracking and starts the
        // filter screen page; closing reverses this, hides the soft keyboard and logs the open and
        // close times recorded here.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            private String openTime = "";
            private String closeTime = "";

            @Override
            public void onDrawerOpened(View drawerView) {
                setSwipeBackEnable(false);

                openTime = TimeUtil.getCurrentTimeString();

                onPageEnd();
                PageTrackManager.getInstance().trackPage(true, "page_screen", "");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);
                closeTime = TimeUtil.getCurrentTimeString();

                rightMenu.hideSoftInput();

                StatistFacade.logEvent(openTime, closeTime);

                PageTrackManager.getInstance().trackPage(false, "page_screen", "");
                onPageStart();
            }
        });
        rightMenu = (SelectRightMenu) findViewById(R.id.store_select_right_menu);
        rightMenu.setBaseParamsInterface(this);
        rightMenu.setOnSureClickListener(this);

        couponView = (JPCouponView) findViewById(R.id.store_coupon_data);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        maskView = findViewById(R.id.maskView);
        maskView.setOnClickListener(this);

        recyclerView = (FooterRecyclerView) findViewById(R.id.jp_brand_list);
        pullLayout = (PullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);

        DragRefreshHeaderView header = new DragRefreshHeaderView(this);
        pullLayout.setHeaderView(header);
        pullLayout.setOnDragListener(this);
        header.initStyle();

        // Starts with a null list; the presenter fills it later through showFirstPage or
        // showEmpty.
        adapter = new BlockAdapter(mContext, null);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        recyclerView.enableLoadMore();
        recyclerView.setAdapter(adapter);
        // Load-more fires one item before the end of the list and calls onLoadMore.
        recyclerView.setPreLoadNumber(1);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addScrollListener(new ScrollListener() {

            @Override
            public void onScrollAfter(ScrollableListView view, int first, int visible, int total) {

                // 底部优惠卡片
                if (couponView.hasCoupons()) {
                    // Type 2 is the coupon strip; couponLocation is then read as a screen y,
                    // matching the head view's getLocation, where any type other than 1 selects
                    // the coupon strip.
                    presenter.applySortFilter(2, couponLocation);

                    View topView = titleView;
                    if (topView != null) {
                        topView.getLocationOnScreen(headerLocation);
                        // The pinned card appears once the header's coupon strip has scrolled
                        // above the title bar's bottom edge; for example, a title at y 75 with
                        // bottom 144 gives a threshold of 219, so a strip at y 200 shows the card
                        // and one at y 300 hides it.
                        if (couponLocation[1] < headerLocation[1] + topView.getBottom() && first >= 0) {
                            couponView.setVisibility(View.VISIBLE);
                        } else {
                            couponView.setVisibility(View.GONE);
                        }

                    }
                }

                // Only runs when the presenter has sort options and reports the sort row as
                // showing; type 1 fills sortTabLocation with the header sort row's position.
                if (presenter != null && presenter.hasSortOptions() && sortTabView != null && presenter
                        .isSortShowing()) {
                    // 适用条件：有排序选项，且排序显示View已显示
                    presenter.applySortFilter(1, sortTabLocation);

                    int topOffset = 0;
                    // 如果有底部优惠卡片显示,需要预留
                    if (couponView.hasCoupons()) {
                        // When the pinned coupon card can appear, the threshold moves down 35dp so
                        // the sort tabs pin below the card instead of under it.
                        topOffset = topOffset + GoodsListUtils.dpToPx(35.0F);
                    }

                    View topView = titleView;
                    if (topView != null) {
                        topView.getLocationOnScreen(headerLocation);
                        // Example: threshold 219 plus 105 px for 35dp gives 324; a header sort row
                        // at y 300 is past it, so the pinned row shows while scrolling up and
                        // hides while scrolling down, and sortTabShown stays true in both cases.
                        if (sortTabLocation[1] < topOffset + headerLocation[1] + topView.getBottom() && first >= 0) {
                            if (isScrollUp()) {
                                sortTabView.show();
                            } else {
                                sortTabView.hide();
                            }
                            sortTabShown = true;
                        } else {
                            sortTabView.setVisibility(View.GONE);
                            sortTabShown = false;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateAfter(ScrollableListView view, int scrollState) {
            }
        });

        // The error view's reload button triggers a manual refresh, while a pull gesture calls
        // refreshStore(false) in onDragUpOver.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                if (presenter != null) {
                    presenter.refreshStore(true);
                }
            }
        });

        sortTabView = (SelectSortTabView) findViewById(R.id.brand_sort_titles);
        sortTabView.setOnTabClickListener(this);

        EntryView entryView = (EntryView) findViewById(R.id.user_favor_entry);
        // The entry counter shows the favorite red dot and cart count; it is unsubscribed in
        // onDestroy and its favor dot is hidden on every resume.
        entryCounter = new EntryPresenter(this, entryView);
        entryCounter.applyLayoutMode(false);
        entryCounter.subscribeCartUpdates();

        backToTopView = (NewBackToTopView)findViewById(R.id.mBackToTopView);
        // The back-to-top button follows the recycler view and is updated by updateBackToTop with
        // the presenter's scroll position.
        backToTopView.setListView(recyclerView);

        titleView = (JPStoreTitle) findViewById(R.id.title);
        titleView.setOnSearchLayoutListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the dimmed mask cancels the search: the keyboard closes, the mask hides and
            // the title's search field closes.
            case R.id.maskView:
                MiscUtils.hideKeyboard(titleView);
                maskView.setVisibility(View.GONE);
                titleView.hideSearchLayout();

                break;
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        // Switches the recycler's load-more on or off, so no further onLoadMore calls reach the
        // presenter once the last page is reached.
        if (noMoreData) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    @Override
    public void showFirstPage(List<JPGoodsBean> goods, boolean resetFilters, int selectedTabOffset,
                              int brand_coupon_limit,JPGoodsBean bannerData) {
        // Resetting the last total count and restoring the default footer clears the state left by
        // a previous list or an empty footer before the new first page arrives.
        recyclerView.resetLastTotalCount();
        recyclerView.restoreDefaultFooter();
        recyclerView.enableLoadMore();

        // Placeholder items are inserted from index 0 using the coupon limit and banner data
        // before the list reaches the adapter, so the adapter shows them at their computed
        // positions.
        GoodsListUtils.insertHolderGoods(0, brand_coupon_limit, goods,bannerData);
        adapter.setList(goods);

        recyclerView.hideFooter();

        // After a filter reset while the pinned tabs were in range, the list jumps back to the
        // first goods item, position 1 right after the header, offset by the tab height so it sits
        // just below the tabs.
        if (resetFilters && sortTabShown) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = 1;
            gridLayoutManager.scrollToPositionWithOffset(firstPosition, selectedTabOffset);
        }
    }

    @Override
    public void showMoreGoods(List<JPGoodsBean> goods, int brand_coupon_limit,JPGoodsBean bannerData) {
        if (adapter != null) {
            // Starting at the adapter's current count keeps placeholder positions continuous
            // across pages instead of restarting at 0.
            GoodsListUtils.insertHolderGoods(adapter.getCount(), brand_coupon_limit, goods,bannerData);
            adapter.addMore(goods);
        }
    }

    @Override
    public void onRefreshDone(int type) {
        pullLayout.finishRefresh();
    }

    @Override
    public void updateBackToTop(int scrollPosition) {
        if (adapter != null) {
            // Passes the whole adapter list so the button can work out the position relative to
            // every item.
            backToTopView.setData(scrollPosition, adapter.getList());
        }
    }

    @Override
    public void applySortStates(int[] states) {
        sortTabView.applyStates(states);
    }

    @Override
    public void setSortTabs(List<SelectSortBean> menuData) {
        // Like the header, tab data is set only once; later menus are ignored so chosen states are
        // kept.
        if (!sortTabView.hasStateViews()) {
            sortTabView.setData(menuData);
        }
    }

    @Override
    public void finishLoading() {
        // Reopens load-more and resets the pull layout after a load finishes, whether it succeeded
        // or not.
        recyclerView.restoreDefaultFooter();
        recyclerView.setLoadMoreCan(true);
        pullLayout.resetPullState();
    }

    @Override
    public void showShareButton(int visibility) {
        // The share icon's listener is installed on every call; the visibility argument decides
        // whether it shows.
        titleView.setSecondRightIcon(R.drawable.top_share_blackbtn, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                presenter.shareStore();
            }
        });
        titleView.setSecondRightIconVisibility(visibility);
    }

    @Override
    public void showEmpty(String info, boolean showRefreshBtn) {
        // The list is cleared and a footer is sized to fill the rest of the screen, showing either
        // a message with a refresh button or the plain empty style.
        adapter.setList(new ArrayList<>());

        StoreEmptyFooterView footer = new StoreEmptyFooterView(this);
        if (showRefreshBtn) {
            footer.setTextInfo(info);
            footer.setEmptyStyle(false);
        } else {
            footer.setEmptyStyle(true);
        }

        // 占位高度 ((品牌策略区域 || 默认的RecyclerView的Header占位View) + sortTab高度)
        int headHeight = Math.max(adapter.getHeaderView().getHeight(), (int) (MiscUtils.getScreenShortSide() * 0.29) +
                MiscUtils.dpToPx(40.0F));
        // Header space is the larger of the header view's height and the banner height plus 40dp
        // of sort tabs. Example: short side 1080 gives 313 + 120 = 433, so a long side of 1920
        // minus 433, 144 for 48dp and a 75 px status bar leaves 1268 px of footer.
        int offset = MiscUtils.getScreenLongSide() - headHeight - MiscUtils.dpToPx(48.0F) - MiscUtils.getStatusBarHeight();

        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offset));

        recyclerView.setFooterView(footer);
    }

    @Override
    public void showCoupons(List<JPTemaiCouponBean> temaiCouponBeanList, String coupon_oids) {
        // A null or empty list leaves the card untouched; otherwise only the first coupon is
        // shown.
        if (temaiCouponBeanList != null && temaiCouponBeanList.size() > 0) {
            couponView.setPadding(GoodsListUtils.dpToPx(14.0F), GoodsListUtils.dpToPx(10.0F), GoodsListUtils.dpToPx(14.0F), GoodsListUtils.dpToPx(10.0F));
            couponView.setCoupons(temaiCouponBeanList.subList(0, 1), coupon_oids);
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void attachPresenter(StoreContract.StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadMore() {
        // Called by the recycler when load-more triggers; the presenter fetches and appends the
        // next page.
        presenter.loadNextPage();
    }

    @Override
    public void clickSortTab(int[] selectedFilterIds, int sortType) {
        // Unlike the header's tabs, which call refreshFilters, clicks on the pinned tabs go to
        // applyFilterIds before the shared onSortSelected.
        presenter.applyFilterIds(selectedFilterIds);
        presenter.onSortSelected(selectedFilterIds, sortType);
    }

    @Override
    public void onSearchStart() {
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchCancel() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onSearch(String key) {
        maskView.setVisibility(View.GONE);
        // Searching starts the search activity with the keyword, scoped to this store's id.
        JPSearchActivity.startSearchAct(JPStoreListActivity.this, key, storeId + "");
    }

    @Override
    public void onDragUpOver() {
        // Pull-down refresh passes false, which the reload button's call with true tells apart
        // from this gesture.
        presenter.refreshStore(false);
    }

    @Override
    public void onDragDownOver() {

    }

    @Override
    public void toggleFilterDrawer() {
        // Toggles the right filter menu; the drawer listener handles swipe-back and page tracking
        // for both directions.
        if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(rightMenu);
        }
    }

    @Override
    public void setFilterData(List<SelectCategoryBean> categoryList, List<CategoryValueListBean> priceList,
                              List<FilterInfoBean> attributeList) {

        rightMenu.setData(categoryList, priceList, attributeList);
    }

    @Override
    public void onSureClick(int[] selectedList, List<String> categoryIdSelectList, String selectedPrice, List<String>
            selectedAttrList) {

        drawerLayout.closeDrawers();
        // When neither of the first two selection slots is set and no category, price or attribute
        // is chosen, the funnel icon turns off and the sort is reported as not showing; any choice
        // turns both on. selectedList needs at least two elements.
        if (selectedList[0] == 0 && selectedList[1] == 0 && categoryIdSelectList.size() <= 0 && TextUtils.isEmpty
                (selectedPrice) && selectedAttrList.size() <= 0) {
            presenter.setSortShowing(false);
            sortTabView.updateFunnelStates(false);
        } else {
            sortTabView.updateFunnelStates(true);
            presenter.setSortShowing(true);
        }

        // The presenter gets the full selection in either case, so clearing every filter also
        // reloads the list.
        presenter.onFiltersChanged(selectedList, categoryIdSelectList, selectedPrice, selectedAttrList);
    }

    @Override
    public Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        // Every filter menu request carries the store id as seller_uid.
        params.put("seller_uid", storeId);
        return params;
    }

    @Override
    public boolean isCanRequestFilterAggs() {
        // The filter menu asks this before requesting aggregations; the answer comes from the
        // presenter.
        return presenter.hasFilterAggs();
    }
}
