/*
 * Shows a refund-payment result screen. RefundpayResultPresenter loads the data and hands it back
 * through setViewData, which passes the MapBean and the presenter to the state view.
 * setNowContentViewLayer switches ContentLayout's loading, error or content layers, and a reload
 * request from the layout asks the presenter to load again. On destroy, the refund-pay flag in
 * SellApiPrefs is cleared.
 */
package com.pelvolin.ui.orderpay.gui;

import android.os.Bundle;

import com.base.http.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.orderpay.iview.IRefundpayresultView;
import com.pelvolin.ui.orderpay.manager.RefundpayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.view.RefundpayResultView;

/**
 * 退款结果
 */
public class RefundpayResultActivity extends RxActivity implements ContentLayout.OnReloadListener,IRefundpayresultView{

    private ContentLayout mContentLayout;     //加载布局
    private JPBaseTitle mTitle;                  //标题
    private RefundpayResultView mRefundpayResultView;  //状态布局
    private RefundpayResultPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sell_refund_pay_result);
        initViews();
        // The presenter is created after the views so its callbacks find the layout and the state
        // view ready.
        mPresenter=new RefundpayResultPresenter(this);
    }

    private void initViews(){
        mTitle=(JPBaseTitle)this.findViewById(R.id.title);
        mContentLayout=(ContentLayout)this.findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mRefundpayResultView=(RefundpayResultView)this.findViewById(R.id.refund_state_view);
        // With the back button hidden and swipe-back disabled, the title offers no back route.
        mTitle.setBackBtnVis(false);
        mTitle.showCenterText(R.string.sell_repayment_title);
        mTitle.setCenterTextGrivaty(13);
        setSwipeBackEnable(false);
    }

    @Override
    public void setNowContentViewLayer(int nowLayer){
        mContentLayout.setViewLayer(nowLayer);
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return  mContentLayout;
    }

    @Override
    public void onReload() {
       // Passes true when loading again, unlike the first load made by the presenter.
       mPresenter.doLoadData(true);
    }

    @Override
    public void setViewData(MapBean mapBean) {
        mRefundpayResultView.setInfo(mapBean,mPresenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the refund-pay flag so later screens do not see this flow as active.
        SellApiPrefs.getInstance(mContext).setIsIsRefundPay(false);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The null checks keep page tracking from failing if the presenter has not been created
        // yet.
        if(mPresenter != null){
            mPresenter.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if(mPresenter != null){
            mPresenter.onPageEnd();
        }
    }
}
