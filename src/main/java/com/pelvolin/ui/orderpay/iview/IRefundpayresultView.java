/*
 * View contract for a refund pay result screen: a content-layout provider handed its data as a raw
 * MapBean through setViewData.
 */
package com.pelvolin.ui.orderpay.iview;

import com.base.http.MapBean;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface IRefundpayresultView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void setViewData(MapBean mDetailBean);
}
