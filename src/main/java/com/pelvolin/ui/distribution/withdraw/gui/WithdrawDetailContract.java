/*
 * Declares what the withdrawal detail screen offers its presenter: the content layout and
 * lifecycle owner from ContentLayoutProvider, plus showDetail for the loaded detail.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawDetailInfo;

/**
 * Contract between one commission withdrawal's detail and its presenter.
 */
public interface WithdrawDetailContract {

    interface WithdrawDetailView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showDetail(WithdrawDetailInfo info);
    }
}
