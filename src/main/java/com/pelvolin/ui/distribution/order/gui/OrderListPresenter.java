/*
 * Loads pages through OrderLoader.loadSettlePage and routes each reply to the view: the first page
 * replaces the list, later pages are appended, and an empty first page shows the empty state. One
 * LayoutCallback is built on the first load and reused, and it reads and writes the presenter's
 * page, hasMore and lastMonth, so requests and replies share that state. setMonth stores its
 * argument in orderType, which is sent with every later request.
 */
package com.pelvolin.ui.distribution.order.gui;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.distribution.order.task.OrderLoader;

import java.util.List;

public class OrderListPresenter implements SettleContract.Presenter {
    private SettleContract.View2 view;

    private MyAsyncTask task;

    private LayoutCallback responseCallback;

    /**
     * page is the next page to request. It goes up by one only after a reply with items, so a
     * failed reply asks for the same page again.
     */
    private int page;
    private boolean hasMore = false;
    /**
     * lastMonth is replaced by last_month from every successful reply, even one with no items, and
     * is passed back with the next request.
     */
    private String lastMonth, orderType;

    public OrderListPresenter(SettleContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadPage(true, true, true);
    }

    @Override
    public void setMonth(String orderType){
        this.orderType = orderType;
    }

    @Override
    public void loadPage(boolean showLayer, boolean showLoading, boolean reset) {
        if (responseCallback == null) {
            responseCallback = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String jsonStr, MapBean map) {
                    view.finishRefresh();
                    if (handle()) {
                        return;
                    }
                    if (map.isCodeSuccess()) {
                        // Example: a page 1 reply with 10 items and has_more_page 1 shows them,
                        // sets page to 2 and calls setLoadingMore(false).
                        List list = (List) map.getOfType("list");
                        lastMonth=map.getString("last_month");
                        // hasMore turns load-more off (setLoadingMore): it is true once the
                        // latest reply reports no further page (has_more_page other than 1).
                        hasMore = 1 != map.getInt("has_more_page");
                        if (list == null || list.isEmpty()) {
                            if(page==1){
                                setSwitchLayer(true);
                                handleEmpty();
                            }else{
                                // An empty later page also turns load-more off, whatever
                                // has_more_page said.
                                hasMore = true;
                            }
                        } else {
                            view.getContent().setLoadingState(1);
                            if (page == 1) {
                                setSwitchLayer(false);
                                view.showList(list);
                            } else {
                                view.appendList(list);
                            }
                            page++;
                        }
                    } else {
                        handleEmpty();
                    }
                    view.setLoadingMore(hasMore);
                }
            };
        }
        if (showLayer) {
            view.getContent().setViewLayer(0);
        } else if (showLoading) {
            view.getContent().setLoadingState(0);
        }
        // Reset rewinds page, hasMore and lastMonth so the next request does not carry values from
        // an earlier reply. The request below is still sent only when MyAsyncTask.isFinish(task)
        // returns true.
        if (reset) {
            page = 1;
            hasMore = false;
            lastMonth="";
        }
        if (MyAsyncTask.isFinish(task)) {
            task = OrderLoader.loadSettlePage(responseCallback, orderType, lastMonth, page);
        }
    }
}
