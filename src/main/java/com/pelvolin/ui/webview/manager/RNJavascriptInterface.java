/*
 * Logs each generic call from page script and turns it into an RNEvent holding the method name and
 * data. The event is posted under the RNEvent type on EventRefreshManager's event bus, so
 * subscribers to that type see every call.
 */
package com.pelvolin.ui.webview.manager;

import com.base.http.LogUtils;
import com.base.ib.webview.core.RnJsBridge;
import com.pelvolin.rn.event.EventRefreshManager;
import com.pelvolin.rn.event.RNEvent;

public class RNJavascriptInterface extends RnJsBridge {
    private static final String TAG = "RNJavascriptInterface";

    @Override
    @android.webkit.JavascriptInterface
    public void call(String methodName, String data) {
        LogUtils.logVerbose(TAG, "call# methodName=" + methodName +"---data = "+data);
        EventRefreshManager.getInstance().getJpEventBus()
                .post(RNEvent.class,
                        new RNEvent(methodName, data));
    }
}
