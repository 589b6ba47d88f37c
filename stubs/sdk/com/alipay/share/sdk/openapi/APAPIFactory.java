// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Makes the share handle. No Alipay can run here, so nothing is ever shared: when the Alipay
 * package is on the device (only a test can put it there), each request is answered "cancelled"
 * (errCode -2) through the app's ".apshare.ShareEntryActivity", as Alipay answers. Without the
 * package, sendReq returns false and no answer comes.
 */
public final class APAPIFactory {

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static final String TAG = "APAPI";
    private static final String EXTRA_TYPE = "_alipay_standin_resp_type";
    private static final String EXTRA_ERR_CODE = "_alipay_standin_resp_errcode";
    private static final String EXTRA_ERR_STR = "_alipay_standin_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_alipay_standin_transaction";

    private APAPIFactory() {
    }

    /**
     * @param checkSignature whether Alipay's signature is checked; there is nothing to check here
     */
    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isZFBSupportAPI() {
                return isZFBAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || (req instanceof SendMessageToZFB.Req
                        && (((SendMessageToZFB.Req) req).message == null
                        || ((SendMessageToZFB.Req) req).message.mediaObject == null))) {
                    return false;
                }
                if (!isZFBAppInstalled()) {
                    Log.i(TAG, "Alipay is not installed; share not sent");
                    return false;
                }
                ComponentName entry = entryActivity(app);
                if (entry == null) {
                    Log.w(TAG, "no .apshare.ShareEntryActivity in " + app.getPackageName() + " for the answer");
                    return false;
                }
                Intent answer = new Intent();
                answer.setComponent(entry);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                answer.putExtra(EXTRA_TYPE, req.getType());
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_ERR_STR, "cancelled by the user");
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                app.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                // This only recognises the extras that this stub's sendReq writes, so any intent
                // without EXTRA_ERR_CODE returns false and the handler is not called; onReq is
                // never called here.
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.type = intent.getIntExtra(EXTRA_TYPE, 0);
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static ComponentName entryActivity(Context context) {
        String pkg = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    if (a.name != null && a.name.endsWith(".apshare.ShareEntryActivity")) {
                        return new ComponentName(pkg, a.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "cannot read the activities of " + pkg, e);
        }
        return null;
    }
}
