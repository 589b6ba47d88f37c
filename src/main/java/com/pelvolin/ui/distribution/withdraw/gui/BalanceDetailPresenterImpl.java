/*
 * Loads balance-detail entries page by page for one category and feeds them to a
 * BalanceDetailView. start loads the first page. Every later loadData call reuses one
 * LayoutCallback that reads the shared page and hasMore fields, so setCategory and any reset must
 * come before the request is sent. A new request goes out only when the previous MyAsyncTask has
 * finished.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.distribution.withdraw.api.BalanceDetailApi;
import com.pelvolin.ui.distribution.withdraw.bean.BalanceDetailItemBean;

import java.util.List;

public class BalanceDetailPresenterImpl implements BalanceDetailContract.BalanceDetailPresenter {

    private BalanceDetailContract.BalanceDetailView view;
    /**
     * Next page to request; set to 1 on reset and incremented only after a non-empty page arrives.
     */
    private int page;
    /**
     * Passed to view.setHasMore at the end of every reply that gets past handle().
     */
    private boolean hasMore = false;
    /**
     * Last request task, checked with MyAsyncTask.isFinish so loads do not overlap.
     */
    private MyAsyncTask task;
    private LayoutCallback request;
    private int category;


    public BalanceDetailPresenterImpl(BalanceDetailContract.BalanceDetailView view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadData(true, true, true);
    }

    @Override
    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void loadData(boolean loadFirstPage, boolean showLoadingLayer, boolean setHasMoreFalse) {
        // Built once and reused, so the handler always sees the current page value when a reply
        // arrives.
        if (request == null) {
            request = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String rawData, MapBean responseBean) {
                    view.hideLoading();

                    // When LayoutCallback's handle() returns true, nothing below runs, including
                    // setHasMore.
                    if (handle())
                        return;

                    if (responseBean.isCodeSuccess()) {
                        List<BalanceDetailItemBean> detailItemBeans = (List<BalanceDetailItemBean>) responseBean.getOfType("list");
                        // has_more_page other than 1 (no further page) sets hasMore, which turns
                        // load-more off; only a reset clears it.
                        int hasMorePage = responseBean.getInt("has_more_page");
                        if (1 != hasMorePage) {
                            hasMore = true;
                        }

                        if (detailItemBeans != null && !detailItemBeans.isEmpty()) {

                            view.getContent().setLoadingState(1);

                            // Example: after a reset page is 1, so the first non-empty reply
                            // replaces the list and page becomes 2; the next reply appends and
                            // page becomes 3.
                            if (page == 1) {
                                setSwitchLayer(false);
                                view.showList(detailItemBeans);
                            } else {
                                view.appendList(detailItemBeans);
                            }

                            page++;
                        } else {
                            // An empty first page switches to the empty layer; an empty later page
                            // only sets hasMore.
                            if (page == 1) {
                                setSwitchLayer(true);
                                handleEmpty();
                            } else {
                                hasMore = true;
                            }
                        }
                    } else {
                        handleEmpty();
                    }
                    view.setHasMore(hasMore);
                }
            };
        }

        // loadFirstPage wins: when it is true, showLoadingLayer is ignored.
        if (loadFirstPage) {
            view.getContent().setViewLayer(0);
        } else if (showLoadingLayer) {
            view.getContent().setLoadingState(0);
        }
        // The reset comes before the request is built, so the request asks for page 1.
        if (setHasMoreFalse) {
            page = 1;
            hasMore = false;
        }

        // If a task is still running, nothing is sent, but the layer change and the reset above
        // have already taken effect.
        if (MyAsyncTask.isFinish(task))
            task = BalanceDetailApi.load(request, category, page);
    }
}
