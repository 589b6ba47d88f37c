/*
 * Runs the bank-card binding flow: fetching the mobile, verifying an entered code, submitting card
 * details and loading the currently bound card. Each method sends one BankCardApi request bound to
 * the view's lifecycle. Each reply is handled in the same order: dismiss loading, check the HTTP
 * status, then branch on the body code, with "1000" as success. The presenter holds only the view,
 * so the order of the calls is left to the view.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.distribution.withdraw.api.BankCardApi;
import com.pelvolin.ui.distribution.withdraw.bean.BindCardInfo;

public class BankCardPresenter {
    private final BankCardContract.BankCardView view;

    public BankCardPresenter(BankCardContract.BankCardView view) {
        this.view = view;
    }

    public void requestMobile() {
        // Starts from setViewLayer(0) rather than setLoadingState(0); dismissLoading(0) is still
        // called on the reply.
        view.getContentLayout().setViewLayer(0);

        BankCardApi.requestMobile().compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((MapBean) o);
            }

            public void handleResult(MapBean responseBean) {
                view.getContentLayout().dismissLoading(0);

                if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), responseBean.getHttpCode())) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                    return;
                }

                String rspCode = responseBean.getCode();
                if ("1000".equals(rspCode)) {
                    view.setNowContentViewLayer(1);
                    String mobile = responseBean.getString("mobile");
                    view.showMobile(mobile);

                } else if ("1002".equals(rspCode)) {
                    view.setNowContentViewLayer(1);
                    String mobile = null;
                    view.showMobile(mobile);
                } else {
                    // Any other code is treated as a page-level failure: a toast plus the server
                    // error on the content layout.
                    ToastUtil.showShortToast(responseBean.getMsg());
                    view.getContentLayout().showServerError(responseBean.getCode(), responseBean.getMsg());
                }

            }
        });
    }

    /**
     * Sends the mobile and the entered code to BankCardApi.verifyCode; success reports through
     * onVerifyCodeSent, and failure only toasts.
     */
    public void verifyCode(String mobile, String verfiyCode) {
        view.getContentLayout().setLoadingState(0);

        BankCardApi.verifyCode(mobile, verfiyCode).compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((MapBean) o);
            }

            public void handleResult(MapBean responseBean) {
                view.getContentLayout().dismissLoading(0);

                if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), responseBean.getHttpCode())) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                    return;
                }

                if ("1000".equals(responseBean.getCode())) {
                    view.setNowContentViewLayer(1);
                    view.onVerifyCodeSent();
                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                }

            }
        });
    }

    /**
     * All eight arguments are Strings, so their order must match BankCardApi.bindBankCard exactly;
     * a swap still compiles.
     */
    public void bindBankCard(String alipayName, String alipayCard, String bankName, String openBankName,
                             String bank_province, String bank_city, String mobile, String verifyCode) {
        view.getContentLayout().setLoadingState(0);

        BankCardApi.bindBankCard(alipayName, alipayCard, bankName, openBankName, bank_province, bank_city, mobile, verifyCode)
                .compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((MapBean) o);
            }

            public void handleResult(MapBean responseBean) {
                view.getContentLayout().dismissLoading(0);

                // Only this reply checks the status with resolveLayerCode on the application
                // instead of the content layout; any result other than 1 ends with the network
                // toast.
                if (LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), responseBean.getHttpCode()) != 1) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                    return;
                }

                if ("1000".equals(responseBean.getCode())) {
                    view.setNowContentViewLayer(1);
                    // On success the server message is toasted as well, before onBindSuccess runs.
                    ToastUtil.showShortToast(responseBean.getMsg());
                    view.onBindSuccess();
                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                }
            }
        });
    }

    public void loadBankCard() {
        view.getContentLayout().setViewLayer(0);

        BankCardApi.loadBankCard().compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((MapBean) o);
            }

            public void handleResult(MapBean responseBean) {
                view.getContentLayout().dismissLoading(0);

                if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), responseBean.getHttpCode())) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                    return;
                }

                if ("1000".equals(responseBean.getCode())) {
                    view.setNowContentViewLayer(1);
                    // A "1000" reply without a "bankbean" object is handled like a failed code,
                    // after layer 1 has already been set.
                    BindCardInfo cardInfo = (BindCardInfo) responseBean.getOfType("bankbean");
                    if (cardInfo != null) {
                        view.showBankCardInfo(cardInfo);
                    } else {
                        ToastUtil.showShortToast(responseBean.getMsg());
                        view.getContentLayout().showServerError(responseBean.getCode(), responseBean.getMsg());
                    }
                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                    view.getContentLayout().showServerError(responseBean.getCode(), responseBean.getMsg());
                }
            }
        });
    }

}
