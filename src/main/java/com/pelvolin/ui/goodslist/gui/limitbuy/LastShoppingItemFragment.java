/*
 * Shows one tab's goods in a single-column list inside a pull layout, with ItemPresenter doing the
 * loading. Arguments give the category, tab id and whether this is the final tab, and the first
 * load waits until the fragment is both created and visible to the user. onDragUpOver refreshes,
 * onLoadMore fetches the next page, and once a next tab has been reported onDragDownOver posts an
 * EventBus event that makes LastShoppingFragment move to the following tab. The presenter drives
 * the list, footer and content layout through the ItemView methods here.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.gui.adapter.LimitGoodsAdapter;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.drag.DragEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.drag.SwitchPullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.SwitchFooterRecyclerView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LastShoppingItemFragment extends RxFragment implements ItemContract.ItemView, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    private View rootView;

    private SwitchPullUpDownLayout pullLayout;
    private SwitchFooterRecyclerView footerRecycler;
    private LimitGoodsAdapter adapter;
    private ContentLayout contentLayout;
    private ItemPresenter presenter;

    private String cateItem; //类别
    private String tabId; //tabid
    /**
     * True for the final tab: the next-tab footer is then never shown and no switch event is
     * posted.
     */
    private boolean endPage; //是否为最后一页
    /**
     * Guards onDragDownOver against re-entry while it runs.
     */
    private boolean dragBusy; //上拉拖动组件工作中
    /**
     * Holds the last value given to setHasMoreTab; onDragDownOver acts only while it is true.
     */
    private boolean showNextTab; //是否显示了下一页tab
    private NewBackToTopView backToTopView;

    /**
     * True from view creation until the first load starts, so loadIfVisible fires once per created
     * view.
     */
    private boolean needLoad = false;

    @Override
    public RxFragment getDependType() {
        return getSelf();
    }


    /**
     * The keys written here are the ones readArguments reads back in onCreateView.
     */
    public static LastShoppingItemFragment newInstance(String cateItem, String tabId, boolean endPage) {
        LastShoppingItemFragment fragment = new LastShoppingItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_item", cateItem);
        bundle.putString("tab_id", tabId);
        bundle.putBoolean("isEndPage", endPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxFragment getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_lastshoppingitem, null);

        readArguments();

        initViews();
        initReloadListener();
        EventBus.getDefault().register(this);

        // needLoad and the presenter are set last, so a visibility hint arriving before the view
        // exists finds presenter null and waits for onResume or a later hint.
        needLoad = true;
        presenter = new ItemPresenter(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that was already visible when created, since setUserVisibleHint may have
        // fired while presenter was still null.
        loadIfVisible(getUserVisibleHint());
    }

    private void loadIfVisible(boolean isVisibleToUser) {
        if (isVisibleToUser && needLoad && presenter != null) {
            needLoad = false;
            presenter.refresh(true, tabId, cateItem);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateItem = bundle.getString("cate_item");
            tabId = bundle.getString("tab_id");
            endPage = bundle.getBoolean("isEndPage");
        }
    }

    private void initViews() {
        pullLayout = (SwitchPullUpDownLayout) rootView.findViewById(R.id.lastshoppingitem_PullToRefreshLayout);
        footerRecycler = (SwitchFooterRecyclerView) rootView.findViewById(R.id.lastshoppingitem_footer_rcv);
        contentLayout = (ContentLayout) rootView.findViewById(R.id.content_layout);
        backToTopView = (NewBackToTopView) rootView.findViewById(R.id.lastshoppingitem__back_to_top);
        initRecycler();

        backToTopView.setListView(footerRecycler);
    }

    private void initRecycler() {
        pullLayout.setHeaderView(new DragRefreshHeaderView(getContext()));
        pullLayout.setOnDragListener(this);
        pullLayout.attachRecyclerView(this.footerRecycler);
        // A span count of 1 gives one item per row.
        this.footerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new LimitGoodsAdapter(getContext());
        footerRecycler.enableLoadMore();
        footerRecycler.setLoadMoreListener(this);
        footerRecycler.setPreLoadNumber(1);
        footerRecycler.setAdapter(adapter);
    }

    private void initReloadListener() {
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload goes through refresh with isFirst true, so the content layout switches to
                // layer 0 again.
                presenter.refresh(true, tabId, cateItem);
            }
        });
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onDragUpOver() {
        presenter.refresh(false, tabId, cateItem);
    }

    /**
     * 下拉释放
     */
    @Override
    public void onDragDownOver() {
        if (!dragBusy) {
            dragBusy = true;
            if (showNextTab) {
                if (!endPage) {
                    // Advances the parent pager by one tab; on the final tab nothing is posted,
                    // but the switch state is still reset.
                    EventBus.getDefault().post("", "lastshopping_switch_tab");
                }
                // The reset runs 300 ms later, after the event has been posted.
                footerRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerRecycler.resetSwitchState();
                    }
                }, 300);
            }
            dragBusy = false;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void showGoods(List<LimitGoodsBean> list) {
        // Paging counters and the footer are reset before the list is replaced, and the footer is
        // hidden once the new list is set.
        footerRecycler.resetLastTotalCount();
        footerRecycler.restoreDefaultFooter();
        adapter.setList(list);
        footerRecycler.hideFooter();
        // Passes offset 0 and the current list to the back-to-top view after each list change.
        notifyScrolled(0);
    }

    @Override
    public void appendGoods(List<LimitGoodsBean> allGoods) {
        adapter.addMore(allGoods);
        notifyScrolled(0);
    }

    @Override
    public void setLoadingState(boolean hasMore) {
        if (hasMore) {
            footerRecycler.enableLoadMore();
        } else {
            footerRecycler.disableLoadMore();
        }
    }

    @Override
    public void setHasMoreTab(boolean hasMore, String nextTabTxt) {
        showNextTab = hasMore;
        // The final tab never shows the switch footer, though showNextTab is still recorded for
        // onDragDownOver.
        if (!endPage) {
            if (hasMore) {
                footerRecycler.showSwitchFooter(nextTabTxt);
                // While the switch footer shows, load-more is turned off and the pull layout gets
                // an empty drag footer, added only once.
                footerRecycler.setLoadMoreCan(false);
                if (!pullLayout.hasFooterView()) {
                    pullLayout.setFooterView(new DragEmptyFooterView(getContext()));
                }
            } else {
                footerRecycler.restoreDefaultFooter();
                footerRecycler.setLoadMoreCan(true);
            }
        }
    }

    /**
     * 显示返回顶部按钮
     */
    public void notifyScrolled(int offset) {
        if (adapter != null) {
            backToTopView.setData(offset, adapter.getList());
        }
    }

    @Override
    public void finishRefresh() {
        pullLayout.completeRefresh();
    }

    @Subscriber(tag = "login_status_change")
    public void switchLoginStatus(int msg) {
        // Rebinds every row when login status changes; the int payload is not used.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
