package com.pelvolin.ui.common.callback;

import com.base.http.ContentLayout2;
import com.base.ib.callback.LayoutCallback;

/**
 * Response callback that ends the loading state of the given layout; failures switch it to its
 * error layers.
 */
public abstract class PopApiCallback extends LayoutCallback {

    public PopApiCallback(ContentLayout2 loadingView) {
        super(loadingView);
    }
}
