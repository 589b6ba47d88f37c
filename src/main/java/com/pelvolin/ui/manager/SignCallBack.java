/*
 * Base callback for sign-in requests, bound to the shared sign handler. It reports a non-200 HTTP
 * code only by a toast on the application context, and chooses one of three texts: no network,
 * code 0, or any other code.
 */
package com.pelvolin.ui.manager;

import com.base.http.AppEngine;
import com.pelvolin.util.Utils;
import com.ixrevia.jiukuaiyou.ui.R;

/**
 * 签到框架
 */
public abstract class SignCallBack extends BaseCallBack {

    public SignCallBack() {
        super(CallBackHelper.getSignHandler());
    }

    @Override
    public boolean handleHttpCode() {
        // A true result tells the caller to skip the response body.
        boolean flag = false;
        if (200 != mHttpCode) {
            flag = true;
            if (!Utils.getInstance().isNetWorkAvailable(AppEngine.getApplication())) {
                // 没有网络
                Utils.getInstance().showShort("网络不可用，请检查网络再试！", AppEngine.getApplication());
            } else if (mHttpCode == 0) {
                // 连接超时
                Utils.getInstance().showShort(R.string.network_error, AppEngine.getApplication());
            } else {
                Utils.getInstance().showShort(com.pelvolin.lib.R.string.data_error, AppEngine.getApplication());
            }
        }
        return flag;
    }

}
