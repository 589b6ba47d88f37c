/*
 * One list page per after-sales tab. aftersalesType chooses which list the presenter loads, and
 * selectType is the tab the host was opened on. The fragment is the IAftersalesView for
 * AftersalesPresenter: it asks for data, and the presenter answers through the builder callbacks,
 * endList, callbackComplete and setCurrentTab. Loading is lazy. The fragment whose type matches
 * selectType loads during init, and the others load when they become visible, once the host's
 * static isFirst is set. Pull-to-refresh, load-more, the reload button and two EventBus tags all
 * call the presenter's builderData.
 */
package com.pelvolin.ui.aftersales;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.gui.BaseFragment;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.aftersales.adapter.AftersalesApplyListAdapter;
import com.pelvolin.ui.aftersales.adapter.AftersalesListAdapter;
import com.pelvolin.ui.aftersales.bean.CanApplyBean;
import com.pelvolin.ui.aftersales.bean.SalesBackBean;
import com.pelvolin.ui.aftersales.manager.AftersalesPresenter;
import com.pelvolin.ui.aftersales.manager.IAftersalesView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesListFragment extends BaseFragment
        implements PullToRefreshLayout.OnRefreshListener, RefreshListView.OnLoadListener, IAftersalesView {

    private AftersalesPresenter presenter;

    /**
     * Stays true from init until the first data callback and gates lazy loading. Before init it
     * defaults to false.
     */
    private boolean isInit;
    private String selectType;
    private String aftersalesType;
    /**
     * Set when selectType was missing or not recognised, which lets setCurrentTab move the pager.
     */
    private boolean switch_tab = false;
    /**
     * Stays true until the first callbackComplete, and setCurrentTab only acts before then.
     */
    private boolean isFirst = true;

    private RefreshListView mListView;
    private TextView tv_main;
    private PullToRefreshLayout mPullToRefreshLayout;
    private AftersalesApplyListAdapter mAdapter;
    private AftersalesListAdapter adapter;
    private ContentLayout contentLayout;


    public static AftersalesListFragment newInstance(String aftersalesType, String selectType) {
        AftersalesListFragment fragment = new AftersalesListFragment();
        Bundle args = new Bundle();
        args.putString("aftersalesType", aftersalesType);
        args.putString("selectType", selectType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation. It is detached from its old parent because a
        // View can have only one parent, and init and EventBus registration happen only once.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            view = inflater.inflate(R.layout.aftersales_list_fragment, container, false);
            init();
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void builderApplyData() {
        if (isInit) {
            // Loads at once only when this fragment's type equals the selected tab. For example,
            // selectType "2" makes the type-"2" fragment load now, while type "1" waits until it
            // is visible.
            if ((AftersalesListActivity.APPLIED_AFTERSALES.equals(selectType) && aftersalesType.equals(AftersalesListActivity.APPLIED_AFTERSALES)) ||
                    ((AftersalesListActivity.APPLY_AFTERSALES.equals(selectType) && aftersalesType.equals(AftersalesListActivity.APPLY_AFTERSALES)))) {
                // Setting the shared flag lets the sibling fragment load when it is shown.
                AftersalesListActivity.isFirst = true;
                isInit = false;
                presenter.builderData();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can run before onCreateView, when isInit is still false and presenter is null,
            // so nothing is requested.
            if (isInit && AftersalesListActivity.isFirst) {
                builderData();
            }
        }
    }


    private void builderData() {
        if (isInit) {
            presenter.builderData();
        }
    }

    private void init() {
        isInit = true;
        aftersalesType = getArguments().getString("aftersalesType");
        selectType = getArguments().getString("selectType");
        // Any value other than "1" or "2" falls back to "1" and marks that a tab switch is
        // allowed.
        if (TextUtils.isEmpty(selectType) || !(AftersalesListActivity.APPLIED_AFTERSALES.equals(selectType) || AftersalesListActivity.APPLY_AFTERSALES.equals(selectType))) {
            selectType = AftersalesListActivity.APPLY_AFTERSALES;
            switch_tab = true;
        }
        mListView = (RefreshListView) view.findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.builderData();
            }
        });

        // The presenter must exist before builderApplyData, which may call it right away.
        presenter = new AftersalesPresenter(AftersalesListFragment.this, aftersalesType);
        builderApplyData();
        setEmptyView();
    }

    private void setEmptyView() {
        View empty_header = View.inflate(context, R.layout.base_orderlist_empty_header, null);
        TextView tvBtn = (TextView) empty_header.findViewById(R.id.new_go);
        tvBtn.setVisibility(View.VISIBLE);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.builderData();
            }
        });
        tvBtn.setText(getResources().getString(R.string.today_goodslist));
        // A view holds one click listener, so this one replaces the one set just above, and the
        // button opens the home tab.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.openHomeTab();
            }
        });
        TextView tv_tips = (TextView) empty_header.findViewById(R.id.tv_tips);
        tv_tips.setVisibility(View.GONE);
        tv_main = (TextView) empty_header.findViewById(R.id.tv_main);
        tv_main.setText("暂无订单");
        contentLayout.setEmptyView(empty_header);
    }

    @Override
    public void builderNoticeView(String notice) {

    }

    @Override
    public void setEmptyText(String msg) {
        // 2: 空数据层
        contentLayout.setViewLayer(2);
        // tv_main is null until setEmptyView has run. An empty message falls back to the default
        // text.
        if (tv_main != null) {
            if (!TextUtils.isEmpty(msg)) {
                tv_main.setText(msg);
            } else {
                tv_main.setText("暂无订单");
            }
        }
    }

    @Override
    public void onLoad() {
        // When the presenter reports the end of the list, the no-more footer is shown and no
        // request is made.
        if (!presenter.endlist)
            presenter.builderData(false);
        else
            mListView.showNoMore();
    }

    @Override
    public void onRefresh() {
        // true marks a pull refresh, and it comes back as isPull in the builder callbacks.
        presenter.builderData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void builderApplyAftersales(CanApplyBean applyBean, boolean isPull) {
        // Clearing isInit stops later visibility changes from reloading.
        isInit = false;
        // The first result creates the adapter, and later results are passed to addMore along with
        // isPull.
        if (mAdapter == null) {
            mAdapter = new AftersalesApplyListAdapter(getContext(), applyBean.getOrders());
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.addMore(applyBean.getOrders(), isPull);
        }
    }

    @Override
    public void builderAppliedAftersales(SalesBackBean salesBackBean, boolean isPull) {
        isInit = false;
        builderNoticeView(salesBackBean.getAnnouncement());
        if (adapter == null) {
            adapter = new AftersalesListAdapter(getContext(), salesBackBean.getLists(), presenter);
            mListView.setAdapter(adapter);
        } else {
            adapter.addMore(salesBackBean.getLists(), isPull);
        }
    }

    @Override
    public void endList(boolean isEnd) {
        if (isEnd)
            mListView.showNoMore();
        else
            mListView.showLoadMore();
    }

    @Override
    public void callbackComplete() {
        // After the first load completes, setCurrentTab no longer changes tabs.
        isFirst = false;
        mPullToRefreshLayout.refreshFinish();
    }

    @Override
    public void setCurrentTab(int position) {
        FragmentActivity activity = getActivity();
        // The tab changes only inside AftersalesListActivity, before the first completion, and
        // only if selectType fell back to the default.
        if (null != activity && activity instanceof AftersalesListActivity && isFirst && switch_tab) {
            AftersalesListActivity aftersalesListActivity = (AftersalesListActivity) activity;
            aftersalesListActivity.setSelectTab(position);
        }
    }

    @Override
    public void setNowContentViewLayer(int type) {

    }

    @Override
    public Activity getDependType() {
        return getActivity();
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the one-time register in onCreateView.
        if (EventBus.getDefault() != null)
            EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "updateAftersalesList")
    private void updateAftersalesList(String type) {
        // The host activity posts this after the evaluate page returns, and only the query-type
        // fragment reloads.
        if (AftersalesListActivity.APPLIED_AFTERSALES.equals(aftersalesType) && presenter != null) {
            presenter.builderData();
        }
    }

    @Subscriber(tag = "updateApplyAftersalesList")
    private void updateApplyAftersalesList(String type) {
        // Only the apply-type fragment reloads on this tag.
        if (AftersalesListActivity.APPLY_AFTERSALES.equals(aftersalesType) && presenter != null) {
            presenter.builderData();
        }
    }
}
