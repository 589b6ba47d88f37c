/*
 * Exposes RealRecycleItemView to React Native under its class's simple name. It lets JS components
 * register onUpdateView, the event name that JPRecycleVIewDataOnChangeEvent sends. Child views go
 * through the default ViewGroupManager behavior.
 */
package com.pelvolin.rn.recycleview;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

public class RealRecycleItemViewManager extends ViewGroupManager<RealRecycleItemView> {

    @Override
    public RealRecycleItemView createViewInstance(ThemedReactContext context) {
        return new RealRecycleItemView(context);
    }

    @Override
    public String getName() {
        // The JS name follows the class name, so renaming the class changes the name JS must use.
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
