/*
 * Shows one category's goods list in a fragment driven by a SortListContract presenter. onCreate
 * builds the presenter from the arguments packed by newInstance, onCreateView inflates the layout
 * once, and startLoad runs the presenter only once, the first time the page is visible after its
 * views exist. The presenter calls back through the view methods to render goods, banner, side,
 * top and pull ads, danmu and footer states. The list's load-more and the pull layout's drag
 * callbacks call the presenter's refresh and loadMore. The showingRefreshHeader flag decides what
 * a drag past the top does, and the PullAdManager background mode decides whether the content
 * layout or the list carries the background color.
 */
package com.pelvolin.ui.goodslist.gui.category;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.banner.BannerManager;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ScrollableListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.PullAdManager;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.bean.TopAdBean;
import com.pelvolin.ui.goodslist.gui.main.ListFragment;
import com.pelvolin.ui.goodslist.gui.main.ListSubFragment;
import com.pelvolin.ui.goodslist.view.FloatHeaderView;
import com.pelvolin.ui.goodslist.view.ListViewDisplayListener;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.goodslist.view.TopAdView;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.goodslist.view.drag.DragEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.DragNextPageHeader;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.drag.SwitchPullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.recyclerview.SwitchFooterRecyclerView;
import com.pelvolin.ui.pintuan.mvp.PinDanmuAnimator;
import com.pelvolin.ui.pintuan.bean.PinDanmuBean;
import com.pelvolin.ui.pintuan.view.PinDanmuView;
import com.pelvolin.ui.start.bean.PullAdBean;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class JPSortListFragment extends RxFragment implements SortListContract.SortListView, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {
    private ContentLayout contentLayout;
    private SwitchFooterRecyclerView recyclerView;
    private BlockAdapter adapter;
    /**
     * True from inflation until startLoad first runs the presenter, so presenter.start happens
     * once per inflation.
     */
    private boolean pendingLoad;
    private BannerManager bannerView;
    private String pageTab = "page_tab";
    private SwitchPullUpDownLayout pullLayout;
    private SortListContract.SortListPresenter presenter;
    /**
     * True while the pull header is the refresh header and false while it is a pull ad header;
     * only showRefreshHeader and showNextPageHeader set it.
     */
    private boolean showingRefreshHeader;
    private ListViewDisplayListener displayListener;
    private NewBackToTopView backToTopView;
    /**
     * Set by showLoadMoreError; while true, a drag past the bottom switches tab instead of doing
     * nothing.
     */
    private boolean hasError;
    private SideAdView sideAdView;
    private TopAdView topAdView;
    private boolean pendingRefresh;
    private String classify;
    private PinDanmuAnimator danmuPresenter;
    private PinDanmuView pinDanmuView;
    private FloatHeaderView floatHeaderView;
    /**
     * A list tab always hides ads, has no pull refresh, skips its own page tracking and passes
     * back-to-top clicks on to backToTopListener.
     */
    private boolean isListTab;
    /**
     * Blocks onDragDownOver from acting again until the delayed tab switch has finished.
     */
    private boolean draggingOver;

    /**
     * Optional outer listener, told after a list tab's back-to-top click has scrolled this list.
     */
    private NewBackToTopView.BackToTopProxyListener backToTopListener;

    @Override
    public void setPresenter(SortListContract.SortListPresenter presenter) {
        bindPresenter(presenter);
    }

    public JPSortListFragment setBackToTopListener(NewBackToTopView.BackToTopProxyListener backToTopListener) {
        this.backToTopListener = backToTopListener;
        return this;
    }

    /**
     * The classify parameter is stored under "link" and scheme_tag under "classify"; onCreate
     * reads the keys the same way, so the classify field ends up holding the scheme_tag value.
     */
    public static JPSortListFragment newInstance(String classify, int hideAd, String catname, String cid, MapBean mapBean, String scheme_tag, boolean isListTabFragment) {

        JPSortListFragment fragment = new JPSortListFragment();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        args.putString("catname", catname);
        args.putInt("hide_ads", hideAd);
        args.putString("classify", scheme_tag);
        args.putString("link", classify);
        args.putSerializable("result", mapBean);
        args.putBoolean("isListTabFragment", isListTabFragment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When visible, it resyncs the background and pull header, registers with PullAdManager and
     * starts the presenter if a start is still pending; the banner follows the resume state either
     * way.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refreshBackground();
            PullAdManager.getInstance().setSortFragment(JPSortListFragment.this);
            startLoad(isVisibleToUser);
        }
        BannerManager.updatePlayState(bannerView, 2, true);
    }

    /**
     * On becoming visible it does the same steps as onResume; the banner is told the new
     * visibility in both cases.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshBackground();
            PullAdManager.getInstance().setSortFragment(JPSortListFragment.this);

            startLoad(isVisibleToUser);
        }
        BannerManager.updatePlayState(bannerView, 1, isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerManager.updatePlayState(bannerView, 2, false);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (!isListTab) PageTrackManager.getInstance().trackPage(true, pageTab, classify);

        // The list footer is cleared each time the page starts.
        if (recyclerView != null)
            recyclerView.hideFooter();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Marks the page as shown, reports the time between starttime and endtime with the
        // presenter's server JSON, then marks the page as left; list tabs skip all of this.
        if (!isListTab) {
            PageTrackManager.getInstance().trackPage(true, pageTab, classify);
            StatistFacade.reportPageDuration(starttime, endtime, presenter.getServer_json());
            PageTrackManager.getInstance().trackPage(false, pageTab, classify);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListTab = getArguments().getBoolean("isListTabFragment");
        classify = getArguments().getString("classify");
        String link = getArguments().getString("link");
        String catname = getArguments().getString("catname");
        int hide_ads = getArguments().getInt("hide_ads");
        // A list tab always hides ads, whatever the argument says.
        if (isListTab) hide_ads = 1;
        String cid = getArguments().getString("cid");
        MapBean mapBean = (MapBean) getArguments().getSerializable("result");
        danmuPresenter = new PinDanmuAnimator();
        presenter = new SortListFragmentPresenter(this, link, hide_ads, catname, cid, mapBean, classify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a second call returns it without running initViews again
        // or setting pendingLoad.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.jp_list_sort, container, false);
        initViews(view);
        pendingLoad = true;
        return view;
    }

    /**
     * Starts the presenter once, the first time the page is visible after its views were created.
     */
    private void startLoad(boolean isVisibleToUser) {
        // setUserVisibleHint can run before onCreate or onCreateView; then presenter is null or
        // pendingLoad is false, and the start waits for a later call.
        if (presenter != null && isVisibleToUser && pendingLoad) {
            pendingLoad = false;
            presenter.start();
        }
    }

    private void initViews(View view) {
        sideAdView = (SideAdView) view.findViewById(R.id.sort_list_slide_ad);
        sideAdView.setType(2);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.refresh();
            }
        });
        recyclerView = (SwitchFooterRecyclerView) view.findViewById(R.id.jp_list);

        // The display listener outlives a view recreation; only its list is pointed at the new
        // RecyclerView.
        if (displayListener == null) {
            displayListener = new ListViewDisplayListener(recyclerView) {
                @Override
                public void onItemsDisplayed(String items) {
                    PageTrackManager.getInstance().trackPage(true, pageTab, classify);
                    StatistFacade.reportExposure("", items);
                }
            };
        } else {
            displayListener.setListView(recyclerView);
        }
        // In background mode 1 the list carries the background color, not the content layout.
        if (PullAdManager.getInstance().getBgMode() == 1) {
            recyclerView.setBackgroundResource(R.color.common_bgcolor);
        }
        adapter = new BlockAdapter(getActivity(), null);
        recyclerView.enableLoadMore();
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        recyclerView.setListViewDisplayListener(displayListener);
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPreLoadNumber(10);
        recyclerView.addScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateAfter(ScrollableListView scrollListView, int scrollState) {
            }

            @Override
            public void onScrollAfter(ScrollableListView scrollListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The banner is added as the adapter header, so it plays only while item 0 is the
                // first visible item.
                BannerManager.updatePlayState(bannerView, 3, firstVisibleItem == 0);
            }
        });

        pullLayout = (SwitchPullUpDownLayout) view.findViewById(R.id.mPullTabListLayout);
        pullLayout.setOnDragListener(this);
        pullLayout.setRecyclerView(recyclerView);
        // A list tab has no pull-to-refresh.
        if (isListTab) {
            pullLayout.setRefreshable(false);
        }
        backToTopView = (NewBackToTopView) view.findViewById(R.id.mBackToTopView);
        backToTopView.setListView(recyclerView);
        // In a list tab, a back-to-top click scrolls this list first and then tells the outer
        // listener, if one is set.
        if (isListTab) {
            backToTopView.setShowPosition(1);
            backToTopView.setProxyClick(new NewBackToTopView.BackToTopProxyListener() {
                @Override
                public void backToTopProxyClick(View v) {
                    backToTop();
                    if (backToTopListener != null) backToTopListener.backToTopProxyClick(v);
                }
            });
        }
        floatHeaderView = (FloatHeaderView) view.findViewById(R.id.mFloatHeaderView);
        floatHeaderView.setRecyclerView(recyclerView);

        topAdView = (TopAdView) view.findViewById(R.id.mTopAdView);
        topAdView.setRecyclerView(recyclerView);
        pinDanmuView = (PinDanmuView) view.findViewById(R.id.sort_list_pin_danmu);
        danmuPresenter.setView(pinDanmuView);
    }

    @Override
    public int getDragX() {
        return sideAdView.getDragX();
    }

    @Override
    public int getDragY() {
        return sideAdView.getDragY();
    }


    public void updateSideAd(SideAdBean slideAd, int dragX, int dragY) {
        sideAdView.setSideAd(slideAd, dragX, dragY);
    }

    @Override
    public void setContentBackground(boolean isWhiteBg) {
        // In background mode 2 this method leaves both backgrounds alone.
        if (PullAdManager.getInstance().getBgMode() == 2) return;
        // Each branch acts only when the background differs from the requested state, so repeated
        // calls change nothing. Clearing the background also puts the category's pull ad, if any,
        // into the pull header and shows it.
        if (isWhiteBg && contentLayout.getBackground() == null) {
            contentLayout.setBackgroundResource(R.color.common_bgcolor);
        } else if (!isWhiteBg && contentLayout.getBackground() != null) {
            contentLayout.setBackgroundDrawable(null);
            PullAdBean pullAd = PullAdManager.getInstance().findPullAd(classify);
            updatePullAd(pullAd);
            PullAdManager.getInstance().showPullAd(pullAd);
        }
    }

    @Override
    public void showPinDanmu(List<PinDanmuBean> data) {
        danmuPresenter.setData(data);
        danmuPresenter.start();
    }

    @Override
    public int getGoodsCount() {
        return adapter.getCount();
    }

    @Override
    public void insertGoods(Map<Integer, JPGoodsBean> map) {
        if (map.isEmpty()) return;
        for (Map.Entry<Integer, JPGoodsBean> entry : map.entrySet()) {
            adapter.insertGoods(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public void showBackToTop(int position) {
        // The back-to-top view gets the position together with the adapter's current list; nothing
        // happens once the adapter has been released.
        if (adapter != null)
            backToTopView.setData(position, adapter.getList());
    }

    @Override
    public void showNoMore(boolean noMore) {
        // recyclerView is null after releaseViews.
        if (recyclerView == null) {
            return;
        }
        if (noMore) {
            recyclerView.showNoMoreFooter();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    @Override
    public void showEmptyError(boolean show) {
        // Only show=true acts: the footer is hidden and any running pull refresh ends; show=false
        // changes nothing.
        if (show && recyclerView != null) {
            recyclerView.hideFooter();
            if (pullLayout != null) {
                pullLayout.finishRefresh();
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Load-more is off while a refresh runs and comes back on after it.
        if (refreshing)
            recyclerView.disableLoadMore();
        else
            recyclerView.enableLoadMore();
    }

    @Override
    public void releaseViews() {
        // Stops and releases the danmu animator and destroys the banner before dropping the
        // fragment's view references.
        if (adapter != null)
            adapter.removeHeaderView();
        danmuPresenter.stop();
        danmuPresenter.release();
        pinDanmuView = null;
        contentLayout = null;
        recyclerView = null;
        backToTopView = null;
        floatHeaderView = null;
        topAdView = null;
        pullLayout = null;
        sideAdView = null;
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = null;
        adapter = null;
    }

    @Override
    public boolean renderPage(List<SlideBean> slideList, List<JPGoodsBean> goodsList, List<SelectSortBean> selectList, TopAdBean topAd, int position, int sideAdExtraWidth, int sideAdExtraHeight) {
        // A null or empty goods list returns false without touching any view.
        if (goodsList != null && !goodsList.isEmpty()) {
            // refreshBackground adjusts backgrounds only while layer 1 is current.
            contentLayout.setViewLayer(1);
            if (slideList != null) showBanner(slideList);
            showBackToTop(position);
            // The side ad is looked up by this page's classify and placed using the extra width
            // and height passed in.
            updateSideAd(SideAdManager.getInstance().getSideAd(classify), sideAdExtraWidth, sideAdExtraHeight);
            showTopAd(topAd);
            showGoods(goodsList, false, false);
            danmuPresenter.setView(pinDanmuView);
            danmuPresenter.start();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showSideAd(SideAdBean value) {
        sideAdView.showAd(value);
    }

    @Override
    public void setPendingRefresh(boolean isRefreshOnResume) {
        this.pendingRefresh = isRefreshOnResume;
    }

    @Override
    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    public void renderData(MapBean net) {
        presenter.renderUI(net);
    }

    /**
     * Switches the pull header between the ad header and the refresh header.
     *
     * @return whether the header was set
     */
    public boolean updatePullAd(PullAdBean mPullAd) {
        // Returns true only when a header was set. With no header yet, one is always set. With a
        // header present, it swaps only when the kind does not match. For example, a refresh
        // header with a null ad returns false and stays. A refresh header given an ad is replaced
        // by the ad header and returns true. An ad header given another ad stays and returns
        // false. A null pullLayout returns false.
        boolean isHeaderShow = false;
        if (pullLayout != null) {
            if (pullLayout.hasHeaderView()) {
                if (showingRefreshHeader && mPullAd != null) {
                    pullLayout.removeHeaderView();
                    showNextPageHeader(mPullAd);
                    isHeaderShow = true;
                } else if (!showingRefreshHeader && mPullAd == null) {
                    pullLayout.removeHeaderView();
                    showRefreshHeader();
                    isHeaderShow = true;
                }
            } else {
                if (mPullAd != null) {
                    showNextPageHeader(mPullAd);
                } else {
                    showRefreshHeader();
                }
                isHeaderShow = true;
            }
        }
        return isHeaderShow;
    }

    @Override
    public void showGoods(List<JPGoodsBean> list, boolean isBottom, boolean isRefresh) {
        // This runs before setList, so the list's load-more bookkeeping starts from the new list.
        recyclerView.resetLastTotalCount();
        recyclerView.enableLoadMore();
        adapter.setList(list);
        if (getUserVisibleHint()) {
            LogUtils.logVerbose("1019", "produce# exposure classify=" + classify + ", extend_params=" + PageTrackManager.getInstance().getExtendParams());
            recyclerView.hideFooter();
        }
        // A bottom or refresh replace jumps back to the top; a plain replace keeps the scroll
        // position.
        if (isBottom || isRefresh)
            recyclerView.scrollToPosition(0);
    }

    @Override
    public void appendGoods(List<JPGoodsBean> list) {
        // Ignored for a null list or after releaseViews; new items go after the current ones.
        if (list != null && adapter != null) {
            adapter.addMore(list);
        }
    }

    @Override
    public void showBanner(List<SlideBean> list) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // One BannerManager is created lazily and reused for later banner lists.
            if (bannerView == null) {
                bannerView = new BannerManager(activity);
            }
            // A non-empty list puts the banner in as the adapter header and starts play if the
            // page is visible; an empty or null list removes the header.
            if (list != null && !list.isEmpty() && activity != null) {
                adapter.addHeaderView(bannerView.getView());
                bannerView.setData(list);
                BannerManager.updatePlayState(bannerView, 1, getUserVisibleHint());
            } else {
                adapter.removeHeaderView();
            }
        }
    }

    @Override
    public void showTopAd(TopAdBean bannerAd) {
        // The top ad is hidden when there is no ad or the adapter has been released.
        if (bannerAd != null && adapter != null) {
            topAdView.setData(bannerAd, adapter.getList());
        } else {
            topAdView.hide();
        }
    }

    @Override
    public void finishPullRefresh() {
        pullLayout.finishRefresh();
    }

    @Override
    public void showLoadMoreError(boolean isError, String errorMsg) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // onDragDownOver reads hasError and switches tab only while a load-more error is
            // shown.
            hasError = isError;
            if (isError) {
                recyclerView.showSwitchFooter(errorMsg);
                recyclerView.setLoadMoreCan(false);
                // The empty drag footer is added only once, on the first error.
                if (!pullLayout.hasFooterView())
                    pullLayout.setFooterView(new DragEmptyFooterView(activity));
            } else {
                // Clearing the error restores the default footer and lets load-more fire again.
                recyclerView.restoreDefaultFooter();
                recyclerView.setLoadMoreCan(true);
            }
        }
    }

    public void onPageRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }


    @Override
    public void onDragUpOver() {
        // There are three cases. With the refresh header it is a plain refresh. With the pull ad
        // header and that ad currently showing, the drag ends the refresh, sets the content
        // background and swaps back to the refresh header. Otherwise the list fades and slides
        // away before the goods refresh.
        if (showingRefreshHeader) {
            StatistFacade.reportClick("click_pull_refresh");
            presenter.refresh();
        } else if (PullAdManager.getInstance().isAdShowing(classify)) {
            pullLayout.finishRefresh();
            setContentBackground(true);
            // Passing null while the ad header is shown makes updatePullAd replace it with the
            // refresh header.
            updatePullAd((PullAdBean) null);
        } else {
            hideWithAnimation();
            PullAdManager.getInstance().refreshGoods();
        }
    }

    @Override
    public void onDragDownOver() {
        LogUtils.logVerbose("", "onDragDownOver# isDraggingOver=" + draggingOver);
        // Without a load-more error nothing happens and the flag clears at once.
        if (!draggingOver) {
            draggingOver = true;
            if (hasError) {
                StatistFacade.reportClickWithParams("click_changetab", "");
                // After 500 ms the parent switches tab: a ListFragment parent goes to its next tab
                // and a ListSubFragment parent to its previous one. Any other parent only gets the
                // reset.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof ListFragment) {
                            ((ListFragment) parentFragment).goToNextTab();
                        } else if (parentFragment instanceof ListSubFragment) {
                            ((ListSubFragment) parentFragment).selectPreviousTab();
                        }
                        recyclerView.resetSwitchState();
                        draggingOver = false;
                    }
                }, 500);
            } else {
                draggingOver = false;
            }
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void bindPresenter(SortListContract.SortListPresenter presenter) {

    }

    @Override
    public void backToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Event bus handler for background mode changes. Mode 2 gives the content layout the color,
     * mode 1 moves it from the content layout to the list, and other modes are ignored.
     */
    @Subscriber(tag = "event_bg_mode")
    public void changeContentLayoutBackground(int mode) {
        if (mode == 2 && contentLayout != null && contentLayout.getBackground() == null) {
            contentLayout.setBackgroundResource(R.color.common_bgcolor);
        } else if (mode == 1) {
            if (contentLayout != null && contentLayout.getBackground() != null) {
                contentLayout.setBackgroundDrawable(null);
            }
            if (recyclerView != null && recyclerView.getBackground() == null) {
                recyclerView.setBackgroundResource(R.color.common_bgcolor);
            }
        }
    }

    private void refreshBackground() {

        // In background mode 2 both the content layout and the list lose their background.
        if (contentLayout != null && PullAdManager.getInstance().getBgMode() == 2) {
            if (contentLayout.getBackground() != null) {
                contentLayout.setBackgroundDrawable(null);
            }
            if (recyclerView.getBackground() != null) {
                recyclerView.setBackgroundDrawable(null);
            }
        }
        // The pull header is resynced with the category's current pull ad; backgrounds change
        // below only when that swapped or set the header.
        PullAdBean pullAdBean = PullAdManager.getInstance().findPullAd(classify);
        boolean pullAdShowing = updatePullAd(pullAdBean);

        // This applies only with goods shown (layer 1, set by renderPage) in mode 1. With no ad,
        // the color goes on the content layout and the list is cleared. With an ad, the color goes
        // on the list, the content layout is cleared and the ad is shown.
        if (pullAdShowing && contentLayout.getCurrentLayer() == 1 && PullAdManager.getInstance().getBgMode() == 1) {
            if (pullAdBean == null) {
                if (contentLayout != null && contentLayout.getBackground() == null) {
                    contentLayout.setBackgroundResource(R.color.common_bgcolor);
                }
                if (recyclerView != null && recyclerView.getBackground() != null) {
                    recyclerView.setBackgroundDrawable(null);
                }
            } else {
                if (contentLayout != null && contentLayout.getBackground() != null) {
                    contentLayout.setBackgroundDrawable(null);
                }
                if (recyclerView != null && recyclerView.getBackground() == null) {
                    recyclerView.setBackgroundResource(R.color.common_bgcolor);
                }
                PullAdManager.getInstance().showPullAd(pullAdBean);
            }
        }
    }

    private void showNextPageHeader(PullAdBean pullAd) {
        // An ad header disables pull-up; showRefreshHeader turns it back on.
        showingRefreshHeader = false;
        DragNextPageHeader header = new DragNextPageHeader(context);
        header.setImage(pullAd.getPic(), pullAd.getScale());
        pullLayout.setHeaderView(header);
        pullLayout.setEnablePullUp(false);
    }

    private void showRefreshHeader() {
        showingRefreshHeader = true;
        DragRefreshHeaderView header = new DragRefreshHeaderView(context);
        header.reset();
        pullLayout.setHeaderView(header);
        pullLayout.setEnablePullUp(true);
    }

    private void hideWithAnimation() {
        // Fades the pull layout and slides the list down by the long screen edge, both over 500 ms
        // together. Each end listener checks for null because releaseViews may run during the
        // animation.
        final ObjectAnimator hideHeaderAnimator = ObjectAnimator.ofFloat(pullLayout, "alpha", 0).setDuration(500);
        hideHeaderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pullLayout != null) {
                    pullLayout.finishRefresh();
                    pullLayout.setAlpha(1);
                }
            }
        });
        final ObjectAnimator hideContentAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", GoodsListUtils.getLongEdgePx()).setDuration(500);
        hideContentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (recyclerView != null) {
                    recyclerView.setTranslationY(0);
                    // The refresh starts only after the list is moved back into place, and is
                    // skipped if the views were released in the meantime.
                    presenter.refresh();
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(hideHeaderAnimator, hideContentAnimator);
        animatorSet.start();
    }
}
