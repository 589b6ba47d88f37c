/*
 * Fetches the registration coupons off the main thread, then on the main thread opens
 * RegistCouponDialog with the list and couponCountTips from the response.
 */
package com.pelvolin.ui.coupon.presenter;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.coupon.gui.RegistCouponDialog;
import com.pelvolin.ui.coupon.net.CouponListApi;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegistCouponPresenter {

    public static void fetchRegistCoupons() {
        CouponListApi.getRegistCoupons().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                showRegistCoupons(mapBean);
            }
        });
    }

    private static void showRegistCoupons(MapBean mapBean) {
        // The dialog opens only for a 1000 code with a non-empty list; any other response,
        // including an empty list, shows nothing.
        if ("1000".equals(mapBean.getCode())) {
            ArrayList registList = (ArrayList) mapBean.getOfType("data");
            String couponCountTips = mapBean.getString("couponCountTips");
            if (!MiscUtils.isEmpty(registList)) {
                RegistCouponDialog.show(AppEngine.getApplication(), registList, couponCountTips);
            }
        }
    }
}
