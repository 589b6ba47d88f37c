/*
 * Pairs the settlement list view with its presenter. The presenter receives a month through
 * setMonth and loads pages through loadPage. The view receives a whole list with showList, later
 * pages with appendList, a load-more toggle with setLoadingMore, and a signal to stop the pull
 * refresh with finishRefresh.
 */
package com.pelvolin.ui.distribution.order.gui;

import com.base.ib.mvp.BaseView;
import com.base.ib.mvp.BasePresenter;
import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;

import java.util.List;

public interface SettleContract {

    interface View2 extends BaseView {

        void showList(List<SettleInfoBean> list);

        void appendList(List<SettleInfoBean> list);

        void setLoadingMore(boolean loadingMore);

        void finishRefresh();
    }

    interface Presenter extends BasePresenter {

        void setMonth(String month);

        /**
         * SettleListActivity passes (true, true, true) on retry, (false, true, true) after a month
         * is picked, (false, false, true) when the header drag ends and (false, false, false) for
         * load-more.
         */
        void loadPage(boolean fistPage, boolean showLoading, boolean reload);

    }

}
