/*
 * Registers the native view "JPTabView" with React Native and forwards props, commands and
 * children to it. The defaultTabPosition and extArray props store values that JPTabView uses when
 * tab fragments are built. The "set_current_item" command switches tabs, and each child is passed
 * on by its string tag instead of being added to the view hierarchy.
 */
package com.pelvolin.rn.view.JPTabView;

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

    /**
     * Exposed to JS as "set_current_item" in getCommandsMap and matched in receiveCommand.
     */
    private static final int SET_CURRENT_ITEM = 0x0;

    @Override
    public String getName() {
        return "JPTabView";
    }

    @Override
    protected JPTabView createViewInstance(ThemedReactContext reactContext) {
        return new JPTabView(reactContext);
    }

    /**
     * 设置默认显示的tab
     * @param jpTabView
     * @param defaultTabPosition
     */
    @ReactProp(name = "defaultTabPosition")
    public void setDefaultTabPosition(JPTabView jpTabView, int defaultTabPosition){
        jpTabView.setDefaultTabPosition(defaultTabPosition);
    }

    /**
     * 设置外部全局参数,createFragment的时候将参数注入子fragment中
     * @param jpTabView
     * @param viewPagerExtParams
     */
    @ReactProp(name = "extArray")
    public void setExtParams(JPTabView jpTabView, ReadableArray viewPagerExtParams) {
        // A null or empty array is ignored, so a previously set array stays in effect.
        if (viewPagerExtParams == null||viewPagerExtParams.size() == 0) {
            return;
        }
        jpTabView.setViewPagerExtParams(viewPagerExtParams);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("set_current_item", SET_CURRENT_ITEM);
    }

    /**
     * 接收js发来的命令，切换当前tab
     * @param jpTabView
     * @param commandType
     * @param args
     */
    @Override
    public void receiveCommand(JPTabView jpTabView, int commandType, @Nullable ReadableArray args) {
        switch (commandType) {
            case SET_CURRENT_ITEM:
                // The first argument is the tab index; an index that is not below the number of
                // built fragments is ignored by changeNowTab.
                jpTabView.changeNowTab(args.getInt(0));
                break;
            default:
                break;
        }
    }

    /**
     * 添加fragment的逻辑，由view来进行添加，manager只用负责管理
     *
     * @param myTabView
     * @param child
     * @param index
     */
    @Override
    public void addView(JPTabView myTabView, View child, int index) {
        // The child's tag must be a String or the cast throws; children with a null or empty tag
        // are dropped, and no child is ever attached as a view, only its tag is used as the module
        // name for the fragment.
        String reactTag = (String) child.getTag();
        if (!TextUtils.isEmpty(reactTag)) {
            myTabView.addReactRootView(index, reactTag);
        }
    }
}
