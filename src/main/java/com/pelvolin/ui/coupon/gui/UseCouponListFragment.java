/*
 * Shows one page of selectable coupons in a RefreshListView backed by a SelectableCouponAdapter,
 * which the presenter fills through the list-view methods. The presenter must be attached before
 * onCreateView, because the adapter is built there with it. The preselected codes from the "id"
 * argument seed the adapter at the same point. Pull-to-refresh and load-more are turned off. The
 * list keeps a fixed top header and can gain one notice header.
 */
package com.pelvolin.ui.coupon.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.contract.UseCouponContract;
import com.pelvolin.ui.start.view.NoticeView;

import java.util.List;
import java.util.Map;

public class UseCouponListFragment extends BaseFragment implements ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener, UseCouponContract.UseCouponListView {

    private ContentLayout contentLayout;
    private RefreshListView listView;
    private PullToRefreshLayout refreshLayout;
    private TextView emptyTextView;

    private SelectableCouponAdapter adapter;
    private UseCouponContract.UseCouponPresenterApi presenter;
    private NoticeView noticeView;

    @Override
    public void setPresenter(UseCouponContract.UseCouponPresenterApi presenter) {
        attachPresenter(presenter);
    }

    /**
     * Stores the comma-separated preselected codes under the "id" argument key.
     */
    public static UseCouponListFragment newInstance(String selectedCodes) {
        UseCouponListFragment instance = new UseCouponListFragment();
        Bundle args = new Bundle();
        args.putString("id", selectedCodes);
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sell_use_coupon_list_layout, container, false);
        initViews(view);
        adapter = new SelectableCouponAdapter(presenter);
        if (getArguments() != null) {
            adapter.setSelectedCodes(getArguments().getString("id"));
        }
        listView.setAdapter(adapter);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        View emptyView = View.inflate(context, R.layout.sell_coupon_empty, null);
        contentLayout.setEmptyView(emptyView);
        emptyTextView = (TextView) emptyView.findViewById(R.id.jp_nolist_text);

        listView = (RefreshListView) view.findViewById(R.id.mListView);
        // Turns off paging and the footer, and sets dividers to zero height.
        listView.setPullLoadEnable(false);
        listView.setDividerHeight(0);
        listView.getmFooterView().setViewIsShow(false);

        View head = View.inflate(context, R.layout.active_coupon_button_layout, null);
        // This header is added first, which the header count in showNotice relies on.
        listView.addHeaderView(head);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        // Refresh is disabled here, and onRefresh below is empty.
        refreshLayout.setRefreshable(false);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onReload() {
        // Switches the content layout to layer 0, then asks the presenter for the coupons again.
        contentLayout.setViewLayer(0);
        presenter.requestCoupons();
    }

    @Override
    public void onRefresh() {

    }

    public void attachPresenter(UseCouponContract.UseCouponPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setEmptyText(String tips) {
        if (TextUtils.isEmpty(tips)) {
            // An empty or null tip falls back to a default line that lists ways to get coupons.
            emptyTextView.setText("活动领取、平台发放、券码兑换");
        } else {
            emptyTextView.setText(tips);
        }
    }

    @Override
    public void showCoupons(List<CouponBean> couponBeans, String selectedCouponCodes) {
        // The codes are set before the coupons because setCoupons matches beans against the
        // current selected codes.
        adapter.setSelectedCodes(selectedCouponCodes);
        adapter.setCoupons(couponBeans);
    }

    @Override
    public void showNotice(Map<String, String> notice) {
        if (noticeView == null) {
            // The notice view is created once and reused, so later calls only update its data.
            noticeView = new NoticeView(context);
        }
        noticeView.setData(notice);
        // The notice is added only while exactly one header is present, so repeated calls don't
        // stack extra notice headers.
        if (listView.getHeaderViewsCount() == 1) {
            listView.addHeaderView(noticeView);
        }
    }

    @Override
    public void hideNotice() {
        listView.removeHeaderView(noticeView);
    }

    @Override
    public String getSelectedCodes() {
        // Until onCreateView has built the adapter, these methods return an empty string and "0".
        return adapter != null ? adapter.joinSelectedCodes() : "";
    }

    @Override
    public String getSelectedCount() {
        return adapter != null ? adapter.getSelectedCount() : "0";
    }
}
