/*
 * Loads one tab's goods page by page and pushes each reply into an ItemContract.ItemView. refresh
 * stores the tab and category, resets paging and fetches page 1, while loadNextPage reuses those
 * stored values to fetch pageIndex. Each request records the generation current when it was sent,
 * and refresh bumps that counter, so a reply that arrives after a newer refresh is dropped. A
 * reply is sorted into a network problem, a code "1000" success or a server error shown on the
 * content layout.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsObservables;

import java.util.List;

import rx.functions.Action1;

public class ItemPresenter {
    /**
     * Next page for loadNextPage; refresh always fetches page 1 itself, so this restarts at 2 and
     * moves up only when a load-more reply carries goods.
     */
    private int pageIndex = 2;

    /**
     * Goes up on every refresh, so replies to requests sent before it are ignored.
     */
    private int requestGeneration;

    private String tabId;
    private String cateItem;

    private final ItemContract.ItemView itemView;

    public ItemPresenter(ItemContract.ItemView itemView) {
        this.itemView = itemView;
    }

    public void refresh(boolean isFirst, String tabId, String cateItem) {
        pageIndex = 2;
        ++requestGeneration;
        this.tabId = tabId;
        this.cateItem = cateItem;
        // Layer 0 is set only on a first load; every reply hides it again in handleResponse, and a
        // pull refresh leaves the current list on screen.
        if (isFirst) {
            itemView.getContentLayout().setViewLayer(0);
        }
        requestGoods(1, tabId, cateItem, false);
    }

    /**
     * Uses the tab and category saved by the last refresh; before any refresh both fields are
     * still null.
     */
    public void loadNextPage() {
        requestGoods(pageIndex, tabId, cateItem, true);
    }

    public void requestGoods(final int pageIndex, String tabId, String catItem, final boolean isLoadMore) {
        // Captured at send time and compared in call: a load-more sent at generation 3 is ignored
        // if a refresh has since made the counter 4.
        final int generation = requestGeneration;
        GoodsObservables.fetchFavorDataFor(pageIndex, tabId, catItem)
                .compose(RxTransformers.bindToLifecycle(itemView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        handleResponse(mapBean);
                    }

                    public void handleResponse(MapBean mapBean) {
                        // Layer 0 is hidden and the pull refresh ended before the outcome is
                        // checked, so both are cleared on success and failure alike.
                        itemView.getContentLayout().hideViewLayer(0);
                        itemView.finishRefresh();
                        // A true result from the HTTP status check is handled as a network problem
                        // with only a toast; otherwise body code "1000" counts as success, and any
                        // other code is toasted and shown as an error.
                        if (LayoutStateHelper.applyLayerForStatus(itemView.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else if ("1000".equals(mapBean.getCode())) {
                            handleGoods(mapBean, isLoadMore);
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            itemView.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });

    }

    @SuppressWarnings("unchecked")
    private void handleGoods(MapBean mapBean, boolean isLoadMore) {
        List<LimitGoodsBean> goodsList = (List<LimitGoodsBean>) mapBean.getOfType("goods");
        String nextTab = (String) mapBean.getOfType("next_tab_txt");
        // has_more_page is cast to String and compared with "1", so any other value, null
        // included, takes the no-next-tab branch.
        String hasMore = (String) mapBean.getOfType("has_more_page");
        if (goodsList != null && goodsList.size() > 0) {
            itemView.getContentLayout().showViewLayer(1);
            if (isLoadMore) {
                // Only a non-empty load-more advances paging: after a refresh, the first load-more
                // asks for page 2 and then moves pageIndex to 3.
                ++pageIndex;
                itemView.appendGoods(goodsList);
            } else {
                itemView.showGoods(goodsList);
            }

            // When has_more_page is "1" the view is told a next tab exists and setLoadingState
            // gets false; otherwise the next tab is hidden and it gets true.
            if ("1".equals(hasMore)) {
                itemView.setHasMoreTab(true, nextTab);
                itemView.setLoadingState(false);
            } else {
                itemView.setHasMoreTab(false, nextTab);
                itemView.setLoadingState(true);
            }
        } else {
            // An empty load-more still passes the list, possibly null, to appendGoods and updates
            // the footer, but leaves pageIndex unchanged, so the next loadNextPage asks for the
            // same page.
            if (isLoadMore) {
                itemView.appendGoods(goodsList);
                if ("1".equals(hasMore)) {
                    itemView.setHasMoreTab(true, nextTab);
                    itemView.setLoadingState(false);
                } else {
                    itemView.setHasMoreTab(false, nextTab);
                    itemView.setLoadingState(true);
                }
            } else {
                // An empty first page switches the content layout to layer 2 and leaves the list
                // untouched.
                itemView.setNowContentViewLayer(2);
            }
        }
    }
}
