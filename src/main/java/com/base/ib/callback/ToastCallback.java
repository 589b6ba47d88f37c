/*
 * Reports HTTP failures as toasts, and the constructor always installs the shared sign-error
 * handler.
 */
package com.base.ib.callback;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.res.R;

public abstract class ToastCallback extends BaseCallback {
    public ToastCallback() {
        super(SignErrorHandler.getHandler());
    }

    @Override
    public boolean handleCode() {
        // Any non-200 code, including 0, is handled: network_error without a network or on code 0,
        // data_error otherwise. HTTP 200 returns false, so handle() goes on to the handler.
        if (200 != this.mResponse.getHttpCode()) {
            if (!MiscUtils.isNetworkAvailable()) {
                ToastUtil.showToastRes(R.string.network_error);
            } else if (this.mResponse.getHttpCode() == 0) {
                ToastUtil.showToastRes(R.string.network_error);
            } else {
                ToastUtil.showToastRes(R.string.data_error);
            }
            return true;
        }
        return false;
    }
}
