/*
 * Receives a payment's outcome; AlipayImpl passes "SUCCESS", "CANCEL" or "FAIL" as the result.
 */
package com.pelvolin.ui.orderpay.paytype;

public interface PayResultCallBack {
    public void onCallBack (String paynNo, String orderNo, String result);
}
