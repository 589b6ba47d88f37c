/*
 * Screen contract for changing an order. A presenter reports that loading ended, then hands over
 * the order items, the cancel reasons and a tip text, while the ContentLayoutProvider parent
 * supplies the RxActivity and its ContentLayout.
 */
package com.pelvolin.ui.order.iView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;

import java.util.List;

public interface IOrderModifyView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void loadDataEnd();

    void setData(List<NewOrderItemBean> newOrderItemBean);

    void setReasonsList(List<NewOrderDetailBean.CancelReasonsBean> reasonsList);

    void setTips(String tips);

}
