/*
 * A goods-list screen that shows products in a grid with a pull-to-refresh header, paged loading
 * and a floating strip of tab, sort and tag rows pinned under the header. fromIntent copies launch
 * extras into arguments, onCreateView builds the views, and onActivityCreated creates a
 * ClassifyGoodsListPresenter from those arguments. The presenter then drives the screen through
 * the ClassifyGoodsView callbacks, and user input flows back to it through the listener methods.
 * On every list scroll, the on-screen rows inside the list header, whose positions the presenter
 * reports, are compared with the header height. That decides when the floating copies appear, and
 * the sort/tag area slides in on upward scroll and out otherwise. Tab and tag selections that
 * arrive before the floating rows are first shown are stored as pending indices and applied once,
 * later.
 */
package com.pelvolin.ui.goodslist.gui.classify.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.http.ContentLayout2;
import com.base.http.ResultCallback2;
import com.base.ib.banner.BannerManager;
import com.base.ib.bean.TabBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.OnScrollIdleListener;
import com.base.ib.view.ScrollableListView;
import com.base.ib.view.SortListController;
import com.base.ib.view.TabIndicatorView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.MainTitleBar;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.TagSelectView;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.listview.EmptyFooterView;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.recyclerview.ThinItemDecoration;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
* 商品列表主Fragment
*/
public class ClassifyGoodsListFragment extends RxFragment implements TabIndicatorView.BaseTabIndicatorAdapter ,
        OnScrollIdleListener , MenuTabAdapter.OnTabDoubleClickListener, MenuTabAdapter.OnTabClickListener,
        ClassifyGoodsContract.ClassifyGoodsView , SelectSortTabView.OnTabClickListener, TagSelectView.OnTagClickListener,
        PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener{
    /**
     * Page key for PageTrackManager; a non-empty "pagename" argument replaces this default in
     * onActivityCreated.
     */
    private String pageName = "page_tab";

    private RelativeLayout containerLayout;
    private ContentLayout contentLayout;

    private View sortTagArea;
    private TagSelectView tagSelectView;
    private TabIndicatorView tabIndicator;
    private SelectSortTabView sortSelectTab;
    private NewBackToTopView backToTopView;
    private PullUpDownLayout pullUpDownLayout;
    private FooterRecyclerView recyclerView;
    private BlockAdapter goodsAdapter;

    private ClassifyGoodsContract.ClassifyGoodsPresenter presenter;
    private EntryPresenter favorEntryManager;
    /**
     * Height of the sliding sort/tag area: 40dp in pixels. It is set in onCreateView before
     * initViews, which uses it to push the area up out of view.
     */
    private int sortTagHeight;

    /**
     * Reusable two-element buffers that the presenter fills with an on-screen position. Index 1,
     * the vertical coordinate, is compared with the header height in the scroll listener.
     */
    private int[] sortAreaLocation = new int[2];
    private int[] tabLocation = new int[2];
    private int[] tagLocation = new int[2];

    /**
     * True while a show or hide slide is running. It blocks any new slide until one of the
     * animation listeners clears it, so only one translation runs at a time.
     */
    private boolean animating = false;
    // 1: sort/tag area shown, 2: sort/tag area hidden
    private int animationState = 2;
    /**
     * Selections requested while pendingScrollFlag is still true. A value of -1, and also 0,
     * counts as nothing pending, because the deferred runners only act on values above 0.
     */
    private int pendingIndicatorIndex = -1;
    private int pendingTagIndex = -1;
    /**
     * Stays true until the first deferred scroll runs. Until then, setTabPosition,
     * setSortTabPosition and scrollTagTo only record positions instead of selecting.
     */
    private boolean pendingScrollFlag = true;
    /**
     * Set to 10 by setTabPosition and to 20 by setSortTabPosition. When the last request was 10,
     * the deferred tab runner selects item 0 instead of the pending tag index.
     */
    private int scrollType;
    private String itemName;

    /**
     * Runs when the slide-in ends: records state 1 so showSortTagArea will not start again, and
     * clears animating so a later hide can start.
     */
    private ViewPropertyAnimatorListenerAdapter showAnimListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            animating = false;
            animationState = 1;
        }
    };

    /**
     * Runs when the slide-out ends: records state 2 so hideSortTagArea will not repeat, and clears
     * animating.
     */
    private ViewPropertyAnimatorListenerAdapter hideAnimListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            animating = false;
            animationState = 2;
        }
    };

    @Override
    public void setPresenter(ClassifyGoodsContract.ClassifyGoodsPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Builds the fragment from launch extras. hide_ads becomes 1 only when the extra equals "1";
     * any other value, including a missing extra, becomes 0. The other extras are stored as they
     * are and may be null.
     */
    public static ClassifyGoodsListFragment fromIntent(Intent intent) {
        ClassifyGoodsListFragment fragment = new ClassifyGoodsListFragment();
        Bundle bundle = new Bundle();

        String link = intent.getStringExtra("link");
        String item = intent.getStringExtra("item");
        String catName = intent.getStringExtra("catname");
        String adveskip = intent.getStringExtra("hide_ads");
        String cid = intent.getStringExtra("cid");
        String pagename = intent.getStringExtra("pagename");
        String zheng9Flg = intent.getStringExtra("spacing");

        bundle.putString("link", link);
        bundle.putString("item", item);
        bundle.putInt("hide_ads", "1".equals(adveskip)?1:0);
        bundle.putString("catname", catName);
        bundle.putString("cid", cid);
        bundle.putString("pagename", pagename);
        bundle.putString("spacing", zheng9Flg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        // Resumes autoplay of the presenter's banner. This relies on the presenter that
        // onActivityCreated created, which runs before onResume.
        super.onResume();
        // 重新开始广告轮播
        BannerManager.setAutoPlay(presenter.getBannerManager2(), 2, true);
    }

    @Override
    public void onPause() {
        // Stops banner autoplay while the page is not visible, matching the restart in onResume.
        super.onPause();
        // 停止播放广告
        BannerManager.setAutoPlay(presenter.getBannerManager2(), 2, false);
    }

    @Override
    public void onDestroyView() {
        // Undoes the subscription made in initViews and the RedCountBus registration made in
        // onActivityCreated, so no events reach views that are gone.
        super.onDestroyView();
        if (favorEntryManager != null) {
            favorEntryManager.unsubscribe();
        }
        RedCountBus.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come before initViews, which reads sortTagHeight to set the initial hidden offset.
        sortTagHeight = GoodsListUtils.dpToPx(40.0F);
        View view = inflater.inflate(R.layout.fragment_classify_goods_list,container,false);
        initViews(view);
        return view;
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().recordPage(true, pageName, itemName);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Order matters here: a start-type page record is written again, the page duration is
        // reported with the presenter's server JSON, and only then is the end record written.
        PageTrackManager.getInstance().recordPage(true, pageName, itemName);
        StatistFacade.reportPageDuration(starttime, endtime,presenter.getServerJson());
        PageTrackManager.getInstance().recordPage(false, pageName, itemName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration lets onRedCountChange receive events tagged "EntryRedCount" until
        // onDestroyView unregisters it.
        RedCountBus.getInstance().register(this);

        // This head view is handed to the presenter, which may return it through setHeadView to
        // become the list header. Its callback reloads the goods.
        final ClassifyGoodsListHeadView headView = new ClassifyGoodsListHeadView(getActivity());
        headView.setCallback(new ResultCallback2() {
            @Override
            public void call(Object object) {
                if (presenter != null) {
                    presenter.reloadGoods();
                }
            }
        });

        String url = getArguments().getString("link");
        itemName = getArguments().getString("item");
        String cid = getArguments().getString("cid");
        int adveskip = getArguments().getInt("hide_ads");
        String catname = getArguments().getString("catname");
        String pagename = getArguments().getString("pagename");
        // Only a non-empty pagename replaces the default page key.
        if(!TextUtils.isEmpty(pagename)){
            pageName = pagename;
        }
        // The presenter gets this view, the head view and the launch arguments; start() is called
        // right after construction.
        presenter = new ClassifyGoodsListPresenter(this , headView , url , adveskip , catname , cid);
        presenter.start();
    }

    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String count) {
        // The count string is ignored; the entry manager created in initViews refreshes its own
        // number.
        favorEntryManager.refreshPersonNum();
    }

    private void initViews(View rootView) {
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.classify_goods_list_container);
        contentLayout = (ContentLayout) rootView.findViewById(R.id.classify_goods_list_content);
        sortTagArea = rootView.findViewById(R.id.classify_goods_list_sort_tag_area);
        // The area starts hidden, one full height above its place, which matches the initial
        // animationState of 2.
        sortTagArea.setTranslationY(-sortTagHeight);
        tagSelectView = (TagSelectView) rootView.findViewById(R.id.classify_goods_list_tag_select);
        tabIndicator = (TabIndicatorView) rootView.findViewById(R.id.classify_goods_list_indicator);
        sortSelectTab = (SelectSortTabView) rootView.findViewById(R.id.classify_goods_list_select_tab);
        backToTopView = (NewBackToTopView) rootView.findViewById(R.id.classify_goods_list_back_to_top);
        pullUpDownLayout = (PullUpDownLayout) rootView.findViewById(R.id.classify_goods_list_pull_to_refresh);
        recyclerView = (FooterRecyclerView) rootView.findViewById(R.id.classify_goods_list_view);
        pullUpDownLayout.setHeaderView(new DragRefreshHeaderView(context));

        // The adapter starts with a null list; appendGoods and showMessage later supply the items.
        goodsAdapter = new BlockAdapter(context, null);
        goodsAdapter.setCallback(new ResultCallback2() {
            @Override
            public void call(Object object) {
                if (presenter != null) {
                    presenter.reloadGoods();
                }
            }
        });
        //正9方图
        String spacing = getArguments().getString("spacing");
        // A spacing argument of "1" selects the thin decoration; any other value, including null,
        // selects the standard item spacing.
        if("1".equals(spacing)) {
            recyclerView.addItemDecoration(new ThinItemDecoration());
        }
        else {
            recyclerView.addItemDecoration(new ItemSpaceDecoration());
        }
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        // Load-more is enabled, and onLoadMore is called when the list comes within the pre-load
        // number of items of its end.
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(goodsAdapter);

        EntryView entryView = (EntryView) rootView.findViewById(R.id.user_favor_entry);
        favorEntryManager = new EntryPresenter(getActivity(), entryView);
        favorEntryManager.applyLayoutMode(false);
        // Starts cart-update delivery to the entry view; onDestroyView calls unsubscribe to stop
        // it.
        favorEntryManager.subscribeCartUpdates();

        backToTopView.setListView(recyclerView);
        sortSelectTab.setOnTabClickListener(this);
        tagSelectView.setOnTagClickListener(this);
        tabIndicator.setOnScrollIdleListener(this);
        tabIndicator.setExtensionClickItemListener(this);
        pullUpDownLayout.setOnDragListener(this);
        // When the floating tag row settles, the presenter treats the position it stopped at as
        // the selected sort item.
        tagSelectView.setOnScrollIdleListener(new OnScrollIdleListener() {
            @Override
            public void onScrollIdle(int position) {
                if (presenter != null) {
                    presenter.onSortItemSelected(position);
                }
            }
        });

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                if (presenter != null) {
                    presenter.reloadGoods();
                }
            }
        });

        // Only when the activity was started with from="classify" does the empty state get its own
        // layout, whose retry button finishes the activity. Otherwise the ContentLayout keeps its
        // default empty view.
        if ("classify".equals(getActivity().getIntent().getStringExtra("from"))) {
            View emptyView = View.inflate(getActivity(), R.layout.category_empty_view, null);
            View view = emptyView.findViewById(R.id.refresh_try_again);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity ac = getActivity();
                    if (ac != null) {
                        ac.finish();
                    }
                }
            });
            contentLayout.setEmptyView(emptyView);
        }

        recyclerView.setBackgroundDrawable(null);
        recyclerView.setOnScrollListener2(new ScrollListener() {
            @Override
            public void onScrollStateAfter(ScrollableListView view, int scrollState) {

            }

            @Override
            public void onScrollAfter(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (presenter != null) {
                    // Banner autoplay runs only while the first visible item is position 0, that
                    // is, while the list header is at the top.
                    BannerManager.setAutoPlay(presenter.getBannerManager2(), 3, (0 == firstVisibleItem));
                }

                // While the in-list tab row lies at or below the header line, the floating copy is
                // hidden. Once it scrolls above, the copy shows and any pending selection is
                // applied. Example: with a header of 120px, a row at y=150 hides it and a row at
                // y=100 shows it.
                if (presenter != null && presenter.hasTabIndicator()) {
                    presenter.getSortTabLocation(tabLocation);
                    if (tabLocation[1] >= presenter.getHeaderHeight()) {
                        tabIndicator.setVisibility(View.GONE);
                    } else {
                        tabIndicator.setVisibility(View.VISIBLE);
                        scrollSortTabToPosition();
                    }
                }

                // Everything below needs the presenter, so without one the sort and tag logic is
                // skipped.
                if (presenter == null) {
                    return;
                }

                // The threshold also includes the floating indicator's height. Example: header 120
                // plus indicator 44 gives 164, so the sort row at y=170 hides the area. Resetting
                // the translation and the state to 2 makes the next show slide in from fully
                // hidden.
                if (presenter.hasSortTabs()) {
                    presenter.getTabIndicatorLocation(sortAreaLocation);
                    if (sortAreaLocation[1] >= presenter.getHeaderHeight() + tabIndicator.getHeight()) {
                        sortTagArea.setVisibility(View.GONE);
                        sortTagArea.setTranslationY(-sortTagHeight);
                        animationState = 2;
                    } else {
                        sortTagArea.setVisibility(View.VISIBLE);
                        sortSelectTab.setVisibility(View.VISIBLE);
                        if (presenter.hasTagSelect()) {
                            presenter.getTagSelectLocation(tagLocation);
                            // If the area sits fully hidden, it adds no offset; any other
                            // translation, including a slide still in progress, counts as shown.
                            // Example: sortTagHeight 120, indicator item 132 and header 150 give a
                            // threshold of 402, so the tag row at y=380 shows the floating tag
                            // view.
                            int offset = sortTagArea.getTranslationY() == -sortTagHeight ? 0 : sortTagHeight;
                            offset += presenter.hasTabIndicator() ? tabIndicator.getItemHeight() : 0;
                            if (tagLocation[1] < offset + presenter.getHeaderHeight()) {
                                tagSelectView.setVisibility(View.VISIBLE);
                                scrollTagToPosition();
                            } else {
                                tagSelectView.setVisibility(View.GONE);
                            }
                        } else {
                            tagSelectView.setVisibility(View.GONE);
                        }
                        // The direction comes from isScrollUp(): scrolling up shows the area,
                        // anything else hides it. The guards in show and hide stop repeated calls
                        // from restarting the slide.
                        if (isScrollUp()) {
                            showSortTagArea();
                        } else {
                            hideSortTagArea();
                        }
                    }
                } else if (presenter.hasTagSelect()) {
                    presenter.getTagSelectLocation(tagLocation);
                    if (tagLocation[1] >= presenter.getHeaderHeight() + tabIndicator.getHeight()) {
                        tagSelectView.setVisibility(View.GONE);
                    } else {
                        tagSelectView.setVisibility(View.VISIBLE);
                        scrollTagToPosition();
                    }
                }
            }

            // Consumes pendingScrollFlag, so it runs at most once, and it is shared with
            // scrollTagToPosition. The work is posted so it runs after the visibility change. With
            // both indices set, the tab and the item are selected, using item 0 when scrollType is
            // 10. With only a tab set, item 0 is chosen, and with only a tag set, just the item.
            public void scrollSortTabToPosition() {
                if (pendingScrollFlag) {
                    pendingScrollFlag = false;
                    tabIndicator.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingIndicatorIndex > 0) {
                                if (pendingTagIndex > 0) {
                                    tabIndicator.selectTabAndItem(pendingIndicatorIndex, scrollType == 10 ? 0 : pendingTagIndex);
                                } else {
                                    tabIndicator.selectTabAndItem(pendingIndicatorIndex, 0);
                                }
                            } else if (pendingTagIndex > 0) {
                                tabIndicator.selectItem(pendingTagIndex);
                            }
                        }
                    });
                }
            }

            // Shares pendingScrollFlag with scrollSortTabToPosition: whichever runs first clears
            // it, and the other then applies nothing. The tag is applied only when it is above 0.
            public void scrollTagToPosition() {
                if (pendingScrollFlag) {
                    pendingScrollFlag = false;
                    if (pendingTagIndex > 0) {
                        tagSelectView.post(new Runnable() {
                            @Override
                            public void run() {
                                tagSelectView.selectItem(pendingTagIndex);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Slides the area to its resting place over 300ms. It is skipped while another slide runs or
     * when the area is already shown; the listener records state 1 only when the slide ends.
     */
    private void showSortTagArea() {
        if (!animating && animationState != 1) {
            animating = true;
            ViewCompat.animate(sortTagArea)
                    .setDuration(300L)
                    .translationY(0)
                    .setListener(showAnimListener)
                    .start();
        }
    }

    /**
     * Slides the area up by its full height over 300ms, with the same guards; the listener records
     * state 2 at the end.
     */
    private void hideSortTagArea() {
        if (!animating && animationState != 2) {
            animating = true;
            ViewCompat.animate(sortTagArea)
                    .setDuration(300L)
                    .translationY(-sortTagHeight)
                    .setListener(hideAnimListener)
                    .start();
        }
    }

    @Override
    public void setRefreshing(boolean success) {
        if (success) {
            contentLayout.setViewLayer(0);
        } else {
            contentLayout.switchLayer(0);
        }
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh indicator started by dragging the PullUpDownLayout.
        pullUpDownLayout.stopRefresh();
    }

    @Override
    public void setSortTabs(List<SelectSortBean> sortBeanList) {
        sortSelectTab.setData(sortBeanList);
    }

    @Override
    public void setCategory(TabBean tabBean) {
        tabIndicator.setData(tabBean);
        tabIndicator.setIndicatorTabClickListener(this);
        tabIndicator.setOnDoubleClickListener(this);
    }

    @Override
    public void setTagData(TabBean tabBean) {
        tagSelectView.setData(tabBean);
    }

    @Override
    public void appendGoods(List<JPGoodsBean> goodsBeanList, boolean scrollTopFlg, int position, JPGoodsBean holderBean) {
        recyclerView.resetLastTotalCount();
        recyclerView.restoreDefaultFooter();
        recyclerView.enableLoadMore();

        int count = 0;
        // view type 100 marks a header in the first position
        if(goodsAdapter.getViewType(0) == 100){
            count = -1;
        }
        GoodsListUtils.insertHolderGoods( count, position, goodsBeanList, holderBean);

        goodsAdapter.setList(goodsBeanList);
        recyclerView.hideFooter();
        if (scrollTopFlg) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void appendHolderGoods(List<JPGoodsBean> goodsBeanList, int position, JPGoodsBean holderBean) {
        // For a following page, the offset is the number of items already shown minus the header,
        // if present. This places holderBean relative to the whole list before the page is
        // appended. Example: 21 items including a header give an offset of 20.
        if (goodsBeanList != null && goodsAdapter != null) {
            int count = goodsAdapter.getCount();
            //判断如果第一个是头 则最大数量-1
            if(goodsAdapter.getViewType(0) == 100){
                count = goodsAdapter.getCount()-1;
            }
            GoodsListUtils.insertHolderGoods( count, position, goodsBeanList, holderBean);

            goodsAdapter.addMore(goodsBeanList);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean show) {
        if (show) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    @Override
    public void setNewGoodsCount(int value) {
        if (goodsAdapter != null) {
            // Passes the count together with the adapter's current list to the back-to-top view.
            backToTopView.setData(value, goodsAdapter.getList());
        }
    }

    @Override
    public void setHeadView(ClassifyGoodsContract.ClassifyGoodsHeadView headView) {
        // The header is added at most once: only while the list has no header views, and only if
        // the head view is a View.
        if (recyclerView.getHeaderViewsCount() == 0 && headView instanceof View) {
            View view = (View) headView;
            goodsAdapter.addHeaderView(view);
        }
    }

    @Override
    public void setLocations(int[] state) {
        sortSelectTab.applyStates(state);
    }
    @Override
    public void scrollSortTabTo(int position){
        tagSelectView.setSelection(position);
    }
    @Override
    public void setTabPosition(int position) {
        // Before the first deferred scroll, the position is only stored and scrollType becomes 10;
        // after it, the floating indicator selects the tab at once.
        if (pendingScrollFlag) {
            scrollType = 10;
            pendingIndicatorIndex = position;
        } else {
            tabIndicator.selectTab(position);
        }
    }
    @Override
    public void setSortTabPosition(int position) {
        // Same deferral as setTabPosition, but it records a tag index with scrollType 20. The
        // immediate path selects the item on the tab indicator.
        if (pendingScrollFlag) {
            scrollType = 20;
            pendingTagIndex = position;
        } else {
            tabIndicator.selectItem(position);
        }
    }

    @Override
    public void scrollTagTo(int position) {
        // Stores the tag index without changing scrollType, so an earlier setTabPosition still
        // forces item 0 in the deferred tab runner.
        if (pendingScrollFlag) {
            pendingTagIndex = position;
        } else {
            tagSelectView.selectItem(position);
        }
    }

    @Override
    public SortListController getSortListController() {
        // Each call creates a new 40dp controller over the container and attaches it to the
        // indicator, replacing any controller attached before.
        SortListController newPanelHelper = new SortListController(GoodsListUtils.dpToPx(40.0F), containerLayout);
        tabIndicator.setExtensionPanelManager(newPanelHelper);
        return newPanelHelper;
    }

    @Override
    public void setTagSelectVisible(boolean needScroll) {
        if(needScroll && presenter != null){
            int offset = GoodsListUtils.dpToPx(40.0F);
            offset += presenter.hasSortTabs() ?GoodsListUtils.dpToPx(40.0F) : 0;
            offset += presenter.hasTagSelect() ?GoodsListUtils.dpToPx(46.0F) : 0;
            ((GridLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, offset);
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void attachPresenter(final ClassifyGoodsContract.ClassifyGoodsPresenter p) {
    }

    /** 一级页筛选*/
    public void applyFilter(int[] sortState, List<String> brandList, String priceQujian, List<String> filterTags) {
        // Counts as filtered when either sort state entry is non-zero, any brand or tag is chosen,
        // or a price range is given. The funnel state and header loading follow that result, and
        // the filter is always forwarded. sortState needs at least two entries, and both lists
        // must be non-null.
        boolean sorted = sortState[0] != 0 || sortState[1] != 0
                || brandList.size() > 0 || !TextUtils.isEmpty(priceQujian)
                || filterTags.size() > 0;
        if(!sorted){
            presenter.setHeaderLoading(false);
            sortSelectTab.updateFunnelStates(false);
        }else{
            sortSelectTab.updateFunnelStates(true);
            presenter.setHeaderLoading(true);
        }
        presenter.onFilterApplied(sortState, brandList, priceQujian, filterTags);
    }

    public boolean isPresenterBusy(){
        return presenter.isFilterRequested();
    }

    @Override
    public void setSearchUrl(String url) {
        // Looks up the title bar in the hosting activity. It does nothing when the fragment is
        // detached or the view is not a MainTitleBar.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View titleBar = activity.findViewById(R.id.classify_goods_list_title);
            if (titleBar != null && titleBar instanceof MainTitleBar) {
                MainTitleBar mainTitleBar = (MainTitleBar) titleBar;
                mainTitleBar.setRightImageSearch(url);
            }
        }
    }

    @Override
    public void clickSortTab(int[] reques, int position) {
        // The presenter is asked for the sort tab location before the sort request is made.
        presenter.requestSortTabLocation(reques);
        presenter.onSortTabSelected(reques, position);//点击排序请求
    }

    @Override
    public void onTagClick(int position) {
        presenter.onSortTabScrolled(position);
        presenter.onTagItemClick(position);
    }

    @Override
    public void onTabClick(int position) {
        // Any open extension panel is closed before the presenter handles the click.
        tabIndicator.closeExtensionPanel();
        presenter.onTagScrolled(position);
        presenter.onTabIndicatorClick(position);
    }

    @Override
    public void onScrollIdle(int position) {
        if (presenter != null) {
            // Called when the floating tab indicator stops scrolling; forwards the idle position.
            presenter.onTagIdle(position);
        }
    }

    @Override
    public void onExtensionItemClick(int position) {
        if (presenter != null) {
            presenter.onTabScrolled(position);
            presenter.onTagScrolled(position);
            presenter.onTabIndicatorClick(position);
        }
    }

    @Override
    public void backToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void loadMoreIfNeeded() {
        if (goodsAdapter != null) {
            // Only removes the adapter footer; no page request is made here.
            goodsAdapter.removeFooterView();
        }
    }

    @Override
    public void showMessage(String tip, boolean showTip) {
        // Clears the list and shows an empty footer instead. The tip text is set only when showTip
        // is true; otherwise the footer keeps its own text.
        goodsAdapter.setList(new ArrayList<JPGoodsBean>());

        EmptyFooterView emptyView = new EmptyFooterView(context);
        if (showTip) {
            emptyView.setMainText(tip);
        }
        recyclerView.setEmptyFooter(emptyView);
    }

    @Override
    public void resetSortTab() {
        // Toggles the filter drawer only when the host is ClassifyGoodsListActivity; otherwise
        // nothing happens.
        FragmentActivity activity = getActivity();
        if (activity instanceof ClassifyGoodsListActivity) {
            ((ClassifyGoodsListActivity) activity).toggleDrawer();
        }
    }

    @Override
    public void setFilterData(List<SelectCategoryBean> categoryBeanList,
                                     List<CategoryValueListBean> brandList,
                                     List<FilterInfoBean> tagList) {
        FragmentActivity activity = getActivity();
        // Filter options reach the drawer only through ClassifyGoodsListActivity; other hosts
        // ignore them.
        if (activity instanceof ClassifyGoodsListActivity) {
            ((ClassifyGoodsListActivity) activity).updateFilters(categoryBeanList, brandList,
                    tagList);
        }
    }

    @Override
    public void setCheckState(boolean enable) {
        sortSelectTab.updateFunnelStates(enable);
    }

    @Override
    public void onTabDoubleClick(int position) {
        // A double tap on an indicator tab returns the list to the top.
        backToTop();
    }

    @Override
    public void onLoadMore() {
        // Triggered by the recycler near the end of the list; the presenter fetches the next page
        // and delivers it through appendHolderGoods.
        presenter.loadNextPage();
    }

    @Override
    public void onDragUpOver() {
        // Finishing the drag reloads the goods; hideLoading later stops the refresh header.
        presenter.reloadGoods();
    }

    @Override
    public void onDragDownOver() {

    }
}
