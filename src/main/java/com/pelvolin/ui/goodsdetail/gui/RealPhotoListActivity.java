/*
 * Shows a paged list of photo entries for one goods id, loaded by a presenter that calls back into
 * this activity as its view. The id comes from the launching intent, and the presenter is built
 * and started in onCreate. Reload, pull-to-refresh and load-more events from the layouts are
 * forwarded to it. Results come back through setViewsData, setListEnd, setTitle and
 * onLoadComplete. Page 1 replaces the shared list and later pages append to it, with one adapter
 * reused for every page.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.ui.R;
import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodsdetail.adapter.RealPhotoListAdapter;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.interfaces.IRealPhotoList;
import com.pelvolin.ui.goodsdetail.manager.RealPhotoListPresenter;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RealPhotoListActivity extends SwipeBackActivity implements IRealPhotoList.View,
        ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

    private JPBaseTitle mTitleView;
    private ContentLayout mContentLayout;
    private RefreshListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;

    private List<RealPhotoBean> mList;
    private RealPhotoListAdapter mAdapter;
    private RealPhotoListPresenter mPresenter;
    private String goods_id;

    /**
     * Static launcher. The goods id travels under the "goods_id" extra, which handleIntent reads
     * back.
     */
    public static void startRealPhotoListAct(Context context, String goodsId) {
        Intent intent = new Intent(context, RealPhotoListActivity.class);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temai_realphoto_list_activity);
        setSwipeBackEnable(false);
        // handleIntent must run before the presenter is built, because the presenter receives
        // goods_id. initViews must also come before start() so any callback finds the views in
        // place.
        handleIntent();
        initViews();

        // mList must exist before the first setViewsData call, since that call clears or appends
        // to it.
        mList = new ArrayList<>();

        mPresenter = new RealPhotoListPresenter(this,  goods_id);
        mPresenter.start();

    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true,"page_temai_realpic","");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page info is marked active before the start and end times go to StatisticAgent, then
        // marked inactive afterwards.
        JPStatistParams.getInstance().setPageInfo(true,"page_temai_realpic","");
        StatisticAgent.onPage(starttime,endtime);
        JPStatistParams.getInstance().setPageInfo(false,"page_temai_realpic","");
    }

    private void handleIntent() {
        goods_id = getIntent().getStringExtra("goods_id");
    }


    private void initViews() {
        mTitleView = (JPBaseTitle) findViewById(R.id.title);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) findViewById(R.id.mListView);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);

        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);

        mListView.setOnLoadListener(this);
        mListView.setDividerHeight(Utils.getInstance().dip2px(getApplicationContext(),10f));
        // The list starts in the same state that setListEnd(false) produces.
        mListView.unEnd();

    }

    @Override
    public void onReload() {
        // The reload from the content layout and pull-to-refresh both ask for page 1. They differ
        // only in the boolean passed to the presenter.
        mPresenter.doLoadData(1, true);
    }

    @Override
    public void onLoad() {
        mPresenter.doLoadMoreData();
    }

    @Override
    public void onRefresh() {
        mPresenter.doLoadData(1, false);
    }

    @Override
    public ContentLayout2 getContent() {
        return mContentLayout;
    }

    @Override
    public void setPresenter(IRealPhotoList.Presenter presenter) {
        // The cast means only a RealPhotoListPresenter may be passed; any other Presenter type
        // throws ClassCastException.
        this.mPresenter = (RealPhotoListPresenter)presenter;
    }

    @Override
    public void onLoadComplete() {
        mPullToRefreshLayout.onRefreshComplete();
    }

    @Override
    public void setListEnd(boolean isEnd) {
        if(isEnd){
            mListView.isEnd();
        }else {
            mListView.unEnd();
        }
    }

    @Override
    public void setTitle(String title) {
        mTitleView.showCenterText(title);
    }

    @Override
    public void setViewsData(List<RealPhotoBean> list, int page) {
        // Only page 1 clears the list. For example, page 1 with 10 items gives 10, page 2 with 10
        // more gives 20, and a later refresh returning 10 items goes back to 10.
        if(page == 1){
            mList.clear();
        }

        mList.addAll(list);
        // The adapter is created once, on the first data, and bound to mList. Later pages only
        // pass the updated list through setList.
        if(mAdapter == null){
            mAdapter = new RealPhotoListAdapter(mList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);


    }
}
