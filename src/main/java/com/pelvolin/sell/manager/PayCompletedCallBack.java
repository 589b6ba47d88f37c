/*
 * Handles the Alipay Result that requestAlipay produces and routes the user by its resultStatus
 * code. A null result shows a failure toast and leaves the screen as it is. "6001" opens the order
 * detail screen, and "8000" returns without navigating. Every other code opens JPPayResultActivity
 * with pay_no, order_no and an isCanclePay flag, then finishes the current activity.
 */
package com.pelvolin.sell.manager;

import android.app.Activity;
import android.content.Intent;

import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.JPOrderDetailActivity;
import com.pelvolin.sell.JPPayResultActivity;
import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.util.Utils;

/**
 * 支付宝返回回调类
 */
public class PayCompletedCallBack extends CallBack<Result> {

    Activity activity;
    String order_no;
    String pay_no;

    /**
     * The activity is used for the toasts and the navigation, and it is finished once the result
     * screen opens.
     */
    public PayCompletedCallBack(Activity activity, String order_no, String pay_no) {
        this.activity = activity;
        this.order_no = order_no;
        this.pay_no = pay_no;

    }

    @Override
    public void callBack(Result result) {
        if (result == null) {
            Utils.getInstance().showShort("支付宝支付失败，请重新支付！", activity);
            return;
        }

        // Only "6002" and "4001" set this flag. For example, "4001" opens the result screen with
        // isCanclePay true, while "9000" opens it with false.
        boolean isCanclePay = false;
        String payresultcode = result.getResultStatus();
        if ("6001".equals(payresultcode)) {
            // 跳转到订单详情
            JPOrderDetailActivity.startJPOrderDetailAct(activity, order_no, 1);
            return;
        }
        else {
            // 取消支付
            if ("6002".equals(payresultcode)) {
                isCanclePay = true;
                Utils.getInstance().showShort("网络连接出错，请设置网络！", activity);
            }
            else if ("4001".equals(payresultcode)) {
                // 取消支付
                isCanclePay = true;
            }
            else if ("8000".equals(payresultcode)) {
                // 等待确认
                return;
            }
            else if ("9000".equals(payresultcode) && result.parseResult()
                    || "4000".equals(payresultcode) || result.parseResult()) {
            }

            // 跳转到支付结果界面
            Intent intent = new Intent(activity, JPPayResultActivity.class);
            intent.putExtra("pay_no", pay_no);
            intent.putExtra("order_no", order_no);
            intent.putExtra("isCanclePay", isCanclePay);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
