/*
 * Contract that RepaymentConfirmActivity implements: a content-layout provider that takes a
 * RepaymentConfirmBean through setViewData, where the activity stores and renders it.
 */
package com.pelvolin.ui.orderpay.iview;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.orderpay.bean.RepaymentConfirmBean;

public interface IRepaymentConfirmView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void setViewData(RepaymentConfirmBean mDetailBean);
}
