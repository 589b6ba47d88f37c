/*
 * Fetches the tab list for LastShoppingFragment and hands it to the view. loadTabs sets content
 * layer 0 and subscribes to the request bound to the view's lifecycle. On reply it hides layer 0,
 * then either toasts a network problem, shows layer 1 plus the tabs for code "1000", or toasts and
 * shows the server's error.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.goodslist.bean.LimitSubTab;
import com.pelvolin.ui.goodslist.helper.GoodsObservables;

import java.util.List;

import rx.functions.Action1;

/**
 * last shopping tab
 */
public class TabPresenter {
    private final LastShoppingContract.LastShoppingView view;

    public TabPresenter(LastShoppingContract.LastShoppingView view) {
        this.view = view;
    }

    public void loadTabs() {
        // Set before the request, and hidden again first thing in handleResponse for every
        // outcome.
        view.getContentLayout().setViewLayer(0);
        GoodsObservables.fetchFavorData()
                .compose(RxTransformers.bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResponse(mapBean);
                    }

                    @SuppressWarnings("unchecked")
                    public void handleResponse(MapBean mapBean) {
                        view.getContentLayout().hideViewLayer(0);
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else if ("1000".equals(mapBean.getCode())) {
                            view.getContentLayout().showViewLayer(1);

                            // tab_id names the tab to check and is passed to showTabs as read,
                            // null included.
                            String tabId = (String) mapBean.getOfType("tab_id");
                            List<LimitSubTab> tabs = (List<LimitSubTab>) mapBean.getOfType("tabs");
                            // Layer 1 is shown even when the tab list is null or empty; showTabs
                            // is then skipped.
                            if (tabs != null && tabs.size() > 0) {
                                view.showTabs(tabs, tabId);
                            }
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            view.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }
}
