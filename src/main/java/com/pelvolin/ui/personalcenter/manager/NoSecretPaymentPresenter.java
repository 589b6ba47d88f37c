/*
 * Runs the password-free payment screen for an INoSecretPaymentView. The constructor loads the
 * list of payment ways at once; sign opens the signing URL for one way, and unSign cancels it and
 * then reloads without the loading layer. Every request is bound to the view's lifecycle through
 * RxTransformers. Results reach the user only through the view's layers, its data and short
 * toasts.
 */
package com.pelvolin.ui.personalcenter.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;
import com.pelvolin.ui.personalcenter.IView.INoSecretPaymentView;
import com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The password-free payment screen's presenter: loads the payment ways with their signing state
 * (member/freepayselect), opens a way's signing page (member/freepaysign) and cancels a signing
 * (member/unfreepaysign), then reloads.
 */
public class NoSecretPaymentPresenter {

    private final INoSecretPaymentView view;

    /**
     * Loading starts inside the constructor, so the view must already answer getDependType and
     * getContentLayout when it creates the presenter.
     */
    public NoSecretPaymentPresenter(INoSecretPaymentView view) {
        this.view = view;
        doLoadData(true);
    }

    /** Opens the password-free payment screen. */
    public static void startAccountInfoAct(Context context) {
        Intent intent = new Intent(context, JPNoSecretPaymentActivity.class);
        Controller.startActivity(intent);
    }

    /**
     * Loads the payment ways; showLoading true covers the screen with the loading layer.
     */
    public void doLoadData(boolean showLoading) {
        // Layer 0 is set only when showLoading is true. The reload after unSign keeps the old list
        // on screen until the answer arrives.
        if (showLoading) {
            view.setNowContentViewLayer(0);
        }
        NoSecretPaymentManaget.getFreePayselect()
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(MapBean mapBean) {
                        // When the helper reports true, it has already dealt with the HTTP status
                        // on the content layout, and the answer is not read further.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            List<PayPurseBean> list = (List<PayPurseBean>) mapBean.get("data");
                            // A missing list becomes an empty one, so on success the view always
                            // gets a non-null list.
                            view.setViewData(list == null ? new ArrayList<PayPurseBean>() : list);
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            // Any code other than "1000" toasts the message and switches to layer
                            // 3.
                            view.setNowContentViewLayer(3);
                        }
                    }
                });
    }

    /** Opens the signing page of a payment way. */
    public void sign(PayPurseBean bean) {
        // The way's type is sent as text. The URL is opened only when the code is "1000" and the
        // URL is non-empty; otherwise the message is toasted.
        NoSecretPaymentManaget.getZFBSignUrl(String.valueOf(bean.getType()))
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        String url = mapBean.getString("url");
                        if ("1000".equals(mapBean.getCode()) && !TextUtils.isEmpty(url)) {
                            Controller.openUrl(url);
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /** Cancels the signing of a payment way and reloads the list. */
    public void unSign(PayPurseBean bean) {
        NoSecretPaymentManaget.requestUnFreePaySign(bean.getType())
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Any non-empty message is toasted whatever the code, and only code "1000"
                        // reloads the list.
                        if (!TextUtils.isEmpty(mapBean.getMsg())) {
                            ToastUtil.showShortToast(mapBean.getMsg());
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            doLoadData(false);
                        }
                    }
                });
    }
}
