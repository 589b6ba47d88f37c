package com.pelvolin.ui.common.callback;

import com.base.ib.callback.BaseCallback;

/**
 * Request callback of the screens: handleResponse receives the result code and the parsed
 * response; handleCode() tells whether the request failed on the HTTP level.
 */
public abstract class ActivityRequestCallback extends BaseCallback {

    public ActivityRequestCallback() {
        super();
    }

    public ActivityRequestCallback(ResponseHandler handler) {
        super(handler);
    }
}
