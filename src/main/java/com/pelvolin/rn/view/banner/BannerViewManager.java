/*
 * Registers a simpler banner component, "JPBanner", backed by the same BannerView; its one JS
 * prop, banners, is parsed into SlideBean objects and passed to the view.
 */
package com.pelvolin.rn.view.banner;

import android.support.annotation.Nullable;

import com.base.ib.bean.SlideBean;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BannerViewManager extends SimpleViewManager<BannerView>{

    public static final String REACT_CLASS = "JPBanner";

    private List<SlideBean> slideBeanList;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected BannerView createViewInstance(ThemedReactContext reactContext){
        return new BannerView(reactContext);
    }

    /**
     * Has no ReactProp annotation, so React Native maps no JS prop to this method.
     */
    public void setBannerHeight(BannerView view, float height){
        view.setBannerHeight(height);
    }

    @ReactProp(name = "banners")
    public void setSource(BannerView view, @Nullable ReadableArray banners) {

        if (banners != null) {
            try {
                String sourceJsonArrayString = banners.toString();
                slideBeanList = new ArrayList<SlideBean>();

                // Each array element becomes one SlideBean, in order; a JSON error goes to the
                // catch below and skips setData, leaving the view's current slides.
                JSONArray sourceJsonArray = new JSONArray(sourceJsonArrayString);
                for (int i = 0; i < sourceJsonArray.length(); i++) {
                    SlideBean slideBean = new SlideBean(sourceJsonArray.optJSONObject(i));
                    slideBeanList.add(slideBean);
                }

                view.setData(slideBeanList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
