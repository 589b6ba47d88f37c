/*
 * Exposes a React Native native component that pairs a tab indicator with a fragment pager, and
 * maps JS props, children, commands and events onto IndicatorViewPagerView. The menuArray prop
 * becomes a TabBean through parseTextArr and drives the tab strip. Each JS child passed to addView
 * becomes a page: it is stored as a child view and wrapped in an IndicatorViewPagerFragment, which
 * also gets that index's map from extArray when this view has one. Page selection flows back to JS
 * as a pageSelected event, and JS moves the pager with the set_current_item command.
 */
package com.pelvolin.rn.view.indicatorviewpager;

import android.text.TextUtils;
import android.view.View;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * IndicatorViewPager的ViewManager
 *
 */
public class IndicatorViewPagerManager extends ViewGroupManager<IndicatorViewPagerView> {

    //对外暴露的View名
    private static final String REACT_CLASS = "JPIndicatorViewPager";
    //IndicatorViewPager的命令: 切换当前页
    private static final int SET_CURRENT_ITEM = 0;

    /**
     * The array most recently set on any view this manager creates. addView reads from the array
     * kept for its own parent in extParamsByView, which needs an entry for every page index.
     */
    private ReadableArray viewPagerExtParams;

    /**
     * Keyed weakly by view, so each pager keeps its own ext array and the map does not keep views
     * alive. addView looks up its parent here, and a view with no entry gets fragments built from
     * their index alone.
     */
    private final Map<IndicatorViewPagerView, ReadableArray> extParamsByView = new WeakHashMap<>();

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected IndicatorViewPagerView createViewInstance(ThemedReactContext reactContext) {
        return new IndicatorViewPagerView(reactContext);
    }

    /**
     * tab数据数组
     */
    @ReactProp(name = "menuArray")
    public void menuArray(IndicatorViewPagerView indicatorViewPagerView, ReadableArray textArr) {
        // A null or empty array gives a null TabBean, so the whole view is hidden instead of being
        // given data; later data shows it again.
        final TabBean tabBean = parseTextArr(textArr);
        if (tabBean != null) {
            indicatorViewPagerView.setVisibility(View.VISIBLE);
            indicatorViewPagerView.setData(tabBean);
        } else {
            indicatorViewPagerView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换tab是否平滑 默认平滑
     */
    @ReactProp(name = "smoothChangeTab")
    public void setSmoothScroll(IndicatorViewPagerView indicatorViewPagerView, boolean smoothChangeTab){
        indicatorViewPagerView.setSmoothScroll(smoothChangeTab);
    }

    /**
     * 是否能滚动
     */
    @ReactProp(name = "scrollEnable")
    public void setViewPagerScrollAble(IndicatorViewPagerView indicatorViewPagerView, boolean scrollAble) {
        indicatorViewPagerView.setViewPagerScrollAble(scrollAble);
    }

    @ReactProp(name = "extArray")
    public void setViewPagerExtParams(IndicatorViewPagerView indicatorViewPagerView, ReadableArray viewPagerExtParams) {
        // Null or empty arrays are ignored, so an earlier non-empty array for this view stays in
        // effect.
        if (viewPagerExtParams != null && viewPagerExtParams.size() != 0) {
            setViewPagerExtParams(viewPagerExtParams);
            extParamsByView.put(indicatorViewPagerView, viewPagerExtParams);
        }
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true stops React Native from laying out the children itself, because the pager
        // places its page views.
        return true;
    }

    @Override
    public void addView(IndicatorViewPagerView parent, View child, int index) {
        // A non-empty tag makes the manager store a new ReactRootView carrying the same tag
        // instead of the child, so the child itself is not kept. The cast requires any tag on the
        // child to be a String.
        String menuId = (String) child.getTag();
        if (!TextUtils.isEmpty(menuId)) {
            ReactRootView viewParent = new ReactRootView(parent.getContext());
            viewParent.setTag(menuId);
            parent.addChildView(index, viewParent);
        } else {
            parent.addChildView(index, child);
        }

        // If extArray has not been set for this parent yet, the fragment is built without ext
        // params. Example: with three maps in extArray, the child at index 2 gets map 2.
        ReadableArray extParams = extParamsByView.get(parent);
        if (extParams == null) {
            parent.addFragment(index, IndicatorViewPagerFragment.newInstance(index));
        } else {
            parent.addFragment(index, IndicatorViewPagerFragment.newInstance(index, extParams.getMap(index)));
        }
    }

    @Override
    public int getChildCount(IndicatorViewPagerView parent) {
        // The count comes from the pager adapter, which is the number of stored fragments, not
        // from the LinearLayout's own children. It is 0 until the view has been attached and its
        // adapter made.
        return parent.getViewCountInAdapter();
    }

    @Override
    public View getChildAt(IndicatorViewPagerView parent, int index) {
        // Returns the fragment's own view, which is null until the fragment has created it.
        return parent.getViewFromAdapter(index);
    }

    @Override
    public void removeViewAt(IndicatorViewPagerView parent, int index) {
        parent.removeViewFromAdapter(index);
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final IndicatorViewPagerView view) {
        super.addEventEmitters(reactContext, view);
        // Each selected page goes to JS as a PageSelectEvent tagged with this view's React id.
        view.setOnPageSelectListener(new IndicatorViewPagerView.OnPageSelectListener() {
            @Override
            public void pageSelected(int page) {
                //分发一个事件到RN去,传递view的标签id,和事件名字,
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new PageSelectEvent(view.getId(), page));
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key must equal the name returned by PageSelectEvent.getEventName, or JS never
        // receives the event.
        return MapBuilder.<String, Object>builder()
                //声明支持page选中事件
                .put("pageSelected",
                        //RN回调方法名为 onPageSelect ,如要监听page选中,需设置 onPageSelect = {this.onPageSelect}
                        MapBuilder.of("registrationName", "onPageSelect"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        //声明支持的命令
        return MapBuilder.of(
                "set_current_item", SET_CURRENT_ITEM);
    }

    @Override
    public void receiveCommand(IndicatorViewPagerView viewPager, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case SET_CURRENT_ITEM:
                // The pager moves with the smoothChangeTab setting. Any other command id is
                // ignored.
                viewPager.setCurrentItem(args.getInt(0));
                break;
            default:
                break;
        }
    }

    /*------------------------------------------------------------------------------------------*/

    public static TabBean parseTextArr(ReadableArray textArr) {
        TabBean tabBean = null;
        // One MenuItemBean is built per title, all with the same show type and type, and the first
        // item then holds the whole list, itself included, as its subtabs. Example: ["A","B"]
        // gives a TabBean whose root item is A, with subtabs A and B. Null or empty input returns
        // null.
        if (textArr != null && textArr.size() > 0) {
            List<MenuItemBean> menuList = new ArrayList<>();
            for (int i = 0; i < textArr.size(); i++) {
                MenuItemBean bean = new MenuItemBean();
                bean.setShow_type(2);
                bean.setType(1);
                bean.setTitle(textArr.getString(i));
                menuList.add(bean);
            }
            MenuItemBean bean = menuList.get(0);
            bean.setSubtab(menuList);
            tabBean = new TabBean(bean);
        }
        return tabBean;
    }

    private void setViewPagerExtParams(ReadableArray viewPagerExtParams) {
        this.viewPagerExtParams = viewPagerExtParams;
    }
}
