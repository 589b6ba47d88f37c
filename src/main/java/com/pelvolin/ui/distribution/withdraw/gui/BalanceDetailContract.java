/*
 * Pairs a balance-detail presenter, which takes a numeric category and loads pages, with a view
 * that shows, appends and flags further items.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.distribution.withdraw.bean.BalanceDetailItemBean;

import java.util.List;

public interface BalanceDetailContract {

    interface BalanceDetailPresenter extends BasePresenter {

        void setCategory(int balancecategory);

        /**
         * In the implementation, the first flag switches to view layer 0, the second shows a
         * loading state only when the first is false, and the third resets paging to page 1.
         */
        void loadData(boolean isRefresh, boolean showContentLayout, boolean isInitData);

    }

    interface BalanceDetailView extends BaseView {

        void hideLoading();

        void showList(List<BalanceDetailItemBean> list);

        void setHasMore(boolean hasMore);

        void appendList(List<BalanceDetailItemBean> list);
    }

}
