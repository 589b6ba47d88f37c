/*
 * Drives the paged gold coin list. The constructor starts page 1, loadData reloads page 1 and can
 * cover the screen first, and loadMore asks for the page after the last one loaded. The private
 * load method keeps one request at a time through the loading flag and the stored subscription. On
 * a response, an HTTP status handled by LayoutStateHelper ends the work. A code other than 1000
 * shows an error only for page 1, an empty page 1 shows the empty tip on layer 2, and otherwise
 * the rows go to the view and has_more switches load-more.
 */
package com.pelvolin.ui.goldcoin.gui;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.goldcoin.bean.GoldListChildBean;
import com.pelvolin.ui.goldcoin.net.ExchangeApi;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Loads the gold coin records page by page: the first page on start, a reload or a pull, later
 * pages on load-more while the server says there are more.
 */
public class GoldListPresenter {

    private final GoldListContract.GoldListView view;
    /**
     * The last page that loaded successfully. It changes only on a code 1000 response, so a failed
     * loadMore asks for the same page again.
     */
    private int page = 1;
    private boolean loading;
    private Subscription subscription;

    GoldListPresenter(GoldListContract.GoldListView view) {
        this.view = view;
        // The first load starts inside the constructor, so the view must already answer
        // setNowContentViewLayer and getDependType when the presenter is built.
        loadData(true);
    }

    /** The first page again; showLoading covers the screen while it loads. */
    public void loadData(boolean showLoading) {
        if (showLoading) {
            view.setNowContentViewLayer(0);
        }
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    @SuppressWarnings("unchecked")
    private void load(final int requestPage) {
        // Suppose page 2 is loading: a loadMore call is dropped, while a pull to refresh cancels
        // page 2 and starts page 1.
        if (loading) {
            if (requestPage != 1) {
                return;
            }
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        loading = true;
        subscription = ExchangeApi.getInstance().goldList(requestPage)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The flag is cleared before any early return below, so every response
                        // frees the next request.
                        loading = false;
                        view.stopRefreshing();
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            if (requestPage == 1) {
                                view.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                            }
                            return;
                        }
                        List<GoldListChildBean> list = (List<GoldListChildBean>) mapBean.get("list");
                        // Suppose page 1 is loaded: loadMore asks for 2, success sets page to 2,
                        // and the next loadMore asks for 3.
                        page = requestPage;
                        if (requestPage == 1) {
                            if (list == null || list.isEmpty()) {
                                view.showEmptyTip(mapBean.getString("empty_tip"), mapBean.getString("empty_url"));
                                view.setNowContentViewLayer(2);
                                // Returning here skips setLoadMoreEnabled, so load-more keeps the
                                // state it had before.
                                return;
                            }
                            view.setNowContentViewLayer(1);
                            view.showGoldList(list);
                        } else if (list != null) {
                            view.appendGoldList(list);
                        }
                        // Load-more is enabled only when has_more is 1; a missing value reads as 0
                        // and disables it.
                        view.setLoadMoreEnabled(mapBean.getInt("has_more") == 1);
                    }
                });
    }
}
