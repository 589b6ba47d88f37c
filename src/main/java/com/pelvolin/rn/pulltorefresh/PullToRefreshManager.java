/*
 * Binds the native PullToRefreshLayout to React Native as JPRefresh. When the user pulls to
 * refresh, the listener set in addEventEmitters dispatches a JPRefreshEvent named topRefresh, and
 * getExportedCustomDirectEventTypeConstants maps that name to the JS prop onHeaderRefresh. JS ends
 * the refresh by sending the stop_refresh command, which receiveCommand turns into
 * onRefreshComplete on the layout. The commands map and the switch both use STOP_REFRESH, so they
 * stay in step.
 */
package com.pelvolin.rn.pulltorefresh;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.pelvolin.lib.Logger;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.Map;

import javax.annotation.Nullable;

public class PullToRefreshManager extends ViewGroupManager<PullToRefreshLayout> {
    public static final String REACT_CLASS = "JPRefresh";

    /**
     * Command id 0, which JS looks up through getCommandsMap under the name stop_refresh.
     */
    private static final int STOP_REFRESH = 0;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected PullToRefreshLayout createViewInstance(ThemedReactContext reactContext) {
        PullToRefreshLayout pullToRefreshLayout = new PullToRefreshLayout(reactContext);
        // Turns off the layout's down-flexibly option for every instance this manager creates.
        pullToRefreshLayout.setDownFlexibly(false);
        return pullToRefreshLayout;
    }


    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "stop_refresh",
                STOP_REFRESH);
    }

    @Override
    public void receiveCommand(PullToRefreshLayout root, int commandId, @Nullable ReadableArray args) {
        Logger.log("PullToRefreshManager","receiveCommand");
        switch (commandId) {
            case STOP_REFRESH:
                root.onRefreshComplete();
                break;
            // Unknown command ids are ignored silently.
            default:
                break;
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PullToRefreshLayout view) {
        super.addEventEmitters(reactContext, view);
        view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.log("PullToRefreshManager","onRefresh");
                // Uses view.getId() as the React tag, so the event reaches the JS component that
                // owns this view.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRefreshEvent(view.getId()));
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder
                .<String, Object>builder()
                .put(
                        "topRefresh",
                        MapBuilder.of(
                                "registrationName", "onHeaderRefresh"))
                .build();
    }
}
