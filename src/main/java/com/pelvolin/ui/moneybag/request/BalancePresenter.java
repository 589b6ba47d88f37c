/*
 * Drives the wallet screen: it loads the wallet as soon as it is built and shows the balance, an
 * HTTP error layer, or a server error. The balance detail and bind-mobile taps open their screens,
 * and the detail and general taps are logged. A withdraw tap first asks payment/checkinfo with
 * type "2". Only a "1000" reply opens WithdrawActivity, carrying the paytype and paysign from the
 * reply's data. Each helper gets its Context by casting the view's depend type.
 */
package com.pelvolin.ui.moneybag.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.ui.moneybag.contract.MoneyBagBalanceView;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceDetailActivity;
import com.pelvolin.ui.moneybag.gui.WithdrawActivity;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.moneybag.request2.WalletRequest;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The wallet screen's presenter: loads the wallet (purse/wallet), opens the balance details, and
 * starts a withdrawal once the server allows it (payment/checkinfo type 2 gives the pay type
 * and sign the withdrawal carries).
 */
public class BalancePresenter {

    private final MoneyBagBalanceView view;

    public BalancePresenter(MoneyBagBalanceView view) {
        this.view = view;
        loadBalance();
    }

    /**
     * Shows the loading layer first; the reply replaces it with content, an HTTP-status layer, or
     * a server error.
     */
    public void loadBalance() {
        view.setNowContentViewLayer(0);
        WalletRequest.getWallet()
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // applyLayerForStatus returns true when it has already put the layout on a
                        // layer for the HTTP status, and the reply is then not read.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            view.showBalance((BalanceBean) mapBean.get("data"));
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            // A code other than "1000" is both toasted and shown as a server error
                            // with its code and message.
                            view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }

    /** The wallet asks for a bound mobile first: the binding screen opens. */
    public void showBindMobile() {
        ToastUtil.showShortToast("请先绑定手机号");
        Context context = context();
        Intent intent = new Intent();
        // The class is named by string, so this code needs no compile-time link to the login
        // screen.
        intent.setClassName(context, "com.pelvolin.ui.login.gui.JPBindMobileActivity");
        if (!(context instanceof Activity)) {
            // Android needs NEW_TASK to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openBalanceDetail() {
        StatistFacade.logPageView("click_wallet_detail");
        context().startActivity(new Intent(context(), MoneyBagBalanceDetailActivity.class));
    }

    /** Any tap on the wallet screen is counted. */
    public void onViewClick() {
        StatistFacade.logPageView("click_wallet");
    }

    /** The withdraw entry: the server's check decides whether the withdrawal screen opens. */
    public void onWithdrawClick() {
        // Puts the loading layer over the screen while the check runs.
        view.showContentState(0);
        CheckInfoRequest.checkInfo("2")
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Goes back to the content layer before anything else, so the loading
                        // layer is cleared whatever the outcome.
                        view.setNowContentViewLayer(1);
                        // An HTTP failure only toasts the message; the withdrawal does not open.
                        if (LayoutStateHelper.toastOnError("获取信息失败", mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            JSONObject json = mapBean.popJson();
                            // A reply without JSON or without data still opens the withdrawal,
                            // with empty paytype and paysign.
                            JSONObject data = json == null ? null : json.optJSONObject("data");
                            Intent intent = new Intent(context(), WithdrawActivity.class);
                            intent.putExtra("paytype", data == null ? "" : data.optString("paytype"));
                            intent.putExtra("paysign", data == null ? "" : data.optString("paysign"));
                            // Type "1" is the same kind BalancePayHelper passes for a withdraw
                            // entry.
                            intent.putExtra("type", "1");
                            context().startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                        }
                    }
                });
    }

    private Context context() {
        // The view's depend type must be a Context, or this cast fails.
        return (Context) view.getDependType();
    }
}
