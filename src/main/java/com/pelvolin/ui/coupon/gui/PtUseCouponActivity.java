/*
 * Screen that lists the coupons an order can use and lets the user pick some. onCreate builds the
 * views, then the CanUseActivityPresenter, whose isPTCoupon answer picks the group-buy or ordinary
 * path in refresh, reload and confirm. The presenter calls back through the ICanUseActivityView
 * methods to fill the list, set texts, switch content layers and end refreshing. Fields without
 * private are package-visible so the separate listener and timer classes in this package can reach
 * the presenter, adapter, overlay, content layout and tip view.
 */
package com.pelvolin.ui.coupon.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.TitleBar;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.iView.ICanUseActivityView;
import com.pelvolin.ui.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PtUseCouponActivity extends RxActivity implements TitleBar.TitleBarBtnListener, ICanUseActivityView, ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener {

    private RefreshListView mListView;
    CanUseCouponAdapter mCanUseCouponAdapter;
    CanUseActivityPresenter mCanUseActivityPresenter;
    ContentLayout mContentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    ActivationCouponLayout mActivationCouponLayout;
    private TextView emptyTextView;
    private TextView infoTextView;
    /**
     * Single list instance shared with the adapter; setViewData refills it in place rather than
     * replacing it.
     */
    private List<CouponBean> mData;
    private TextView choiceNumberTextView;
    TextView tipsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: the isPTCoupon branch below writes to infoTextView and
        // choiceNumberTextView, which stay null until initView looks them up.
        initView();
        mCanUseActivityPresenter = new CanUseActivityPresenter(this);

        if (mCanUseActivityPresenter.isPTCoupon()) {
            infoTextView.setText("该订单只可使用拼团券，无法使用平台、品牌券。");
            choiceNumberTextView.setVisibility(View.GONE);
        }

        mData = new ArrayList<>();
        // The adapter receives the same mData list, the presenter and a fresh empty list.
        mCanUseCouponAdapter = new CanUseCouponAdapter(mData,mCanUseActivityPresenter,new ArrayList<>());
        // Preselects the coupon whose code arrived in the intent extra "id"; if the extra is
        // absent, getStringExtra yields null.
        mCanUseCouponAdapter.setSelectCode(getIntent().getStringExtra("id"));
        mListView.setAdapter(mCanUseCouponAdapter);
    }

    private void initView() {
        setContentView(R.layout.sell_pt_use_coupon);
        getTitleBar().setTitle("使用优惠券");
        getTitleBar().setRightText("使用规则", null, getResources().getColor(R.color.common_grey_33));

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        // The empty view is inflated without a parent and handed to mContentLayout, so its text
        // and button are looked up through empty rather than through the activity's findViewById.
        View empty = View.inflate(this, R.layout.sell_pt_coupon_empty,null);
        mContentLayout.setEmptyView(empty);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        infoTextView = (TextView) findViewById(R.id.info);
        emptyTextView = (TextView) empty.findViewById(R.id.jp_nolist_text);
        choiceNumberTextView = (TextView) findViewById(R.id.choiceNumberTextView);
        mActivationCouponLayout = (ActivationCouponLayout) findViewById(R.id.mActivationCouponLayout1);

        mListView = (RefreshListView) findViewById(R.id.mListView);
        mListView.isEnd(false);
        mListView.setDividerHeight(0);
        mListView.getmFooterView().setViewIsShow(false);
        // The header carries its own activation button, so the overlay can be opened both when the
        // list has rows and when the empty view is shown.
        View headerView = View.inflate(this,R.layout.pt_active_coupon_button_layout,null);
        headerView.findViewById(R.id.aButton).setOnClickListener(new HeaderActivationClickListener(this));
        empty.findViewById(R.id.aButton).setOnClickListener(new EmptyActivationClickListener(this));
        mListView.addHeaderView(headerView);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.okButton).setOnClickListener(new OkButtonClickListener(this));
    }


    @Override
    public void setEmptyTextView(String text) {
        // A null or empty text falls back to a fixed default message.
        if (TextUtils.isEmpty(text)) {
            emptyTextView.setText("活动领取、平台发放、券码兑换");
        } else {
            emptyTextView.setText(text);
        }
    }

    @Override
    public void setNowContentViewLayer(int viewType) {
        mContentLayout.setViewLayer(viewType);
    }

    @Override
    public void hideNowContentViewLayer(int viewType) {
        mContentLayout.hideViewLayer(viewType);
    }

    @Override
    public void setViewData(List<CouponBean> information) {
        // Clears and refills the shared list, then hands it to the adapter again and notifies it
        // so the rows redraw.
        mData.clear();
        mData.addAll(information);
        mCanUseCouponAdapter.setCouponBeans(mData);
        mCanUseCouponAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUseTips(String tips) {
        // Null or empty tips keep the current info text, including the group-buy notice set in
        // onCreate.
        if (!TextUtils.isEmpty(tips)) {
            infoTextView.setText(tips);
        }
    }

    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.onRefreshComplete();
    }

    @Override
    public void setTipView() {
        // The delayed transition animates the tip appearing; TipsHideAction reverses it with the
        // same transition once the timer, passed through RxBaseDataHelper.applyBaseData with this
        // activity, fires.
        TransitionManager.beginDelayedTransition(mContentLayout);
        tipsTextView.setVisibility(View.VISIBLE);
        // hide the tip again after three seconds
        Observable.timer(3L, TimeUnit.SECONDS).compose(RxBaseDataHelper.applyBaseData(this)).subscribe(new TipsHideAction(this));
    }

    @Override
    public void setChoiceNumber(String number) {
        // For number "3" the text becomes "已选:  3张".
        choiceNumberTextView.setText("已选:  " + number + "张");
    }

    @Override
    public void setBlockMultiAd(List<SlideBean> information, double factor, int radius) {

    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void setResultInfo(boolean isOk, String message) {
        mActivationCouponLayout.setResultInfo(isOk, message);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always passes false to the loader; loadDataEnd stops the spinner through
        // onRefreshComplete.
        if (mCanUseActivityPresenter.isPTCoupon()) {
            mCanUseActivityPresenter.doGetPTCanUseCouponData(false);
        } else {
            mCanUseActivityPresenter.doGetCanUseCouponData(false);
        }

    }

    @Override
    public void onReload() {
        // Unlike onRefresh, reload passes true to the group-buy loader and calls the ordinary
        // loader with no argument.
        if (mCanUseActivityPresenter.isPTCoupon()) {
            mCanUseActivityPresenter.doGetPTCanUseCouponData(true);
        } else {
            mCanUseActivityPresenter.doGetCanUseCouponData();
        }

    }

    @Override
    public void disposeTitleBarBtn(int id) {
        if (id == R.id.jp_title_back) {
            // The title-bar back button goes through onBackPressed so the overlay check there
            // applies as well.
            onBackPressed();
        } else if (id == R.id.jp_title_right_text) {
            mCanUseActivityPresenter.clickRightButton();
        }
    }

    @Override
    public void onBackPressed() {
        // While the activation overlay is visible, back hands it an OK result with an empty
        // message instead of leaving the screen.
        if (mActivationCouponLayout != null && mActivationCouponLayout.getVisibility() == View.VISIBLE) {
            mActivationCouponLayout.setResultInfo(true, "");
        } else {
            super.onBackPressed();
        }
    }
}
