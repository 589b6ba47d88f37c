/*
 * Declares the withdraw-apply view, which shows the amount, a notice title and an optional error
 * tip, and shows or hides its own loading indicator.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface WithdrawApplyContract {

    interface WithdrawApplyView extends ContentLayoutProvider<RxActivity, ContentLayout> {

        void showWithdrawInfo(String amount, String noticeTitle, boolean showErrorTip, String errorMsg);

        void showLoading();

        void hideLoading();

    }

}
