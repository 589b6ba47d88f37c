/*
 * Provides the React Native "JPImage" component, turning JS props into image loading, scale type,
 * shape and corner radius on JPImage views, and exporting shape constants and a press event. The
 * source prop records each view's requested uri in latestUris before the load starts. The bitmap
 * callbacks check that record, so a slower, older load cannot overwrite a newer one.
 * onDropViewInstance clears this per-view state when React removes a view.
 */
package com.pelvolin.rn.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GifManager;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelvolin.ui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageViewManager extends SimpleViewManager<JPImage> {

    public static final int LOAD_DEFAULT = 0;

    public static final int LOAD_BANNER = 1;

    public static final String REACT_CLASS = "JPImage";

    /**
     * Holds the context of the most recently created view. Dropping any view clears it; the
     * click handler dispatches through the clicked view's own context.
     */
    private ThemedReactContext reactContext;

    /**
     * The uri most recently requested for each view. Bitmap results for any other uri are ignored.
     */
    private final Map<JPImage, String> latestUris = new WeakHashMap<>();

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected JPImage createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        return new JPImage(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // These values are what showType expects; for example, TYPE_CIRCLE sends 0 to setType.
        Map<String, Object> constants = new HashMap<>();
        constants.put("TYPE_DEFAULT", -1);
        constants.put("TYPE_ROUND", 1);
        constants.put("TYPE_CIRCLE", 0);
        return constants;
    }

    @ReactProp(name = "source")
    public void setSource(final JPImage view, @Nullable ReadableMap source) {
        try {
            // A null source, a source without "uri" or an empty uri leaves the view unchanged and
            // records nothing.
            if (source != null && source.hasKey("uri")){
                final String uri = source.getString("uri");
                if (!TextUtils.isEmpty(uri)){
                    latestUris.put(view, uri);
                    // The uri is recorded before the load is posted, so a source that arrives
                    // before this runnable runs has already replaced it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // A GIF is detected by the ".gif" suffix alone, so a uri such as
                            // "x.gif?size=2" takes the bitmap path.
                            if (uri.endsWith(".gif")){
                                GifManager.getInstance().loadGifWithPlaceholder(view, uri, R.drawable.default_pic, R.drawable.default_pic);
                            } else {
                                // Each callback draws only if uri is still the view's latest. For
                                // example, if a.jpg and then b.jpg are requested and a.jpg
                                // finishes last, it is dropped, because latestUris holds b.jpg.
                                GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), uri, new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        if (uri.equals(latestUris.get(view))) {
                                            view.setImageDrawable(AppEngine.getApplication().getResources().getDrawable(R.drawable.default_pic));
                                        }
                                    }
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                        if (uri.equals(latestUris.get(view))) {
                                            view.setImageBitmap(resource);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        if (uri.equals(latestUris.get(view))) {
                                            // The failure image is the same default_pic drawable
                                            // that is shown while loading.
                                            view.setImageDrawable(AppEngine.getApplication().getResources().getDrawable(R.drawable.default_pic));
                                        }
                                    }

                                });
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "scaleType")
    public void setScaleType(JPImage view, @Nullable String scaleTYpe) {
        // Only "fitXY", "fixCenter" and "centerCrop" change the scale type; any other value,
        // including null or empty, keeps the current one.
        if (!TextUtils.isEmpty(scaleTYpe)) {
            if (scaleTYpe.equals("fitXY")) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            } else
                if (scaleTYpe.equals("fixCenter")) {
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else
                if (scaleTYpe.equals("centerCrop")) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @ReactProp(name = "showType")
    public void setType(JPImage view, @Nullable int type) {
        view.setType(type);
    }

    @ReactProp(name = "borderRadius")
    public void setBorderRadius(JPImage view, @Nullable int radius) {
        // The radius arrives from JS in dp and is converted to pixels before it reaches the view.
        view.setBorderRadius(MiscUtils.dpToPx((float) radius));
    }

    @ReactProp(name = "isHandlerPress")
    public void setIsHandlerPress(final JPImage view, boolean isHandlerPress){

        // The listener is installed only when the prop is true and the view lives in a React
        // context; a later false does not remove a listener already set.
        if(isHandlerPress && view.getContext() instanceof ThemedReactContext){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemedReactContext viewContext = (ThemedReactContext) view.getContext();
                    if (viewContext != null){
                        // Sends a JPImageEvent tagged with this view's id, which the mapping below
                        // delivers to JS as onPress.
                        viewContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPImageEvent(view.getId()));
                    }
                }
            });
        }
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, JPImage view) {
        super.addEventEmitters(reactContext, view);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name "onClick", which JPImageEvent reports, to the JS prop
        // onPress.
        return MapBuilder.<String,Object>builder().put("onClick",
                MapBuilder.of("registrationName", "onPress")).build();
    }

    @Override
    public void onDropViewInstance(JPImage view) {
        super.onDropViewInstance(view);
        view.reset();
        // With its uri removed, any bitmap callback still pending for this view finds no match and
        // draws nothing.
        latestUris.remove(view);
        reactContext = null;
    }

}
