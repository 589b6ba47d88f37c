/*
 * Loads a category's goods page by page through CartTaskLoader and shows them through one reusable
 * response handler. start, refresh and switchSort restart at page 1; loadMore continues from the
 * current page. The handler shows filter bars the first time a first page carries them, replaces
 * or appends goods, and updates page and hasMore. A request is skipped while the previous task has
 * not reached FINISHED.
 */
package com.pelvolin.ui.shoppingcart.gui;

import com.base.http.ContentLayout2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.FilterBean;
import com.pelvolin.ui.shoppingcart.presenter.CartTaskLoader;

import java.util.List;

public class GoodsListPresenter implements CartGoodsContract.PagedLoader {
    private CartGoodsContract.GoodsListView view;
    private MyAsyncTask goodsTask;
    private GoodsResponseHandler goodsHandler;
    /**
     * Sent with every request and passed to the view together with the filter bars.
     */
    private int sortIndex = -1;
    private int page = 1;
    private String categoryId;
    private boolean hasMore;
    /**
     * Once set, later first pages, such as after a sort switch, no longer send filter bars to the
     * view.
     */
    private boolean hasFilterBars;

    public GoodsListPresenter(CartGoodsContract.GoodsListView view, String categoryId, int sortIndex) {
        this.view = view;
        this.page = 1;
        this.sortIndex = sortIndex;
        this.categoryId = categoryId;
    }

    private void loadGoods(boolean showEmptyView, boolean isInit) {
        if (goodsTask == null || MyAsyncTask.Status.FINISHED.equals(goodsTask.getStatus())) {
            if (showEmptyView) view.getContent().setViewLayer(0);
            if (isInit) this.page = 1;
            if (goodsHandler == null) {
                goodsHandler = new GoodsResponseHandler(view.getContent());
            }
            goodsTask = CartTaskLoader.loadCartGoods(categoryId, page, goodsHandler, sortIndex);
        }
    }

    @Override
    public void start() {
        loadGoods(true, true);
    }

    @Override
    public void refresh(boolean isInit) {
        loadGoods(isInit, true);
    }

    @Override
    public void switchSort(int newSortIndex) {
        this.sortIndex = newSortIndex;
        // Overlay 0 and the switch layer are set before the reload; the handler turns the switch
        // layer off again on a non-empty first page. Before start there is no handler yet, so only
        // the overlay is shown.
        view.getContent().showOverlay(0);
        if (goodsHandler != null) {
            goodsHandler.setSwitchLayer(true);
        }
        loadGoods(false, true);
    }

    @Override
    public void loadMore() {
        if (hasMore) {
            view.setLoadMoreEnabled(true);
        } else {
            loadGoods(false, false);
        }
    }

    private class GoodsResponseHandler extends LayoutCallback {
        public GoodsResponseHandler(ContentLayout2 contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String responseCode, MapBean result) {
            // Called for every response, before the code is checked.
            view.onLoadFinished();
            if ("1000".equals(responseCode)) {
                if (page == 1 && !hasFilterBars) {
                    List<FilterBean> filterBars = (List<FilterBean>) result.getOfType("filter_bars");
                    if (filterBars != null && filterBars.size() > 0) {
                        hasFilterBars = true;
                        view.showFilterBars(filterBars, sortIndex);
                    }
                }
                List<JPGoodsBean> goods = (List<JPGoodsBean>) result.getOfType("goods");
                if (goods != null && goods.size() > 0) {
                    if (page == 1) {
                        iContentLayout.setViewLayer(1);
                        setSwitchLayer(false);
                        view.setLoadMoreEnabled(false);
                        view.showGoods(goods);
                    } else {
                        view.appendGoods(goods);
                    }
                    // Advances only when goods came back. For example, a non-empty page 1 moves
                    // page to 2.
                    page++;
                    // True only when has_more_page equals 1.
                    hasMore = result.getInt("has_more_page") == 1;
                    if (hasMore) {
                        view.setLoadMoreEnabled(true);
                    }
                } else {
                    if (page == 1) {
                        handleEmpty();
                    } else {
                        // An empty later page leaves page where it was and turns load-more back
                        // on.
                        hasMore = true;
                        view.setLoadMoreEnabled(true);
                    }
                }
            } else if ("2002".equals(responseCode)) {
                // Code 2002 shows the empty state whatever the page.
                handleEmpty();
            } else {
                handleError();
            }
        }
    }
}
