/*
 * Reports an image's pixel size to JS by loading it as a Bitmap through GlideImageManager. The
 * load is started from the current activity's UI thread, and the promise resolves later from
 * Glide's callbacks. It resolves {width, height} on success and {0, 0} when loading fails. When
 * posting fails, e.g. with no current activity, the catch block resolves the plain number 0
 * instead of a map, so JS must handle both shapes.
 */
package com.pelvolin.rn.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

public class JPImageLoader extends ReactContextBaseJavaModule {

    public JPImageLoader(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPImageLoader";
    }


    @ReactMethod
    public void getSize(final String uri, final Promise promise) {
        try {
            // Glide loads are started on the main thread, hence the post to the activity's UI
            // thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), uri, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            WritableNativeMap writableNativeMap = new WritableNativeMap();
                            // Width and height come from the loaded bitmap.
                            writableNativeMap.putInt("width", resource.getWidth());
                            writableNativeMap.putInt("height", resource.getHeight());
                            promise.resolve(writableNativeMap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // After the superclass handler runs, failure is reported as a size of
                            // 0×0 rather than a rejection.
                            super.onLoadFailed(e, errorDrawable);
                            WritableNativeMap writableNativeMap = new WritableNativeMap();
                            writableNativeMap.putInt("width", 0);
                            writableNativeMap.putInt("height", 0);
                            promise.resolve(writableNativeMap);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the post itself throws; a callback that throws later runs outside this
            // try.
            promise.resolve(0);
        }

    }

}
