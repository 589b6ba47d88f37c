/*
 * Bridges a paged banner view to React Native as JPMagazineView. Props set its top margin, size,
 * dot visibility and slide data. The data array becomes ImageItemBean objects by round-tripping
 * through JSON text. Page selections on the inner ViewPager go back to JS as a direct event, which
 * the exported constants map from pageSelected to the onPageSelect prop.
 */
package com.pelvolin.rn.view.magazineView;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.base.ib.bean.ActivityBean;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelvolin.rn.view.indicatorviewpager.PageSelectEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MagazineViewManager extends SimpleViewManager<RNMagazineView> {

    /**
     * Holds the list built by the latest data prop. It is shared by every view this manager
     * creates and is replaced on each non-null call to setSource.
     */
    private List<ActivityBean.ImageItemBean> slideBeanList;

    public static final String REACT_CLASS = "JPMagazineView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNMagazineView createViewInstance(ThemedReactContext reactContext) {
        return new RNMagazineView(reactContext);
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RNMagazineView view) {
        super.addEventEmitters(reactContext, view);
        // Only page selection is reported; the scroll progress and scroll state callbacks are left
        // empty.
        view.getViewPager().getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection dispatches a PageSelectEvent with this view's React tag and the
                // new index; for example, moving to the third slide sends position 2.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new PageSelectEvent(view.getId(), position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // An event dispatched under the name pageSelected reaches JS through the onPageSelect
        // prop.
        return MapBuilder.<String, Object>builder()
                .put("pageSelected", MapBuilder.of("registrationName", "onPageSelect"))
                .build();
    }

    @ReactProp(name = "bannerMarginTop")
    public void setMarginTop(RNMagazineView slider, float marginTop) {
        slider.setMarginTop(marginTop);
    }

    @ReactProp(name = "bannerHeight")
    public void setBannerHeight(RNMagazineView slider, float height) {
        slider.setViewPagerHeight(height);
    }

    @ReactProp(name = "bannerWidth")
    public void setBannerWidth(RNMagazineView slider, float width) {
        slider.setViewPagerWidth(width);
    }

    @ReactProp(name = "dotsEnable")
    public void setDotsEnable(RNMagazineView slider, boolean enable) {
        slider.setDotsEnable(enable);
    }

    @ReactProp(name = "data")
    public void setSource(RNMagazineView slider, @Nullable ReadableArray source) {
        // A null data prop leaves the current slides unchanged.
        if(source != null) {
            try {
                // The bridge array is turned into JSON text and parsed back with org.json, so each
                // element reaches the bean constructor as a JSONObject. A non-object element gives
                // null from optJSONObject.
                String stringSource = source.toString();
                slideBeanList = new ArrayList<ActivityBean.ImageItemBean>();
                JSONArray array = new JSONArray(stringSource);
                for (int i = 0;i < array.length();i++) {
                    slideBeanList.add(new ActivityBean.ImageItemBean(array.optJSONObject(i)));
                }
                slider.setData(slideBeanList);
            } catch (Exception e) {
                // A failure here is only logged. The view keeps its earlier slides, but
                // slideBeanList may already hold a new, partial list.
                e.printStackTrace();
            }
        }
    }

}
