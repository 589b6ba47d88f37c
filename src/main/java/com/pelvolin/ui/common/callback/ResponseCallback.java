package com.pelvolin.ui.common.callback;

import com.base.ib.callback.BaseCallback;

/**
 * Plain response callback: handleResponse receives the result code and the parsed response.
 */
public abstract class ResponseCallback extends BaseCallback {

    public ResponseCallback() {
        super();
    }

    public ResponseCallback(ResponseHandler handler) {
        super(handler);
    }
}
