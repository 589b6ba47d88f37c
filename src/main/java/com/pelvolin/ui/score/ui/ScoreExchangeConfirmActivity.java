/*
 * Runs the checkout screen for exchanging points for goods, through a presenter that gets this
 * activity as its view. onCreate inflates the layout and looks up the child views, registers with
 * the default EventBus, then creates the presenter. The presenter reaches the screen through the
 * view-interface methods: setViewData fills every section, loadDataEnd closes pull-to-refresh, and
 * setNowContentViewLayer picks the content layer. Reload, pull-to-refresh and the two address
 * events all ask the presenter to load again with an address id. Back presses and pay-type changes
 * are also passed to the presenter.
 */
package com.pelvolin.ui.score.ui;

import android.os.Bundle;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.view.detail.PayListChoiceView;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.score.IView.IScroreExchangeConfirmView;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;
import com.pelvolin.ui.score.manager.ScoreExchangeConfirmPresenter;
import com.pelvolin.ui.score.view.scroreconfirm.ConfirmAddressView;
import com.pelvolin.ui.score.view.scroreconfirm.ConfirmGoodsInfoView;
import com.pelvolin.ui.score.view.scroreconfirm.ConfirmNoticeView;
import com.pelvolin.ui.score.view.scroreconfirm.ScoreBottomPayView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ScoreExchangeConfirmActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, IScroreExchangeConfirmView {

    /**
     * Child views looked up once in initView; the callbacks below use them without null checks, so
     * initView must run before any of them.
     */
    private ContentLayout mContentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ConfirmAddressView mAddressView;
    private ConfirmNoticeView mNoticeView;
    private ConfirmGoodsInfoView mGoodsInfoView;
    private PayListChoiceView mPayListLayout;
    private ScoreBottomPayView mBottomPayView;

    /**
     * Last bean given to setViewData; it stays null until the first data arrives, and
     * setNowContentViewLayer uses that to tell a first load from later ones.
     */
    private ScoreExchangeConfirmBean mDetailBean;
    private ScoreExchangeConfirmPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_exchange_confirm);
        initView();
        // Paired with the unregister in onDestroy; without it the two @Subscriber methods below
        // never receive the address events.
        EventBus.getDefault().register(this);
        // Built after initView, so when the presenter calls back into this view the child views
        // already exist.
        mPresenter = new ScoreExchangeConfirmPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * super.onBackPressed is never called, so leaving the screen is up to the presenter; before
     * the presenter exists a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }


    /**
     * Empty, so title-bar button clicks have no effect on this screen.
     */
    @Override
    public void disposeTitleBarBtn(int resid) {
    }

    private void initView() {
        getTitleBar().setTitleText("结算");
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mAddressView = (ConfirmAddressView) findViewById(R.id.mAddressView);
        mNoticeView = (ConfirmNoticeView) findViewById(R.id.mNoticeView);
        mGoodsInfoView = (ConfirmGoodsInfoView) findViewById(R.id.mGoodsInfoView);
        mPayListLayout = (PayListChoiceView) findViewById(R.id.mPayListLayout);
        mBottomPayView = (ScoreBottomPayView) findViewById(R.id.mBottomPayView);
        // Swipe-back is turned off, so the back button is the only way out through the presenter.
        setSwipeBackEnable(false);
    }


    /**
     * Every layer other than 0 is always set directly with setViewLayer.
     */
    @Override
    public void setNowContentViewLayer(int viewLayer) {
        if (viewLayer == 0) {// layer 0 is set directly only while no data has been shown yet
            if (mDetailBean == null) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.switchViewLayer(0);
            }
        } else {
            mContentLayout.setViewLayer(viewLayer);
        }
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    /**
     * Reload passes true and pull-to-refresh passes false; both reuse the address currently shown,
     * so a reload keeps the user's chosen address.
     */
    @Override
    public void onReload() {
        mPresenter.doLoadData(true, mAddressView.getAddId());
    }

    @Override
    public void onRefresh() {
        mPresenter.doLoadData(false, mAddressView.getAddId());
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * 下拉刷新收起
     */
    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.finishRefresh();
    }

    /**
     * 设置页面数据
     *
     * @param detailBean
     */
    @Override
    public void setViewData(ScoreExchangeConfirmBean detailBean) {
        mDetailBean = detailBean;
        mNoticeView.setData(detailBean);
        mAddressView.setData(detailBean, mPresenter);
        mGoodsInfoView.setData(detailBean);
        // Pay methods come from the bean's list filtered by SellUtils, and the current type is
        // then picked from that filtered list.
        List<MethodBean> payTypeList = SellUtils.getInstance().getSupportList(detailBean.getPay_way_list(), mContext);
        String nowPayType = SellUtils.getInstance().getNowSupportPayType(payTypeList, "");
        // The presenter is told the pay type before the list view shows it, so both start with the
        // same selection.
        mPresenter.setPayType(nowPayType);
        mPayListLayout.setOrderDetailPayListData(payTypeList, nowPayType);
        // Replaced on every setViewData; each change is passed on with the address id shown at
        // that moment.
        mPayListLayout.setOnChangeListener(new PayListChoiceView.OnChoiceChangeListener() {
            @Override
            public void changePayType(String pay_type, boolean isFirdt) {
                mPresenter.changePayType(pay_type, isFirdt, mAddressView.getAddId());
            }
        });
        mBottomPayView.setData(detailBean, mPresenter);
    }

    /**
     * The posted id is used as the address for a fresh load.
     */
    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String deliver_id) {
        mPresenter.doLoadData(true, deliver_id);
    }

    /**
     * The posted id is the deleted address; the address view turns it into the id to load with.
     */
    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String deliver_id) {
        mPresenter.doLoadData(true, mAddressView.getModifyAddId(deliver_id));
    }

}
