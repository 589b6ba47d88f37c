/*
 * Turns pay_package into a PayPackageBean and starts a WeChat payment through WXPay, using the
 * application context.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;

import com.base.http.MapBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayImpl implements PayInterface {
    @Override
    public void pay(Activity activity, MapBean paramsMap,String payNO, String order_no,boolean finishOrder, PayResultCallBack callBack, boolean isActualPaied, int from) throws JSONException {
        Object pay_package = paramsMap.get("pay_package");
        // pay_package can be any object, but its toString() must be valid JSON, or the
        // JSONException propagates to the caller.
        PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(pay_package.toString()));
        WXAPIFactory.createWXAPI(activity.getApplicationContext(), Keys.AppID);
        //此处做支付处理
        WXPay wxPay = new WXPay(activity.getApplicationContext());
        wxPay.goWXPay(payPackageBean);

        // The calling activity is closed only when isActualPaied is true; otherwise it stays open.
        if (isActualPaied){
            activity.finish();
        }
    }
}
