/*
 * Hosts one tab of an order list: a pull-to-refresh list with a stacked header for the notice, ad,
 * comment and queen sections, plus an empty screen that carries a recommended-goods grid. The
 * fragment is the view side for TabOrderListActivityPresenter, which gets the fragment and its
 * arguments, fetches pages and calls back into the ITabOrderListView methods here to fill the
 * list, header sections and empty screen. Loading is gated by isInit, set only after
 * onCreateView's posted task runs, and by the user-visible hint, so tabs that are not showing do
 * not fetch. The ad banner is one shared BannerManager moved between the list header and the empty
 * header and told about visibility, resume and pause changes.
 */
package com.pelvolin.ui.order.gui.taborder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.banner.BannerManager;
import com.base.ib.bean.SlideBean;
import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.AccountUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.order.adapter.TabOrderListAdapter;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.iView.ITabOrderListView;
import com.pelvolin.ui.order.manager.TabOrderListActivityPresenter;
import com.pelvolin.ui.order.view.OrderCommentView;
import com.pelvolin.ui.order.view.OrderQueenActivityView;
import com.pelvolin.ui.order.view.TipsView;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.start.view.NoticeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class TabOrderListFragment extends RxFragment implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener,
        RefreshListView.OnLoadListener, ITabOrderListView {

    private ContentLayout mContentLayout;
    private RefreshListView mListView;
    private LinearLayout mNoticeLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mQueenLayout;
    private LinearLayout mAdLayout;

    private PullToRefreshLayout mPullToRefreshLayout;
    private ArrayList<NewOrderItemBean> mData;
    public TabOrderListAdapter mListAdapter;
    private TipsView mTipsView;
    private NoticeView mNoticeView;
    private TabOrderListActivityPresenter mPresenter;
    private BannerManager adBanner;
    private boolean isInit;

    private OrderCommentView orderCommentView;
    private OrderQueenActivityView mOrderQueenActivityView;
    private FooterRecyclerView mLoadListView;
    private LinearLayout mEmptyNoticeLy;
    private LinearLayout mEmptyAdLy;
    private BlockAdapter mCustomPaintAdapter;
    private View emptyHeadView;
    private TextView tipView;

    /**
     * Stores the three strings in the arguments bundle under "orderType", "selectType" and
     * "nowPeriod"; onCreate hands the whole bundle to the presenter.
     */
    public static TabOrderListFragment newInstance(String type, String selectType, String nowPeriod) {
        TabOrderListFragment cartFragment = new TabOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderType", type);
        bundle.putString("selectType", selectType);
        bundle.putString("nowPeriod", nowPeriod);
        cartFragment.setArguments(bundle);
        return cartFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter, data list and adapter are built here rather than in onCreateView, so they
        // live as long as the fragment and a recreated view reuses the same list.
        mPresenter = new TabOrderListActivityPresenter(this, getArguments());
        mData = new ArrayList<>();
        mListAdapter = new TabOrderListAdapter(mPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sell_tab_order_list, container, false);
        initView();
        // The adapter shares the mData list itself, so setViewData only mutates mData and calls
        // notifyDataSetChanged.
        mListAdapter.setmData(mData);
        mListView.setAdapter(mListAdapter);

        // Deferred to the main-thread queue so the loading layer is chosen after the layout is
        // attached; isInit becomes true only here, which unlocks checkIsInit and onLoad.
        mContentLayout.post(new Runnable() {
            @Override
            public void run() {
                setNowContentViewLayer(0);
                isInit = true;
            }
        });

        return view;
    }


    /**
     * fragment加载可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility hints can arrive before the view exists, so checkIsInit polls until setup has
        // finished.
        super.setUserVisibleHint(isVisibleToUser);

        checkIsInit();
        // Passes state code 1 with the new visibility to the banner; notifyState is called even
        // while adBanner is still null.
        BannerManager.notifyState(adBanner, 1, isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes state code 2 with true on resume; onPause sends the same code with false.
        BannerManager.notifyState(adBanner, 2, true);
    }

    /**
     * 未初始化完成时，延时100毫秒后重新检查
     */
    private void checkIsInit() {
        // Once set up, page 1 is loaded only if this tab is visible and the presenter's isLoad()
        // says so; the second argument true matches onReload, while pull-to-refresh passes false.
        if (isInit) {
            if (getUserVisibleHint()) {
                if (mPresenter.isLoad()) {
                    mPresenter.doLoadData(1, true);
                }
            }
        } else {
            LogUtils.logDebug("TAG", "未初始化完成");
            // Polls again after 100 ms, delivered on the main thread; bindUntilEvent(DESTROY) ends
            // the chain when the fragment is destroyed, so polling cannot outlive it.
            Observable
                    .timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            checkIsInit();
                        }
                    });
        }
    }

    private void initView() {
        mContentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) view.findViewById(R.id.mListView);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        // Ties the pull gesture to the list's scrolling and routes refresh, reload and load-more
        // callbacks to this fragment.
        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        mListView.resetLoadMore();
        // One vertical header holds four sections in fixed order: notice, ad, comment, queen. Each
        // starts hidden and is shown only when its show or set method receives data.
        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        //通知
        mNoticeLayout = new LinearLayout(context);
        mNoticeLayout.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(mNoticeLayout);
        mNoticeLayout.setVisibility(View.GONE);

        //广告
        mAdLayout = new LinearLayout(context);
        mAdLayout.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(mAdLayout);
        mAdLayout.setVisibility(View.GONE);

        //评论
        mCommentLayout = new LinearLayout(context);
        mCommentLayout.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(mCommentLayout);
        mCommentLayout.setVisibility(View.GONE);

        //皇冠
        mQueenLayout = new LinearLayout(context);
        mQueenLayout.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(mQueenLayout);
        mQueenLayout.setVisibility(View.GONE);

        mListView.addHeaderView(headerView);

        setEmptyView();

    }

    /**
     * 设置空白状态还有推荐内容
     */
    private void setEmptyView() {

        // Builds the layer ContentLayout uses for an empty list: a goods grid whose header shows
        // the tip text, a button and its own notice and ad containers.
        ViewGroup emptyView = (ViewGroup) View.inflate(context, R.layout.base_orderlist_empty, null);

        LinearLayout emptyHeaderLayout = (LinearLayout) emptyView.findViewById(R.id.empty_header_layout);
        emptyHeaderLayout.setVisibility(View.GONE);

        mLoadListView = (FooterRecyclerView) emptyView.findViewById(R.id.mLoadListView);
        ItemSpaceDecoration itemSpace = new ItemSpaceDecoration();
        mLoadListView.addItemDecoration(itemSpace);
        mCustomPaintAdapter = new BlockAdapter(context, new ArrayList<JPGoodsBean>());
        // The grid is a single fixed list with no paging, so load-more is off and the no-more
        // footer shows from the start.
        mLoadListView.disableLoadMore();
        mLoadListView.showNoMoreFooter();
        mLoadListView.setAdapter(mCustomPaintAdapter);

        emptyHeadView = View.inflate(context, R.layout.base_orderlist_empty_header, null);
        mCustomPaintAdapter.addHeaderView(emptyHeadView);
        final TextView newGo = (TextView) emptyHeadView.findViewById(R.id.new_go);
        newGo.setVisibility(View.VISIBLE);
        newGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action is left entirely to the presenter.
                mPresenter.clickGoButton();
            }
        });
        tipView = (TextView) emptyHeadView.findViewById(R.id.tv_main);
        mEmptyNoticeLy = (LinearLayout) emptyHeadView.findViewById(R.id.orderlist_empty_noticeLy);
        mEmptyAdLy = (LinearLayout) emptyHeadView.findViewById(R.id.orderlist_empty_adLy);
        // Registering this view as the ContentLayout empty view is what makes it appear when layer
        // 2 is chosen.
        mContentLayout.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with false as the second argument; onReload does the same
        // with true.
        mPresenter.doLoadData(1, false);
    }

    @Override
    public void onReload() {
        mPresenter.doLoadData(1, true);
    }

    @Override
    public void onLoad() {
        // Load-more is ignored until setup has finished and while the tab is hidden, so a list off
        // screen does not page.
        if (isInit) {
            if (getUserVisibleHint()) {
                mPresenter.doLoadMoreData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerManager.notifyState(adBanner, 2, false);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The presenter exists only once onCreate has run, so these page hooks skip the call
        // before then.
        if (mPresenter != null) {
            mPresenter.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (mPresenter != null) {
            mPresenter.onPageEnd(starttime, endtime);
        }
    }

    /**
     * 展示不同的界面
     */
    @Override
    public void setNowContentViewLayer(int layer) {
        // Layer 0 is loading: with no rows the loading layer replaces everything, otherwise it is
        // drawn over the rows already shown. Other layers go straight to ContentLayout.
        if (layer == 0) {//切换时显示加载数据界面
            if (mData.size() == 0) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.showLayerOverContent(0);
            }
        } else if (layer == 2) {//空界面
            mContentLayout.setViewLayer(layer);
        } else {
            mContentLayout.setViewLayer(layer);
        }
    }

    @Override
    public RxFragment getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }


    @Override
    public void onDestroy() {
        // Resets the adapter's manager and releases the banner before the parent teardown;
        // adBanner is cleared so later notifyState calls receive null.
        if (mListAdapter != null) {
            mListAdapter.getManger().reset();
        }
        if (adBanner != null) {
            adBanner.destroy();
        }
        adBanner = null;
        super.onDestroy();
    }

    @Override
    public void setRecommendGoods(List<JPGoodsBean> mList) {
        LinearLayout emptyContentLayout = (LinearLayout) emptyHeadView.findViewById(R.id.orderlist_empty_contentLy);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyContentLayout.getLayoutParams();

        // With goods, the header area wraps its content, the grid gets a light grey background and
        // the footer is hidden; with none, the area takes the loading view's measured height.
        if (mList != null && !mList.isEmpty()) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emptyContentLayout.setLayoutParams(layoutParams);
            mLoadListView.setBackgroundColor(0xfff7f7f7);
            mCustomPaintAdapter.setList(mList);
            mLoadListView.hideFooter();
        } else {
            layoutParams.height = mContentLayout.getLoadingView().getMeasuredHeight();
            emptyContentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setEmptyViewTip(String txt) {
        // Null or empty text falls back to the default "no orders" tip.
        tipView.setText(TextUtils.isEmpty(txt) ? "暂无订单" : txt);
    }

    @Override
    public void showTopViewTip(String txt) {
        // Nothing shows without text or when the user is not logged in.
        if (TextUtils.isEmpty(txt) || !AccountUtil.isLogin()) {
            return;
        }
        // The tip view is created and attached once, to the list header on layer 1 or the empty
        // header on layer 2, whichever is current at that first call; later calls only update its
        // text. Both notice containers are made visible regardless.
        if (mTipsView == null) {
            mTipsView = new TipsView(context);
            if (mContentLayout.getCurrentLayer() == 1) {
                mNoticeLayout.addView(mTipsView);
            } else if (mContentLayout.getCurrentLayer() == 2) {
                mEmptyNoticeLy.addView(mTipsView);
            }
        }
        mNoticeLayout.setVisibility(View.VISIBLE);
        mEmptyNoticeLy.setVisibility(View.VISIBLE);
        mTipsView.setData(txt);
    }

    @Override
    public void showCommentViewTip(String percent) {
        if (TextUtils.isEmpty(percent)) {
            return;
        }
        // A new comment view is also made when the old one no longer sits in mCommentLayout, so a
        // recreated header gets its own child instead of losing the data.
        if (orderCommentView == null || orderCommentView.getParent() != mCommentLayout) {
            orderCommentView = new OrderCommentView(context);
            mCommentLayout.addView(orderCommentView);
        }
        orderCommentView.setData(percent);
        mCommentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotiView(Map<String, String> notice) {
        // An empty map hides both notice containers, but only once a notice view exists; a map
        // without "txt" text hides them at once.
        if (notice.size() == 0) {
            if (mNoticeView != null) {
                mNoticeLayout.setVisibility(View.GONE);
                mEmptyNoticeLy.setVisibility(View.GONE);
            }
            return;
        }
        if (TextUtils.isEmpty(notice.get("txt"))) {
            mNoticeLayout.setVisibility(View.GONE);
            mEmptyNoticeLy.setVisibility(View.GONE);
            return;
        }
        // As with the tip view, the notice view is attached once to the container matching the
        // current layer, then only its data and click mark are updated.
        if (mNoticeView == null) {
            mNoticeView = new NoticeView(context);
            if (mContentLayout.getCurrentLayer() == 1) {
                mNoticeLayout.addView(mNoticeView);
            } else if (mContentLayout.getCurrentLayer() == 2) {
                mEmptyNoticeLy.addView(mNoticeView);
            }
        }
        mNoticeLayout.setVisibility(View.VISIBLE);
        mEmptyNoticeLy.setVisibility(View.VISIBLE);
        mNoticeView.setData(notice);
        mNoticeView.setStatisticalMark("click_temai_orderlist_notice");
    }

    @Override
    public void loadDataEnd(boolean hasMore) {
        // Ends the refresh spinner after every load; the no-more state is cleared again by
        // resetLoadMore when page 1 arrives.
        mPullToRefreshLayout.finishRefresh();
        if (!hasMore) {
            mListView.setNoMoreData();
        }
    }

    @Override
    public void setViewData(int pageNumber, List<NewOrderItemBean> mList, String tab) {
        // Page 1 replaces the list and resets paging, other pages append: 10 rows on page 1 then
        // 10 on page 2 give 20 rows, and a later page-1 load with 5 rows leaves 5.
        if (pageNumber == 1) {
            mData.clear();
            mListView.resetLoadMore();
            mListAdapter.getManger().reset();
        }
        mData.addAll(mList);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showQueenView(JPPayResultBean.QueenPopInfo mPopInfo) {

        // A null value hides the queen section; otherwise the single queen view is made on first
        // use and refilled each time.
        if (mPopInfo != null) {
            if (mOrderQueenActivityView == null) {
                mOrderQueenActivityView = new OrderQueenActivityView(context);
                mQueenLayout.addView(mOrderQueenActivityView);
            }
            mOrderQueenActivityView.setData(mPopInfo);
            mQueenLayout.setVisibility(View.VISIBLE);
            mOrderQueenActivityView.setVisibility(View.VISIBLE);
        } else {
            mQueenLayout.setVisibility(View.GONE);
            if (mOrderQueenActivityView != null) {
                mOrderQueenActivityView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 轮播布局展示.以及topview布局调整
     */
    @Override
    public void setBlockMultiAd(List<SlideBean> mBanner, double splitNumber, int mark) {

        // With no banner list or a zero ratio, mark 1 hides the list-header ad, mark 0 hides the
        // empty-screen ad, and the banner is told it is not visible.
        if (mBanner == null || splitNumber == 0) {
            if (mark == 1) {
                mAdLayout.setVisibility(View.GONE);
            } else if (mark == 0) {
                mEmptyAdLy.setVisibility(View.GONE);
            }
            BannerManager.notifyState(adBanner, 1, false);
            return;
        }
        // Both ad containers are cleared and the banner view is detached from any parent, so the
        // one view can be added to either container without a second parent.
        mAdLayout.removeAllViews();
        mEmptyAdLy.removeAllViews();

        if (adBanner == null) {
            adBanner = new BannerManager(context);
        }
        View bannerView = adBanner.getView();
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        if (mBanner.isEmpty()) {
            return;
        }
        if (context == null) {
            return;
        }
        // Height is the screen's short side times the ratio, truncated: a short side of 1080 with
        // 0.3 gives 324.
        adBanner.setHeight((int) (MiscUtils.getScreenShortSide() * splitNumber));
        if (mark == 1) {
            mAdLayout.addView(adBanner.getView());
            mAdLayout.setVisibility(View.VISIBLE);
        } else if (mark == 0) {
            mEmptyAdLy.addView(adBanner.getView());
            mEmptyAdLy.setVisibility(View.VISIBLE);
        }
        adBanner.setData(mBanner);
        // Visibility is reported with the current user-visible hint so a banner on a hidden tab is
        // marked not visible.
        BannerManager.notifyState(adBanner, 1, getUserVisibleHint());
    }
}
