/*
 * Shows the user's gold transaction list with pull-down refresh and paged loading, and drives
 * GoldListPresenter through drag, reload and load-more callbacks. The presenter fills the list
 * back through the GoldListView methods: replace, append, toggle paging, stop the refresh spinner
 * and set the empty tip. The empty-state button is repurposed to open a URL given by the
 * presenter. Tapping a row opens GoldListDetailActivity with that row's bean.
 */
package com.pelvolin.ui.goldcoin.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goldcoin.adapter.GoldListAdapter;
import com.pelvolin.ui.goldcoin.bean.GoldListChildBean;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.List;

public class GoldListActivity extends RxActivity implements ContentLayout.OnReloadListener, GoldListContract.GoldListView,
        PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    /**
     * Set by showEmptyTip. The empty view's button opens this URL.
     */
    private String emptyUrl;

    private JPBaseTitle titleBar;
    private TextView emptyTextView;
    private ContentLayout contentLayout;
    private PullUpDownLayout refreshLayout;
    private FooterRecyclerView recyclerView;
    private GoldListAdapter adapter;

    private GoldListPresenter presenter;

    @Override
    public RxActivity getDependType() {
        return getHostActivity();
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setNowContentViewLayer(int pos) {
        contentLayout.setViewLayer(pos);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GoldListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldlist);
        initViews();
        // The presenter is created after initViews because its callbacks use the adapter, recycler
        // view and empty view set up there.
        presenter = new GoldListPresenter(this);
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("金币明细");
        titleBar.hideMoreBtn();

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        refreshLayout = (PullUpDownLayout) findViewById(R.id.goldlist_PullToRefreshLayout);
        recyclerView = (FooterRecyclerView) findViewById(R.id.goldlist_footer_rcv);
        initEmptyView();
        initRecyclerView();
        bindListeners();
    }

    private void initEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        emptyTextView = contentLayout.getEmptyMainView();
        Drawable drawable = getResources().getDrawable(R.drawable.empyt_goldlist);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyTextView.setCompoundDrawables(null, drawable, null, null);
        TextView tipTextView = (TextView) emptyView.findViewById(R.id.tv_tips);
        tipTextView.setVisibility(View.GONE);
        TextView knownTextView = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        knownTextView.setText("去赚金币");
        knownTextView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        refreshLayout.setHeaderView(new DragRefreshHeaderView(this));
        refreshLayout.setOnDragListener(this);
        // A grid with a span count of 1 gives a single-column list.
        GridLayoutManager lm = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(lm);
        adapter = new GoldListAdapter(this, null);
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        // Calls onLoadMore while one item still remains before the end, instead of waiting until
        // the last item is reached.
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setClickListener(this);
        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void onDragUpOver() {// 触发下拉刷新时回调
        // Pull-down refresh and the content-layout retry both call loadData(false). Paging goes
        // through loadMore.
        presenter.loadData(false);
    }

    @Override
    public void onDragDownOver() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rcv_item_gold_list_root_rl:
                openDetail(view);
                break;
            case R.id.refresh_try_again:
                reload();
                break;
        }
    }

    private void openDetail(View view) {
        // The adapter stores each row's bean as a tag keyed by the row root's id. This cast relies
        // on that pairing.
        GoldListChildBean childBean = (GoldListChildBean) view.getTag(R.id.rcv_item_gold_list_root_rl);
        GoldListDetailActivity.start(this, childBean);
    }

    @Override
    public void showGoldList(List<GoldListChildBean> listData) {
        // The footer counters are reset before the list is replaced, so load-more paging starts
        // again from the new first page.
        recyclerView.resetLastTotalCount();
        recyclerView.restoreDefaultFooter();
        adapter.setList(listData);
        recyclerView.hideFooter();
    }

    @Override
    public void appendGoldList(List<GoldListChildBean> listData) {
        adapter.addMore(listData);
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        if (enable) {
            recyclerView.enableLoadMore();
        } else {
            recyclerView.disableLoadMore();
        }
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showEmptyTip(String tip, String url) {
        emptyTextView.setText(tip);
        emptyUrl = url;
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onReload() {
        presenter.loadData(false);
    }

    private void reload(){
        // The empty view's button is bound to this, so it opens the presenter's URL rather than
        // retrying the request.
        Controller.openUrl(emptyUrl);
    }
}
