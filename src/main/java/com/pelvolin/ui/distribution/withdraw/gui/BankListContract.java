/*
 * Declares the view for the bank list, which receives BankCardBean entries along with the
 * content-layout access it inherits.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.distribution.withdraw.bean.BankCardBean;

import java.util.List;

public interface BankListContract {
    interface BankListView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showBankList(List<BankCardBean> bankcardlist);
    }
}
