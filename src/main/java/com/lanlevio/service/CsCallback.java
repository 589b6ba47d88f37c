/*
 * Handles UcsApi.requestCs answers, which arrive through onSuccess whether they succeed or fail.
 */
package com.lanlevio.service;

import com.lanlevio.config.AccountConfig;
import com.lanlevio.listenerInterface.ResultCallback2;
import com.lanlevio.tools.CustomLog;

import org.json.JSONObject;

/**
 * Keeps the customer service number the server answered with.
 */
final class CsCallback implements ResultCallback2 {

    @Override
    public void onSuccess(JSONObject jsonObject, Exception exception) {
        // Only a result with no exception stores the number; optString stores "" when csNumber is
        // absent.
        if (exception == null && jsonObject != null) {
            AccountConfig.setCsNumber(jsonObject.optString("csNumber"));
        } else {
            CustomLog.v("cs request failed: " + exception);
        }
    }

    @Override
    public void onFailure(JSONObject jsonObject, Exception exception) {
        CustomLog.v("cs request failed: " + exception);
    }
}
