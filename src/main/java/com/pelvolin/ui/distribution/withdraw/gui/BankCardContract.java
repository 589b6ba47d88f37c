/*
 * Declares the bank-card view callbacks (show bound-card info, show the account mobile, code
 * verified, bind succeeded), on top of inherited content-layout access.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.distribution.withdraw.bean.BindCardInfo;

public interface BankCardContract {
    interface BankCardView extends ContentLayoutProvider<RxActivity, ContentLayout> {

        void showBankCardInfo(BindCardInfo bankCardInfo);

        void onVerifyCodeSent();

        void showMobile(String mobile);

        void onBindSuccess();

    }
}
