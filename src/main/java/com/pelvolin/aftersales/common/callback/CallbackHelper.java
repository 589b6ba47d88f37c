/*
 * Shares one BaseHandler for use with BaseCallback.handleInner. It looks for the 3004 code and the
 * stored login state but returns false in every case, so the callback goes on handling the
 * response itself.
 */
package com.pelvolin.aftersales.common.callback;

import com.pelvolin.aftersales.common.util.UserPrefs;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;

public class CallbackHelper {

    public static final String CODE_SIGN_ERROR = "3004";

    private static BaseCallback.BaseHandler signHandler = new BaseCallback.BaseHandler() {
        @Override
        public boolean handleResponse(String code, MapBean response) {
            if (CODE_SIGN_ERROR.equals(response.getCode())) {
                if (UserPrefs.getInstance(AppContextHolder.getContext()).isLogin()) {
                }
            }
            return false;
        }
    };

    public static BaseCallback.BaseHandler getSignHandler() {
        return signHandler;
    }

}
