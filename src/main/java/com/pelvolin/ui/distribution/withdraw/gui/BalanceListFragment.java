/*
 * Shows one category of balance entries in a list and leaves all fetching to a presenter, acting
 * as the view that the presenter fills. onCreate reads the type argument and hands it to the
 * presenter as its category, and onCreateView builds the views and marks a first load as pending.
 * The first time the page is both visible and has views, lazyLoad calls presenter.start once.
 * After that, the error reload, the onDragUpOver drag and scrolling to the list end each call
 * presenter.loadData with their own flags. The presenter answers through showList, appendList,
 * setHasMore and hideLoading.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.adapter.BalanceDetailAdapter;
import com.pelvolin.ui.distribution.withdraw.bean.BalanceDetailItemBean;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.List;

public class BalanceListFragment extends RxFragment implements ContentLayout.OnReloadListener, BalanceDetailContract.BalanceDetailView, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    private FooterRecyclerView recyclerView;
    private ContentLayout contentLayout;
    private PullUpDownLayout pullUpDownLayout;
    private BalanceDetailAdapter adapter;
    private int balanceType;
    private boolean loadPending;
    private BalanceDetailContract.BalanceDetailPresenter presenter;

    /**
     * Callers pass 0, 1 or 2 to match the activity's titles; the value goes into the arguments
     * bundle, so it is still present when the fragment manager recreates the fragment.
     */
    public static final BaseFragment newInstance(int type) {
        BaseFragment fragment = new BalanceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fragments built through newInstance have these arguments; a fragment constructed
        // any other way has none, and this read would throw.
        balanceType = getArguments().getInt("type");
        presenter = new BalanceDetailPresenterImpl(this);
        presenter.setCategory(balanceType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.distribution_balance_list_fragment, container, false);
        initViews(root);
        // Set only after the views exist, so a visibility callback that arrives earlier cannot
        // start a load into views that are not built yet.
        loadPending = true;
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager reports visibility here on page switches; for a page shown before its view
        // exists this call does nothing, and onResume later retries with the stored hint.
        lazyLoad(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad(getUserVisibleHint());
    }

    // Starts the first load only once the views exist and the page is visible.
    private void lazyLoad(boolean isVisibleToUser) {
        if (isVisibleToUser && loadPending) {
            if (presenter == null) return;

            // Clearing the flag before start means later visibility changes and resumes never
            // repeat the first load; only reload, drag and load-more fetch again.
            loadPending = false;
            presenter.start();
        }
    }

    private void initViews(View root) {
        contentLayout = (ContentLayout) root.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        pullUpDownLayout = (PullUpDownLayout) root.findViewById(R.id.mPullUpDownLayout);
        pullUpDownLayout.setHeaderView(new DragRefreshHeaderView(getActivity()));
        pullUpDownLayout.setOnDragListener(this);
        // With pull-up off, further pages come only from the recycler's load-more listener.
        pullUpDownLayout.setEnablePullUp(false);

        // The adapter starts without a list; entries appear once the presenter calls showList.
        adapter = new BalanceDetailAdapter(getActivity(), null);
        recyclerView = (FooterRecyclerView) root.findViewById(R.id.mRecyclerView);
        // A single span makes the grid lay out as one vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onReload() {
        presenter.loadData(true, true, true);
    }

    @Override
    public void onDragUpOver() {
        presenter.loadData(false, false, true);
    }

    @Override
    public void onDragDownOver() {

    }

    @Override
    public void hideLoading() {
        pullUpDownLayout.finishRefresh();
    }

    @Override
    public void showList(List<BalanceDetailItemBean> list) {
        // Forgetting the previous item count and re-enabling load-more lets a fresh list trigger
        // load-more from its own end instead of being measured against the old list's count.
        recyclerView.resetLastTotalCount();
        recyclerView.enableLoadMore();
        adapter.setList(list);
    }

    @Override
    public void appendList(List<BalanceDetailItemBean> more) {
        adapter.addMore(more);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    @Override
    public ContentLayout2 getContent() {
        // The presenter gets the same layout whose reload action calls onReload.
        return contentLayout;
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onLoadMore() {
        presenter.loadData(false, false, false);
    }

}
