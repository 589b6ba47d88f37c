/*
 * Declares what the withdrawal-record presenter drives: a first page replaces the list, later
 * pages append to it, and the view learns whether more pages follow, when loading ends, and which
 * text to show when empty.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawRecordBean;

import java.util.List;

/**
 * Contract between the list of commission withdrawals and its presenter.
 */
public interface WithdrawRecordContract {

    interface WithdrawRecordView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showList(List<WithdrawRecordBean> list);

        void appendList(List<WithdrawRecordBean> list);

        void setHasMore(boolean hasMore);

        void hideLoading();

        void showEmpty(String msg);
    }
}
