/*
 * Static entry points that run checkout and payment calls off the main thread. Each method wraps
 * one blocking call in an anonymous MyAsyncTask built with the caller's CallBack, makes the call
 * in doInBackground using the captured final arguments, starts the task with doExecute and returns
 * it. The address and order calls go through JPOrderConfirmNet, and the payment calls go through
 * JPPayNet. requestAlipay instead runs the Alipay SDK's PayTask and wraps the returned string in
 * Result.
 */
package com.pelvolin.sell.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.net.JPOrderConfirmNet;
import com.pelvolin.ui.orderpay.net.JPPayNet;
import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.util.UserPrefs;

public class JPPayManager {

    /**
     * The context is captured by the task and is held until the background call runs.
     */
    public static MyAsyncTask<Void, Void, MapBean> getDefaultAddress(final Context mContext,
                                                                     CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPOrderConfirmNet.getDefaultAddress(mContext);
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestOrderConfirmData(final String addId, final String payType,
                                                                          final String mCouponCode,CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPOrderConfirmNet.requestOrderConfirmData(addId, payType,mCouponCode);
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestCreateOrder(final Context mContext, final String addr,
                                                                      final String pay_type, final String shop_data,
                                                                      final String coupon_code, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The user name is read when the task runs, not when the method is called.
                String username = UserPrefs.getInstance(mContext).getUserName();
                return JPOrderConfirmNet.requestCreateOrder(username, addr, pay_type, shop_data, coupon_code);
            }
        }.doExecute();
    }

    /**
     * Typed as a plain AsyncTask, though the object returned is a MyAsyncTask. The last three
     * JPPayNet arguments are always sent as empty strings.
     */
    public static AsyncTask<Void, Void, MapBean> requestImmediatelyPay(final Activity context, final String pay_no, final String order_no,
                                                                final String pay_type, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = JPPayNet.requestImmediatelyPay(context, pay_no, order_no, pay_type, "", "", "");
                return response;
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> requestSynchronousPay(final Context context, final String pay_no, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Only pay_no varies here; the other five arguments are always empty strings.
                MapBean response = JPPayNet.requestSynchronousPay(pay_no, "", "", "", "", "");
                return response;
            }
        }.doExecute();
    }

    /**
     * PayCompletedCallBack treats a null Result as a failed payment, and this task returns null
     * whenever the SDK call throws.
     */
    public static AsyncTask<Void, Void, Result> requestAlipay(final String pay_string, final Activity activity, CallBack<Result> callBack) {
        return new MyAsyncTask<Void, Void, Result>(callBack) {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    String orderInfo = pay_string;  // 订单信息
                    PayTask alipay = new PayTask(activity);
                    // pay blocks until the Alipay flow returns, which is why it runs inside
                    // doInBackground.
                    String resultMsg = alipay.pay(orderInfo);  // 支付宝SDK调用
                    result = new Result(resultMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }.doExecute();
    }

}
