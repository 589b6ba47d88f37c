/*
 * Loads pages of OrderItemBean through OrderLoader.loadOrderPage, using the order type, category
 * id and filter id that were set beforehand, and feeds them to an OrderListContract view. Each
 * request reads those fields when it is sent, so the setters must run before loadData; start loads
 * the first page with the full layer shown. One LayoutCallback is built on the first load and
 * reused, and it updates page and hasMore from each reply, so a later loadData without reset asks
 * for the next page.
 */
package com.pelvolin.ui.distribution.order.gui;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.distribution.order.bean.OrderItemBean;
import com.pelvolin.ui.distribution.order.task.OrderLoader;

import java.util.List;

public class PagedOrderListPresenter implements OrderListContract.Presenter {
    private OrderListContract.View2 view;

    private MyAsyncTask task;

    private LayoutCallback responseCallback;

    /**
     * page is the next page to request. A reset sets it to 1, and it goes up by one only after a
     * reply that held items.
     */
    private int filterId, categoryId, page;

    private boolean hasMore = false;

    private String orderType;

    public PagedOrderListPresenter(OrderListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadData(true, true, true);
    }

    @Override
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public void loadData(boolean showLayer, boolean showLoading, boolean reset) {
        // The callback is created once and kept, so every reply runs through the same code, which
        // reads and writes this presenter's page and hasMore.
        if (responseCallback == null) {
            responseCallback = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String jsonStr, MapBean map) {
                    view.hideLoading();
                    // When handle() returns true, the reply stops here, after hideLoading and
                    // before any list or load-more update.
                    if (handle()) {
                        return;
                    }
                    if (map.isCodeSuccess()) {
                        // Worked case: page 1 returns 20 orders with has_more_page 1. hasMore
                        // becomes false, showOrders replaces the list, page becomes 2, and
                        // setHasMore(false) keeps load-more on. A later empty page 2 sets hasMore
                        // to true.
                        List<OrderItemBean> list = (List<OrderItemBean>) map.getOfType("list");
                        // hasMore turns load-more off (setHasMore): it is true once the latest
                        // reply reports no further page (has_more_page other than 1).
                        hasMore = 1 != map.getInt("has_more_page");
                        if (list == null || list.isEmpty()) {
                            if (page == 1) {
                                setSwitchLayer(true);
                                handleEmpty();
                            } else {
                                hasMore = true;
                            }
                        } else {
                            view.getContent().setLoadingState(1);
                            if (page == 1) {
                                setSwitchLayer(false);
                                view.showOrders(list);
                            } else {
                                view.appendOrders(list);
                            }
                            page++;
                        }
                    } else {
                        // A reply whose code is not success also goes to the empty handling, and
                        // page stays unchanged.
                        handleEmpty();
                    }
                    view.setHasMore(hasMore);
                }
            };
        }
        // showLayer takes precedence over showLoading. With both false, nothing is shown while
        // loading, as for a quiet load-more.
        if (showLayer) {
            view.getContent().setViewLayer(0);
        } else if (showLoading) {
            view.getContent().setLoadingState(0);
        }
        if (reset) {
            page = 1;
            hasMore = false;
        }
        if (MyAsyncTask.isFinish(task)) {
            task = OrderLoader.loadOrderPage(responseCallback, orderType, categoryId, filterId, page);
        }
    }
}
