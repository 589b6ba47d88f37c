// Stand-in for the UnionPay payment plugin (not served by any registry): called members only; see README.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.uppay.PayActivity;

/**
 * Starts the UnionPay payment of a trade number (tn). The payment screen is
 * {@link PayActivity}, started for a result; no UnionPay can run here, so it answers at once with
 * pay_result "cancel": nothing is ever paid. Only a test can make it answer otherwise, through
 * {@link #setPayResultForTesting}. The result reaches the starting activity's onActivityResult
 * with request code {@link #REQUEST_CODE}.
 */
public final class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /** startPay's answer: the payment screen was started. */
    public static final int PLUGIN_VALID = 0;

    /** getSEPayInfo's error code when the device has no SE payment. */
    public static final String SE_ERROR_NOT_SUPPORTED = "01";

    static final String EXTRA_TN = "tn";
    static final String EXTRA_MODE = "mode";
    static final String EXTRA_SE_TYPE = "se_type";

    private static volatile String sTestPayResult;

    private UPPayAssistEx() {
    }

    /**
     * @param spId        the service provider id, or null
     * @param sysProvider the system provider, or null
     * @param tn          the trade number from the server
     * @param mode        "00" production, "01" test
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return start(context, PayActivity.class, tn, mode, null);
    }

    /** Payment through the phone maker's SE pay (e.g. Huawei Pay) of the given type. */
    public static int startSEPay(Context context, String spId, String sysProvider, String tn, String mode,
                                 String seType) {
        return start(context, PayActivity.class, tn, mode, seType);
    }

    /** Payment through the given payment screen of the plugin jar. */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String tn, String mode) {
        return start(activity, payActivity, tn, mode, null);
    }

    /** Asks which SE payment the device offers; none here, so the callback hears onError. */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, SE_ERROR_NOT_SUPPORTED, "no SE payment on this device");
                }
            });
        }
        return PLUGIN_VALID;
    }

    /**
     * For tests only: the pay_result every later payment answers with ("success", "fail" or
     * "cancel"). Null restores "cancel".
     */
    public static void setPayResultForTesting(String payResult) {
        sTestPayResult = payResult;
    }

    /** The pay_result the payment screen answers with. */
    public static String payResult() {
        String result = sTestPayResult;
        return result == null ? "cancel" : result;
    }

    private static int start(Context context, Class<?> payActivity, String tn, String mode, String seType) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra(EXTRA_TN, tn);
        intent.putExtra(EXTRA_MODE, mode);
        if (seType != null) {
            intent.putExtra(EXTRA_SE_TYPE, seType);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return PLUGIN_VALID;
    }
}
