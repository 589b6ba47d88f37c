/*
 * Contract for the try-order confirm page: the presenter fills the page with setViewData, calls
 * loadDataEnd when a load ends, and reads the chosen address id back through getSelectAddId.
 */
package com.pelvolin.ui.orderpay.iview;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface IPTTryOrderConfirmView extends IBaseView<RxActivity,ContentLayout> {
    /**
     * 数据加载完毕
     */
    void loadDataEnd();

    void setViewData(JPOrderConfirmBean bean);

    String getSelectAddId();

}
