/*
 * Shows the delivery-address list page and forwards every user action to a UserAddressPresenter,
 * which loads, updates and deletes addresses and calls back into this view. onCreate builds the
 * views and then the presenter, and onResume calls start() so the list is fetched on first show
 * and again whenever the page returns to the foreground. Each fetched list is drawn by
 * setViewData, which rebuilds one NewAddressItemView per address. Edit, delete and set-default
 * taps on a row go through the shared mClick listener, while the add button and the empty-state
 * button both call addAddress.
 */
package com.pelvolin.ui.address.gui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.view.NewAddressItemView;

import java.util.List;

/**
 * 地址列表页
 */
public class NewAddressListActivity extends SwipeBackActivity implements AddressContract.View {
    private ContentLayout contentLayout;
    private TextView mAddBtn;
    private LinearLayout mContainerLayout;

    /**
     * Page key passed to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_address";

    private UserAddressPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_address_list);
        getTitleBar().setTitle("收货地址");
        initView();

        // The presenter's constructor calls getContent(), so contentLayout must already be
        // assigned by initView; the reload and click listeners set up there only read mPresenter
        // when they fire, by which time it exists.
        mPresenter = new UserAddressPresenter(this);
    }

    public void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mPresenter.start();
            }
        });

        mContainerLayout = (LinearLayout) findViewById(R.id.address_list_ll);
        mAddBtn = (TextView) findViewById(R.id.address_list_addbtn);
        // The activity itself is the listener; onClick below routes this button's id to
        // addAddress.
        mAddBtn.setOnClickListener(this);
        setEmptyView();
    }

    private void setEmptyView() {
        Drawable itemTop = getResources().getDrawable(R.drawable.ic_empty_address);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not size the drawable itself.
        itemTop.setBounds(0, 0, itemTop.getMinimumWidth(), itemTop.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, itemTop, null, null);
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        // The empty layout's retry button is reused: relabelled and pointed at addAddress instead
        // of a reload.
        TextView emptyBtn = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        emptyBtn.setText("添加地址");
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.addAddress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so edits or additions made in another screen show up on
        // return; start() also switches the content to its loading layer.
        mPresenter.start();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().updatePageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().updatePageInfo(true, page_name, "");
        // starttime and endtime are not declared here, so they come from the base activity.
        StatistUtils.reportPageDuration(starttime, endtime);
        PageTrackManager.getInstance().updatePageInfo(false, page_name, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_list_addbtn:
                mPresenter.addAddress();
                break;
        }
    }

    /**
     * 地址项的点击事件
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's JPDeliverInfo is read from the tag keyed by address_main_layout; a view
            // without that tag is ignored.
            JPDeliverInfo info = (JPDeliverInfo) v.getTag(R.id.address_main_layout);
            if (info != null) {
                String id = info.getId();
                if (v.getId() == R.id.address_edit_btn) {// 编辑
                    LogUtils.logVerbose(TAG, "onClick# edit id=" + id);
                    // Opens JPMallDeliverAddressActivity with this address; the presenter's add
                    // path calls the same method with false and null instead.
                    JPMallDeliverAddressActivity.startDeliverAddressAct(NewAddressListActivity.this, 0, true, info, 0, -1, -1);
                } else if (v.getId() == R.id.address_delete_btn) {// 删除
                    LogUtils.logVerbose(TAG, "onClick# delete id=" + id);
                    mPresenter.deleteAddressDialog(info.getId());
                } else if (v.getId() == R.id.address_default_btn) {// 设为默认
                    LogUtils.logVerbose(TAG, "onClick# default id=" + id);
                    // from = 0 is forwarded to the update request; on success the presenter marks
                    // this row as the only selected one.
                    mPresenter.requestUpdateAddress(info, 0);
                }
            }
        }
    };

    @Override
    public void setPresenter(AddressContract.Presenter presenter) {
        // The cast requires a UserAddressPresenter; any other AddressContract.Presenter throws
        // ClassCastException.
        mPresenter = (UserAddressPresenter) presenter;
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public Activity getNowActivity() {
        return this;
    }

    @Override
    public void setViewData(List<JPDeliverInfo> list, boolean scrollTo) {
        // 移除所有子类控件
        mContainerLayout.removeAllViews();
        // scrollTo is true after a full fetch and false after set-default, so only a fresh list
        // jumps back to the top.
        if (scrollTo)
            findViewById(R.id.mScrollView).scrollTo(0, 0);

        // The list must be non-null; the presenter passes either a freshly fetched non-empty list
        // or its stored list.
        for (JPDeliverInfo info : list) {
            NewAddressItemView itemView = new NewAddressItemView(this);
            itemView.setClick(mClick);
            itemView.setData(info);
            itemView.setOnClickListener(this);
            mContainerLayout.addView(itemView);
        }
    }
}
