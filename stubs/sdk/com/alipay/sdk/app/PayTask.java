// Stand-in for the Alipay pay SDK (not served by any registry): called members only; see README.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Alipay payment of a signed order string. No Alipay can run here, so nothing is ever paid: pay
 * answers at once with the result string of a payment the user left unfinished,
 * "resultStatus={6001};memo={...};result={}". Only a test can make it answer otherwise, through
 * {@link #setResultForTesting}.
 */
public class PayTask {

    /** resultStatus of a payment the user cancelled. */
    public static final String STATUS_CANCELLED = "6001";

    private static volatile String sTestResult;

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order. Called off the main thread; it returns when the payment flow ends.
     *
     * @param orderInfo   the signed order string from the server
     * @param showLoading whether Alipay shows its loading view
     * @return "resultStatus={code};memo={text};result={payment result}"
     */
    public String pay(String orderInfo, boolean showLoading) {
        String testResult = sTestResult;
        if (testResult != null) {
            return testResult;
        }
        Log.i("PayTask", "Alipay not available here; payment answered cancelled");
        return format(STATUS_CANCELLED, "用户中途取消", "");
    }

    /** {@link #pay(String, boolean)} with the loading view. */
    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    /**
     * For tests only: makes every later pay answer with these parts, e.g. ("9000", "", result) for
     * a completed payment. A null resultStatus restores the unpaid answer.
     */
    public static void setResultForTesting(String resultStatus, String memo, String result) {
        sTestResult = resultStatus == null ? null
                : format(resultStatus, memo == null ? "" : memo, result == null ? "" : result);
    }

    private static String format(String resultStatus, String memo, String result) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
