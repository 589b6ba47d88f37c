/*
 * Pages through the balance details for the view. Page 1 can set the whole screen's layer for HTTP
 * failures, server errors and emptiness; later pages only add rows or show a message. One request
 * runs at a time, and the page counter moves only when a page arrives, so a failed loadMore asks
 * for the same page again. Taps on a row open a purchase or spending detail screen by the row's
 * flags.
 */
package com.pelvolin.ui.moneybag.request;

import android.content.Context;
import android.content.Intent;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.moneybag.bean.BalanceBean2;
import com.pelvolin.ui.moneybag.contract.BalanceDetailView;
import com.pelvolin.ui.moneybag.gui.ShopingDetailActivity;
import com.pelvolin.ui.moneybag.gui.SpendMoneyDetailActivity;
import com.pelvolin.ui.moneybag.request2.BalanceDetailRequest;

import rx.functions.Action1;

/**
 * Loads the wallet's balance details page by page (purse/balancedetail) and opens a movement's
 * detail page (detailType "1" a purchase or refund, else a spending).
 */
public class BalanceDetailPresenter {

    private final BalanceDetailView view;
    /**
     * The last page that loaded successfully; loadMore asks for the next one.
     */
    private int page = 1;
    /**
     * Set while a request is in flight; it is cleared only when a reply arrives.
     */
    private boolean loading;

    public BalanceDetailPresenter(BalanceDetailView view) {
        this.view = view;
        load(1, true);
    }

    public void load(final int requestPage, boolean showLoading) {
        // A load asked for during another one is dropped, not queued; a loadMore during a refresh
        // does nothing.
        if (loading) {
            return;
        }
        loading = true;
        if (showLoading) {
            view.setNowContentViewLayer(0);
        }
        BalanceDetailRequest.getBalanceDetail(requestPage)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        loading = false;
                        // HTTP failures change the layer only on page 1; on later pages the rows
                        // already shown stay, and the code check below handles the reply.
                        if (requestPage == 1 && LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            view.onRefreshFinished(false);
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            view.showErrorMessage(mapBean.getMsg());
                            if (requestPage == 1) {
                                // Only a failed first page replaces the screen; on a later page
                                // the toast-like message is enough.
                                view.setNowContentViewLayer(2);
                            }
                            view.onRefreshFinished(false);
                            return;
                        }
                        BalanceBean2 bean = (BalanceBean2) mapBean.get("data");
                        // Example: with page 2 loaded, loadMore asks for 3; only this success
                        // moves page to 3, and a failure leaves it at 2.
                        page = requestPage;
                        // An empty first page shows layer 2 instead of calling appendDetails, so
                        // the view is not handed an empty replacement list.
                        if (requestPage == 1 && bean.getList().isEmpty()) {
                            view.setNowContentViewLayer(2);
                        } else {
                            view.setNowContentViewLayer(1);
                            view.appendDetails(requestPage, bean.getList());
                        }
                        view.onRefreshFinished(bean.isHasMore());
                    }
                });
    }

    public void loadMore() {
        load(page + 1, false);
    }

    /** Opens the detail page of a movement that has one. */
    public void onItemClick(BalanceBean2.BalanceItemBean2 item) {
        if (!"1".equals(item.getDetailFlag())) {
            return;
        }
        // The view's depend type must be a Context, or this cast fails.
        Context context = (Context) view.getDependType();
        Intent intent = new Intent(context, "1".equals(item.getDetailType()) ? ShopingDetailActivity.class : SpendMoneyDetailActivity.class);
        intent.putExtra("type", item.getDetailType());
        intent.putExtra("trade_no", item.getTradeNo());
        context.startActivity(intent);
    }
}
