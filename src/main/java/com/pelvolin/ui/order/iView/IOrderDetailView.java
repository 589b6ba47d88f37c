/*
 * Callbacks a presenter uses to drive the order detail screen. It pushes a NewOrderDetailBean and
 * its parts into the view, asks the view to scroll, and reaches the PayTypeLayout, while the
 * ContentLayoutProvider parent ties the view to an RxActivity and its ContentLayout.
 */
package com.pelvolin.ui.order.iView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.view.detail.PayTypeLayout;

public interface IOrderDetailView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void loadDataEnd();

    void scorllTop();

    void setViewData(NewOrderDetailBean bean);

    void setHeaderPayInfo(String info);

    void setTitleText(NewOrderDetailBean.OrderActionBean bean);

    void setPayTime(String time);

    PayTypeLayout getPayTypeLayout();

    void scorllBottom();
}
