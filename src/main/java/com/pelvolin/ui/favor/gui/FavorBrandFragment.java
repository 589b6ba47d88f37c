/*
 * Shows the favorite brand list in a pull-to-refresh LoadListView and plays the BrandView role of
 * FavorContract. Pulls, scrolling to the end, reload and the empty-state button are forwarded to
 * mPresenter, which pushes results back through showBrandList, addMoreBrandList, refreshComplete
 * and setListViewEnd. The first load starts lazily once the view exists and the page is visible,
 * from setUserVisibleHint or onResume, and isInitViews keeps it to one start per created view. A
 * FavorEntryHelper entry shows a red count refreshed on "EntryRedCount" events, and a shopping bag
 * whose visibility the presenter decides as the entry's countdown runs.
 */
package com.pelvolin.ui.favor.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.base.http.ContentLayout2;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.goodslist.helper.ActivityExitHelper;
import com.pelvolin.ui.goodslist.helper.EventBusManager;
import com.pelvolin.ui.goodslist.helper.FavorEntryHelper;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class FavorBrandFragment extends BaseFragment implements View.OnClickListener,
        FavorContract.BrandView, FavorEntryHelper.Callback, ExposedData.OnExposureCallBack, LoadListView.OnLoadListener,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Page name reported to statistics on page start and end.
     */
    private static final String PAGE_NAME = "page_collection_brand";

    private PullToRefreshLayout mPullToRefreshLayout;
    private LoadListView mListView;
    private ContentLayout contentLayout;
    private FavorEntryHelper entry;

    private FavorBrandAdapter mBrandAdapter;

    /**
     * Injected through setPresenter; most callbacks use it without a null check, so it must be set
     * before the page is shown.
     */
    FavorContract.Presenter mPresenter;

    public static BaseFragment newInstance() {
        return new FavorBrandFragment();
    }

    /**
     * Unregisters the subscription made in onCreateView and releases the entry helper, tying both
     * to the view's lifetime.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        entry.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Received through EventBusManager under the "EntryRedCount" tag; the payload is ignored.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String result) {
        entry.refreshRedCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, PAGE_NAME, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, PAGE_NAME, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, PAGE_NAME, "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图初始化后首次可见时才开始加载
        if (isVisibleToUser && isInitViews) {
            // Cleared first so that the later onResume does not call brandStart again.
            isInitViews = false;
            mPresenter.brandStart();
        }
    }

    /**
     * Set in onCreateView and cleared by whichever of setUserVisibleHint or onResume first sees
     * the page visible.
     */
    private boolean isInitViews;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isInitViews && mPresenter != null) {
            isInitViews = false;
            mPresenter.brandStart();
        }
        // Every visible resume also refreshes against the favorite brand ids in UserPrefs, so
        // changes made on a detail page show on return; on the first resume this runs right after
        // brandStart.
        if (getUserVisibleHint() && mPresenter != null) {
            mPresenter.refreshBrandDataWhenBackFromDetail(UserPrefs.getInstance(getActivity()).getFavorBrandIds());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        EventBusManager.getInstance().register(this);
        View view = inflater.inflate(R.layout.jp_favor_brand, container, false);
        initViews(view);
        isInitViews = true;
        return view;
    }

    private void initViews(View flater) {
        mListView = (LoadListView) flater.findViewById(R.id.jp_list);
        mListView.setOnExposureCallBack(this);
        mListView.setOnLoadListener(this);

        mListView.setEnableFooterShowBySix(false);
        mListView.setFooterTip(R.string.refresh_bottom_text1);
        mListView.setFooterMoreTipsVisible(true, R.string.refresh_bottom_tips3);
        mListView.showTipsAndMoreTips(true);
        /** 添加下拉刷新控件 **/
        mPullToRefreshLayout = (PullToRefreshLayout) flater.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        EntryView entryView = (EntryView) flater.findViewById(R.id.user_favor_entry);
        entry = new FavorEntryHelper(getActivity(), entryView);
        entry.init();
        entry.setCallback(this);
        // The entry is initialized, given this fragment as callback and refreshed, and starts with
        // the shopping bag hidden until the presenter decides otherwise.
        entry.refresh();
        entry.setShoppingBagVisible(false);

        contentLayout = (ContentLayout) flater.findViewById(R.id.content_layout);

        /** 为 emptyView,有交互 先实例化 **/
        ViewGroup mBrandEmpty = (ViewGroup) View.inflate(getActivity(), R.layout.base_favor_empty, null);
        ((TextView) mBrandEmpty.findViewById(R.id.tv_main)).setText(R.string.nofavorbrand);
        ((TextView) mBrandEmpty.findViewById(R.id.tv_tip)).setText(R.string.nofavorbrandtip);
        ((TextView) mBrandEmpty.findViewById(R.id.new_go)).setOnClickListener(this);
        contentLayout.setEmptyView(mBrandEmpty);

        // Reloading from the content layout refreshes the first page, the same as a pull.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mPresenter.refreshBrandFavor();
            }
        });
    }

    @Override
    public void showBrandList(List<AdapterGoodsBean> list) {
        // Four or more items force the footer tips on; shorter lists leave the previous setting in
        // place.
        if (list != null && list.size() >= 4)
            mListView.showTipsAndMoreTips(true);

        // The adapter is created on the first data and reused afterwards; list dividers are zeroed
        // because the adapter adds its own spacing through setDividers.
        if (mBrandAdapter == null) {
            mBrandAdapter = new FavorBrandAdapter(getActivity(), list);
            mListView.setDividerHeight(0);
            mListView.setAdapter(mBrandAdapter);
            mListView.setPreLoad(1);
        } else {
            mBrandAdapter.setList(list);
        }
    }

    @Override
    public void addMoreBrandList(List<AdapterGoodsBean> result) {
        // Results that arrive before the first showBrandList, or null results, are dropped.
        if (result != null && mBrandAdapter != null)
            mBrandAdapter.addMore(result);
    }

    @Override
    public void refreshComplete(int page) {
        // Ends the pull animation and passes the page number to the list's paging state.
        mPullToRefreshLayout.onRefreshComplete();
        mListView.onPage(page);
    }

    @Override
    public void showTipsAndMoreTips(boolean fullPage) {
        mListView.showTipsAndMoreTips(fullPage);
    }

    @Override
    public void setListViewEnd(boolean isEnd) {
        if (isEnd)
            mListView.isEnd();
        else
            mListView.unEnd();
    }

    @Override
    public void showShoppingBag(boolean visibility) {
        entry.setShoppingBagVisible(visibility);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(FavorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onLoad() {
        mPresenter.loadMoreBrandFavor();
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshBrandFavor();
    }

    @Override
    public void downTimeFinish() {
        // When the entry countdown finishes, the presenter decides again whether the shopping bag
        // shows.
        showShoppingBag(mPresenter.shouldShowBrandEntryView());
    }

    @Override
    public void downTimeStarting(int downTime) {
        // The same visibility check also runs when the countdown reports 8.
        if (downTime == 8) {
            showShoppingBag(mPresenter.shouldShowBrandEntryView());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_go:
                // The empty-state button calls ActivityExitHelper.open with 1 and then finishes
                // the host activity.
                ActivityExitHelper.open(getActivity(), 1);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExposed(String event, String params) {
        // Exposure events from the list go to statistics unchanged.
        StatisticAgent.onExposure(event, params);
    }


}
