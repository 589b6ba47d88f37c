/*
 * Shows a repayment confirmation screen with a refund price, a choice of supported pay methods and
 * a pay button, inside a ContentLayout that handles loading and reload states. onCreate inflates
 * and wires the views first, then builds RepaymentConfirmPresenter with this activity as its view.
 * setViewData and setNowContentViewLayer are the view-side entry points of IRepaymentConfirmView.
 * The pay type is kept in step with the presenter on every load and on every change in
 * PayListChoiceView, and the pay button sends the boid of the loaded bean.
 */
package com.pelvolin.ui.orderpay.gui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.view.detail.PayListChoiceView;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.RepaymentConfirmBean;
import com.pelvolin.ui.orderpay.iview.IRepaymentConfirmView;
import com.pelvolin.ui.orderpay.manager.RepaymentConfirmPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;

public class RepaymentConfirmActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, ContentLayout.OnReloadListener, IRepaymentConfirmView {
    private JPBaseTitle mTitle;
    private ContentLayout mContentLayout;
    private TextView refundPrice;
    private PayListChoiceView mPayListChoiceView;
    private TextView tvGoPay;
    private RepaymentConfirmPresenter mPresenter;
    /**
     * Last bean given to setViewData. It is null until the first non-null one arrives, which lets
     * setNowContentViewLayer tell a first load from a refresh, and the pay click reads its boid.
     */
    private RepaymentConfirmBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_repayment_confirm);

        initViews();
        // The presenter is created last, so mPresenter is null until this line; onPageStart,
        // onPageEnd and the pay click check for that.
        mPresenter = new RepaymentConfirmPresenter(this);
    }

    private void initViews() {
        mTitle = (JPBaseTitle) findViewById(R.id.title);
        // The back button is hidden and a grey right-side text takes its place, with this activity
        // as its listener. disposeTitleBarBtn (jp_title_right_text) and onClick (tv_right) both
        // answer a right-side action with onBackPressed.
        mTitle.setBackBtnVis(false);
        mTitle.showCenterText(R.string.sell_repayment_title);
        mTitle.setCenterTextGrivaty(13);
        mTitle.setRightText("取消", 14, mContext.getResources().getColor(R.color.common_grey_33), this);

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);

        refundPrice = (TextView) findViewById(R.id.refund_price);
        mPayListChoiceView = (PayListChoiceView) findViewById(R.id.refund_confirm_payView);
        tvGoPay = (TextView) findViewById(R.id.repayment_confirm_gopay);
        tvGoPay.setOnClickListener(this);

        // With swipe-back off and the back button hidden, the right-side text and the back key are
        // what leave the screen.
        setSwipeBackEnable(false);
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        // A switch to layer 0 goes through setViewLayer while no bean has been shown yet, and
        // through setViewLayerSilently once one has. Every other layer always uses setViewLayer.
        if (layer == 0) {
            if (mDetailBean == null) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.setViewLayerSilently(0);
            }
        } else {
            mContentLayout.setViewLayer(layer);
        }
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
    public void setViewData(RepaymentConfirmBean bean) {
        // A null bean is ignored, so the previous bean, price and pay list stay on screen.
        if (bean != null) {
            mDetailBean = bean;
            // The boid goes into the SellApiPrefs singleton as well as into mDetailBean.
            SellApiPrefs.getInstance(mContext).setBoid(bean.getBoid());

            // The refund price arrives as HTML markup, so Html.fromHtml turns its tags into styled
            // text.
            refundPrice.setText(Html.fromHtml(bean.getRefund_price()));

            // getSupportList builds MethodBeans from the bean's pay way list. getNowSupportPayType
            // then picks the starting type from that list, with an empty string as the preferred
            // type.
            List<MethodBean> list = SellUtils.getInstance().getSupportList(bean.getPay_way_list(), mContext);
            String nowPayType = SellUtils.getInstance().getNowSupportPayType(list, "");
            // The presenter gets the type before the list view shows it as selected, so both start
            // from the same value.
            mPresenter.setPayType(nowPayType);
            mPayListChoiceView.setOrderDetailPayListData(list, nowPayType);
            // Each later change is forwarded together with isClick, which says whether it came
            // from a click.
            mPayListChoiceView.setOnChangeListener(new PayListChoiceView.OnChoiceChangeListener() {
                @Override
                public void changePayType(String newPayType, boolean isClick) {
                    mPresenter.changePayType(newPayType, isClick);
                }
            });
        }
    }

    @Override
    public void onReload() {
        // Reload asks the presenter for a fresh load with true.
        mPresenter.doLoadData(true);
    }

    @Override
    public void disposeTitleBarBtn(int action) {
        // Back and the right-side text both end in onBackPressed.
        if (action == R.id.jp_title_back) {
            onBackPressed();
        } else if (action == R.id.jp_title_right_text) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repayment_confirm_gopay: //立即支付
                if (mPresenter != null) {
                    // Pays with the boid of the bean last given to setViewData.
                    mPresenter.clickGoPay(mDetailBean.getBoid());
                }
                break;
            case R.id.tv_right:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Page start and end are forwarded to the presenter after super has run.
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
