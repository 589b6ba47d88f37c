/*
 * Fragment that lists the user's favourite stores with pull-to-refresh, paged loading, an empty
 * view, a shopping-bag entry and a one-time notice banner. A presenter injected through
 * setPresenter does the loading and pushes results back through the StoreView callbacks
 * (showStoreList, addMoreStoreList, setListViewEnd, refreshComplete). The first load, storeStart,
 * runs once per created view, on whichever of setUserVisibleHint or onResume first sees the
 * fragment visible with views ready. RedCountBus and the entry's cart subscription are set up
 * during view creation and released in onDestroyView.
 */
package com.pelvolin.ui.favor.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.AbsFooterView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.favor.view.FavorStoreDecoration;
import com.pelvolin.ui.favor.view.FavorStoreTipsView;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.start.view.EntryView;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class FavorStoreFragment extends BaseFragment implements View.OnClickListener, FavorContract.StoreView,
        EntryPresenter.EntryCallback, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    private static final String PAGE_NAME = "page_collection_store";

    private FavorContract.Presenter mPresenter;

    private FooterRecyclerView mListView;
    private PullUpDownLayout mPullToRefreshLayout;
    private ContentLayout contentLayout;
    private FavorStoreViewAdapter mStoreAdapter;

    private EntryPresenter entry;
    /**
     * Set true in onCreateView and cleared by the first storeStart, so a recreated view triggers
     * one new initial load.
     */
    private boolean isInitViews; //  是否完成 初始化 Views
    private FavorStoreTipsView favor_store_tips;

    public static BaseFragment newInstance() {
        return new FavorStoreFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances subscribeCartUpdates in initViews and the RedCountBus registration in
        // onCreateView.
        entry.unsubscribe();
        RedCountBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The event payload is ignored; any event with this tag makes the entry reload its count.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String data) {
        entry.refreshPersonNum();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPageState(true, PAGE_NAME, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPageState(true, PAGE_NAME, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPageState(false, PAGE_NAME, "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, when isInitViews is still false. In that case
        // onResume performs the first load instead.
        if (isVisibleToUser && isInitViews && mPresenter != null) {
            isInitViews = false;
            mPresenter.storeStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RedCountBus.getInstance().register(this);
        View view = inflater.inflate(R.layout.jp_favor_store, container, false);
        initViews(view);
        isInitViews = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isInitViews && mPresenter != null) {
            isInitViews = false;
            mPresenter.storeStart();
        }
    }

    private void initViews(View view) {
        mListView = (FooterRecyclerView) view.findViewById(R.id.jp_list);
        mListView.setLoadMoreListener(this);
        // The adapter starts without data; the list is filled by showStoreList once the presenter
        // answers.
        mStoreAdapter = new FavorStoreViewAdapter(getActivity(), null);
        mListView.addItemDecoration(new FavorStoreDecoration());
        mListView.setFooterView((AbsFooterView) View.inflate(context, R.layout.favor_tips_footer_view, null));
        mListView.enableLoadMore();
        mListView.setAdapter(mStoreAdapter);
        mListView.setPreLoadNumber(1);

        //刷新设置
        mPullToRefreshLayout = (PullUpDownLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setHeaderView(new DragRefreshHeaderView(context));
        mPullToRefreshLayout.setOnDragListener(this);

        // 初始化 购物袋
        EntryView entryView = (EntryView) view.findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(getActivity(), entryView);
        entry.applyLayoutMode(true);
        entry.setListener(this);
        entry.subscribeCartUpdates();
        // The bag entry stays hidden until the presenter calls showShoppingBag.
        entry.setViewVisible(false);

        contentLayout = ((ContentLayout) view.findViewById(R.id.content_layout));
        ViewGroup empty = (ViewGroup) View.inflate(getActivity(), R.layout.base_favor_empty, null);
        TextView tv_main = (TextView) empty.findViewById(R.id.tv_main);
        tv_main.setText(R.string.nofavorbrandtip);
        tv_main.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ic_empty_favor_store), null, null);
        TextView new_go = (TextView) empty.findViewById(R.id.new_go);
        new_go.setOnClickListener(this);
        contentLayout.setEmptyView(empty);
        // The reload action of the content layout runs the same refresh as a pull gesture.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                if (mPresenter != null) {
                    mPresenter.refreshStoreFavor();
                }
            }
        });

        favor_store_tips = (FavorStoreTipsView) view.findViewById(R.id.favor_store_tips);
    }

    @Override
    public void showStoreList(List<FavorStoreBean> storeBeanList) {
        // A refresh replaces the list, so the load-more counter is reset and load-more is
        // re-enabled in case the previous page had reached the end.
        mListView.resetLastTotalCount();
        mListView.enableLoadMore();
        mStoreAdapter.setList(storeBeanList);
        mListView.hideFooter();
    }

    @Override
    public void addMoreStoreList(List<FavorStoreBean> storeBeanList) {
        // Pages arriving after the view or adapter is gone, or null pages, are ignored.
        if (storeBeanList != null && mStoreAdapter != null) {
            mStoreAdapter.addMore(storeBeanList);
        }
    }

    @Override
    public void refreshComplete() {
        mPullToRefreshLayout.finishRefresh();
    }

    @Override
    public void setListViewEnd(boolean isEnd) {
        if (isEnd) {
            mListView.disableLoadMore();
        } else {
            mListView.enableLoadMore();
        }
    }

    @Override
    public void showShoppingBag(boolean isVisible) {
        entry.setViewVisible(isVisible);
    }

    @Override
    public void showNoticeTips(String tips, int tipId) {
        if (isShowFavorStoreTips(tips, tipId)) {
            favor_store_tips.show(tips);
        } else {
            favor_store_tips.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示 提示框
     */
    private boolean isShowFavorStoreTips(String tips, int tipId) {
        // The tip id is saved whenever the text is non-empty and the id is positive, whether or
        // not the banner is shown. Example: last id 3 and incoming 5 saves 5 and shows the banner;
        // the next call with 5 hides it. Empty text or an id of 0 or below saves nothing and hides
        // it.
        if (!TextUtils.isEmpty(tips)) {
            if (tipId > 0) {
                int lastId = AccountUtil.lastStoreTipId();
                AccountUtil.saveStoreTipId(tipId);
                if (tipId != lastId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(FavorContract.Presenter presenter) {
        mPresenter = presenter;
    }


    public void downTimeFinish() {
        showShoppingBag(FavorPresenter.shoppingBagHasSku());
    }

    public void downTimeStarting(int type) {
        // Only type 8 refreshes the bag visibility when a countdown starts; downTimeFinish
        // refreshes it for every finish.
        if (type == 8) {
            showShoppingBag(FavorPresenter.shoppingBagHasSku());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_go:// 去逛逛
                // getActivity() can be null once the fragment is detached, so the main screen is
                // opened and this activity finished only while attached.
                if (getActivity() != null) {
                    MainPresenter.startMainActivityWithPush(getActivity(), 1);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDragUpOver() {
        // Relies on the presenter given through setPresenter; a completed pull asks for a full
        // refresh.
        mPresenter.refreshStoreFavor();
    }

    @Override
    public void onDragDownOver() {
    }

    @Override
    public void onLoadMore() {
        // Triggered by the list near its end while load-more is enabled; setListViewEnd(true)
        // stops further calls.
        mPresenter.loadMoreStoreFavor();
    }
}
// Local Variables:
// tab-width: 4
// End:
