// Stand-in for the UnionPay payment plugin (not served by any registry): called members only; see README.
package com.unionpay;

import android.os.Bundle;

/**
 * The answer to UPPayAssistEx.getSEPayInfo, on the main thread.
 */
public interface UPQuerySEPayInfoCallback {
    /**
     * @param seName      the phone maker's pay name, e.g. "Huawei Pay"
     * @param seType      the SE type to pass to startSEPay
     * @param cardNumbers how many cards the SE holds
     */
    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
