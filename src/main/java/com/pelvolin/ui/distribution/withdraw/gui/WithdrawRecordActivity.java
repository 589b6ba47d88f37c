/*
 * Shows the withdrawal record list with pull-to-refresh and load-more, acting as the view for
 * WithdrawRecordPresenter. onCreate builds the views and then asks the presenter for the first
 * page. The presenter reports back through showList, appendList, setHasMore, hideLoading and
 * showEmpty. Drag, load-more and reload events all go back to the presenter, and tapping a record
 * opens WithdrawDetailActivity with that record's id. Page start and page end are reported to
 * PageTrackManager under a fixed page name.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.withdraw.adapter.WithdrawRecordAdapter;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawRecordBean;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.List;

public class WithdrawRecordActivity extends RxActivity implements
        WithdrawRecordContract.WithdrawRecordView,
        PullUpDownLayout.OnDragListener,
        FooterRecyclerView.OnLoadMoreListener {

    private WithdrawRecordPresenter presenter;
    private JPBaseTitle titleBar;
    private WithdrawRecordAdapter adapter;
    private PullUpDownLayout pullLayout;
    private FooterRecyclerView recyclerView;
    private TextView emptyMainView;
    private ContentLayout contentLayout;
    /**
     * Fixed name sent to PageTrackManager on page start and page end.
     */
    private String pageName = "page_withdrawal_details";

    /**
     * Returns the activity itself as the lifecycle dependency.
     */
    @Override
    public RxActivity getDependType() {
        return getHostActivity();
    }

    @Override
    public void setNowContentViewLayer(int layerState) {
        contentLayout.setViewLayer(layerState);
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);

        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("提现记录");
        titleBar.hideMoreBtn();

        // The presenter exists before the views are found, but contentLayout must be set before
        // any presenter callback, because setNowContentViewLayer and getContentLayout read it.
        presenter = new WithdrawRecordPresenter(this);

        initViews();
        initRecyclerView();
        // The first page is requested before initListeners runs, so the reload and item-click
        // handlers are attached only after that request is sent.
        loadFirstPage();
        initListeners();
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        pullLayout = (PullUpDownLayout) findViewById(R.id.withdraw_record_PullToRefreshLayout);
        recyclerView = (FooterRecyclerView) findViewById(R.id.withdraw_record_footer_rcv);

    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().updatePageStatus(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The status is set to true again, the event is logged with starttime and endtime (neither
        // is declared in this class), and then the status is set to false.
        PageTrackManager.getInstance().updatePageStatus(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().updatePageStatus(false, pageName, "");
    }

    private void initRecyclerView() {
        pullLayout.setHeaderView(new DragRefreshHeaderView(this));
        pullLayout.setOnDragListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // The adapter starts with a null list; data arrives only through showList and appendList.
        adapter = new WithdrawRecordAdapter(this, null);
        // Load-more is on from the start; setHasMore switches it after each reply.
        recyclerView.enableLoadMore();
        recyclerView.setLoadMoreListener(this);
        recyclerView.setPreLoadNumber(1);
        recyclerView.setAdapter(adapter);
    }

    private void loadFirstPage() {
        presenter.refresh(true);
    }

    /**
     * A finished pull refreshes with false, unlike the first load and reload, which pass true.
     */
    @Override
    public void onDragUpOver() {
        presenter.refresh(false);
    }

    /**
     * Pulling the other way does nothing; further pages come from the footer's onLoadMore.
     */
    @Override
    public void onDragDownOver() {

    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked record is read from the view tag stored under the item layout id, so
                // the adapter must set that tag.
                WithdrawRecordBean bean = (WithdrawRecordBean) v.getTag(R.id.rcv_item_withdrawrecord_content_rl);
                String wcdId = bean.getWcdId();
                WithdrawDetailActivity.launch(WithdrawRecordActivity.this, wcdId);
            }
        });

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reloading after an error requests data the same way as the first load, with
                // true.
                presenter.refresh(true);
            }
        });
    }

    @Override
    public void showList(List<WithdrawRecordBean> list) {
        // A fresh list resets the footer's last count and default footer before the data is
        // swapped, then the footer is hidden.
        recyclerView.resetLastTotalCount();
        recyclerView.restoreDefaultFooter();
        adapter.setList(list);
        recyclerView.hideFooter();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // true turns load-more on and false turns it off, so the presenter controls whether
        // onLoadMore can fire.
        if (hasMore) {
            recyclerView.enableLoadMore();
        } else {
            recyclerView.disableLoadMore();
        }
    }

    @Override
    public void hideLoading() {
        // Ends the pull layout's refresh state; the content layout is not touched.
        pullLayout.completeRefresh();
    }

    @Override
    public void appendList(List<WithdrawRecordBean> list) {
        adapter.addMore(list);
    }

    @Override
    public void showEmpty(String msg) {
        View contentEmptyView = contentLayout.getEmptyView();
        emptyMainView = contentLayout.getEmptyMainView();
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // the bounds already set, unlike setCompoundDrawablesWithIntrinsicBounds.
        Drawable drawable = getResources().getDrawable(R.drawable.withdraw_record_empty);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        emptyMainView.setCompoundDrawables(null, drawable, null, null);
        emptyMainView.setText(msg);

        TextView emptyView = (TextView) contentEmptyView.findViewById(R.id.tv_tips);
        // The default tip and try-again texts are hidden, leaving only the image and msg.
        emptyView.setVisibility(View.GONE);
        TextView tryAgain = (TextView) contentEmptyView.findViewById(R.id.refresh_try_again);
        tryAgain.setVisibility(View.GONE);
    }
}
