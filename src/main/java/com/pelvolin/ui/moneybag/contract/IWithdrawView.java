package com.pelvolin.ui.moneybag.contract;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.moneybag.bean.BankListBean;

/**
 * A wallet withdrawal screen (to a bank card or to WeChat) as its presenter drives it.
 */
public interface IWithdrawView extends ContentLayoutProvider<Object, ContentLayout> {

    void showBankInfo(BankListBean bankListBean);

    /** The layer the answer leaves the screen on (content, error ...). */
    void showLayerState(int code);

    /** The bank picked in the bank list. */
    void showBankName(String name);
}
