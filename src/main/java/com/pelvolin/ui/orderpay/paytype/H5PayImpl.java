/*
 * Opens the pay_url from the JSON in pay_package, either in the app's web view or through
 * Controller's URL routing, and then closes the calling activity.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayImpl implements PayInterface {
    @Override
    public void pay(Activity activity, MapBean paramsMap,String payNO, String order_no,boolean finishOrder, PayResultCallBack callBack, boolean isActualPaied, int from) throws JSONException {

        String payPackage = paramsMap.getString("pay_package");
        JSONObject jsonObject = new JSONObject(payPackage);
        String url = jsonObject.optString("pay_url");
        if (!TextUtils.isEmpty(url)) {
            // Any URL starting with "http", https included, goes to the web view; other URLs go to
            // Controller.startActivityByUrl. An empty pay_url does nothing and leaves the activity
            // open.
            if (url.startsWith("http")) {
                JPWebViewActivity.startWebViewAct(activity, url, 1);
            } else {
                Controller.startActivityByUrl(url);
            }
            activity.finish();

        }
    }
}
