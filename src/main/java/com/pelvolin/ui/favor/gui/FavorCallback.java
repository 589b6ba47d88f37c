/*
 * Turns a favor request's server reply into one of three outcomes: the favor_failed toast, success
 * with a message, or a toast followed by onFailure; subclasses must supply onSucceed.
 */
package com.pelvolin.ui.favor.gui;

import android.content.res.Resources;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;

public abstract class FavorCallback extends BaseCallback {

    @Override
    public void handleResponse(String response, MapBean mapBean) {
        // onLoaded runs on every reply before any branch, so a subclass can end its loading state
        // even when the request fails.
        onLoaded();
        if (handleCode()) {
            ToastUtil.showToastRes(R.string.favor_failed);
        } else {
            String msg = mapBean.getMsg();
            if (TextUtils.isEmpty(msg)) {
                Resources resources = AppEngine.getApplication().getResources();
                msg = resources.getString(R.string.unfavor_failed);
            }
            // Only code "1000" counts as success; e.g. code "2001" with an empty msg shows the
            // unfavor_failed text and then calls onFailure.
            if ("1000".equals(mapBean.getCode())) {
                onSucceed(msg);
            } else {
                ToastUtil.showShortToast(msg);
                onFailure();
            }
        }
    }

    public void onLoaded() {
    }

    public void onFailure() {
    }

    public abstract void onSucceed(String msg);
}
