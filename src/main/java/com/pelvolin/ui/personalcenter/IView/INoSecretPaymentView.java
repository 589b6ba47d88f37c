/*
 * Declares a view that receives a list of PayPurseBean entries and supplies a content layout
 * through ContentLayoutProvider.
 */
package com.pelvolin.ui.personalcenter.IView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;

import java.util.List;

public interface INoSecretPaymentView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void setViewData(List<PayPurseBean> purseBeanList);
}
