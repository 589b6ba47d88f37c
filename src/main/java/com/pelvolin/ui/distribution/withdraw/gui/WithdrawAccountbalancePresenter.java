/*
 * Drives the withdraw-apply screen through its view. loadBalance() shows layer 0, posts for the
 * balance and, on code "1000", switches to layer 1 and hands the balance, rule tips, withdrawable
 * flag and button text to the view. applyWithdraw() refuses an empty amount locally; otherwise it
 * posts the amount for checking and, on "1000", picks showLoading or hideLoading by is_bind. Both
 * go through request(), which copies the same five data fields whatever the path, and both
 * subscriptions are bound to the view's lifecycle owner.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.ToastUtil;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * The commission balance that can be withdrawn (distribution/withdrawbalance) and the check of an
 * amount before the withdrawal (distribution/withdrawcheck): with a bound card the verify step
 * follows (view.showLoading), without one the card binding (view.hideLoading).
 */
public class WithdrawAccountbalancePresenter {

    /**
     * The view supplies the content layout, the lifecycle owner and every display call; the
     * presenter keeps no other state.
     */
    private final WithdrawApplyContract.WithdrawApplyView view;

    WithdrawAccountbalancePresenter(WithdrawApplyContract.WithdrawApplyView view) {
        this.view = view;
    }

    public void loadBalance() {
        // Layer 0 stays up while the request runs; only a "1000" answer switches to layer 1.
        view.setNowContentViewLayer(0);
        request("distribution/withdrawbalance", new HashMap<String, String>())
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // A true result means the HTTP status has already been handled on the
                        // layout, so nothing else is shown.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            // can_withdraw counts as allowed only when it is exactly 1; a missing
                            // value reads as 0, which gives false.
                            view.showWithdrawInfo(mapBean.getString("balance"), mapBean.getString("rule_tips"),
                                    mapBean.getInt("can_withdraw") == 1, mapBean.getString("button_text"));
                        } else {
                            // Other codes show the server code and message on the content layout,
                            // not in a toast.
                            view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }

    /** Checks the amount; an empty amount is refused here. */
    public void applyWithdraw(String money) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the server; a
        // blank such as " " still does.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShortToast("请输入提现金额");
            return;
        }
        // singletonMap makes an immutable one-entry form holding the amount exactly as typed.
        request("distribution/withdrawcheck", Collections.singletonMap("amount", money))
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            // is_bind is copied whatever the path, so it reads 0 unless the check
                            // answer carries it.
                            if (mapBean.getInt("is_bind") == 1) {
                                view.showLoading();
                            } else {
                                view.hideLoading();
                            }
                        } else {
                            // A refused check shows the server message as a toast, and neither
                            // loading call is made.
                            ToastUtil.showShortToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Emits one bean per subscription. Every "1000" answer gets all five fields copied, missing
     * ones as "" or 0, so each caller reads only the fields its path actually returns.
     */
    private static Observable<MapBean> request(final String path, final java.util.Map<String, String> form) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean bean = NetEngine.post2(ApiUrls.getUrl(path), form);
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        JSONObject data = json.optJSONObject("data");
                        bean.putString("balance", data.optString("balance"));
                        bean.putString("rule_tips", data.optString("rule_tips"));
                        bean.putInt("can_withdraw", data.optInt("can_withdraw"));
                        bean.putString("button_text", data.optString("button_text"));
                        bean.putInt("is_bind", data.optInt("is_bind"));
                    }
                } catch (Exception e) {
                    // A parse failure is logged and the bean is still sent on, without the copied
                    // fields.
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
