/*
 * Shows one fans list and implements the view side of FansContract for FansListPresenter. Loading
 * waits until the fragment has a view and is visible to the user. Pull-down refresh, the content
 * layout's reload and the list footer's load-more each call presenter.load with different flags.
 * The presenter answers through showList, appendList, showFansCount and setLoadMoreState.
 */
package com.pelvolin.ui.distribution.fans.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.fans.bean.FansBean;
import com.pelvolin.ui.distribution.fans.adapter.FansAdapter;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.List;

public class MyFansListFragment extends RxFragment implements ContentLayout.OnReloadListener, FansContract.View2, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {
    private PullUpDownLayout pullLayout;
    private ContentLayout contentLayout;
    private LinearLayout container;
    private FooterRecyclerView recyclerView;
    private FansAdapter adapter;

    private FansContract.Presenter presenter;
    /**
     * Set whenever a view is created and cleared by the first load, so each new view triggers at
     * most one start.
     */
    private boolean pendingLoad;

    /**
     * The arguments bundle carries uid and type to onCreate, where the presenter is built, and
     * both values survive when the system recreates the fragment.
     */
    public static final BaseFragment newInstance(String uid, int type) {
        BaseFragment fragment = new MyFansListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getArguments().getString("uid");
        int type = getArguments().getInt("type");
        presenter = new FansListPresenter(this);
        presenter.setArgs(uid, type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.distribution_myfans_list_fragment, container, false);
        initViews(view);
        pendingLoad = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreate or onCreateView, while presenter is null
        // or pendingLoad is still false. In that case nothing loads here, and onResume repeats the
        // check.
        loadIfVisible(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside a pager the visible hint keeps its default of true, so onResume alone starts the
        // first load.
        loadIfVisible(getUserVisibleHint());
    }

    // 首次可见时才加载数据
    private void loadIfVisible(boolean isVisibleToUser) {
        // Clearing pendingLoad before start keeps a later resume or visibility change from loading
        // again.
        if (isVisibleToUser && pendingLoad && presenter != null) {
            pendingLoad = false;
            presenter.start();
        }
    }


    private void initViews(View rootView) {
        contentLayout = (ContentLayout) rootView.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);


        pullLayout = (PullUpDownLayout) rootView.findViewById(R.id.mPullUpDownLayout);
        pullLayout.setHeaderView(new DragRefreshHeaderView(getActivity()));
        pullLayout.setOnDragListener(this);
        // Only pull-down is enabled; further rows come from the RecyclerView footer's load-more.
        pullLayout.setEnablePullUp(false);

        // The adapter starts with null data, and showList supplies the first page through setList.
        adapter = new FansAdapter(getActivity(), null);

        recyclerView = (FooterRecyclerView) rootView.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);

        container = (LinearLayout) rootView.findViewById(R.id.mContainer);
    }

    @Override
    public void onReload() {
        // Reload shows the loading layer and restarts from page 1.
        presenter.load(true, true);
    }

    /**
     * 下拉  刷新
     */
    @Override
    public void onDragUpOver() {
        // showLoading is false, so the content layer is left as it is. hideLoading closes the pull
        // header when the response arrives.
        presenter.load(false, true);
    }

    @Override
    public void onDragDownOver() {

    }

    @Override
    public void hideLoading() {
        pullLayout.finishRefresh();
    }

    @Override
    public void showList(List<FansBean> newList) {
        // Resetting the footer's count and re-enabling load-more lets a refreshed first page fetch
        // further pages, even after an earlier list had ended.
        recyclerView.resetLastTotalCount();
        recyclerView.enableLoadMore();
        adapter.setList(newList);
    }

    @Override
    public void appendList(List<FansBean> datas) {
        adapter.addMore(datas);
    }

    @Override
    public void setLoadMoreState(boolean done) {
        //true 加载完成没有更多数据 不能再上拉加载。
        if (done) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }
    }


    @Override
    public void showFansCount(List<String> fansCounts) {
        if (getContent() != null) {
            if (!MiscUtils.isEmpty(fansCounts)) {
                container.setVisibility(View.VISIBLE);
                // The previous strip is cleared because showFansCount runs on every first-page
                // response.
                container.removeAllViews();
                int size = fansCounts.size();
                // Each count gets the short screen side divided by the count, minus (size - 1)
                // divider widths. For example, a short side of 1080 px, three counts and a 2 px
                // divider give 1080/3 - 2*2 = 356 px for each count.
                final int ItemWidth = MiscUtils.getScreenShortSide()/size - (size - 1) * MiscUtils.dpToPx(0.67f);
                for (int i = 0; i < fansCounts.size(); i++) {
                    TextView tv = new TextView(getContext());
                    tv.setText(fansCounts.get(i));
                    tv.setTextColor(0xff333333);
                    tv.setTextSize(16);
                    tv.setGravity(Gravity.CENTER);
                    container.addView(tv, new LinearLayout.LayoutParams(ItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));

                    // A thin divider with 12 dp top and bottom margins goes between counts, but
                    // not after the last one.
                    if (i != size - 1) {
                        View line = new View(getContext());
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(MiscUtils.dpToPx(0.67f), ViewGroup.LayoutParams.MATCH_PARENT);
                        param.topMargin = MiscUtils.dpToPx(12);
                        param.bottomMargin = MiscUtils.dpToPx(12);
                        line.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
                        container.addView(line, param);
                    }
                }
            } else {
                // When MiscUtils.isEmpty reports no counts, the whole strip is hidden.
                container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current page number and shows no loading layer. The presenter sends
        // nothing while a request is still running.
        presenter.load(false, false);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }
}
