/*
 * Shows goods similar to the one whose id arrives as the "goods_id" intent extra. onCreate builds
 * the views, then creates a SimilarGoodsPresenter, gives it the id and starts it. The presenter
 * answers through the SimilarContract.IView callbacks. setViewData fills the main list.
 * setSimilarData places a single goods view, and possibly a recommendation list, in the content
 * layout's empty view. Pull-to-refresh and the content layout's reload both go back to the
 * presenter, while an EntryPresenter drives the shopping-bag entry, subscribed in initViews and
 * unsubscribed in onDestroy.
 */
package com.pelvolin.ui.favor.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.favor.view.FavorGoodsView;
import com.pelvolin.ui.goodsdetail.view.SimilarItemDecoration;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC：相似商品列表
 */
public class SimilarGoodsActivity extends SwipeBackActivity implements SimilarContract.IView, EntryPresenter.EntryCallback, PullUpDownLayout.OnDragListener {

    private static final String PAGE_NAME = "page_goods_similar";

    private JPBaseTitle mTitleBar;

    private ContentLayout contentLayout;

    private PullUpDownLayout mPullToRefreshLayout;

    private FooterRecyclerView mListView;

    /**
     * Created with a null list and filled only by setViewData.
     */
    private FavorRecyclerViewViewAdapter mAdapter;

    /**
     * Reassigned every time setEmptyView or setRecommendGoods inflates a layout, so it always
     * points at the goods view of the most recently inflated empty page, which is the one
     * setSimilarData updates.
     */
    private FavorGoodsView mSimilarGoodsView;

    private EntryPresenter entry;

    private FooterRecyclerView mRecommendListView;

    private BlockAdapter mRecommendAdapter;

    private SimilarContract.Presenter mPresenter;

    private String goods_id;

