/*
 * Shows the order list for one tab; the "type" argument picks the category and, for type 1, adds a
 * row of status filters. Loading is lazy: onCreateView sets needsLoad, and presenter.start runs
 * only once the view exists and the fragment is visible, through either setUserVisibleHint or
 * onResume. After that, retry, the refresh drag, load-more, month picks and status clicks become
 * presenter.loadData calls, and results return through the OrderListContract.View2 methods.
 */
package com.pelvolin.ui.distribution.order.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.order.bean.OrderItemBean;
import com.pelvolin.ui.distribution.order.list.OrderListAdapter;
import com.pelvolin.ui.distribution.view.SecondIndicator;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TkOrderListFragment extends RxFragment implements ContentLayout.OnReloadListener,
        OrderListContract.View2,  SecondIndicator.IndicatorClickListener,
        PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    private OrderListContract.Presenter presenter;
    /**
     * Set to true each time the view is created and cleared just before start, so start runs at
     * most once per view creation.
     */
    private boolean             needsLoad;

    private int                 orderType;

    private ContentLayout       contentLayout;
    private PullUpDownLayout    pullUpDownLayout;
    private SecondIndicator     secondIndicator;
    private FooterRecyclerView  recyclerView;
    private OrderListAdapter adapter;


    /**
     * The type travels in the arguments Bundle under "type", so it is restored when the fragment
     * is recreated.
     */
    public static final BaseFragment newInstance(int type) {
        BaseFragment fragment = new TkOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances made through newInstance.
        orderType = getArguments().getInt("type");

        // The presenter is created before any views, so setCategoryId already holds the type when
        // initViews sets the filter id.
        presenter = new PagedOrderListPresenter(this);
        presenter.setCategoryId(orderType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigns the inherited view field; needsLoad is raised only after initViews has set up
        // the widgets.
        view = inflater.inflate(R.layout.distribution_order_list_fragment, container, false);
        initViews(view);//初始化控件
        needsLoad = true;

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager page built off-screen gets a false hint and does not load; swiping to it later
        // calls this with true, and the load starts then.
        loadIfVisible(isVisibleToUser);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that is already visible when it resumes, such as the first tab, whose hint
        // may arrive before its view exists.
        loadIfVisible(getUserVisibleHint());
    }

    private void loadIfVisible(boolean visible) {
        // The presenter null check covers a hint that arrives before onCreate.
        if (visible && needsLoad && presenter != null) {
            needsLoad = false;
            presenter.start();
        }
    }
    
	private void initViews(View view) {
        contentLayout = (ContentLayout)view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        pullUpDownLayout = (PullUpDownLayout)view.findViewById(R.id.mPullUpDownLayout);
        pullUpDownLayout.setHeaderView(new DragRefreshHeaderView(getActivity()));
        pullUpDownLayout.setOnDragListener(this);
        pullUpDownLayout.setEnablePullUp(false);

        secondIndicator = (SecondIndicator)view.findViewById(R.id.mSecondIndicator);
        // Only type 1 gets the status row, and its filter id starts at 1 to match the first entry.
        if (orderType == 1) {// 显示状态筛选项
        	List<String> indicatorList = new ArrayList<>();
            indicatorList.add("已付款");
            indicatorList.add("已收货");
            indicatorList.add("已结算");
            secondIndicator.setVisibility(View.VISIBLE);
            secondIndicator.setHorizontalPadding(MiscUtils.dpToPx(24));
            secondIndicator.setData(indicatorList);
            secondIndicator.setOnIndicatorClickListener(this);
            presenter.setFilterId(1);
        } else {
            secondIndicator.setVisibility(View.GONE);
        }

        // The adapter also receives orderType, so rows can differ by tab.
        adapter = new OrderListAdapter(getActivity(), null, orderType);
        recyclerView = (FooterRecyclerView)view.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onReload() {//重试
        // The retry is the only caller that passes true as the first flag.
        presenter.loadData(true, true, true);
    }

    @Override
    public void onDragUpOver() {
        // Reloads without the loading view when the header drag ends; hideLoading then stops the
        // header.
        presenter.loadData(false, false, true);
    }

    @Override
    public void onDragDownOver() {
    }

    @Override
    public void setPresenter(Object presenter) {
        
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void hideLoading() {
        pullUpDownLayout.stopRefresh();
    }

    @Override
    public void showOrders(List<OrderItemBean> orders) {
        // Resets the recycler's count and load-more state before replacing the rows, so paging
        // restarts from the first page.
        recyclerView.resetLastTotalCount();
        recyclerView.enableLoadMore();
        adapter.setList(orders);
    }

    @Override
    public void appendOrders(List<OrderItemBean> orders) {
        adapter.addMore(orders);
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
    public void onLoadMore() {
        presenter.loadData(false, false, false);
    }

    public void filterByMonth(String month) {
        // The month string is passed to setOrderType, and then the list reloads with the loading
        // view shown.
        presenter.setOrderType(month);
        presenter.loadData(false, true, true);
    }

    @Override
    public void onIndicatorClick(int index) {
        // Indicator indexes start at 0 while filter ids start at 1: a click on index 0 sets filter
        // 1, the same value set in initViews.
        presenter.setFilterId(index+1);
        presenter.loadData(false, true, true);
    }
}
