/*
 * loadDetail shows layer 0 and, when subscribed, posts the withdrawal id. On code "1000" it wraps
 * the answer's data in a WithdrawDetailInfo stored as "info". The subscriber is bound to the
 * view's lifecycle owner. It lets LayoutStateHelper handle HTTP-level states first, then either
 * switches to layer 1 and hands the detail to the view or reports the server error.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.ToastUtil;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawDetailInfo;

import java.util.Collections;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Loads one commission withdrawal in detail (distribution/withdrawdetail).
 */
public class WithdrawDetailPresenter {

    private final WithdrawDetailContract.WithdrawDetailView view;

    WithdrawDetailPresenter(WithdrawDetailContract.WithdrawDetailView view) {
        this.view = view;
    }

    public void loadDetail(final String wcdId) {
        view.setNowContentViewLayer(0);
        Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("distribution/withdrawdetail"),
                        Collections.singletonMap("wcd_id", wcdId == null ? "" : wcdId));
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        // A missing data object still gives an info with every field empty,
                        // because WithdrawDetailInfo accepts null.
                        bean.put("info", new WithdrawDetailInfo(json.optJSONObject("data")));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the bean is still emitted, without "info".
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When the HTTP status was handled here, returning skips the code check.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            view.setNowContentViewLayer(1);
                            view.showDetail((WithdrawDetailInfo) mapBean.get("info"));
                        } else {
                            // Other codes do both: they toast the message and show the error on
                            // the layout.
                            ToastUtil.showShortToast(mapBean.getMsg());
                            view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }
}
