/*
 * Loads a list of BankCardBean entries through BankListApi and hands it to BankListView. The
 * single request is bound to the view's lifecycle. Its handler dismisses loading and checks the
 * HTTP status. On code "1000" it shows the list; on any other code it shows the server error on
 * the content layout.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.distribution.withdraw.api.BankListApi;
import com.pelvolin.ui.distribution.withdraw.bean.BankCardBean;

import java.util.List;

public class BankListPresenter {

    private final BankListContract.BankListView view;

    public BankListPresenter(BankListContract.BankListView view) {
        this.view = view;
    }

    public void loadBankList() {
        // Shows the loading state over the current content; the reply handler dismisses it first
        // thing.
        view.getContentLayout().setLoadingState(0);

        BankListApi.load().compose(RxTransformers.bindLifecycle(view.getDependType())).subscribe(new rx.functions.Action1() {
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
                    // The "banklist" value is cast unchecked and passed on without a null check,
                    // so showBankList must cope with null.
                    List<BankCardBean> bankcardlist = (List<BankCardBean>) responseBean.get("banklist");
                    view.showBankList(bankcardlist);
                } else {
                    ToastUtil.showShortToast(responseBean.getMsg());
                    view.getContentLayout().showServerError(responseBean.getCode(), responseBean.getMsg());
                }

            }
        });
    }
}
