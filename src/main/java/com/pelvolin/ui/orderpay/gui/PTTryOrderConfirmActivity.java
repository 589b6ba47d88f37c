/*
 * Shows the trial order confirmation screen: a delivery address, a trial agreement checkbox and
 * link, and a confirm button. The presenter does the loading and calls back into this view through
 * setViewData, loadDataEnd and setNowContentViewLayer. Pull to refresh, reload, and the address
 * change and address delete events all lead to doLoadData with an address id. The address picker
 * also returns its choice through onActivityResult. The presenter decides the agreement state,
 * leaving the page and confirming.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.iview.IPTTryOrderConfirmView;
import com.pelvolin.ui.orderpay.manager.PTTrtOrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAddressView;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PTTryOrderConfirmActivity extends RxActivity implements IPTTryOrderConfirmView, ContentLayout.OnReloadListener,PullToRefreshLayout.OnRefreshListener{
    private PTTrtOrderConfirmActivityPresenter mPresenter;
    private ContentLayout mContentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;

    private SellOrderComfirmAddressView addressView;
    private ImageView iv_tryAgreement;//试用规则选择标志
    private TextView tryAgreement;//试用规则
    private TextView tryConfirmApply;//确认申请
    private JPOrderConfirmBean bean;
    /**
     * Passed as the progress flag to doLoadData on reload and on address events, and set back to
     * true after each load ends; pull to refresh always passes false instead.
     */
    private boolean isShowProgress = true;//用于重新加载进页面的方式，默认为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pt_try_order_confirm);
        initViews();

        mPresenter = new PTTrtOrderConfirmActivityPresenter(this);
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        getTitleBar().setTitle(R.string.sell_order_title);

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setDownFlexibly(false);

        addressView = (SellOrderComfirmAddressView)findViewById(R.id.order_confirm_addressView);
        iv_tryAgreement = (ImageView)findViewById(R.id.iv_try_agreement);
        tryAgreement = (TextView)findViewById(R.id.tv_try_agreement);
        tryConfirmApply = (TextView)findViewById(R.id.try_confirm_apply);

        iv_tryAgreement.setOnClickListener(this);
        tryAgreement.setOnClickListener(this);
        tryConfirmApply.setOnClickListener(this);

        // The helper is attached only on API 19 and above, and only when the inherited tint
        // manager exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(mTintManager != null){
                VisibleDisplayFrameChangeHelper.assistActivity(this);
            }
        }

        setSwipeBackEnable(false);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back does not finish the screen here. The presenter's
        // dialog handles it, and nothing happens if there is no presenter.
        if (mPresenter != null) {
            mPresenter.showBackPressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.onRefreshComplete();
        isShowProgress = true;
    }

    @Override
    public void setViewData(JPOrderConfirmBean bean) {
        if(null!=bean){
            this.bean = bean;

            addressView.setViewInfo(bean,mPresenter);

            // The title is parsed as HTML; an empty title leaves the previous text in place.
            if(!TextUtils.isEmpty(bean.getTitle())){
                tryAgreement.setText(Html.fromHtml(bean.getTitle()));
            }

        }

    }

    @Override
    public String getSelectAddId() {
        // Asks the presenter to turn the currently selected address into the id used for loading.
        return mPresenter.getAddId(addressView.getSelectAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // Only a result whose request code and result code are both 9, with non-null data,
            // updates the address, which is taken from the "JPDeliverInfo" extra.
            if (requestCode == 9 && resultCode == 9) {
                addressView.setSelectAddress((JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo"));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets the presenter's check flag, then reloads without a progress indicator.
        mPresenter.setCheck(false);
        mPresenter.doLoadData(false,getSelectAddId());
    }

    @Override
    public void setNowContentViewLayer(int viewLayer) {
        // For layer 0 the call depends on whether a bean has loaded yet: setViewLayer before the
        // first data, showViewLayer after it. Any other layer always uses setViewLayer.
        switch (viewLayer) {
            case 0:
                if(null==bean){
                    mContentLayout.setViewLayer(0);
                }else{
                    mContentLayout.showViewLayer(0);
                }
                break;
            default:
                mContentLayout.setViewLayer(viewLayer);
                break;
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
    public void onClick(View v) {
        // Base class handling runs first; then the three views set up in initViews are matched by
        // id.
        super.onClick(v);
        if(v.getId() == R.id.iv_try_agreement){
            //试用协议规则选择框
            if(mPresenter.isAgreement()){
                iv_tryAgreement.setImageResource(R.drawable.ic_try_unchecked);
                mPresenter.setAgreement(false);
            }else{
                iv_tryAgreement.setImageResource(R.drawable.ic_try_checked);
                mPresenter.setAgreement(true);
            }

        }else if(v.getId() == R.id.tv_try_agreement) {
            //试用协议
            mPresenter.clickAgreement(bean.getJumpurl());

        }else if(v.getId() == R.id.try_confirm_apply) {
            //确认申请试用
            mPresenter.clickSureApply();

        }
    }

    @Override
    public void onReload() {
        mPresenter.doLoadData(isShowProgress, getSelectAddId());
    }

    /**
     * On a "JPDeliverInfo" event the page reloads with the delivered address id.
     */
    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String id)
    {
        mPresenter.doLoadData(isShowProgress,id);
    }

    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String id)
    {

        // Keeps the current selection's id unless that address is the one deleted, in which case
        // an empty id is loaded. With "12" selected, deleting "7" reloads with "12" and deleting
        // "12" reloads with an empty string. With no selection the empty id is used.
        String defaultId = "";
        JPDeliverInfo currentDeliverInfo = addressView.getSelectAddress();
        if (currentDeliverInfo != null)
        {
            defaultId = currentDeliverInfo.getId();
            if (!defaultId.equals(id))
            {
                defaultId = currentDeliverInfo.getId();
            }
            else
            {
                defaultId = "";
            }
        }
        mPresenter.doLoadData(isShowProgress,defaultId);
    }

    /**
     * Page start and end are forwarded to the presenter, the end with the inherited start and end
     * times.
     */
    protected void onPageStart() {
        super.onPageStart();
        if(mPresenter != null){
            mPresenter.onPageStart();
        }
    }

    protected void onPageEnd() {
        super.onPageEnd();
        if(mPresenter != null){
            mPresenter.onPageEnd(starttime,endtime);
        }
    }

}
