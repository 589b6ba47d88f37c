/*
 * A single shared response handler: when a response carries the sign-check error code and the user
 * is logged in, it posts a sign_error event.
 */
package com.pelvolin.ui.manager;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.util.UserPrefs;

public class CallBackHelper {

    public static final String CODE_SIGN_ERROR = "3004"; //错误码

    private static BaseCallBack.BaseHandler signHandler = new BaseCallBack.BaseHandler() {
        @Override
        public boolean handleResponse(String url, MapBean bean) {
            if (CODE_SIGN_ERROR.equals(bean.getCode()) //如果是sign校验错误 && 登录才执行
                    && UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                LoginRefreshManager.getInstance().post("sign_error", "sign_error");
            }
            // Always returns false, whether or not the event was posted.
            return false;
        }
    };

    public static BaseCallBack.BaseHandler getSignHandler(){
        return signHandler;
    }
}
