/*
 * Shows a single-column list of material items for the goods-recommend tab and sends every data
 * request to a MaterialCircleGoodsPresenter. The presenter answers through the
 * MaterialCircleContract.View methods. showList replaces the list, appendList adds a page,
 * showLoadMore toggles the footer, finishDragRefresh closes the pull header, and showPoster opens
 * the poster screen. The first load runs once per created view, the first time the fragment is
 * both created and visible. After that, pull-down, the error-layer reload and scrolling to the end
 * each call the presenter. Taps on an item either open its share screen, open the image's link, or
 * ask the presenter for posters.
 */
package com.pelvolin.ui.materialcircle.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.materialcircle.adapter.GoodsRecommendAdapter;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleImage;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;
import com.pelvolin.ui.materialcircle.gui.materialposter.MaterialPosterActivity;
import com.pelvolin.ui.materialcircle.gui.share.MaterialcircleShareActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecommendFragmet extends RxFragment implements PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener, MaterialCircleContract.View {


    private View rootView;

    private ContentLayout contentLayout;

    private PullUpDownLayout pullToRefreshLayout;

    private FooterRecyclerView recyclerView;

    private GoodsRecommendAdapter adapter;

    private MaterialCircleGoodsPresenter presenter;

    private GridLayoutManager layoutManager;

    /**
     * Set to true only after the view and presenter exist, and cleared by the first visible load.
     * Its default of false keeps an early setUserVisibleHint from reaching a presenter that is
     * still null.
     */
    private boolean loaded;

    /**
     * Tracking key reported by both onPageStart and onPageEnd.
     */
    private String pageName = "page_material_goods";
    private int pageIndex = 0;

    @Override
    public RxFragment getDependType() {
        return getFragment();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Reports the page with true, logs the start and end times inherited from the base class,
        // then reports the page again with false.
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    public static GoodsRecommendFragmet newInstance() {
        return new GoodsRecommendFragmet();
    }


    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxFragment getFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_goodsrecomment, null);
        // Views are bound before the presenter is built, and loaded is set last, so no visibility
        // callback can load before both exist.
        initViews();
        presenter = new MaterialCircleGoodsPresenter(this);
        loaded = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the hint was already true before the view existed. That earlier
        // setUserVisibleHint call saw loaded as false and did nothing, so the load happens here
        // instead.
        loadIfVisible(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers later tab switches. The host fragment also forwards its own visibility here for
        // the current page.
        loadIfVisible(isVisibleToUser);
    }

    /**
     * 首次可见时加载数据
     */
    private void loadIfVisible(boolean visible) {
        // Example: the view is created with loaded true, and onResume with hint false does
        // nothing. The user then swipes here, the hint becomes true, refresh(true) runs and loaded
        // drops to false. Any later hint or resume loads nothing more.
        if (visible && loaded) {
            loaded = false;
            presenter.refresh(true);
        }
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        contentLayout = (ContentLayout) rootView.findViewById(R.id.content_layout);
        pullToRefreshLayout = (PullUpDownLayout) rootView.findViewById(R.id.GoodsRecommend_PullToRefreshLayout);
        recyclerView = (FooterRecyclerView) rootView.findViewById(R.id.GoodsRecommend_footer_rcv);
        setupRecyclerView();
        setupListeners();
    }

    /**
     * 初始化下拉刷新与列表
     */
    private void setupRecyclerView() {
        pullToRefreshLayout.setHeaderView(new DragRefreshHeaderView(getContext()));
        pullToRefreshLayout.setOnDragListener(this);
        // A span count of 1 makes the grid a plain one-column list.
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GoodsRecommendAdapter(getContext());
        // Load-more starts enabled; showLoadMore later turns it on or off according to what the
        // presenter reports.
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload from the content layout's error or empty layer refreshes with false,
                // the same call a finished pull-down makes.
                presenter.refresh(false);
            }
        });

        adapter.setOnChildClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.GoodsRecommend_item_rl_share://分享
                        // The adapter is expected to tag the clicked view with its
                        // MaterialCircleItem; only the item's cmId goes to the share screen.
                        MaterialCircleItem shareItem = (MaterialCircleItem) view.getTag();
                        MaterialcircleShareActivity.start(getContext(), shareItem.getCmId());
                        break;
                    case R.id.img_materialcircle_iv://图片
                        MaterialCircleItem imgItem = (MaterialCircleItem) view.getTag();

                        String cmId = imgItem.getCmId();

                        // The item records which of its images was tapped, and that position
                        // selects the image below.
                        int index = imgItem.getImageIndex();

                        MaterialCircleImage image = (MaterialCircleImage) imgItem.getImages().get(index);
                        //有跳转地址则直接打开，否则加载海报
                        String detailUrl = image.getUrl();
                        // TextUtils.isEmpty is true for both null and "", so either case asks the
                        // presenter using the item id and image index.
                        if (TextUtils.isEmpty(detailUrl)) {
                            presenter.loadList(cmId, index);
                        } else {
                            Controller.openUrl(detailUrl);

                        }

                        break;
                }
            }
        });

    }

    @Override
    public void showPoster(ArrayList<String> images, int index) {
        // Starts the poster screen only while this page is the visible one, so a result that
        // arrives after the user has switched tabs is dropped.
        if (getUserVisibleHint()) {
            MaterialPosterActivity.start(getActivity(), images, index);
        }
    }

    /**
     * 触发下拉刷新
     */
    @Override
    public void onDragUpOver() {
        // The header stays in its refreshing state until finishDragRefresh is called.
        presenter.refresh(false);
    }

    @Override
    public void onDragDownOver() {
    }

    /**
     * 开始加载更多
     */
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void showList(List<MaterialCircleItem> items) {
        // Resets the recycler's footer bookkeeping before the whole list is replaced, then hides
        // the footer, treating the data as a fresh first page.
        recyclerView.resetLastTotalCount();
        recyclerView.restoreDefaultFooter();

        adapter.setList(items);
        recyclerView.hideFooter();
    }

    @Override
    public void appendList(List<MaterialCircleItem> items) {
        // Adds a page after the current items and leaves the footer state as it is.
        adapter.addMore(items);

    }


    @Override
    public void showLoadMore(boolean show) {
        // true enables the footer's load-more trigger and false disables it, for example when no
        // further page exists.
        if (show) {
            recyclerView.enableLoadMore();
        } else {
            recyclerView.disableLoadMore();
        }

    }

    @Override
    public void finishDragRefresh() {
        pullToRefreshLayout.finishRefresh();
    }
}
