/*
 * Shows one order's details by passing each user action (reload, pull refresh, back, title-bar
 * button) to OrderDetailActivityPresenter, which loads the data and calls back through
 * IOrderDetailView. setViewData stores the latest bean and hands it, together with the presenter,
 * to each section view. Notices, timeout tips, virtual products and the address section are shown
 * or hidden according to that bean. The stored bean also decides how the loading layer is drawn,
 * and it is what the title-bar button sends back to the presenter.
 */
package com.pelvolin.ui.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.iView.IOrderDetailView;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.order.view.TipsView;
import com.pelvolin.ui.order.view.detail.OrderDetailAddressView;
import com.pelvolin.ui.order.view.detail.OrderDetailBottomView;
import com.pelvolin.ui.order.view.detail.OrderDetailGoodsView;
import com.pelvolin.ui.order.view.detail.OrderDetailLastView;
import com.pelvolin.ui.order.view.detail.OrderDetailStateView;
import com.pelvolin.ui.order.view.detail.PayTypeLayout;
import com.pelvolin.ui.order.view.detail.VirtualProductItemView;
import com.pelvolin.ui.start.view.NoticeBottomView;
import com.pelvolin.ui.start.view.NoticeView;

import java.util.Map;

/**
 * 订单详情Activity
 *
 */
