/*
 * Registers the item wrapper RealRecycleItemView with React Native under its simple class name. It
 * maps the native "onUpdateView" event to the JavaScript prop of the same name. Children are added
 * through the base class unchanged.
 */
package com.pelvolin.rn.view.recycleview;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

/**
 * viewType的容器管理器
 */

public class RealRecycleItemViewManager extends ViewGroupManager<RealRecycleItemView> {

    @Override
    public RealRecycleItemView createViewInstance(ThemedReactContext reactContext) {
        return new RealRecycleItemView(reactContext);
    }

    @Override
    public String getName() {
        // The JavaScript component name is therefore "RealRecycleItemView", and renaming the class
        // renames it.
        return RealRecycleItemView.class.getSimpleName();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("onUpdateView", MapBuilder.of("registrationName", "onUpdateView"))
                .build();
    }

    @Override
    public void addView(RealRecycleItemView parent, View child, int index) {
        super.addView(parent, child, index);
    }
}