    /**
     * Like mSimilarGoodsView, replaced on each inflation and shown or hidden together with it.
     */
    private View mDividerView;

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, PAGE_NAME, goods_id);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, PAGE_NAME, goods_id);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, PAGE_NAME, goods_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_goods_activity);
        initViews();

        // Read before the presenter is created because getData refuses to request anything while
        // the id is empty.
        goods_id = getIntent().getStringExtra("goods_id");

        mPresenter = new SimilarGoodsPresenter(this);
        mPresenter.setGoodsId(goods_id);
        mPresenter.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        entry.unsubscribe();
    }

    private void initViews() {
        mTitleBar = (JPBaseTitle) findViewById(R.id.title);
        mTitleBar.showCenterText("相似商品");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        mPullToRefreshLayout = (PullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setHeaderView(new DragRefreshHeaderView(this));
        mPullToRefreshLayout.setOnDragListener(this);

        EntryView mEntryView = (EntryView) findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(this, mEntryView);
        // The entry starts hidden and is shown only after the presenter reports whether the
        // shopping bag has items.
        entry.applyLayoutMode(true);
        entry.setListener(this);
        entry.subscribeCartUpdates();
        entry.setViewVisible(false);

        mListView = (FooterRecyclerView) findViewById(R.id.similar_goods_list);
        // All similar goods come in one response, so paging is off.
        mListView.disableLoadMore();
        mListView.addItemDecoration(new SimilarItemDecoration());

        mAdapter = new FavorRecyclerViewViewAdapter(this, null);
        mAdapter.setCanSlideOpen(false);
        mListView.setAdapter(mAdapter);

        // Installs a first empty page and reload listener so a reload before any data arrives
        // still restarts the presenter.
        setEmptyView();
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(Object presenter) {
        mPresenter = (SimilarContract.Presenter)presenter;
    }

    @Override
    public void setViewData(List<JPGoodsBean> result) {
        // Receives the combined list built by the presenter, made of goods, recommend_goods and
        // guesslike_goods.
        mAdapter.setList(result);
        mListView.hideFooter();
    }

    @Override
    public void setSimilarData(JPGoodsBean goods, List<JPGoodsBean> recommendResult) {

        // An empty or null recommendation list falls back to the plain empty page. Either branch
        // inflates a fresh layout, so the goods view handled below is always the new one.
        if (recommendResult != null && !recommendResult.isEmpty()) {
            setRecommendGoods(recommendResult);
        } else {
            setEmptyView();
        }

        if (goods != null) {
            mSimilarGoodsView.setVisibility(View.VISIBLE);
            mSimilarGoodsView.setData(goods, false);
            // The goods is kept as a tag so onClick can read its jump URL later.
            mSimilarGoodsView.setTag(R.id.similar_goods_view, goods);
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mSimilarGoodsView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }

        contentLayout.setViewLayer(2);
    }

    private void setEmptyView() {
        // Inflated without a parent because the content layout takes ownership through
        // setEmptyView.
        ViewGroup emptyView = (ViewGroup) View.inflate(SimilarGoodsActivity.this, R.layout.base_similar_goods_empty, null);
        mSimilarGoodsView = (FavorGoodsView) emptyView.findViewById(R.id.similar_goods_view);
        // Clicks go to this activity's onClick, which opens the tagged goods.
        mSimilarGoodsView.setOnClickListener(this);
        mDividerView = emptyView.findViewById(R.id.similar_good_divider);
        ((TextView)emptyView.findViewById(R.id.new_go)).setVisibility(View.GONE);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                if (mPresenter != null) {
                    mPresenter.start();
                }
            }
        });

        contentLayout.setEmptyView(emptyView);
    }

    /**
     * 填充空白页面
     */
    public void setRecommendGoods(List<JPGoodsBean> result) {
        ViewGroup emptyView = (ViewGroup) View.inflate(this, R.layout.base_favor_recommend_empty, null);
        mRecommendListView = (FooterRecyclerView) emptyView.findViewById(R.id.recommend_goods_listview);
        // Starts empty; the list is set at the end, after the header and decorations are in place.
        mRecommendAdapter = new BlockAdapter(this, new ArrayList<>());
        ViewGroup similarEmptyView = (ViewGroup) View.inflate(this, R.layout.base_similar_goods_empty, null);
        mSimilarGoodsView = (FavorGoodsView) similarEmptyView.findViewById(R.id.similar_goods_view);
        mSimilarGoodsView.setOnClickListener(this);
        mDividerView = similarEmptyView.findViewById(R.id.similar_good_divider);
        ((TextView)similarEmptyView.findViewById(R.id.new_go)).setVisibility(View.GONE);
        // The single similar-goods view becomes the adapter header, so it scrolls above the
        // recommended goods instead of sitting in its own page.
        mRecommendAdapter.addHeaderView(similarEmptyView);

        mRecommendListView.disableLoadMore();
        mRecommendListView.addItemDecoration(new ItemSpaceDecoration());
        mRecommendListView.showNoMoreFooter();
        mRecommendListView.setAdapter(mRecommendAdapter);

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                if (mPresenter != null) {
                    mPresenter.start();
                }
            }
        });
        contentLayout.setEmptyView(emptyView);

        mRecommendListView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        mRecommendAdapter.setList(result);
        mRecommendListView.hideFooter();
    }

    // 刷新完成 {
    @Override
    public void refreshComplete() {
        // The presenter calls this first in every response, error or not, so the pull header never
        // stays stuck.
        mPullToRefreshLayout.stopRefresh();
    }

    @Override
    public void showShoppingBag(boolean isShow) {
        entry.setViewVisible(isShow);
    }

    // 下拉刷新 
    @Override
    public void onDragUpOver() {
        // 向上拖动超过过定界限，松手后执行方法
        mPresenter.getData(false);
    }

    /**
     * Only dragging up past the limit reloads, with showLoading false so the current content stays
     * visible during the request. Dragging down is ignored.
     */
    @Override
    public void onDragDownOver() {}
    // } 下拉刷新

    public void downTimeFinish() {
        // Re-checks the shopping bag when the countdown ends, using the same check as the
        // presenter.
        showShoppingBag(FavorPresenter.shoppingBagHasSku());
    }

    public void downTimeStarting(int currentTime) {
        // Only a tick of exactly 8 triggers a re-check; every other tick is ignored.
        switch (currentTime) {
            case 8:
                showShoppingBag(FavorPresenter.shoppingBagHasSku());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.similar_goods_view: {
                JPGoodsBean item = (JPGoodsBean) view.getTag(R.id.similar_goods_view);
                // Nothing opens when the view carries no goods or the goods has an empty jump URL.
                if (item != null && !TextUtils.isEmpty(item.getGoods_jump_url())) {
                    Controller.openUrl(item.getGoods_jump_url());
                }
                break;
            }
        }
    }
}
