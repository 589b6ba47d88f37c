/*
 * Shows the settlement entries for a month, wiring a pull-to-refresh layout and a load-more
 * recycler view to a presenter created in onCreate. Retry, the refresh drag, reaching the list end
 * and picking a month from the title bar calendar each become loadPage calls with different flags.
 * Results come back through the SettleContract.View2 methods, which drive the adapter and the
 * recycler's load-more state. initViews runs before the presenter is made, so the fields those
 * view methods use are already set.
 */
package com.pelvolin.ui.distribution.order.gui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;
import com.pelvolin.ui.distribution.order.list.SettleAdapter;
import com.pelvolin.ui.distribution.order.task.DatePickerHelper;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.List;

public class SettleListActivity extends RxActivity implements ContentLayout.OnReloadListener,
        SettleContract.View2, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    private ContentLayout       contentLayout;
    private PullUpDownLayout    pullUpDownLayout;
    private FooterRecyclerView  recyclerView;

    private JPBaseTitle    titleBar;

    private SettleContract.Presenter presenter;
    private SettleAdapter adapter;

    /**
     * The key sent with both track calls in onPageStart and onPageEnd.
     */
    private String pageName = "page_billing_details";

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().track(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().track(true, pageName, "");
        // The order is fixed: track with true, log the inherited starttime and endtime, then track
        // with false.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().track(false, pageName, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_settlelist_activity);
        initViews();

        // The presenter receives this activity as its view and starts only after initViews,
        // because the view methods it may call use recyclerView, adapter and pullUpDownLayout.
        presenter = new OrderListPresenter(this);
        presenter.start();
    }

    private void initViews() {
        initTitleBar();

        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        pullUpDownLayout = (PullUpDownLayout)findViewById(R.id.mPullUpDownLayout);
        pullUpDownLayout.setHeaderView(new DragRefreshHeaderView(this));
        pullUpDownLayout.setOnDragListener(this);
        // Pull-up is switched off, so further pages come only from the recycler's onLoadMore
        // callback.
        pullUpDownLayout.setEnablePullUp(false);

        // The adapter starts with a null list, and rows appear only when showList hands it data.
        adapter = new SettleAdapter(this, null);
        recyclerView = (FooterRecyclerView)findViewById(R.id.mRecyclerView);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = (JPBaseTitle) findViewById(R.id.mTitleBar);

        TextView textView = new TextView(this);
        textView.setText("日历");
        textView.setTextSize(16);
        textView.setTextColor(0xFF333333);
        textView.setPadding(0, 0, MiscUtils.dpToPx(14), 0);

        titleBar.addCustomRightView(textView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 日历
                new DatePickerHelper().show(SettleListActivity.this, true, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Builds yyyyMM from the picker's zero-based month: month 2 becomes 3,
                        // which is padded to "03", while month 10 becomes "11" unpadded; the day
                        // is ignored.
                        String showMonth = "" + year + (month + 1 < 10 ? "0" + (month + 1) : (month + 1));
                        presenter.setMonth(showMonth);
                        // The month is stored before loadPage so that the reload uses it; the
                        // loading view is shown for the reload.
                        presenter.loadPage(false, true, true);
                    }
                });
            }
        });
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void onReload() {//重试
        // The retry from the content layout is the only caller that passes true as the first flag.
        presenter.loadPage(true, true, true);
    }

    @Override
    public void onDragUpOver() {
        // Fires when the header drag finishes and reloads without the loading view; finishRefresh
        // later stops the header.
        presenter.loadPage(false, false, true);
    }

    @Override
    public void onDragDownOver() {
    }

    /**
     * Left empty because the presenter is already held in the field set in onCreate.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void finishRefresh() {
        pullUpDownLayout.stopRefresh();
    }

    @Override
    public void showList(List<SettleInfoBean> list) {
        // Resets the recycler's last total count and re-enables load-more before swapping in the
        // list, so paging starts over from this first page.
        recyclerView.resetLastTotalCount();
        recyclerView.enableLoadMore();
        adapter.setList(list);
    }

    @Override
    public void appendList(List<SettleInfoBean> list) {
        adapter.addMore(list);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // true disables the recycler's load-more trigger, and false enables it again.
        if (loadingMore) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // All three flags are false, so the next page arrives through appendList.
        presenter.loadPage(false, false, false);
    }

}
