/*
 * Submits an order payment. The observable only delegates to getOrderDetailPayNetData, which
 * callers can also invoke directly to run synchronously. The request carries the pay type and
 * order number, the wallet amount and password when a password is given, an optional mobile code
 * and the page origin. On code "1000" every key of "data" is copied into the map as a string, and
 * a "pay_package" value is parsed again to expose its "pay_string".
 */
package com.pelvolin.ui.order.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailPayNet {

    /**
     * 订单支付
     */
    public static Observable<MapBean> getOrderDetailPayNet(final String pay_type, final String order_no, final String jpPurse_amount, final String jpPurse_pwd, final String mobileCode, final String page_from) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                MapBean dataMap = getOrderDetailPayNetData(pay_type, order_no, jpPurse_amount, jpPurse_pwd, mobileCode, page_from);
                subscriber.onNext(dataMap);
                subscriber.onCompleted();
            }
        });
    }

    public static MapBean getOrderDetailPayNetData(final String pay_type, final String order_no, final String jpPurse_amount, final String jpPurse_pwd, final String mobileCode, final String page_from) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_type", pay_type);
        //订单号
        params.put("order_no", order_no);
        // The amount is sent only together with a non-empty password, so an amount without a
        // password is dropped. The password is MD5-hashed and then passed through
        // MiscUtils.encrypt before it is added.
        if (!TextUtils.isEmpty(jpPurse_pwd)) {
            params.put("jpPurse_amount", jpPurse_amount);
            //支付密码
            params.put("jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(jpPurse_pwd)));
        }
        if (!TextUtils.isEmpty(mobileCode)) {
            params.put("mobileCode", mobileCode);
        }
        params.put("request_time", TimeUtil.getCurrentTimeString());
        // page_from is always put, even when null or empty, whereas mobileCode is skipped when
        // empty.
        params.put("page_from", page_from);
        MapBean respMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/pay"), params);
        if ("1000".equals(respMap.getCode())) {
            JSONObject jsonObject = respMap.popJson();
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                Iterator<String> iterator = dataJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns nested objects and numbers into text, so a data entry
                    // "pay_package": {"pay_string": "x"} is stored as the string
                    // {"pay_string":"x"}.
                    String resultStr = dataJson.optString(key);
                    respMap.put(key, resultStr);
                    // For that key the text is parsed back into JSON and its "pay_string" is
                    // stored next to it. A value that is not a JSON object fails to parse, the
                    // exception is printed and nothing is added.
                    if ("pay_package".equals(key) && !TextUtils.isEmpty(resultStr.toString())) {
                        JSONObject payPackageObject = null;
                        try {
                            payPackageObject = new JSONObject(resultStr.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (payPackageObject != null) {
                            respMap.put("pay_string", payPackageObject.optString("pay_string"));
                        }
                    }
                }
            }
        }
        return respMap;
    }
}
