/*
 * Exposes a native banner to React Native as JPBanner, where each instance is a BannerView. The
 * banners prop is turned into SlideBean items and handed to that view.
 */
package com.pelvolin.rn.banner;

import android.support.annotation.Nullable;

import cn.jiajixin.nuwa.Hack;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelvolin.ui.goodslist.bean.SlideBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerViewManager extends SimpleViewManager<BannerView> {

    public static final String REACT_CLASS = "JPBanner";

    static {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Shared by every view this manager creates, and replaced by a new list on each banners update
     * before being passed on.
     */
    private List<SlideBean> slideBeanList;

    @Override
    protected BannerView createViewInstance(ThemedReactContext reactContext) {
        return new BannerView(reactContext);
    }

    @ReactProp(name = "banners")
    public void setSource(BannerView view, @Nullable ReadableArray jsonStr) {
        try {
            // A null prop leaves the view's current data untouched.
            if (null != jsonStr) {
                String source = jsonStr.toString();
                slideBeanList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(source);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject yields null for an element that is not an object, and that
                    // null goes to the SlideBean constructor as is.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    SlideBean slideBean = new SlideBean(jsonObject);
                    slideBeanList.add(slideBean);
                }
                view.setData(slideBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
