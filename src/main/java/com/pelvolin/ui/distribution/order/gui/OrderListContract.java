/*
 * Declares the contract between a paged order list screen and its presenter: the presenter takes a
 * filter id, a category id and an order type, then loads pages, while the view shows the first
 * page, appends later ones and toggles load-more.
 */
package com.pelvolin.ui.distribution.order.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.distribution.order.bean.OrderItemBean;

import java.util.List;

public interface OrderListContract {

    interface View2 extends BaseView {
        void showOrders(List<OrderItemBean> orders);

        void appendOrders(List<OrderItemBean> orders);

        void setHasMore(boolean hasMore);

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void loadData(boolean showLayer, boolean showLoading, boolean reset);

        void setFilterId(int filterId);

        void setCategoryId(int categoryId);

        void setOrderType(String orderType);
    }
}
