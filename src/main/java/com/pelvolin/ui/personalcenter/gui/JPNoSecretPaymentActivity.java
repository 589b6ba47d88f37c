package com.pelvolin.ui.personalcenter.gui;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;
import com.pelvolin.ui.personalcenter.IView.INoSecretPaymentView;
import com.pelvolin.ui.personalcenter.manager.NoSecretPaymentPresenter;
import com.pelvolin.ui.personalcenter.view.NoSecretPaymentItemView;

import java.util.List;

public class JPNoSecretPaymentActivity extends RxActivity implements INoSecretPaymentView {

    private LinearLayout noSecretRootLayout;
    private ContentLayout contentLayout;
    private Context mContext;
    private NoSecretPaymentPresenter noSecretPaymentPresenter;
    /**
     * Null until the first setViewData call, which lets setNowContentViewLayer tell a first load
     * apart from a reload.
     */
    private List<PayPurseBean> payPurseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_no_secret_payment);

        mContext = this;

        initView();
        // The presenter is created after initView, but the reload listener reads this field only
        // when a reload fires, and by then it is set.
        noSecretPaymentPresenter = new NoSecretPaymentPresenter(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        JPBaseTitle mTitleBar = (JPBaseTitle) findViewById(R.id.title);
        mTitleBar.showCenterText(R.string.pay_methodd);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                noSecretPaymentPresenter.doLoadData(true);
            }
        });
        noSecretRootLayout = (LinearLayout) findViewById(R.id.no_secret_root_layout);
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        if (layer == 0){
            // 已有数据时在内容之上显示加载层
            if (payPurseList==null){
                contentLayout.setViewLayer(0);
            }else{
                contentLayout.showLayerOverContent(0);
            }
        }else{
            // Layers other than 0 are passed to the ContentLayout unchanged.
            contentLayout.setViewLayer(layer);
        }
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setViewData(List<PayPurseBean> payPurseList) {
        this.payPurseList = payPurseList;
        // The layout is cleared first, so each call rebuilds the rows from scratch and a repeated
        // load does not append duplicates; an empty list leaves the layout empty.
        noSecretRootLayout.removeAllViews();

        int purseListSize = payPurseList.size();

        for (int i=0;i<purseListSize;i++){
            NoSecretPaymentItemView noSecretPaymentItemView = new NoSecretPaymentItemView(mContext);
            // Each row gets the shared presenter along with its own bean.
            noSecretPaymentItemView.setInfo(noSecretPaymentPresenter,payPurseList.get(i));
            noSecretRootLayout.addView(noSecretPaymentItemView);
        }
    }
}
