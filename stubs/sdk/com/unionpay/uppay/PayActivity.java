// Stand-in for the UnionPay payment plugin (not served by any registry): called members only; see README.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

/**
 * The UnionPay payment screen. No UnionPay can run here, so it closes at once and hands back
 * pay_result "cancel" (nothing paid) unless a test set another answer through
 * UPPayAssistEx.setPayResultForTesting.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = UPPayAssistEx.payResult();
        Log.i("UPPay", "payment of tn " + getIntent().getStringExtra("tn") + " answered " + result);
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
