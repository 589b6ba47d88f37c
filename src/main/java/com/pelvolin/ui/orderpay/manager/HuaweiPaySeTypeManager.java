package com.pelvolin.ui.orderpay.manager;

import android.content.Context;
import android.os.Bundle;

import com.base.http.LogUtils;
import com.base.http.utils.AppConfig;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

public class HuaweiPaySeTypeManager {

    /**
     * Stores the device SE pay type in SellApiPrefs. An empty string means no SE type is set.
     */
    public static void initSEPayInfo(final Context context) {
        // When getSePayStatus is not 1, or the query reports an error, the stored type is reset to
        // "".
        if (AppConfig.getInstance(context.getApplicationContext()).getSePayStatus() == 1) {
            UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
                @Override
                public void onResult(String s, String s1, int i, Bundle bundle) {
                    LogUtils.logWarning("kelin", "SE name=" + s + ",sePayType=" + s1);
                    // Only a "Huawei Pay" result is stored. Any other name leaves the previous
                    // value in place.
                    if ("Huawei Pay".equals(s)) {
                        SellApiPrefs.getInstance(context).setSeType(s1);
                    }
                }

                @Override
                public void onError(String s, String s1, String s2, String s3) {
                    LogUtils.logWarning("kelin", "SE name=" + s + ",sePayType=" + s1 + ",errorCode=" + s2 + ",errorDesc=" + s3);
                    SellApiPrefs.getInstance(context).setSeType("");
                }
            });
        } else {
            SellApiPrefs.getInstance(context).setSeType("");
        }
    }

}
