/*
 * Hosts a UnionPay payment as a bare activity. The static starters pass tn and a pay type through
 * intent extras, and onCreate hands tn to UPPayAssistEx. onActivityResult then turns the SDK's
 * pay_result into either a native pay-result screen or an H5 redirect, chosen by the H5 flag in
 * SellApiPrefs. It then posts an EventBus event and finishes.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.unionpay.UPPayAssistEx;

import org.simple.eventbus.EventBus;

public class YinlianPayActivity extends Activity {

    public static void startYinlianActivity(Context context, String tn) {
        // Defaults to payType 0, which takes the startPay route.
        startYinlianActivity(context, tn, 0);
    }

    public static void startYinlianActivity(Context context, String tn, int payType) {
        Intent intent = new Intent();
        intent.setClass(context, YinlianPayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("payType", payType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity returns here, so the SDK is launched only on first creation and not
        // a second time.
        if (savedInstanceState != null) {
            return;
        }
        int payType = getIntent().getIntExtra("payType", 0);
        String tn = getIntent().getStringExtra("tn");
        // payType 1 uses the SE pay entry. Every other value uses plain startPay.
        if(payType == 1) {
            UPPayAssistEx.startSEPay(this, null, null, tn, "00", "04");
        }else{
            UPPayAssistEx.startPay(this, null, null, tn, "00");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-null result intent is handled. Without one, nothing is posted and the
        // activity is simply finished.
        if (intent == null) {
            finish();
        } else {
            SellApiPrefs spf = SellApiPrefs.getInstance(this);
            String payResult = intent.getExtras().getString("pay_result");

            // On the native path the match is case-insensitive: "Success" becomes "SUCCESS". Any
            // other value leaves the state as "". pay_no and order_no come from prefs.
            if (!spf.getIsH5Pay()) {
                String payResultState = "";
                if (payResult.equalsIgnoreCase("success")) {
                    payResultState = "SUCCESS";
                } else if (payResult.equalsIgnoreCase("fail")) {
                    payResultState = "FAIL";
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    payResultState = "CANCEL";
                }
                PayResultPresenter.startJPPayResultActivity(YinlianPayActivity.this, spf.getPay_no(), spf.getOrder_no(), payResultState);
            } else {
                // On the H5 path only "success" opens the result URL, and every other value, fail
                // included, opens the cancel URL. The flag is then cleared so the next result
                // takes the native path.
                if (payResult.equalsIgnoreCase("success")) {
                    SellUtils.payJump(this, spf.getResultUrl());
                } else {
                    SellUtils.payJump(this, spf.getCancelUrl());
                }
                spf.setH5Pay(false);
            }

            // 发出银联支付结果回调事件
            EventBus.getDefault().post("yinlian_pay_reuslt_callback", "yinlian_pay_reuslt_callback");
            finish();
        }
    }
}
