/*
 * Loads one wallet movement by its type and trade number as soon as it is built, and shows it or a
 * server error. It sets the loading layer, the content layer, or an error state from the HTTP
 * status and the reply code. backToBalance returns to the wallet screen and closes this one.
 */
package com.pelvolin.ui.moneybag.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.moneybag.request2.RefundDetailRequest;
import com.pelvolin.ui.moneybag.view.BalanceDetailView2;

import rx.functions.Action1;

/**
 * Loads one wallet movement in detail (purse/refunddetail) for its detail page, and goes back to
 * the wallet.
 */
public class BalanceDetailPresenter2 {

    private final BalanceDetailView2 view;
    private final String type;
    private final String tradeNo;

    public BalanceDetailPresenter2(BalanceDetailView2 view, String type, String tradeNo) {
        this.view = view;
        this.type = type;
        this.tradeNo = tradeNo;
        // Built once per detail screen, so the movement loads right away; loadBalance can be
        // called again to reload.
        loadBalance();
    }

    public void loadBalance() {
        view.setNowContentViewLayer(0);
        RefundDetailRequest.getRefundDetail(type, tradeNo)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When the HTTP status already set a layer on the content layout, nothing
                        // else is shown.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            view.showDetail((BalanceDetailBean) mapBean.get("data"));
                        } else {
                            // A server error is both toasted and shown in the layout with its code
                            // and message.
                            ToastUtil.showShortToast(mapBean.getMsg());
                            view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }

    /** Back to the wallet, closing the screens above it. */
    public void backToBalance() {
        Context context = (Context) view.getDependType();
        Intent intent = new Intent(context, MoneyBagBalanceActivity.class);
        // CLEAR_TOP closes the screens above a wallet screen already in the task, and SINGLE_TOP
        // hands the Intent to that screen instead of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // A non-Activity context has nothing to finish, so only the Intent is sent.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
