package com.pelvolin.ui.common.callback;

import com.base.ib.callback.ToastCallback;

/**
 * Response callback without a content layout: failures are shown as a toast.
 */
public abstract class BaseResponseHandler extends ToastCallback {

    public BaseResponseHandler() {
        super();
    }
}
