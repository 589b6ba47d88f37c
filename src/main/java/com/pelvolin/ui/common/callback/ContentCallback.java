package com.pelvolin.ui.common.callback;

import com.base.http.ContentLayout2;
import com.base.ib.callback.LayoutCallback;

/**
 * Response callback of a screen whose content stands in a content layout.
 */
public abstract class ContentCallback extends LayoutCallback {

    public ContentCallback(ContentLayout2 layout) {
        super(layout);
    }
}
