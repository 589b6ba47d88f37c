/*
 * Hands a payment transaction number to the UnionPay plugin and turns its result into the next
 * screen. A "cancel" result opens the order detail for the stored order number. Every other result
 * opens the pay-result screen with the stored pay and order numbers, and those numbers are then
 * cleared.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.sell.util.SellApiPrefs;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class YinlianPayActivity extends Activity {

	public static void startYinlianActivity(Context context, String tn){
		Intent intent = new Intent();  
		intent.setClass(context, YinlianPayActivity.class);
		intent.putExtra("tn", tn);
        context.startActivity(intent); 
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the plugin is not launched again, so a payment is started only on the
        // first create.
        if (savedInstanceState != null) {
            return;
        }
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, getIntent().getStringExtra("tn"),"00");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            finish();
        } else {
            String str = data.getExtras().getString("pay_result");
            boolean isCanclePay = false;
            // Only "fail" sets the cancel flag; "success" and any value other than "cancel" reach
            // the result screen with the flag false.
            if(!str.equalsIgnoreCase("success")) {
                if(str.equalsIgnoreCase("fail")) {
                    isCanclePay = true;
                } else if(str.equalsIgnoreCase("cancel")) {
                    JPOrderDetailActivity.startJPOrderDetailAct(this, SellApiPrefs.getInstance(this).getOrder_no(),1);
                    finish();
                    return;
                }
            }
            SellApiPrefs apiPrefs = SellApiPrefs.getInstance(this);
            String pay_no = apiPrefs.getPay_no();
            String order_no = apiPrefs.getOrder_no();
            JPPayResultActivity.startJPPayResultActivity(this,pay_no,order_no,isCanclePay);

            // The stored numbers are cleared only after they are passed on, so a later payment
            // starts from empty values.
            apiPrefs.setPay_no("");
            apiPrefs.setOrder_no("");
            finish();
        }
	}

}
