/*
 * Opens the pay_url from pay_package's JSON in JPWebViewActivity and finishes the calling
 * activity; unlike H5PayImpl, it sends every non-empty URL to the web view.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsBankPayImpl implements  PayInterface{
    @Override
    public void pay(Activity activity, MapBean paramsMap,String payNO, String order_no,boolean finishOrder, PayResultCallBack callBack, boolean isActualPaied, int from) throws JSONException {

        //走H5打开招商银行和webView流程
        String payPackage = paramsMap.getString("pay_package");
        JSONObject jsonObject = new JSONObject(payPackage);
        String bankurl = jsonObject.optString("pay_url");
        // With an empty or absent pay_url, nothing starts and the activity stays open.
        if (!TextUtils.isEmpty(bankurl)) {
            JPWebViewActivity.startWebViewAct(activity, bankurl, 1);
            activity.finish();
        }
    }
}
