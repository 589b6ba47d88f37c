/*
 * Exposes JPTabView to React Native under the name "JPTabView". It maps the defaultTabPosition and
 * extArray props onto the view and the set_current_item command onto changeNowTab. Children added
 * from JavaScript are not attached as views; instead, the string tag of each child becomes the
 * module name for the tab at that index.
 */
package com.pelvolin.rn.JPTabView;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class JPTabViewManager extends ViewGroupManager<JPTabView> {

    private static final int SET_CURRENT_ITEM = 0;

    @Override
    public String getName() {
        return "JPTabView";
    }

    @Override
    protected JPTabView createViewInstance(ThemedReactContext reactContext) {
        return new JPTabView(reactContext);
    }

    @ReactProp(name = "defaultTabPosition")
    public void setDefaultTabPosition(JPTabView view, int defaultTabPosition) {
        view.setDefaultTabPosition(defaultTabPosition);
    }

    @ReactProp(name = "extArray")
    public void setExtParams(JPTabView view, @Nullable ReadableArray extParams){
         // A null or empty array is ignored, so any array set earlier stays in place.
         if (extParams!=null && extParams.size()!=0){
             view.setViewPagerExtParams(extParams);
         }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("set_current_item", SET_CURRENT_ITEM);
    }

    @Override
    public void receiveCommand(JPTabView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case SET_CURRENT_ITEM: {
                // The first command argument is the tab index to show.
                root.changeNowTab(args.getInt(0));
                break;
            }
        }
    }


    @Override
    public void addView(JPTabView parent, View child, int index) {
        // Children whose tag is null or empty are dropped, and no child view ever joins the
        // hierarchy; the child's index becomes its tab position.
        String childModuleName = (String) child.getTag();
        if (!TextUtils.isEmpty(childModuleName)) {
            parent.addReactRootView(index, childModuleName);
        }
    }
}
