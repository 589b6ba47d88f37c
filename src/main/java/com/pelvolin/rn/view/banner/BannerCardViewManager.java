/*
 * Exposes a banner carousel to React Native as the native component "JPBannerCard", forwarding
 * each JS prop to a BannerView. Size and margin props go straight to the view. The scrolling,
 * indicator and looping props configure the banner manager returned by getBm(). The banners prop
 * is parsed into SlideBean objects and handed to the view as one list.
 */
package com.pelvolin.rn.view.banner;

import android.support.annotation.Nullable;

import com.base.ib.banner.BannerManager;
import com.base.ib.bean.SlideBean;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BannerCardViewManager extends SimpleViewManager<BannerView>{

    public static final String REACT_CLASS = "JPBannerCard";

    /**
     * Replaced with a fresh list on every banners update and shared by all views this manager
     * creates.
     */
    private List<SlideBean> slideBeanList;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected BannerView createViewInstance(ThemedReactContext reactContext){
        return new BannerView(reactContext);
    }

    @ReactProp(name = "bannerMargin")
    public void setBannerMargin(BannerView view, float margin){
        // The JS value is halved before it reaches the view: a bannerMargin of 20 is passed on as
        // 10.
        view.setBannerMargin(margin / 2f);
    }

    @ReactProp(name = "bannerWidth")
    public void setBannerWidth(BannerView view, float width){
        view.setBannerWidth(width);
    }

    @ReactProp(name = "bannerHeight")
    public void setBannerHeight(BannerView view, float height){
        view.setBannerHeight(height);
    }

    @ReactProp(name = "isOpenAutoScroll")
    public void setAutoScroll(final BannerView view, final boolean isOpenAutoScroll){
        view.getBm().setAutoScroll(isOpenAutoScroll);
        // The auto-scroll setting is stored at once, while setFlag on flag 2 is deferred to a
        // runnable posted to the view.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isOpenAutoScroll){
                    BannerManager.setFlag(view.getBm(), 2, true);

                } else {
                    BannerManager.setFlag(view.getBm(), 2, false);
                }
            }
        });
    }

    @ReactProp(name = "showIndicator")
    public void setIsShowIndicator(BannerView view, boolean isShowIndicator){
        view.getBm().setDotsEnabled(isShowIndicator);
    }

    @ReactProp(name = "isCarousel")
    public void setIsCarousel(BannerView view, boolean isCarousel){
        view.getBm().setInfinite(isCarousel);
    }

    @ReactProp(name = "banners")
    public void setSource(BannerView view, @Nullable ReadableArray banners) {

        if (banners != null) {
            try {
                // The ReadableArray is re-parsed from its string form so that each element can
                // reach SlideBean as a JSONObject; optJSONObject yields null for an element that
                // is not an object.
                String sourceJsonArrayString = banners.toString();
                slideBeanList = new ArrayList<SlideBean>();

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
