/*
 * Drives the add-bank-card screen by sending three AddBankCardApi requests and routing each reply
 * back to the AddBankCardView. Each request is composed with RxTransformers.bindLifecycle on the
 * view's RxActivity before subscribing. Every reply handler follows the same order: dismiss
 * loading, let LayoutStateHelper judge the HTTP status, then branch on the body code, where only
 * "1000" takes the success branch. The presenter keeps no state beyond the view, so its methods
 * can be called in any order.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.distribution.withdraw.api.AddBankCardApi;

public class AddBankCardPresenter {
    private final AddBankCardContract.AddBankCardView view;


    public AddBankCardPresenter(AddBankCardContract.AddBankCardView contract) {
        this.view = contract;
    }

    public void submitBankCard(String bankCard, String bankMobile, String verifyCode) {
        // This loading state is dismissed again at the top of the reply handler, so the two calls
        // must stay paired.
        view.getContentLayout().setLoadingState(0);

        // The raw Action1 receives Object, so each reply is cast to MapBean before it is handled.
        AddBankCardApi.submit(bankCard, bankMobile, verifyCode).compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((MapBean) o);
            }

            public void handleResult(MapBean responseBean) {
                view.getContentLayout().dismissLoading(0);

                // When applyLayerForStatus returns true, the status counts as a network failure:
                // the fixed network toast is shown and the body code is never read.
                if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), responseBean.getHttpCode())) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                    return;
                }

                // Success sets content layer 1 before notifying the view; any other code only
                // toasts the server message and leaves the layer as it is.
                if ("1000".equals(responseBean.getCode())) {
                    view.setNowContentViewLayer(1);
                    view.onBindSuccess();
                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                }
            }
        });
    }

    /**
     * Requests a verification code for the given mobile; success is reported through
     * onVerifySuccess, not onBindSuccess.
     */
    public void sendVerifyCode(String bankMobile) {
        view.getContentLayout().setLoadingState(0);

        AddBankCardApi.sendCode(bankMobile).compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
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
                    view.onVerifySuccess();

                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                }
            }
        });
    }

    /**
     * Fetches the already-bound card details; unlike the two submit calls, it starts with
     * setViewLayer(0) instead of setLoadingState(0).
     */
    public void loadBankInfo() {
        view.getContentLayout().setViewLayer(0);

        AddBankCardApi.loadBankInfo().compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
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
                    // Values are read by key from the response map; the "mobile" value becomes the
                    // third showBindInfo argument, bank_mobile.
                    String bank_str = responseBean.getString("str");
                    String bank_name = responseBean.getString("bank_name");
                    String bank_message = responseBean.getString("bank_mes");
                    String bank_no = responseBean.getString("mobile");

                    view.showBindInfo(bank_name, bank_message, bank_no, bank_str);
                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                    // Unlike the two submit calls, a failure here also puts the server code and
                    // message on the content layout as an error.
                    view.getContentLayout().showServerError(responseBean.getCode(), responseBean.getMsg());
                }
            }
        });
    }
}
