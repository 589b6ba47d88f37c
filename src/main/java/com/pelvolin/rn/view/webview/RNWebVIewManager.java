/*
 * Exposes RNWebViewLayout to React Native as the native component JPWebView. Props set the source,
 * pull-to-refresh and the progress bar, while JavaScript commands are mapped to integer ids and
 * routed to the layout. The command map and receiveCommand must agree on those ids. Only
 * progress_change is exported as a direct event, delivered to the onProgressChange prop.
 */
package com.pelvolin.rn.view.webview;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RNWebVIewManager extends ViewGroupManager<RNWebViewLayout> {

    private final int LOAD_URL = 0;
    private final int LOAD_JS = 1;
    private final int GO_BACK = 2;
    private final int CAN_GO_BACK = 3;

    /**
     * Replaced on each createViewInstance call; the prop setters and receiveCommand act on the
     * view passed to them instead.
     */
    private RNWebViewLayout root;

    @Override
    public String getName() {
        return "JPWebView";
    }

    @Override
    protected RNWebViewLayout createViewInstance(ThemedReactContext reactContext) {
        root = new RNWebViewLayout(reactContext);
        return root;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // React Native turns these command names into the ids here, e.g. goBack becomes 2 and
        // matches GO_BACK in receiveCommand.
        return MapBuilder.of("loadUrl", LOAD_URL,
                "evaluatingJavaScript", LOAD_JS,
                "goBack", GO_BACK,
                "onWebViewCanGoBack", CAN_GO_BACK);
    }

    @Nullable
    @Override
    public Map<String,Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("progress_change", MapBuilder.of("registrationName", "onProgressChange"))
                .build();
    }

    @Override
    public void receiveCommand(final RNWebViewLayout target, int commandId, @Nullable ReadableArray args) {
        // An id with no case is ignored.
        switch (commandId) {
            case LOAD_URL:
            // LOAD_JS falls through, so evaluatingJavaScript is handled exactly like loadUrl: its
            // first argument string goes to the layout's loadUrl.
            case LOAD_JS:
                target.loadUrl(args.getString(0));
            break;
            case GO_BACK:
                target.goBack();
            break;
            case CAN_GO_BACK:
                target.canGoBack(args.getString(0));
            break;
        }
    }

    /**
     * 根据key设置url
     * @param root
     * @param key
     */
    @ReactProp(name = "source")
    public void setSource(RNWebViewLayout root, @Nullable String key) {
        // A null or empty source is skipped, so the layout keeps the source it already had.
        if (!TextUtils.isEmpty(key)) {
            root.setSource(key);
        }
    }

    /**
     * 设置是否开启下拉刷新
     * @param root
     * @param isPullToRefresh
     */
    @ReactProp(name = "isPullToRefresh")
    public void setIsPullToRefresh(RNWebViewLayout root, boolean isPullToRefresh) {
        root.setIsPullToRefresh(isPullToRefresh);
    }

    /**
     * 设置是否开启进度条
     * @param root
     * @param isShowProgress
     */
    @ReactProp(name = "isShowProgress")
    public void setIsShowProgress(RNWebViewLayout root, boolean isShowProgress) {
        root.setShowProgress(isShowProgress);
    }
}
