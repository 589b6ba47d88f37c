/*
 * Declares a view that displays a BankcardInfo together with the server message, plus inherited
 * content-layout access.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.distribution.withdraw.bean.BankcardInfo;

public interface BindBankCardContract {
    interface BindBankCardView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showBankCard(BankcardInfo bankcard, String msg);
    }
}
