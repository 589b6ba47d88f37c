package com.base.ib.callback;

import com.base.http.ContentLayout2;
import com.base.http.MapBean;

/**
 * LayoutCallback also usable as an rx Action1<MapBean>; no handler is set.
 */
public abstract class RxLayoutCallback extends LayoutCallback implements rx.functions.Action1<MapBean> {
    public RxLayoutCallback(ContentLayout2 layout) {
        super(layout);
    }
}
