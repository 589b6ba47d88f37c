/*
 * Cancel-order screen. It lists the order's items under a header tip, and its submit button hands
 * the stored cancel reasons and the order number to ModifyOrderPresenter, which shows the cancel
 * dialog. The presenter fills the screen through IOrderModifyView callbacks: setData for the
 * items, setTips for the header text and setReasonsList for the reasons. The abandon button just
 * leaves through onBackPressed.
 */
package com.pelvolin.ui.order.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.iView.IOrderModifyView;
import com.pelvolin.ui.order.manager.ModifyOrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderModifyActivity extends RxActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, IOrderModifyView{
    private PullToRefreshLayout mPullToRefreshLayout;
    private RefreshListView mListView;
    private OrderModifyAdapter mListAdapter;
    public ContentLayout mContentLayout;
    private TextView order_modify_abandon, order_modify_submit, order_modify_tip;
    private ModifyOrderPresenter presenter;
    private ArrayList<NewOrderItemBean> mData;
    private String order_no;
    private List<NewOrderDetailBean.CancelReasonsBean> reasons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_modify);
        init();
    }

    public void init(){
        getTitleBar().setTitle("取消订单");
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is turned off, so onRefresh fires only if something else triggers it.
        mPullToRefreshLayout.setRefreshable(false);

        order_modify_abandon = (TextView) findViewById(R.id.order_modify_abandon);
        order_modify_abandon.setOnClickListener(this);
        order_modify_submit = (TextView) findViewById(R.id.order_modify_submit);
        order_modify_submit.setOnClickListener(this);

        mListView = (RefreshListView) findViewById(R.id.mListView);
        order_no = getIntent().getStringExtra("order_no");
        presenter = new ModifyOrderPresenter(this, order_no);

        mData = new ArrayList<NewOrderItemBean>();
        mListAdapter = new OrderModifyAdapter(presenter);
        // The adapter holds this same mData list, so setData refills it in place and
        // notifyDataSetChanged is enough to redraw.
        mListAdapter.setmData(mData);
        View view =  View.inflate(this, R.layout.header_order_modify, null);
        order_modify_tip = (TextView) view.findViewById(R.id.order_modify_tip);
        // The header is added before setAdapter. Older ListView versions only accept headers added
        // before the adapter is set.
        mListView.addHeaderView(view);
        mListView.setAdapter(mListAdapter);

    }

    @Override
    public void onReload() {
        presenter.loadData(true);
    }

    @Override
    public void setData(List<NewOrderItemBean> list) {
        // Clearing before addAll replaces the items instead of appending to them. The list view's
        // state is reset in the same step.
        mData.clear();
        mListView.resetState();
        mData.addAll(list);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTips(String tips) {
      order_modify_tip.setText(tips);
    }

    @Override
    public void setReasonsList(List<NewOrderDetailBean.CancelReasonsBean> list){
        // The reasons are only stored here and are read when submit is clicked.
        reasons = list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_modify_abandon){
            onBackPressed();
        }else if (v.getId() == R.id.order_modify_submit){
            // reasons is still null if setReasonsList has not been called before the user taps
            // submit.
            presenter.showCancelOrderDialog(reasons, order_no);
        }

    }

    @Override
    public void onRefresh() {
        presenter.loadData(false);
    }

    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.refreshFinish();
    }

    @Override
    public void setNowContentViewLayer(int viewLayer) {
        mContentLayout.setViewLayer(viewLayer);
    }

    @Override
    public RxActivity getDependType() {
        return OrderModifyActivity.this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

}
