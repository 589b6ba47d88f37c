/*
 * Shows a brand's sale page: a goods grid under a header fragment, sticky bars that float over the
 * list as their in-list rows scroll under the title bar, a filter drawer, and a second "guess"
 * list that replaces the main list when the user pulls past its end. The activity is the view side
 * of BrandContract. The BrandDetailPresenter built in onCreate loads data and calls back into
 * methods such as insertGoodsPage, showFloorTabs and showCoupons. Taps, drags, filter
 * confirmations and load-more requests are forwarded to that presenter. initViews must run before
 * the presenter is created and started, because every callback uses the views and adapters it
 * assigns. Scroll handling shares state through the location arrays filled by
 * presenter.onLocationRequested and through the sortTabShown, scrollEnabled and emptyState flags.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ScrollableListView;
import com.base.ib.view.SortListItemsLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.BrandCouponTopView;
import com.pelvolin.ui.goodslist.view.BrandFloorBarView;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.ui.goodslist.view.JPBrandTitleBar;
import com.pelvolin.ui.goodslist.view.JPCouponView;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.SelectRightMenu;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.StoreEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.DragBackHeaderView;
import com.pelvolin.ui.goodslist.view.drag.DragEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.DragGuessFooterView;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.drag.SwitchPullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.recyclerview.SwitchFooterRecyclerView;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.statist.PerformanceStatistic;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class JPBrandListActivity extends SwipeBackActivity implements SortListItemsLayout.OnSortTabClickListener,
        BrandContract.BrandListView,
        BrandFloorBarView.OnTabItemClickListener, BrandFloorBarView.ItemsLayoutVisibilityListener,
        JPBrandTitle.OnTitleClickListener, JPBrandTitleBar.OnTitleBarClickListener, NewBackToTopView.BackToTopProxyListener,
        SelectRightMenu.BaseParamsProvider, SelectRightMenu.OnSureClickListener, SelectSortTabView.OnTabClickListener,
        PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    /**
     * 从Push跳转
     */
    private int pushNoti;
    /**
     * presenter
     */
    private BrandContract.BrandPresenter presenter;

    /**
     * Drives the favor/cart entry view; it is subscribed in initViews, refreshed on EntryRedCount
     * events and unsubscribed in onDestroy.
     */
    private EntryPresenter favorEntryController;

    private ContentLayout contentLayout;

    /**
     * Wraps the main goods list; it is hidden after the switch to the guess list and shown again
     * when switching back.
     */
    private SwitchPullUpDownLayout refreshLayout;
    private NewBackToTopView backToTopView;
    private SelectSortTabView sortTabView;
    private SwitchFooterRecyclerView recyclerView;
    private BlockAdapter adapter;
    private String brandId;
    /**
     * True while the floating sortTabView is displayed because the in-list sort row has scrolled
     * under the title bar; insertGoodsPage reads it to decide whether to restore the scroll offset
     * after a reload.
     */
    private boolean sortTabShown;
    private JPBrandTitleBar titleBar;
    private SelectRightMenu rightMenu;
    private DrawerLayout drawerLayout;
    private BrandCouponTopView couponTopView;
    /**
     * The guess list's pull layout; its visibility is swapped with refreshLayout by the animations
     * in onDragDownOver, backToTopProxyClick and its own drag listener.
     */
    private PullUpDownLayout guessPullLayout;
    private FooterRecyclerView guessRecyclerView;
    private BlockAdapter guessAdapter;
    private JPCouponView manjianCouponView;
    private BrandFloorBarView floorBarView;
    private SortListItemsLayout sortListLayout;
    private RelativeLayout mainLayout;
    /**
     * Set by showNoticeText; onDragDownOver uses it to choose between loading the next page and
     * switching to the guess list.
     */
    private boolean emptyState;
    /**
     * Cleared when the guess list slides in and set again by hideGuessListener; while false,
     * onScrollAfter skips all sticky-bar work, so hidden main-list rows cannot toggle the
     * overlays.
     */
    private boolean scrollEnabled = true;
    /**
     * Scratch arrays reused on every scroll callback, so the scroll path allocates no new arrays
     * for them. Index 1 holds the on-screen y coordinate. The presenter fills couponTopLocation
     * for key 1, sortLocation for key 2, manjianLocation for key 3 and floorLocation for key 4.
     */
    private int[] titleLocation = new int[2];
    private int[] sortLocation = new int[2];
    private int[] couponTopLocation = new int[2];
    private int[] manjianLocation = new int[2];
    private int[] floorLocation = new int[2];

    /**
     * Runs after animateSwitchUp has brought the guess list in: it resets the main list's drag so
     * it reappears undragged, hides it, shows the guess footer and puts back-to-top into mode 2.
     */
    private Animator.AnimatorListener hideRefreshListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            refreshLayout.resetDrag();
            refreshLayout.setVisibility(View.GONE);
            guessRecyclerView.showFooter();
            backToTopView.setMode(2);
        }
    };

    /**
     * Runs after animateSwitchDown has returned to the main list: it resets and hides the guess
     * layout, puts back-to-top into mode 1 and turns the sticky-bar scroll logic back on.
     */
    private Animator.AnimatorListener hideGuessListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            guessPullLayout.resetDrag();
            guessPullLayout.setVisibility(View.GONE);
            backToTopView.setMode(1);
            scrollEnabled = true;
        }
    };

    @Override
    public void setPresenter(BrandContract.BrandPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Delivered through the RedCountBus registration made in onCreate and removed in onDestroy; it
     * refreshes the entry badge and passes the event content to the presenter.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String content) {
        favorEntryController.refreshPersonNum();
        presenter.onStoreClick(content);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer. Only with the drawer closed does the activity
        // handle back, and a page opened from a push (pushNoti > 0) then starts the main screen.
        if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
            if (pushNoti > 0) {
                MainPresenter.startMainActivityWithPush(this, pushNoti);
            }
        }
    }

    //
    // Lifecycle ----------------------------------------------------------------------------------
    //

    @Override
    protected void onResume() {
        super.onResume();
        favorEntryController.hideFavorDot();
        presenter.onPageResume();
    }

    /**
     * Also called by the drawer listener when the filter drawer closes, so brand-page tracking
     * resumes after filtering.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, "page_home_brand_in", brandId);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, "page_home_brand_in", brandId);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, "page_home_brand_in", brandId);
        PerformanceStatistic.getInstance().pageEnd();
    }

    /**
     * super.onDestroy is wrapped in a try block so that an exception there does not skip the
     * countdown cancel, bus unregister and entry unsubscribe below it.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleBar.cancelCountDown();
        RedCountBus.getInstance().unregister(this);
        favorEntryController.unsubscribe();
        presenter.onPullRefresh();
    }

    /**
     * Order matters: setContentView must come before findFragmentById, and initViews creates the
     * adapter that receives the header before the presenter is built and started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart("page_home_brand_in");
        setContentView(R.layout.jp_brand_list);
        RedCountBus.getInstance().register(this);
        UmengAnalytics.getInstance().trackEventId(mContext, "BrandInfo_Views");

        initViews();
        Intent intent = getIntent();
        String link = intent.getStringExtra("link");

        // With a push extra, swipe-back is turned off so that leaving goes through onBackPressed,
        // which reopens the main screen.
        pushNoti = intent.getIntExtra("push_noti", 0);
        if (pushNoti > 0) {
            setSwipeBackEnable(false);
        }
        brandId = TextUtils.isEmpty(link) ? intent.getStringExtra("content") : "1";

        // The brand header layout becomes the adapter's header view; the JPBrandHeadFragment it
        // hosts is handed to the presenter together with the id and link.
        View headerView = getLayoutInflater().inflate(R.layout.brand_head_fragment, null);
        adapter.addHeaderView(headerView);
        JPBrandHeadFragment fragment = (JPBrandHeadFragment) getSupportFragmentManager().findFragmentById(R.id.brand_fragment);
        presenter = new BrandDetailPresenter(brandId, link, fragment, this);

        // An empty id or "0" only shows a toast and no load starts; the presenter already exists,
        // so listeners that call it later still find a non-null instance.
        if (TextUtils.isEmpty(brandId) || brandId.equals("0")) {
            ToastUtil.showShortToast("参数错误，请刷新列表后重新请求！");
        } else {
            presenter.start();
        }
    }

    //
    // Init View ----------------------------------------------------------------------------------
    //
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.brand_drawer_layout);
        mainLayout = (RelativeLayout) findViewById(R.id.brand_list_mainLy);
        // While the filter drawer is open, swipe-back is disabled, brand-page tracking is ended
        // and the filter screen is tracked. Closing logs the open/close times kept in this
        // listener and restarts brand-page tracking.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            private String openTime = "", closeTime = "";

            @Override
            public void onDrawerOpened(View drawerView) {
                setSwipeBackEnable(false);
                openTime = TimeUtil.getCurrentTimeString();
                JPBrandListActivity.this.onPageEnd();
                PageTrackManager.getInstance().trackPage(true, "page_screen", "");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);
                rightMenu.hideSoftInput();
                closeTime = TimeUtil.getCurrentTimeString();
                StatistFacade.logEvent(openTime, closeTime);
                PageTrackManager.getInstance().trackPage(false, "page_screen", "");
                JPBrandListActivity.this.onPageStart();
            }
        });
        // The menu pulls its request parameters from getBaseParams and reports confirmation
        // through onSureClick.
        rightMenu = (SelectRightMenu) findViewById(R.id.brand_select_right_menu);
        rightMenu.setBaseParamsInterface(this);
        rightMenu.setOnSureClickListener(this);

        manjianCouponView = (JPCouponView) findViewById(R.id.brand_manjian_flow);
        floorBarView = (BrandFloorBarView) findViewById(R.id.brand_floorbar_flow);
        floorBarView.setOnTabItemClickListener(this);
        floorBarView.setItemsLayoutVisiblityListener(this);
        couponTopView = (BrandCouponTopView) findViewById(R.id.brand_coupon_flow);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        recyclerView = (SwitchFooterRecyclerView) findViewById(R.id.jp_brand_list);
        refreshLayout = (SwitchPullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);
        // The drag header is attached and the pull layout is bound to the main list, so drags at
        // the list's edges reach onDragUpOver and onDragDownOver.
        DragRefreshHeaderView headerView = new DragRefreshHeaderView(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnDragListener(this);
        refreshLayout.bindScrollView(recyclerView);
        headerView.setDefaultState();

        // Starts with a null list; insertGoodsPage, insertGoods and showGoodsPage fill it later.
        adapter = new BlockAdapter(mContext, null);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        recyclerView.hideLoadingView();
        recyclerView.setAdapter(adapter);
        recyclerView.setPreLoadNumber(1);
        recyclerView.addScrollListener(new ScrollListener() {

            // On scroll state 0 the floor tab is synced to what is on screen. At the top row tab 0
            // is selected; otherwise the tab named by the first visible row is selected, if that
            // row carries a tab name. Each selection also reports the floor as collapsed to the
            // presenter.
            @Override
            public void onScrollStateAfter(ScrollableListView listView, int scrollState) {
                if (scrollState == 0) {
                    int firstVisiblePosition = recyclerView.getFirstVisiblePosition();
                    if (firstVisiblePosition == 0) {
                        floorBarView.setSelectPostion(0);
                        presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
                    } else if (firstVisiblePosition > 0) {
                        String tabName = adapter.getTabNameOfPosition(firstVisiblePosition);
                        if (!TextUtils.isEmpty(tabName)) {
                            floorBarView.setSelectPostion(floorBarView.indexOfTab(tabName));
                            presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
                        }
                    }
                }
            }

            // Runs on every scroll and decides which floating overlays are visible. Each one
            // appears when the screen y of its in-list counterpart goes above the title bar's
            // bottom on screen (its getBottom plus its screen y), plus any offset for bars already
            // stacked there.
            @Override
            public void onScrollAfter(ScrollableListView listView, int firstVisibleItem,
                                      int visibleItemCount, int totalItemCount) {
                presenter.onPageDestroy();

                if (scrollEnabled) {
                    // With floor tabs, the manjian coupon bar is checked first and the floor bar
                    // stacks under it. Example on a 3x screen: title bottom 144 at screen y 72
                    // gives 216; coupons add dpToPx(35) = 105, so the floor bar shows once
                    // floorLocation[1] < 321.
                    if (floorBarView.hasTabs()) {
                        int offset = 0;
                        if (manjianCouponView.hasCoupons()) {
                            offset = GoodsListUtils.dpToPx(35.0F);
                            presenter.onLocationRequested(3, manjianLocation);
                            View titleLayout = titleBar;
                            if (titleLayout != null) {
                                titleLayout.getLocationOnScreen(titleLocation);
                                if (manjianLocation[1] < (titleLayout.getBottom() + titleLocation[1]) && firstVisibleItem >= 0) {
                                    manjianCouponView.setVisibility(View.VISIBLE);
                                } else {
                                    manjianCouponView.setVisibility(View.GONE);
                                }
                            }
                        }
                        presenter.onLocationRequested(4, floorLocation);
                        View titleLayout = titleBar;
                        if (titleLayout != null) {
                            titleLayout.getLocationOnScreen(titleLocation);
                            if (floorLocation[1] < (offset + titleLayout.getBottom() + titleLocation[1])
                                    && firstVisibleItem >= 0) {
                                floorBarView.setVisibility(View.VISIBLE);
                                // Padding the guess list by 40dp while the floor bar floats keeps
                                // its first rows from sitting under the bar.
                                guessRecyclerView.setPadding(0, MiscUtils.dpToPx(40.0F), 0, 0);
                            } else {
                                floorBarView.setVisibility(View.GONE);
                                guessRecyclerView.setPadding(0, 0, 0, 0);
                            }
                        }

                        //向上滑动寻找下一个分层
                        if (firstVisibleItem > 0) {
                            if (isScrollUp()) {
                                JPGoodsBean item = adapter.getItemByPostion(recyclerView.getLastVisiblePosition() - 1);
                                if (item != null && !TextUtils.isEmpty(item.getTabname())) {
                                    floorBarView.setSelectPostion(floorBarView.indexOfTab(item.getTabname()) - 1);
                                    presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
                                }
                            } else {// 向下
                                // Going down, it checks row i = firstVisibleItem + 1 (for example
                                // 5 gives 6) and the holder at adapter position i + 1. That floor
                                // is selected once the holder's top reaches the floating floor
                                // bar's bottom edge.
                                int i = (firstVisibleItem - 1) + 2;
                                if (i < adapter.getCount()) {
                                    JPGoodsBean item = adapter.getItemByPostion(i);
                                    if (item != null && !TextUtils.isEmpty(item.getTabname())) {
                                        RecyclerView.ViewHolder holder =
                                                recyclerView.findViewHolderForAdapterPosition(i + 1);
                                        if (holder != null) {
                                            int[] listViewItemLocation = new int[2];
                                            holder.itemView.getLocationOnScreen(listViewItemLocation);
                                            int[] floorBarViewLocation = new int[2];
                                            floorBarView.getLocationOnScreen(floorBarViewLocation);
                                            // 向下滑动时寻找顶部第一个出现探头的分层
                                            if (listViewItemLocation[1] <= (floorBarViewLocation[1] + floorBarView
                                                    .getHeight())) {
                                                floorBarView.setSelectPostion(floorBarView.indexOfTab
                                                        (item.getTabname()));
                                                presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without floor tabs, only one top overlay is managed: the manjian bar
                        // when coupons exist, otherwise the single coupon bar. Both use the same
                        // threshold with no offset.
                        if (manjianCouponView.hasCoupons()) {
                            presenter.onLocationRequested(3, manjianLocation);
                            View titleLayout = titleBar;
                            if (titleLayout != null) {
                                titleLayout.getLocationOnScreen(titleLocation);
                                if (manjianLocation[1] < (titleLayout.getBottom() + titleLocation[1]) && firstVisibleItem >= 0) {
                                    manjianCouponView.setVisibility(View.VISIBLE);
                                } else {
                                    manjianCouponView.setVisibility(View.GONE);
                                }
                            }
                        } else if (couponTopView.hasCoupon()) {
                            presenter.onLocationRequested(1, couponTopLocation);
                            View titleLayout = titleBar;
                            if (titleLayout != null) {
                                titleLayout.getLocationOnScreen(titleLocation);
                                if (couponTopLocation[1] < (titleLayout.getBottom() + titleLocation[1]) && firstVisibleItem >= 0) {
                                    couponTopView.setVisibility(View.VISIBLE);
                                } else {
                                    couponTopView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    // 分類列表滑動吸頂
                    if (presenter != null && presenter.isReady()) {
                        if (sortTabView == null) {
                            // A missing sort bar ends the whole callback here.
                            return;
                        }
                        if (presenter.hasMoreGoods()) {
                            presenter.onLocationRequested(2, sortLocation);
                            int offset = 0;
                            if (manjianCouponView.hasCoupons()) {
                                offset = GoodsListUtils.dpToPx(35.0F);
                            } else if (couponTopView.hasCoupon()) {
                                offset = GoodsListUtils.dpToPx(40.0F);
                            }
                            View titleLayout = titleBar;
                            if (titleLayout != null) {
                                titleLayout.getLocationOnScreen(titleLocation);
                                if (sortLocation[1] < (offset + titleLayout.getBottom() + titleLocation[1]) && firstVisibleItem >= 0) {
                                    if (isScrollUp()) {
                                        sortTabView.showOnScrollUp();
                                    } else {
                                        sortTabView.showOnScrollDown();
                                    }
                                    sortTabShown = true;
                                } else {
                                    sortTabView.setVisibility(View.GONE);
                                    sortTabShown = false;
                                }
                            }
                        }
                    }
                }
            }
        });

        // The content layout's reload action is forwarded to the presenter.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                if (presenter != null) {
                    presenter.setSortExpanded(true);
                }
            }
        });
        sortTabView = (SelectSortTabView) findViewById(R.id.brand_sort_titles);
        sortTabView.setOnTabClickListener(this);

        // The entry controller uses layout mode false and subscribes to cart updates at once;
        // onDestroy undoes the subscription.
        EntryView entryView = (EntryView) findViewById(R.id.user_favor_entry);
        favorEntryController = new EntryPresenter(this, entryView);
        favorEntryController.applyLayoutMode(false);
        favorEntryController.subscribeCartUpdates();

        // Back-to-top watches the main list, but its click is proxied to backToTopProxyClick so
        // that it can first bring the main list back from the guess list.
        backToTopView = (NewBackToTopView) findViewById(R.id.mBackToTopView);
        backToTopView.setListView(recyclerView);
        backToTopView.setProxyClick(this);

        titleBar = (JPBrandTitleBar) findViewById(R.id.brand_title_bar);
        titleBar.setTitleClick(this);

        // The guess list has its own adapter with a drag hint view as its header and shows loading
        // from the start.
        guessRecyclerView = (FooterRecyclerView) findViewById(R.id.brand_guess_listview);
        guessAdapter = new BlockAdapter(mContext, null);
        guessRecyclerView.addItemDecoration(new ItemSpaceDecoration());
        guessRecyclerView.setAdapter(guessAdapter);
        guessRecyclerView.setPreLoadNumber(1);
        guessAdapter.addHeaderView(new DragGuessFooterView(this));
        guessRecyclerView.showLoadingView();
        guessPullLayout = (PullUpDownLayout) findViewById(R.id.brand_guess_pull_to_refresh);
        guessPullLayout.setHeaderView(new DragBackHeaderView(this));

        // Dragging up past the guess list's top animates back to the main list; hideGuessListener
        // then restores scrolling state.
        guessPullLayout.setOnDragListener(new PullUpDownLayout.OnDragListener() {
            @Override
            public void onDragUpOver() {
                GoodsListUtils.animateSwitchDown(refreshLayout, guessPullLayout, hideGuessListener);
            }

            @Override
            public void onDragDownOver() {
            }
        });
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Toggles the main list's loading view for the presenter.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            recyclerView.showLoadingView();
        } else {
            recyclerView.hideLoadingView();
        }
    }

    /**
     * Replaces the whole goods list, numbering holder goods from index 0. If the sort bar was
     * floating and scroll info is given, it jumps to row 1 at offDistance so the sort position
     * survives the reload. This assumes the layout manager is a GridLayoutManager.
     */
    @Override
    public void insertGoodsPage(List<JPGoodsBean> goodsList, boolean hasScrollInfo, int offDistance, int start, JPGoodsBean sortgoods) {
        recyclerView.resetLoadState();

        adapter.setIsBrandList(true);
        recyclerView.hideLoadingView();
        GoodsListUtils.insertHolderGoods(0, start, goodsList, sortgoods);
        adapter.setList(goodsList);
        recyclerView.notifyDataChanged();

        if (hasScrollInfo && sortTabShown) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, offDistance);
        }
    }

    /**
     * Appends a page and numbers holder goods from the current count, so inserted holders continue
     * after the rows already shown.
     */
    @Override
    public void insertGoods(List<JPGoodsBean> reminders, int start, JPGoodsBean sortgoods) {
        if (adapter != null) {
            GoodsListUtils.insertHolderGoods(adapter.getCount(), start, reminders, sortgoods);
            adapter.addMore(reminders);
        }
    }

    /**
     * Ends the pull-refresh animation.
     */
    @Override
    public void hideContent() {
        refreshLayout.refreshComplete();
    }

    /**
     * Hands the padding and the current goods list to back-to-top.
     */
    @Override
    public void showLoadingState(int padding) {
        if (adapter != null) {
            backToTopView.setData(padding, adapter.getList());
        }
    }

    /**
     * With true, load-more is detached and the loading and end views are shown; with false, this
     * activity listens for load-more.
     */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            recyclerView.setLoadMoreListener(null);
            recyclerView.showLoadingView();
            recyclerView.showEndView();
        } else {
            recyclerView.setLoadMoreListener(this);
        }
    }

    @Override
    public void showLocations(int[] loc) {
        sortTabView.applyStates(loc);
    }

    /**
     * Sort items are set only once; later calls keep the existing tab views and their current
     * selection.
     */
    @Override
    public void showSortItems(List<SelectSortBean> items) {
        if (!sortTabView.hasStateViews()) {
            sortTabView.setData(items);
        }
    }

    /**
     * With floor tabs shown, the filter drawer is locked closed, so it cannot be swiped open.
     */
    @Override
    public void showFloorTabs(TabBean tabBean) {
        floorBarView.setData(tabBean);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * In the empty state the notice footer replaces load-more and the refresh layout gets a drag
     * footer. The hasFooterView check adds it only once, and pulling it leads to onDragDownOver.
     */
    @Override
    public void showNoticeText(boolean empty, final String text) {
        emptyState = empty;
        if (empty) {
            recyclerView.showNoticeFooter(text);
            recyclerView.setLoadMoreCan(false);
            if (!refreshLayout.hasFooterView()) {
                refreshLayout.setFooterView(new DragEmptyFooterView(this));
            }
        } else {
            recyclerView.hideNoticeFooter();
            recyclerView.setLoadMoreCan(true);
        }
    }

    /**
     * For an ended session, the title changes, share is hidden and content state view 2 is reused:
     * its icon, message and button come from info. The button opens jump_url only when it is
     * non-empty.
     */
    @Override
    public void showBottomButton(@NonNull final JPBrandGoodsListBean.BtnInfo info) {
        titleBar.showTitleOnly("专场已结束");
        titleBar.setShareVisible(View.GONE);
        View layout = contentLayout.getStateView(2);
        TextView tvMain = (TextView) layout.findViewById(R.id.tv_main);
        TextView tvTips = (TextView) layout.findViewById(R.id.tv_tips);
        tvTips.setVisibility(View.GONE);
        TextView addressBt = (TextView) layout.findViewById(R.id.refresh_try_again);
        tvMain.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jp_session_end_icon, 0, 0);
        tvMain.setText(info.msg);
        addressBt.setText(info.text);
        addressBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.jump_url))
                    Controller.openUrl(info.jump_url);
            }
        });
    }

    @Override
    public void setPageCount(int pagecount) {
    }

    /**
     * The share icon image is swapped only when errorCode is 1 and the user is logged in.
     */
    @Override
    public void showPageRange(int shareVisi, final int errorCode) {
        titleBar.setShareVisible(shareVisi);
        if (1 == errorCode && UserPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
            titleBar.setShareImgRes(R.drawable.top_share_blackbtn);
        }
    }

    /**
     * Forwards the start and end time strings to the title bar.
     */
    @Override
    public void showTitleText(String ptime, String rtime) {
        titleBar.setTimeRange(ptime, rtime);
    }

    /**
     * The pickup click reads the coupon from the clicked view's tag and forwards it only when its
     * status is 1.
     */
    @Override
    public void showBrandInfo(BrandInfoBean brandInfoBean) {
        couponTopView.setData(brandInfoBean);
        couponTopView.setPickupClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandInfoBean coupon = (BrandInfoBean) v.getTag();
                if (coupon != null && coupon.getStatus() == 1) {
                    presenter.onBrandCouponClick(coupon);
                }
            }
        });
    }

    /**
     * Only the first coupon is shown, and only for a non-empty list, with 14dp side and 10dp
     * vertical padding.
     */
    @Override
    public void showCoupons(List<JPTemaiCouponBean> couponslist, String tips) {
        if (couponslist != null && couponslist.size() > 0) {
            final int padding = GoodsListUtils.dpToPx(10.0F);
            manjianCouponView.setPadding(GoodsListUtils.dpToPx(14.0F), padding, GoodsListUtils
                    .dpToPx(14.0F), padding);
            manjianCouponView.setCoupons(couponslist.subList(0, 1), tips);
        }
    }

    /**
     * Toggles the filter drawer: it closes when open and opens otherwise.
     */
    @Override
    public void clearGoods() {
        if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(rightMenu);
        }
    }

    /**
     * Passes category, price and default filter data to the drawer.
     */
    @Override
    public void showFilterOptions(List<SelectCategoryBean> categoryBean, List<CategoryValueListBean> priceFieldList, List<FilterInfoBean> filterDefault) {
        rightMenu.setData(categoryBean, priceFieldList, filterDefault);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    /**
     * 绑定presenter
     */
    public void bindPresenter(BrandContract.BrandPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each load-more request asks the presenter for more data.
     */
    @Override
    public void onLoadMore() {
        presenter.refreshData();
    }

    /**
     * Sort positions reach the presenter before the selection that uses them.
     */
    @Override
    public void clickSortTab(int[] loc, int target) {
        presenter.onSortPositionsReady(loc);
        presenter.onSortTabSelected(loc, target);
    }

    /**
     * "back" finishes the activity; "share" is forwarded to the presenter; any other content is
     * ignored.
     */
    @Override
    public void onClick(View view, String content) {
        if ("share".equals(content)) {
            presenter.onFloorSwipePrev();
        } else if ("back".equals(content)) {
            finish();
        }
    }

    /**
     * Pulling down past the top of the main list is forwarded to the presenter.
     */
    @Override
    public void onDragUpOver() {
        presenter.setSortExpanded(false);
    }

    /**
     * Pulling up past the end of the main list. In the empty state it loads the next page and, 300
     * ms later, resets the list's scroll. Otherwise it freezes the sticky logic, hides the
     * floating sort bar so it cannot cover the guess list, and slides the guess list in.
     */
    @Override
    public void onDragDownOver() {
        LogUtils.logVerbose("", "onDragDownOver# needSwitch=" + emptyState);
        if (emptyState) {
            presenter.loadNextPage();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.resetScroll();
                }
            }, 300L);
        } else {
            scrollEnabled = false;
            if (sortTabView != null) {
                sortTabView.setVisibility(View.GONE);
            }
            GoodsListUtils.animateSwitchUp(guessPullLayout, refreshLayout, hideRefreshListener);
        }
    }

    /**
     * If the guess list is showing, it animates back to the main list first. It then jumps to the
     * top and selects floor 0 as collapsed.
     */
    @Override
    public void backToTopProxyClick(View view) {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            GoodsListUtils.animateSwitchDown(refreshLayout, guessPullLayout, hideGuessListener);
        }
        recyclerView.scrollToPosition(0);

        floorBarView.setSelectPostion(0);
        presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
    }

    /**
     * The filter counts as active when select[0] or select[1] is non-zero, either list is
     * non-empty, or minOffset is non-empty. Example: select {0,0}, empty lists and an empty
     * minOffset give inactive. select needs two entries and both lists must be non-null.
     */
    @Override
    public void onSureClick(int[] select, List<String> selectFilter, String minOffset, List<String> selectBrand) {
        drawerLayout.closeDrawers();
        if (select[0] != 0 || select[1] != 0 || selectFilter.size() > 0 ||
                !TextUtils.isEmpty(minOffset) || selectBrand.size() > 0) {
            sortTabView.setFilterSelected(true);
            presenter.setRefreshing(true);
        } else {
            presenter.setRefreshing(false);
            sortTabView.setFilterSelected(false);
        }
        presenter.onFilterApplied(select, selectFilter, minOffset, selectBrand);
    }

    /**
     * Clears the goods and shows a recommendation footer. Its tip text is set only when isTipShow
     * is true.
     */
    @Override
    public void showGoodsPage(List<JPGoodsBean> list, String tip, boolean isTipShow) {
        adapter.setList(new ArrayList<JPGoodsBean>());
        StoreEmptyFooterView recommendView = new StoreEmptyFooterView(this);
        recommendView.setEmptyRecommendView(list);
        if (isTipShow) {
            recommendView.setTextInfo(tip);
            recommendView.setTipGone(false);
        } else {
            recommendView.setTipGone(true);
        }
        // Example at 3x: long side 1920, short side 1080, header 600. 0.29 × 1080 + 120 = 433, so
        // the max is 600, and the remainder is 1920 − 600 − 144 − a 72 status bar = 1104.
        int sortViewHeight = Math.max(adapter.getHeaderView().getHeight(), (int) (MiscUtils.getScreenShortSide() * 0.29) + MiscUtils.dpToPx(40.0F));
        int sortMinHeight = adapter.getHeaderView().getHeight();
        int screenHeight = MiscUtils.getScreenLongSide() - sortViewHeight - MiscUtils.dpToPx(48.0F) - MiscUtils.getStatusBarHeight();
        // Only with no recommendations, and when the header height differs from that remainder, is
        // the footer forced to the remainder height so it fills the screen below the header.
        if (list == null || list.size() <= 0) {
            if (sortMinHeight != screenHeight) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
                recommendView.setLayoutParams(params);
            }
        }
        recyclerView.showEmptyFooter(recommendView);
    }

    /**
     * Selects a floor tab, scrolling the bar when asked.
     */
    @Override
    public void setTabSelected(int newSelectTab, boolean needScroll) {
        floorBarView.selectTab(newSelectTab, needScroll);
    }

    /**
     * Shows the floor bar and its expanded list, then places row 1 40dp below the top.
     */
    @Override
    public void showEmptyView() {
        floorBarView.setVisibility(View.VISIBLE);
        showSortList();

        ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, MiscUtils.dpToPx(40.0F));
    }

    @Override
    public void hideEmptyView() {
        if (sortListLayout != null) {
            sortListLayout.hide();
        }
    }

    /**
     * Scrolls so the floor's first row sits under the floating bars. The offset is 40dp for row 1
     * and 30dp otherwise, plus 35dp under a manjian bar. Example at 3x with coupons and idx 1: 105
     * + 120 = 225.
     */
    private void scrollToTab(int position, String key) {
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        int idx = adapter.getPositionByTabName(key);
        int couponhead = 0;
        if (manjianCouponView.hasCoupons()) {
            couponhead = GoodsListUtils.dpToPx(35.0F);
        }
        manager.scrollToPositionWithOffset(idx, couponhead + MiscUtils.dpToPx(idx == 1 ? 40.0F : 30.0F));
    }

    /**
     * Makes the floating bars visible before scrolling, so the target row lands under them.
     */
    @Override
    public void showErrorMessage(int position, String key) {
        floorBarView.setVisibility(View.VISIBLE);
        if (manjianCouponView.hasCoupons()) {
            manjianCouponView.setVisibility(View.VISIBLE);
        }
        scrollToTab(position, key);
    }

    /**
     * The presenter learns the tab and expansion state before the list moves.
     */
    @Override
    public void onTabItemClick(int position, String key) {
        presenter.setFloorExpanded(position, floorBarView.isExpanded());
        scrollToTab(position, key);
    }

    /**
     * Opening the floor bar's item list marks the floor expanded and shows the sort list.
     */
    @Override
    public void onItemsLayoutShown() {
        presenter.setFloorExpanded(floorBarView.getCurrentItem(), true);
        showSortList();
    }

    /**
     * Built lazily, once, from the floor bar's sub tabs; later calls only update the selection and
     * show it. The layout is the long screen side minus 90dp high and is placed below the floor
     * bar.
     */
    private void showSortList() {
        if (sortListLayout == null) {
            sortListLayout = new SortListItemsLayout(mContext);
            List<CategoryTabBean> listData = new ArrayList<>();
            TabBean bean = floorBarView.getTabBean();
            for (int i = 0; i < bean.getSubTab().size(); i++) {
                CategoryTabBean tab = new CategoryTabBean();
                tab.setTitle(bean.getSubTab().get(i).getTitle());
                tab.setAct_color(bean.getSubTab().get(i).getAct_color());
                tab.setColor(bean.getSubTab().get(i).getColor());
                tab.setBubble("");
                listData.add(tab);
            }
            sortListLayout.setData(listData);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , MiscUtils.getScreenLongSide() - MiscUtils.dpToPx(90.0F));
            sortListLayout.setOnSortTabClickListener(this);
            // Tapping the shadow hides the list and collapses both the presenter's floor state and
            // the floor bar.
            sortListLayout.setOnShadowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortListLayout != null) {
                        sortListLayout.hide();
                        presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
                        floorBarView.setExpanded(false);
                    }
                }
            });
            lp.addRule(RelativeLayout.BELOW, R.id.brand_floorbar_flow);
            mainLayout.addView(sortListLayout, lp);
        }
        sortListLayout.setSelectPosition(floorBarView.getCurrentItem());
        sortListLayout.show();
    }

    /**
     * sortListLayout is only created by showSortList, so this callback assumes it has run.
     */
    @Override
    public void onItemsLayoutHidden() {
        presenter.setFloorExpanded(floorBarView.getCurrentItem(), false);
        sortListLayout.hide();
    }

    /**
     * Choosing a floor hides the list, selects and collapses the tab, then scrolls to that floor
     * by its name.
     */
    @Override
    public void onSortItemClick(View view, int position) {
        sortListLayout.setVisibility(View.GONE);
        floorBarView.setSelectPostion(position);
        floorBarView.setExpanded(false);
        presenter.setFloorExpanded(position, false);
        scrollToTab(position, floorBarView.tabNameAt(position));
    }

    /**
     * Builds a new map on each call, holding only brand_id, for the filter menu's requests.
     */
    @Override
    public Map<String, String> getBaseParams() {
        Map<String, String> baseParam = new HashMap<String, String>();
        baseParam.put("brand_id", brandId);
        return baseParam;
    }

    /**
     * The filter menu may request aggregations only while the presenter reports the floor
     * expanded.
     */
    @Override
    public boolean isCanRequestFilterAggs() {
        return presenter.isFloorExpanded();
    }

}
