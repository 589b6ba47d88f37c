/*
 * Common entry point that each payment method implements; the declared JSONException lets
 * implementations parse pay_package without catching errors themselves.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;

import com.base.http.MapBean;

import org.json.JSONException;

public interface PayInterface {
    public void pay(Activity activity, MapBean paramsMap, String payNO,String orderNo, boolean finishOrder, PayResultCallBack callBack, boolean isActualPaied, int from) throws JSONException;
}
