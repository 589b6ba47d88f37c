/*
 * Drives a withdrawal screen. The constructor stores the pay type, sign, kind and WeChat openid,
 * and then loads the destinations and balance. openBankList waits on the wallet's bus for the bank
 * picked in BankActivtiy and passes its name to the view. Both withdraw entry points go through
 * withdraw, which posts the amount and password together with the stored pay type, sign and kind,
 * then toasts the server's message. On success it posts withdrawalSussessTag on the default
 * EventBus and closes the screen.
 */
package com.pelvolin.ui.moneybag.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.ui.moneybag.contract.IWithdrawView;
import com.pelvolin.ui.moneybag.gui.BankActivtiy;
import com.pelvolin.ui.moneybag.request2.BankListRequest;
import com.pelvolin.ui.moneybag.request2.WithdrawalsRequest;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A wallet withdrawal (to a bank card or to WeChat): loads where it can go and the balance
 * (purse/banklist), lets the user pick the bank, and withdraws (purse/withdrawals) with the pay
 * password, the pay type and sign of the server's check, the kind (type) and the WeChat openid.
 */
public class WithdrawPresenter {

    private final IWithdrawView view;
    private final String payType;
    private final String paySign;
    private final String type;
    private final String openid;
    /**
     * The current wait for a picked bank; it is kept so a new open can drop the old one.
     */
    private Subscription bankPick;

    public WithdrawPresenter(IWithdrawView view, String payType, String paySign, String type, String openid) {
        this.view = view;
        // Null pay type, sign and kind become empty strings before they reach the requests; openid
        // is kept as given and can stay null.
        this.payType = payType == null ? "" : payType;
        this.paySign = paySign == null ? "" : paySign;
        this.type = type == null ? "" : type;
        this.openid = openid;
        // Both screens build the presenter at the end of onCreate and ask again only on reload.
        loadBankList();
    }

    public void loadBankList() {
        view.setNowContentViewLayer(0);
        BankListRequest.getBankList(type, openid)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When the HTTP status has already set a layer, the reply is not read.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            view.showBankInfo((BankListBean) mapBean.get("data"));
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }

    /** Opens the bank list; the bank picked there comes back to the view. */
    public void openBankList(BankListBean bankInfo) {
        // Drops an earlier wait so that one pick never reaches the view twice.
        if (bankPick != null) {
            bankPick.unsubscribe();
        }
        // Listens before the bank list starts, so a pick cannot arrive before the listener does.
        // The view's depend type must be an RxActivity, and the wait ends at its DESTROY.
        bankPick = RxBusManager.getInstance().getBus().toObservable(String.class)
                .compose(((RxActivity) view.getDependType()).<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String name) {
                        view.showBankName(name);
                        // Only the first String on the bus is taken, so each open of the bank list
                        // yields at most one pick.
                        bankPick.unsubscribe();
                    }
                });
        Context context = (Context) view.getDependType();
        Intent intent = new Intent(context, BankActivtiy.class);
        // Without bank info the list opens with no banklist extra.
        if (bankInfo != null) {
            intent.putParcelableArrayListExtra("banklist", bankInfo.getBankList());
        }
        context.startActivity(intent);
    }

    public void withdrawToBank(String amount, String password, String bankName, String cardNo, String name,
                               String cdCode, String province, String city, String wechatOpenid) {
        // An empty or null WeChat openid from the form falls back to the openid given to the
        // constructor.
        withdraw(amount, password, bankName, cardNo, name, cdCode, province, city,
                TextUtils.isEmpty(wechatOpenid) ? openid : wechatOpenid);
    }

    public void withdrawToWechat(String amount, String password) {
        // A WeChat withdrawal sends no bank fields, only the amount, password and the
        // constructor's openid.
        withdraw(amount, password, null, null, null, null, null, null, openid);
    }

    private void withdraw(String amount, String password, String bankName, String cardNo, String name,
                          String cdCode, String province, String city, String withOpenid) {
        // Layer 0 is laid over the form while the request runs; the reply removes it first,
        // whatever the outcome.
        view.getContentLayout().showLayer(0);
        WithdrawalsRequest.withdraw(amount, password, bankName, cardNo, name, cdCode, province, city, payType, paySign, type, withOpenid)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.getContentLayout().hideLayer(0);
                        // An HTTP failure only toasts the network message, and the screen stays
                        // open for another try.
                        if (LayoutStateHelper.toastOnError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            return;
                        }
                        // The server's message is toasted for every reply code, success included.
                        ToastUtil.showShortToast(mapBean.getMsg());
                        if ("1000".equals(mapBean.getCode())) {
                            // Other screens learn of the withdrawal through this tag; the empty
                            // string is only the payload, and the tag carries the event.
                            EventBus.getDefault().post("", "withdrawalSussessTag");
                            Object screen = view.getDependType();
                            if (screen instanceof Activity) {
                                ((Activity) screen).finish();
                            }
                        }
                    }
                });
    }
}
