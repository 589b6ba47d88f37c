/*
 * Records in SellApiPrefs' seType the secure-element pay type that the UnionPay SDK reports. The
 * SDK is asked only when AppConfig's SE pay status is 1. Any other status, and any SDK error,
 * stores an empty string. A result is kept only when its SE name equals "Huawei Pay"; under any
 * other name the stored value is left as it was.
 */
package com.pelvolin.ui.orderpay.manager;

import android.content.Context;
import android.os.Bundle;

import com.base.http.LogUtils;
import com.base.http.utils.AppConfig;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

public class HuaweiPaySeTypeManager {

    public static void initSEPayInfo(final Context context) {
        if (AppConfig.getInstance(context.getApplicationContext()).getSePayStatus() == 1) {
            UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
                @Override
                public void onResult(String seName, String seType, int cardNumbers, Bundle reserved) {
                    LogUtils.logWarning("kelin", "SE name=" + seName + ",sePayType=" + seType);
                    // The comparison is exact and case-sensitive, so another name, null included,
                    // writes nothing.
                    if ("Huawei Pay".equals(seName)) {
                        SellApiPrefs.getInstance(context).setSeType(seType);
                    }
                }

                @Override
                public void onError(String seName, String seType, String errorCode, String errorDesc) {
                    LogUtils.logWarning("kelin", "SE name=" + seName + ",sePayType=" + seType + ",errorCode=" + errorCode + ",errorDesc=" + errorDesc);
                    SellApiPrefs.getInstance(context).setSeType("");
                }
            });
        } else {
            SellApiPrefs.getInstance(context).setSeType("");
        }
    }

}
