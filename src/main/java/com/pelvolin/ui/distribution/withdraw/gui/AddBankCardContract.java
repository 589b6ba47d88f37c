/*
 * Declares the callbacks an add-bank-card view receives (bind success, verify-code success,
 * showing existing bind details), on top of the content-layout access it inherits.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface AddBankCardContract {
    interface AddBankCardView extends ContentLayoutProvider<RxActivity, ContentLayout> {

        void onBindSuccess();

        void onVerifySuccess();

        void showBindInfo(String bank_name, String bank_mes, String bank_mobile, String bank_str);

    }

}
