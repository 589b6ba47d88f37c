/*
 * Exposes the native PullToRefreshLayout to React Native as the component "JPRefresh". Each view
 * it creates gets a refresh listener. When the layout reports a refresh, the listener dispatches a
 * JPRefreshEvent for that view's tag through the UI manager's event dispatcher. The event name
 * "topRefresh" is mapped to the JavaScript prop onHeaderRefresh. JavaScript ends the refresh by
 * sending the "stop_refresh" command, which calls stopRefresh on the layout.
 */
package com.pelvolin.rn.view.pulltorefresh;

import com.base.http.LogUtils;
import com.base.ib.view.PullToRefreshLayout;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 刷新管理器
 */

public class PullToRefreshManager extends ViewGroupManager<PullToRefreshLayout> {

    public static final String REACT_CLASS = "JPRefresh";
    private static final int STOP_REFRESH = 0;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected PullToRefreshLayout createViewInstance(final ThemedReactContext reactContext) {
        final PullToRefreshLayout view = new PullToRefreshLayout(reactContext);
        view.setDownFlexibly(false);
        return view;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript sends commands by these names, and receiveCommand gets the matching integer
        // id.
        return MapBuilder.of(
                "stop_refresh", STOP_REFRESH
        );
    }

    /**
     * With this and the next override returning true, React Native leaves measuring and placing
     * the children to the layout itself.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

    @Override
    public boolean needsCustomMeasureForChildren() {
        return true;
    }

    @Override
    public void receiveCommand(PullToRefreshLayout view, int commandId, @Nullable ReadableArray args) {
        LogUtils.logVerbose("PullToRefreshManager", "receiveCommand");
        // Only id 0 is handled; any other id, and any args, are ignored.
        switch (commandId) {
            case STOP_REFRESH:
                view.stopRefresh();
                break;
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PullToRefreshLayout view) {
        super.addEventEmitters(reactContext, view);
        view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.logVerbose("PullToRefreshManager", "onRefresh");
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                        .dispatchEvent(new JPRefreshEvent(view.getId()));
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("topRefresh", MapBuilder.of("registrationName", "onHeaderRefresh"))
                .build();
    }
}
