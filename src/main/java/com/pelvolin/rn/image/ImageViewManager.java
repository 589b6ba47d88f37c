/*
 * React Native view manager for JPImage views. It loads the source uri as a bitmap through
 * GlideImageManager, shows a placeholder while loading and after a failure, and forwards taps to
 * JavaScript as onPress. Loads are asynchronous and a view can get a new source before an older
 * request finishes. To handle this, latestUrls records the last url requested for each view, and
 * every load callback checks it before touching the view. The other props pass scale type, display
 * type and corner radius to the view. getConstants gives JavaScript names for display types.
 */
package com.pelvolin.rn.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageViewManager extends SimpleViewManager<JPImage> {

    public static final String REACT_CLASS = "JPImage";

    /**
     * The url most recently requested for each view. Results for any other url are ignored.
     */
    private final Map<JPImage, String> latestUrls = new WeakHashMap<>();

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

    @Override
    protected JPImage createViewInstance(ThemedReactContext reactContext) {
        return new JPImage(reactContext);
    }

    public static final int LOAD_DEFAULT = 0;
    public static final int LOAD_BANNER = 1;

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The showType prop hands its number straight to setType, so JavaScript can use these
        // names instead of raw values, e.g. TYPE_ROUND for 1.
        Map<String, Object> constants = new HashMap<>();
        constants.put("TYPE_DEFAULT", -1);
        constants.put("TYPE_ROUND", 1);
        constants.put("TYPE_CIRCLE", 0);
        return constants;
    }

    @ReactProp(name = "source")
    public void setSource(final JPImage image, @Nullable ReadableMap source) {
        try {
            // Without a uri key nothing changes: the view keeps its image and latestUrls keeps its
            // last url.
            if (source != null && source.hasKey("uri")) {
                final String url = source.getString("uri");
                int defaultImage = 0;
                if (source.hasKey("placeHolder")) {
                    defaultImage = source.getInt("placeHolder");
                }
                // An absent placeHolder or a value of 0 both fall back to default_pic, so 0 cannot
                // mean no placeholder.
                final int placeHolderRes = defaultImage != 0 ? defaultImage : R.drawable.default_pic;

                // An empty url starts no request and leaves latestUrls as it was, so a load
                // already in flight for this view still applies its result.
                if (!TextUtils.isEmpty(url)) {
                    // Recorded before the request starts, so even onLoadStarted compares against
                    // this url.
                    latestUrls.put(image, url);
                    // The anonymous target captures url, image and placeHolderRes, which is how
                    // each callback knows which request and view it belongs to.
                    GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getAppContext(), url, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // Example: source A and then source B are set on one view. When A's
                            // callbacks fire, latestUrls holds B, so A's placeholder and bitmap
                            // are dropped.
                            if (url.equals(latestUrls.get(image))) {
                                image.setImageDrawable(AppContextHolder.getAppContext().getResources().getDrawable(placeHolderRes));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (url.equals(latestUrls.get(image))) {
                                image.setImageBitmap(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                            // A failed load shows the same placeholder used during loading, but
                            // only while this url is still the current one.
                            if (url.equals(latestUrls.get(image))) {
                                image.setImageDrawable(AppContextHolder.getAppContext().getResources().getDrawable(placeHolderRes));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while reading the map, such as a value of the wrong type, is only
            // logged.
            e.printStackTrace();
        }
    }

    @ReactProp(name = "scaleType")
    public void setScaleType(JPImage image, @Nullable String scaleType) {

        // Null, empty or unrecognized names keep the current scale type. The string mapped to
        // FIT_CENTER is fixCenter.
        if (!TextUtils.isEmpty(scaleType)) {
            if (scaleType.equals("fitXY")) {
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (scaleType.equals("fixCenter")) {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (scaleType.equals("centerCrop")) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @ReactProp(name = "showType")
    public void setType(JPImage image, @Nullable int type) {
        image.setType(type);
    }

    @ReactProp(name = "borderRadius")
    public void setBorderRadius(JPImage image, @Nullable int borderRadius) {
        // The number passes through Utils.dip2px with the application context before it reaches
        // the view.
        image.setBorderRadius(Utils.getInstance().dip2px(AppContextHolder.getAppContext(), borderRadius));
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext,
                                    final JPImage imageViewWithUrl) {
        super.addEventEmitters(reactContext, imageViewWithUrl);
        // Replaces any click listener on the view. Each tap dispatches a JPImageEvent carrying the
        // view's React id.
        imageViewWithUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reactContext.getNativeModule(UIManagerModule.class)
                        .getEventDispatcher()
                        .dispatchEvent(
                                new JPImageEvent(
                                        imageViewWithUrl.getId()));
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name onClick, which JPImageEvent reports, to the onPress prop in
        // JavaScript.
        return MapBuilder.<String, Object>builder().put(
                "onClick",
                MapBuilder.of("registrationName", "onPress")).build();
    }
}
