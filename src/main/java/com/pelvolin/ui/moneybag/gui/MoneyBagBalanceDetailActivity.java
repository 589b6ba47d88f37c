/*
 * Shows the balance history as a paged list filled by BalanceDetailPresenter. The presenter calls
 * appendDetails with each page, where page 1 replaces the list and later pages are appended, and
 * then onRefreshFinished to end the refresh and, when no data is left, the footer loading.
 * Pull-to-refresh and the reload button both ask for page 1, and reaching the list end asks for
 * the next page. The adapter is built in initViews before the presenter is attached to it in
 * onCreate.
 */
package com.pelvolin.ui.moneybag.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.contract.BalanceDetailView;
import com.pelvolin.ui.moneybag.bean.BalanceBean2.BalanceItemBean2;
import com.pelvolin.ui.moneybag.request.BalanceDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class MoneyBagBalanceDetailActivity extends RxActivity implements ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener, RefreshListView.OnLoadListener, BalanceDetailView {
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private RefreshListView listView;

    /**
     * The same list object is given to the adapter in initViews and refilled in place by
     * appendDetails.
     */
    private ArrayList<BalanceItemBean2> dataList;
    private BalanceDetailAdapter adapter;

    private BalanceDetailPresenter presenter;
    private TextView emptyTextView;

    @Override
    public Object getDependType() {
        return asActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_balance_detail);

        initViews();

        presenter = new BalanceDetailPresenter(this);
        // Needs the adapter from initViews, so this must stay after initViews.
        adapter.setItemListener(presenter);
    }

    private void initViews() {
        getTitleBar().setTitle("余额明细");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        listView = (RefreshListView) findViewById(R.id.mListView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);

        contentLayout.setOnReloadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        dataList = new ArrayList<BalanceItemBean2>();
        adapter = new BalanceDetailAdapter();
        adapter.setData(dataList);
        listView.setAdapter(adapter);

        initEmptyView();
    }

    private void initEmptyView() {
        emptyTextView = (TextView) contentLayout.getEmptyView().findViewById(R.id.tv_main);
        emptyTextView.setText("暂无明细");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_empty_money_balance);
        // Bounds must be set for setCompoundDrawables to draw the icon; here they are the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyTextView.setCompoundDrawables(null, drawable, null, null);
        // The empty view shows only the text and icon, without the tips or the try-again button.
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        contentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    /**
     * An empty message keeps the previous text, which starts as the default empty text.
     */
    @Override
    public void showErrorMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            emptyTextView.setText(text);
        }
    }

    @Override
    public void setNowContentViewLayer(int nowContentViewLayer) {
        contentLayout.setViewLayer(nowContentViewLayer);
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Reload and pull-to-refresh both restart from page 1 and differ only in the flag passed to
     * load.
     */
    @Override
    public void onReload() {
        presenter.load(1, true);
    }

    @Override
    public void onRefresh() {
        presenter.load(1, false);
    }

    /**
     * For example, page 1 with 20 items clears and holds 20; page 2 with 20 more makes 40, and the
     * adapter is told to redraw either way.
     */
    @Override
    public void appendDetails(int page, List<BalanceItemBean2> dataList) {
        if (page == 1) {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        adapter.setData(this.dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFinished(boolean hasMoreData) {
        refreshLayout.finishRefresh();
        // With no more pages the list stops loading more and the footer is hidden; otherwise the
        // footer stays for the next load.
        if (!hasMoreData) {
            listView.finishLoad();
            listView.getmFooterView().setViewIsShow(false);
        }
    }

    /**
     * Called by the list when it needs more rows; the presenter decides which page comes next.
     */
    @Override
    public void onLoad() {
        presenter.loadMore();
    }
}
