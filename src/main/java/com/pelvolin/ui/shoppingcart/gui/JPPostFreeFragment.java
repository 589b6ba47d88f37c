/*
 * Shows one seller's paged goods list, created through newInstance with a link, seller id and
 * filter id stored in the fragment arguments. onCreate reads those arguments to build a
 * GoodsListPresenter. The first load waits until the view exists and the page is visible:
 * onCreateView sets needsLoad, and whichever of onResume or setUserVisibleHint first sees the page
 * visible clears it and starts the presenter. Pull-down, reaching the end of the list, a filter
 * pick and an error reload each call their own presenter method. The view methods replace or
 * extend the list, end the refresh header and fill the filter bar.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.ContentLayout2;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.shoppingcart.bean.FilterBean;
import com.pelvolin.ui.shoppingcart.view.FilterBarView;

import java.util.List;

public class JPPostFreeFragment extends RxFragment implements
        PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener,
        CartGoodsContract.GoodsListView, FilterBarView.FilterSelectListener{

    private CartGoodsContract.PagedLoader presenter;

    private ContentLayout contentLayout;
    private PullUpDownLayout pullUpDownLayout;
    private FooterRecyclerView recyclerView;
    private FilterBarView filterBar;
    private View filterBarLine;
    private BlockAdapter adapter;

    /**
     * True from view creation until the first start call. Clearing it before start means the
     * presenter starts once per created view, even when both onResume and setUserVisibleHint run.
     */
    private boolean needsLoad;
    /**
     * Label for page tracking; onCreate replaces it with the value from the arguments.
     */
    private String sellerId = "";

    @Override
    public void setPresenter(CartGoodsContract.PagedLoader presenter) {
        attachPresenter(presenter);
    }

    /**
     * Values go into the arguments bundle because Android keeps it when it recreates the fragment;
     * onCreate reads them back under the same keys.
     */
    public static JPPostFreeFragment newInstance(String link, String sellerId, int filter_id) {
        JPPostFreeFragment mFragment = new JPPostFreeFragment();
        Bundle bd = new Bundle();
        bd.putString("link", link);
        bd.putString("sellerId", sellerId);
        bd.putInt("filter_id", filter_id);
        mFragment.setArguments(bd);
        return mFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a page that was already marked visible before its view existed, such as the
        // pager's current page. In that case setUserVisibleHint ran while needsLoad was still
        // false.
        if (needsLoad && getUserVisibleHint()) {
            needsLoad = false;
            presenter.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the pager makes this page current after its view was built; offscreen pages
        // the pager keeps alive wait here for their first load.
        if (isVisibleToUser && needsLoad) {
            needsLoad = false;
            presenter.start();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().track(true, "page_temai_factivity", sellerId);
        // The null check covers a page start that happens before onCreateView has bound the list.
        if (recyclerView != null)
            recyclerView.hideFooter();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().track(true, "page_temai_factivity", sellerId);
        // Logs the start and end times held in base-class fields, between the two tracking calls.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().track(false, "page_temai_factivity", sellerId);
    }

    @Override
    public void onCreate(Bundle bd) {
        super.onCreate(bd);
        String link = getArguments().getString("link");
        sellerId = getArguments().getString("sellerId");
        // The presenter is built here, before onCreateView, so the reload, drag and load-more
        // listeners set up in initViews have a presenter to call. It receives the filter id from
        // the arguments.
        presenter = new GoodsListPresenter(this, link, getArguments().getInt("filter_id"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle bd) {
        View mContetView = inflater.inflate(R.layout.fragment_postfree, root, false);
        initViews(mContetView);
        // Set only after the views are bound, so a load never starts against missing widgets; each
        // newly created view sets it again and causes a new start.
        needsLoad = true;
        return mContetView;
    }

    private void initViews(View contentView) {
        filterBar = (FilterBarView) contentView.findViewById(R.id.filterBar);
        filterBarLine = contentView.findViewById(R.id.filterBarLine);
        filterBar.setOnFilterSelectListener(this);

        contentLayout = (ContentLayout) contentView.findViewById(R.id.postfree_sub_content_layout);
        pullUpDownLayout = (PullUpDownLayout) contentView.findViewById(R.id.postfree_sub_pullupdown_layout);
        recyclerView = (FooterRecyclerView) contentView.findViewById(R.id.postfree_sub_list);

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // The error-state reload calls refresh(true), while pull-to-refresh calls
                // refresh(false).
                presenter.refresh(true);
            }
        });

        pullUpDownLayout.setOnDragListener(this);
        pullUpDownLayout.setHeaderView(new DragRefreshHeaderView(context));
        // The adapter starts with a null list; goods arrive through showGoods and appendGoods.
        adapter = new BlockAdapter(context, null);
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void attachPresenter(CartGoodsContract.PagedLoader presenter) {
    }

    @Override
    public void onDragUpOver() {
        //下拉刷新
        presenter.refresh(false);
    }

    @Override
    public void onDragDownOver() {
    }

    @Override
    public void onLoadMore() {
        //滑动到底部自动加载更多
        presenter.loadMore();
    }

    @Override
    public void showGoods(List<JPGoodsBean> goodsList) {
        // A full replace restarts paging: the recorded last total count is reset and load-more is
        // turned back on before the new list is set.
        recyclerView.resetLastTotalCount();
        recyclerView.enableLoadMore();
        adapter.setList(goodsList);
        recyclerView.hideFooter();
    }

    @Override
    public void appendGoods(List<JPGoodsBean> goodsList) {
        // Null lists are ignored, and so are calls made before initViews has created the adapter.
        if (goodsList == null || adapter == null) {
            return;
        }
        adapter.addMore(goodsList);
    }

    @Override
    public void onLoadFinished() {
        pullUpDownLayout.finishRefresh();
    }

    @Override
    public void setLoadMoreEnabled(boolean visible) {
        if (visible) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    @Override
    public void showFilterBars(List<FilterBean> filters, int index) {
        // Both the bar and its divider line become visible here; index is passed on as the
        // selected filter.
        filterBar.setVisibility(View.VISIBLE);
        filterBarLine.setVisibility(View.VISIBLE);
        filterBar.setFilters(filters, index);
    }

    @Override
    public void onFilterSelected(int filterId) {
        // Logs the chosen filter id as the event label, then asks the presenter to switch to that
        // sort.
        StatistFacade.logEventWithLabel("click_factivity_item", String.valueOf(filterId));
        presenter.switchSort(filterId);
    }


}
