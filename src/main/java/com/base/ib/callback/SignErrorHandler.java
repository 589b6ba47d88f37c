/*
 * Supplies one shared ResponseHandler that posts a sign_error event on the event bus for business
 * code 3004 while a user is logged in. It always returns false, so handle() still reports the
 * response as unhandled.
 */
package com.base.ib.callback;

import com.base.http.AppEngine;
import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.utils.UserPrefs;

public class SignErrorHandler {

    private static BaseCallback.ResponseHandler handler = new BaseCallback.ResponseHandler() {
        @Override
        public boolean onResponse(String resultCode, MapBean response) {
            if ("3004".equals(response.getCode())
                    && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                // data sign error
                EventBusManager.getInstance().postWithTag("sign_error", "sign_error");
            }
            return false;
        }
    };

    public static BaseCallback.ResponseHandler getHandler() {
        return handler;
    }
}
