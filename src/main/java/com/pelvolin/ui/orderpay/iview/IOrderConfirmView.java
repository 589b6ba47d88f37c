/*
 * View contract for an order confirm screen built on the content-layout provider. It scrolls,
 * shows and enables the go-pay button, renders JPOrderConfirmBean and delivery tips, and opens
 * address selection. It also creates orders and reports back the address id, purse state and
 * countdown text.
 */
package com.pelvolin.ui.orderpay.iview;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;

public interface IOrderConfirmView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void loadDataEnd();

    void scrollToTop();

    void scrollToBottom();

    void setGoPayBtnVisible(int visibility);

    void setGoPayBtnEnable(boolean enable);

    void removeSuspend();

    String getCountDownTimerStr();

    void openAddress();

    void creatOrder(String orderAction, String jp_purse_pwd, String mobile_code);

    boolean isOpenPurse();

    void setBottomAddTips(JPDeliverInfo mDeliverInfo);

    void setViewData(JPOrderConfirmBean mDetailBean);

    String getSelectAddId();
}
