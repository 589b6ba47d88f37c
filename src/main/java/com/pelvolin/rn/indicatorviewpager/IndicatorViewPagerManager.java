/*
 * Exposes a native tab strip with a swipeable pager to React Native as "JPIndicatorViewPager". JS
 * props become calls on IndicatorViewPagerView: "menuArray" supplies the tab titles, "extArray"
 * supplies per-page fragment parameters, and two boolean props control animated tab changes and
 * swiping. Each child React adds is stored on the view and paired with a new page fragment at the
 * same index. Counting, lookup and removal of children go through the view's fragment adapter, not
 * the plain view hierarchy. Page selections return to JS as "onPageSelect", and the
 * "set_current_item" command moves the pager.
 */
package com.pelvolin.rn.indicatorviewpager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelvolin.ui.goodslist.bean.MenuItemBean;
import com.pelvolin.ui.goodslist.bean.TabBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class IndicatorViewPagerManager extends ViewGroupManager<IndicatorViewPagerView> {

    private ReadableArray viewPagerExtParams;
    /**
     * Keyed weakly by view, so an entry can be dropped once its view is no longer strongly
     * referenced; addView reads it to choose each page's parameters.
     */
    private final Map<IndicatorViewPagerView, ReadableArray> viewPagerExtParamsByView = new WeakHashMap<IndicatorViewPagerView, ReadableArray>();
    private static final String REACT_CLASS = "JPIndicatorViewPager";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected IndicatorViewPagerView createViewInstance(ThemedReactContext reactContext) {

        Activity activity = reactContext.getCurrentActivity();
        // The view's init casts this context to FragmentActivity, so whichever context is passed
        // must be one.
        return new IndicatorViewPagerView((activity != null) ? activity : reactContext);
    }

    @ReactProp(name = "menuArray")
    public void menuArray(IndicatorViewPagerView view, ReadableArray array) {
        // A null or empty array yields null and hides the whole widget; ["A","B"] shows it with
        // two tabs.
        TabBean model = parseTextArr(array);
        if (model != null) {
            view.setVisibility(View.VISIBLE);
            view.setData(model);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @ReactProp(name = "smoothChangeTab")
    public void setSmoothScroll(IndicatorViewPagerView view, boolean listen) {
        view.setSmoothScroll(listen);
    }


    @ReactProp(name = "scrollEnable")
    public void setViewPagerScrollAble(IndicatorViewPagerView view, boolean isScrollAble) {
        view.setViewPagerScrollAble(isScrollAble);
    }

    @ReactProp(name = "extArray")
    public void setViewPagerExtParams(IndicatorViewPagerView view, ReadableArray array) {
        // Null or empty arrays are ignored, so an array stored earlier for this view stays in
        // effect.
        if (array == null || array.size() == 0) {
            return;
        }
        // Stored on the manager per view. It only affects children added after it is set.
        setViewPagerExtParams(array);
        viewPagerExtParamsByView.put(view, array);
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true stops React Native from laying out these children itself, leaving page
        // sizing to the pager.
        return true;
    }

    @Override
    public void addView(IndicatorViewPagerView parent, View child, int index) {
        String viewTag = (String) child.getTag();
        if (!TextUtils.isEmpty(viewTag)) {
            // a tagged child is replaced by a fresh root view carrying the same tag
            ReactRootView reactRootView = new ReactRootView(parent.getContext());
            reactRootView.setTag(viewTag);

            parent.addChildView(index, reactRootView);
        } else {
            parent.addChildView(index, child);
        }
        // Without parameters a page fragment gets only its index; with them, the child added at
        // index 2 gets extParams.getMap(2).
        ReadableArray extParams = viewPagerExtParamsByView.get(parent);
        if (extParams == null) {
            parent.addFragment(index, IndicatorViewPagerFragment.newInstance(index));
        } else {
            parent.addFragment(index, IndicatorViewPagerFragment.newInstance(index, extParams.getMap(index)));
        }

    }

    @Override
    public int getChildCount(IndicatorViewPagerView parent) {
        // React sees one child per page fragment in the adapter.
        return parent.getViewCountInAdapter();
    }

    @Override
    public View getChildAt(IndicatorViewPagerView parent, int index) {
        // Returns the page fragment's own view, not the child object stored by addView.
        return parent.getViewFromAdapter(index);
    }

    @Override
    public void removeViewAt(IndicatorViewPagerView parent, int index) {
        // The view renumbers the remaining pages afterwards, so React's later indices still line
        // up.
        parent.removeViewFromAdapter(index);
    }


    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final IndicatorViewPagerView view) {
        super.addEventEmitters(reactContext, view);
        // Fires on any page change, swipe or command, and queues a PageSelectEvent tagged with
        // this view's React id.
        view.setOnPageSelectListener(new IndicatorViewPagerView.OnPageSelectListener() {
            @Override
            public void pageSelected(int pageIndex) {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new PageSelectEvent(view.getId(), pageIndex));

            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key must equal PageSelectEvent.getEventName(); JS receives it on the "onPageSelect"
        // prop.
        return MapBuilder.<String, Object>builder()
                .put("pageSelected", MapBuilder.of("registrationName", "onPageSelect"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "set_current_item",
                SET_CURRENT_ITEM
        );
    }

    private static final int SET_CURRENT_ITEM = 0;

    @Override
    public void receiveCommand(IndicatorViewPagerView viewPager, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case SET_CURRENT_ITEM:
                // args[0] is the target page index; other command ids fall through and do nothing.
                viewPager.setCurrentItem(args.getInt(0));
                break;
        }
    }

    /**
     * Every title becomes a MenuItemBean with show_type 2 and type 1, and the first item also owns
     * the full list as its subtab, so ["A","B","C"] gives a TabBean whose menu is "A" with subtabs
     * A, B and C. Returns null for null or empty input.
     */
    public static TabBean parseTextArr(ReadableArray p) {
        TabBean model = null;
        if (p != null && p.size() > 0) {
            List<MenuItemBean> subTab = new ArrayList<MenuItemBean>();
            for (int i = 0; i < p.size(); i++) {
                MenuItemBean child = new MenuItemBean();
                child.setShow_type(2);
                child.setType(1);
                child.setTitle(p.getString(i));
                subTab.add(child);
            }
            MenuItemBean menu = subTab.get(0);
            menu.setSubtab(subTab);
            model = new TabBean(menu);
        }
        return model;
    }

    private void setViewPagerExtParams(ReadableArray viewPagerExtParams) {
        this.viewPagerExtParams = viewPagerExtParams;

    }

}
