/*
 * Loads one exchangeable goods item for its page. Each call covers the screen with layer 0, then
 * subscribes to the request bound to the view's lifecycle. On code 1000 it shows content layer 1
 * and the product; on any other code it shows a toast and the error state. Calls do not cancel
 * each other, so two quick calls can both answer the view.
 */
package com.pelvolin.ui.goldcoin.gui;

import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.goldcoin.bean.ExchangeProductBean;
import com.pelvolin.ui.goldcoin.net.ExchangeApi;

import rx.functions.Action1;

/**
 * Loads the goods that gold coins buy and hands it to its page.
 */
public class ProductExchangePresenter {

    private final ProductExchangeContract.ProductExchangeView view;

    ProductExchangePresenter(ProductExchangeContract.ProductExchangeView view) {
        this.view = view;
    }

    public void loadProduct(String goodsId) {
        view.setNowContentViewLayer(0);
        ExchangeApi.getInstance().loadProduct(goodsId)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When LayoutStateHelper has handled the HTTP status itself, the layer it
                        // set stays and nothing else runs.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            // ExchangeApi.loadProduct puts "product" only under the same code 1000
                            // check, so this cast finds an ExchangeProductBean.
                            view.showProduct((ExchangeProductBean) mapBean.get("product"));
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            view.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }
}
