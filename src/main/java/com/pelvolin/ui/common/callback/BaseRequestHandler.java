package com.pelvolin.ui.common.callback;

import com.base.http.ContentLayout2;
import com.base.ib.callback.LayoutCallback;

/**
 * Response callback bound to a content layout: failures switch the layout to its error layers.
 */
public abstract class BaseRequestHandler extends LayoutCallback {

    public BaseRequestHandler(ContentLayout2 layout) {
        super(layout);
    }

    public BaseRequestHandler(ContentLayout2 layout, ResponseHandler handler) {
        super(layout, handler);
    }
}
