/*
 * Loads the bound bank card through BindBankCardApi and passes it, with the server message, to
 * BindBankCardView. The request is bound to the view's lifecycle. The reply is judged in order:
 * HTTP status, then body code, then whether a "mybankcardbean" object is present.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.distribution.withdraw.api.BindBankCardApi;
import com.pelvolin.ui.distribution.withdraw.bean.BankcardInfo;

public class BindBankCardPresenter {
    private final BindBankCardContract.BindBankCardView view;

    public BindBankCardPresenter(BindBankCardContract.BindBankCardView view) {
        this.view = view;
    }

    /**
     * true switches to view layer 0 before loading; false only shows the loading state over the
     * current content.
     */
    public void loadMyBankCard(boolean loadFristPage) {
        if (loadFristPage) {
            view.getContentLayout().setViewLayer(0);
        } else {
            view.getContentLayout().setLoadingState(0);
        }

        BindBankCardApi.load().compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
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

                String code = responseBean.getCode();

                // Both "1000" and "1002" count as displayable, so the message from either reaches
                // showBankCard.
                if ("1000".equals(code) || "1002".equals(code)) {
                    view.setNowContentViewLayer(1);
                    String msg = responseBean.getMsg();
                    Object bankCardObj = responseBean.get("mybankcardbean");
                    // Without a "mybankcardbean" object, the reply falls back to the failure
                    // display even for an accepted code.
                    if (bankCardObj != null) {
                        BankcardInfo bankcard = (BankcardInfo) responseBean.get("mybankcardbean");
                        view.showBankCard(bankcard, msg);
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
