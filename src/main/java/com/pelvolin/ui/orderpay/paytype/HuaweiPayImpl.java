/*
 * Reads pay_tno from the JSON stored as a String under pay_package and starts YinlianPayActivity
 * with it and the extra argument 1; a missing pay_tno is passed on as an empty string.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;

import com.base.http.MapBean;
import com.pelvolin.ui.orderpay.gui.YinlianPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPayImpl implements PayInterface {
    @Override
    public void pay(Activity activity, MapBean paramsMap,String payNO, String order_no,boolean finishOrder, PayResultCallBack callBack, boolean isActualPaied, int from) throws JSONException {
        String payPackage = (String) paramsMap.get("pay_package");
        JSONObject payPackageJson = new JSONObject(payPackage);
        String tn = payPackageJson.optString("pay_tno");

        YinlianPayActivity.startYinlianActivity(activity,tn,1);

    }
}