public class OrderDetailActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, IOrderDetailView {
    private PullToRefreshLayout mPullToRefreshLayout;
    private ContentLayout mContentLayout;
    private OrderDetailActivityPresenter mPresenter;
    private ScrollView mScrollView;
    private OrderDetailStateView mOrderDetailStateView;
    private LinearLayout virtualProductLayout;
    private OrderDetailAddressView mOrderDetailAddressView;
    private OrderDetailGoodsView mOrderDetailGoodsView;
    private OrderDetailLastView mOrderDetailLastView;
    private OrderDetailBottomView mOrderDetailBottomView;
    private PayTypeLayout mPayTypeLayout;
    /**
     * Null until the first setViewData call. setNowContentViewLayer checks it to tell a first load
     * from a reload, and the title-bar button passes it to the presenter, so that click can send
     * null before any data arrives.
     */
    private NewOrderDetailBean mDetailBean;
    private NoticeView mNoticeView;
    private TipsView mTipsView;
    private NoticeBottomView noticeBottomView;

    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_detail_new);
        ZhugeManager.trackEvent("进入订单详情页");
        initView();
        // The presenter is built after initView, so every view it may call back into already
        // exists.
        mPresenter = new OrderDetailActivityPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing instance reloads the order with the same flag
        // that onReload uses.
        mPresenter.doLoadData(true);
    }

    private void initView() {
        getTitleBar().setTitle("订单详情");
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mOrderDetailStateView = (OrderDetailStateView) findViewById(R.id.mOrderDetailStateView);
        virtualProductLayout = (LinearLayout) findViewById(R.id.virtualProductLayout);
        mOrderDetailAddressView = (OrderDetailAddressView) findViewById(R.id.mOrderDetailAddressView);
        mNoticeView = (NoticeView) findViewById(R.id.notice_view);
        mTipsView = (TipsView) findViewById(R.id.sale_tips_view);
        mOrderDetailGoodsView = (OrderDetailGoodsView) findViewById(R.id.mOrderDetailGoodsView);
        mOrderDetailLastView = (OrderDetailLastView) findViewById(R.id.mOrderDetailLastView);
        mOrderDetailBottomView = (OrderDetailBottomView) findViewById(R.id.mOrderDetailBottomView);
        noticeBottomView = (NoticeBottomView) findViewById(R.id.noticeBottomView);
        mPayTypeLayout = (PayTypeLayout) findViewById(R.id.mPayTypeLayout);
    }

    @Override
    public void onReload() {
        mPresenter.doLoadData(true);
    }

    @Override
    public void onRefresh() {
        // A pull refresh passes false, unlike onReload, and also forwards the current
        // isCheckMoneyBag state from the pay-type layout.
        mPresenter.doLoadData(false, mPayTypeLayout.getMoneyBagItemView().isCheckMoneyBag());
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        if (id == R.id.jp_title_right_text) {
            // Only the right text button of the title bar is handled, and it sends the most
            // recently shown bean to the presenter.
            mPresenter.clickRightButton(mDetailBean);
        }
    }


    @Override
    public void setNowContentViewLayer(int viewLayer) {
        if (viewLayer == 0) {
            // With data already shown, the layer is laid over the existing content
            if (mDetailBean == null) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.setViewLayerOverContent(0);
            }
        } else {
            // Non-zero layers always replace the content, whether or not data has been shown.
            mContentLayout.setViewLayer(viewLayer);
        }
    }

    @Override
    public RxActivity getDependType() {
        return OrderDetailActivity.this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.refreshFinish();
    }

    @Override
    public void setTitleText(NewOrderDetailBean.OrderActionBean orderActionBean) {
        // The right text of the title bar comes from the action bean's button text, drawn in
        // common_grey_33.
        getTitleBar().setRightText(orderActionBean.getBtnTxt(), null, getResources().getColor(R.color.common_grey_33));
    }

    @Override
    public void setPayTime(String payTime) {
        mOrderDetailBottomView.setPayTime(payTime);
    }

    @Override
    public void setHeaderPayInfo(String mPayInfo) {
        mOrderDetailStateView.mOtherStateInfoTextView.setVisibility(View.VISIBLE);
        // The close-time string resource is formatted with mPayInfo, and setupPayText then colours
        // only the inserted part. The header info line is made visible before any text is set on
        // it.
        setupPayText(mOrderDetailStateView.mOtherStateInfoTextView, String.format(getBaseContext().getString(R.string.sell_order_close_time), mPayInfo), mPayInfo);
    }

    @Override
    public void setViewData(NewOrderDetailBean bean) {
        mDetailBean = bean;
        showSaleTips(bean);
        showNotiView(bean.getNoticeData());
        mOrderDetailStateView.setData(bean, mPresenter);
        // The virtual-product block is shown only when extra exists and its chargeInfo list has at
        // least one entry; a null or empty list hides it.
        if( (bean.getExtra() != null) && (bean.getExtra().chargeInfo != null) && (bean.getExtra().chargeInfo.size() > 0)){ // 虚拟商品
            virtualProductLayout.setVisibility(View.VISIBLE);
            // Old rows are cleared first, so a refresh rebuilds the block instead of appending a
            // second copy of every product.
            virtualProductLayout.removeAllViews();
            for(NewOrderDetailBean.VirtualProductInfo mInfo: bean.getExtra().chargeInfo){
                VirtualProductItemView mVirtualProductItemView = new VirtualProductItemView(OrderDetailActivity.this);
                mVirtualProductItemView.setData(mInfo);
                virtualProductLayout.addView(mVirtualProductItemView);
            }
        }else
            virtualProductLayout.setVisibility(View.GONE);

        // The address section needs both a contact object and a non-empty address, and is hidden
        // otherwise.
        if(bean.getContact() != null && !TextUtils.isEmpty(bean.getContact().getAddress())){
            mOrderDetailAddressView.setVisibility(View.VISIBLE);
            mOrderDetailAddressView.setData(bean, mPresenter);
        }else{
            mOrderDetailAddressView.setVisibility(View.GONE);
        }

        mOrderDetailGoodsView.setData(bean, mPresenter);
        mOrderDetailLastView.setData(bean, mPresenter);
        mOrderDetailBottomView.setData(bean, mPresenter);
        mPayTypeLayout.setData(bean, mPresenter);
        noticeBottomView.setData(bean.bottomNotice);
    }

    @Override
    public void scorllBottom() {
        // post defers the scroll until the pending layout pass runs, so the scroll target exists
        // once the new content is in place. The target is a fixed 285dp, converted to pixels.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, MiscUtils.dpToPx(285f));
            }
        });
    }

    @Override
    public void scorllTop() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 设置提示条
     */
    public void showNotiView(Map<String, String> map) {
        // An empty map leaves the notice view in whatever state it was already in. A non-empty map
        // whose "txt" entry is empty hides the view.
        if (map.size() != 0) {
            if (!TextUtils.isEmpty(map.get("txt"))) {
                mNoticeView.setVisibility(View.VISIBLE);
                mNoticeView.setData(map);
            } else {
                mNoticeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 未支付商品 时间过期提示
     */
    public void showSaleTips(NewOrderDetailBean data) {
        // The tips view is shown only when timeout_msg is non-empty, and hidden otherwise.
        if (!TextUtils.isEmpty(data.getTimeout_msg())) {
            mTipsView.setVisibility(View.VISIBLE);
            mTipsView.setData(data);
        } else {
            mTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public PayTypeLayout getPayTypeLayout() {
        return mPayTypeLayout;
    }

    private void setupPayText(TextView view, String mString, String payInfo) {
        if (view != null) {
            if (!TextUtils.isEmpty(mString)) {
                view.setTextColor(getResources().getColor(R.color.common_grey));
                int color = getResources().getColor(R.color.common_grey_33);
                // The span starts at a fixed offset of 6 and runs for payInfo's length, so the
                // format string must put the argument at character 6. For example, a payInfo of
                // "12:30" colours characters 6 to 10 (end index 11), and the formatted text must
                // be at least 11 characters long.
                int mStart = 6;
                int mEnd = mStart + payInfo.length();
                SpannableString mSpannableString = new SpannableString(mString);
                mSpannableString.setSpan(new ForegroundColorSpan(color), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(mSpannableString);
            }
        }
    }
}
