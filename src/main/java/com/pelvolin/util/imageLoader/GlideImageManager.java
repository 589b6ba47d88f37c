/*
 * Loads images into Android views through Glide and picks one of two paths for each request. A URL
 * that DisplayUtils.isGifUrl accepts goes to GifManager with a placeholder id and an error id. Any
 * other URL becomes a Glide request bound to the given Activity, Fragment or Context. That request
 * gets a drawable set from ImageOptions or explicit ids, caches its transformed result on disk and
 * cross-fades over fadeTime. Other methods hand back bitmaps, GIFs, files or unstarted builders
 * instead of filling a view, and most methods log and swallow any exception, so callers see at
 * most a null return.
 */
package com.pelvolin.util.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.ImageViewWithText;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;

import java.io.File;

import rx.Subscription;
import rx.functions.Action1;

public class GlideImageManager {

    /**
     * Tag passed to Logger.error in each catch block.
     */
    private static final String TAG = "GlideImageManager";

    /**
     * Cross-fade length in milliseconds, handed to crossFade(int); displayImageWithNoFade, the
     * bitmap, GIF and download methods and the resource-id showTransformation do not use it.
     */
    private int fadeTime = 200;
    private static GlideImageManager manager = null;

    /**
     * The instance is created on the first call and then reused, so every caller shares one
     * fadeTime.
     */
    public static GlideImageManager getInstance() {
        if (manager == null) {
            manager = new GlideImageManager();
        }
        return manager;
    }

    /**
     * On the non-GIF path requestType picks a preset in ImageOptions.getLoaderOptions; for example
     * LOAD_SKU shows default_pic_sku while loading and default_pic_sku_failed on error. A type
     * with no case there, such as 6, leaves the builder with no drawables or scaling, and
     * crossFade(fadeTime) is chained after whatever the preset set.
     */
    public void displayImage(Activity mContext, String imageUrl, int requestType, ImageView imageView) {
        try {
            // GIF URLs bypass this Glide chain, and GifOptions maps the same requestType to GIF
            // placeholder and error ids.
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl, GifOptions.getPlaceHolderResId(requestType),
                        GifOptions.getErrorResId(requestType));
            } else {
                // RESULT keeps only the decoded, transformed image in the disk cache, not the
                // downloaded source.
                ImageOptions.getLoaderOptions(requestType, Glide.with(mContext).load(imageUrl)).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            // Any failure while building or starting the request is logged here and not rethrown
            // to the caller.
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Same flow as the Activity overload, with the request bound to whatever lifecycle Glide can
     * find from this Context.
     */
    public void displayImage(Context mContext, String imageUrl, int requestType, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl, GifOptions.getPlaceHolderResId(requestType),
                        GifOptions.getErrorResId(requestType));
            } else {
                ImageOptions.getLoaderOptions(requestType, Glide.with(mContext).load(imageUrl)).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Same as the Context overload, except that fadeTime is not applied and dontAnimate() is called in its
     * place.
     */
    public void displayImageWithNoFade(Context mContext, String imageUrl, int requestType, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl, GifOptions.getPlaceHolderResId(requestType),
                        GifOptions.getErrorResId(requestType));
            } else {
                ImageOptions.getLoaderOptions(requestType, Glide.with(mContext).load(imageUrl)).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Binding to the Fragment lets Glide pause and clear the request along with that fragment's
     * lifecycle.
     */
    public void displayImage(Fragment fragment, String imageUrl, int requestType, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl, GifOptions.getPlaceHolderResId(requestType),
                        GifOptions.getErrorResId(requestType));
            } else {
                ImageOptions.getLoaderOptions(requestType, Glide.with(fragment).load(imageUrl)).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Same flow as the Activity overload, with the request bound to the FragmentActivity.
     */
    public void displayImage(FragmentActivity mContext, String imageUrl, int requestType, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl, GifOptions.getPlaceHolderResId(requestType),
                        GifOptions.getErrorResId(requestType));
            } else {
                ImageOptions.getLoaderOptions(requestType, Glide.with(mContext).load(imageUrl)).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Explicit ids replace the ImageOptions preset: customOptions receives the placeholder id
     * first and the error id second, and the GIF path gets them in that same order.
     */
    public void displayImage(Context mContext, String imageUrl, int placeholderResId, int errorResId, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl,placeholderResId,errorResId);
            } else {
                ImageOptions.customOptions(Glide.with(mContext).load(imageUrl),
                        placeholderResId, errorResId).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    public void displayImage(Activity mContext, String imageUrl, int placeholderResId, int errorResId, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl,placeholderResId,errorResId);
            } else {
                ImageOptions.customOptions(Glide.with(mContext).load(imageUrl),
                        placeholderResId, errorResId).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    public void displayImage(Fragment fragment, String imageUrl, int placeholderResId, int errorResId, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl,placeholderResId,errorResId);
            } else {
                ImageOptions.customOptions(Glide.with(fragment).load(imageUrl),
                        placeholderResId, errorResId).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }
    /**
     * The non-GIF path sets no placeholder, no error drawable and no centerCrop, and the GIF path
     * receives -1 for both ids.
     */
    public void displayImage(Fragment fragment, String imageUrl, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl,-1,-1);
            } else {
                Glide.with(fragment).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    public void displayImage(FragmentActivity mContext, String imageUrl, int placeholderResId, int errorResId, ImageView imageView) {
        try {
            if (DisplayUtils.isGifUrl(imageUrl)) {
                GifManager.getManager().loadGif(imageView,imageUrl,placeholderResId,errorResId);
            } else {
                ImageOptions.customOptions(Glide.with(mContext).load(imageUrl),
                        placeholderResId, errorResId).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade(fadeTime).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Decodes the image to a Bitmap and delivers it to imageTarget rather than to a view; no
     * placeholder, scaling or fade is applied.
     */
    public void loadImageAsBitmap(Context mContext, String imageUrl, SimpleTarget<Bitmap> imageTarget) {
        try {
            Glide.with(mContext).load(imageUrl)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageTarget);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    public void loadImageAsBitmap(Activity mContext, String imageUrl, SimpleTarget<Bitmap> imageTarget) {
        try {
            Glide.with(mContext).load(imageUrl)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageTarget);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * ALL keeps both the downloaded source and the transformed result in the disk cache, unlike
     * the RESULT setting the display methods use.
     */
    public void showTransformationImage(Context mContext, String imageUrl, int placeholderResId,
                                        int errorResId, BitmapTransformation transformation, ImageView imageView) {
        try {
            ImageOptions.customOptions(Glide.with(mContext).load(imageUrl), placeholderResId, errorResId)
                    .transform(transformation).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
    }

    /**
     * Returns a configured but unstarted builder, or null if building threw, so the caller must
     * null-check it and call into(). No disk cache strategy is set here.
     */
    public DrawableRequestBuilder showTransformation(Context mContext, String imageUrl, int placeholderResId,
                                        int errorResId, BitmapTransformation transformation) {
        DrawableRequestBuilder builder = null;
        try {
            builder = ImageOptions.customOptions(Glide.with(mContext).load(imageUrl), placeholderResId, errorResId)
                    .crossFade(fadeTime).transform(transformation);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
        return builder;
    }

    /**
     * Loads a drawable resource rather than a URL, decodes it as a Bitmap and applies the
     * transformation; like the overload above, the builder is returned unstarted or as null.
     */
    public BitmapRequestBuilder showTransformation(Context mContext, int transparentGifResId, BitmapTransformation transformation) {
        BitmapRequestBuilder<Integer, Bitmap> builder = null;
        try {
            // Boxing selects Glide's load(Integer) overload, which treats the value as a resource
            // id.
            builder = Glide.with(mContext)
                    .load(Integer.valueOf(transparentGifResId)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).transform(transformation);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
        return builder;
    }

    /**
     * Shows an animated GIF in the view and ties its playback to the RxActivity lifecycle; no
     * exception handling wraps this request.
     */
    public void loadGifImage(final RxActivity activity, final ImageView view, String imageUrl, final int failDrawableResId){
        Glide.with(activity).
                load(imageUrl).asGif().dontAnimate().
                into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(final GifDrawable resource,
                                                GlideAnimation<? super GifDrawable> glideAnimation) {
                        // An ImageViewWithText has its text cleared before the drawable is set,
                        // both here and in onLoadFailed.
                        if (view instanceof ImageViewWithText) {
                            ((ImageViewWithText) view).clearText();
                        }
                        view.setImageDrawable(resource);
                        // Play the GIF only while the activity is resumed
                        final Subscription[] subscription = new Subscription[1];
                        // The one-element array lets the listener reach its own Subscription,
                        // which exists only after subscribe returns, and the null check below
                        // covers an event that arrives before that assignment.
                        subscription[0] = activity.lifecycle().subscribe(new Action1<ActivityEvent>() {
                            @Override
                            public void call(ActivityEvent activityEvent) {
                                // Once the view shows another drawable, stop listening.
                                if (view.getDrawable() != resource) {
                                    if (subscription[0] != null) {
                                        subscription[0].unsubscribe();
                                    }
                                    return;
                                }
                                // Lifecycle events other than RESUME, PAUSE and STOP leave
                                // playback as it is.
                                if (activityEvent.equals(ActivityEvent.RESUME)) {
                                    resource.start();
                                } else if (activityEvent.equals(ActivityEvent.PAUSE) || activityEvent.equals(ActivityEvent.STOP)) {
                                    resource.stop();
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failDrawableResId of zero leaves the view untouched when the load
                        // fails.
                        if (failDrawableResId != 0) {
                            if (view instanceof ImageViewWithText) {
                                ((ImageViewWithText) view).clearText();
                            }
                            view.setImageResource(failDrawableResId);
                        }
                    }
                });
    }

    /**
     * Hands the GifDrawable to the caller's target with no lifecycle handling; nothing here starts
     * or stops playback.
     */
    public void loadImageAsGif(Context mContext, String imageUrl, SimpleTarget<GifDrawable> imageTarget) {
        Glide.with(mContext)
                .load(imageUrl).asGif().dontAnimate().into(imageTarget);
    }

    /**
     * Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the file is fetched at full size into the
     * disk cache. The caller gets a future to wait on for the File, or null if building the
     * request threw.
     */
    public FutureTarget<File> downloadOnly(Context mContext, String imageUrl) {
        FutureTarget<File> target = null;
        try {
            target = Glide.with(mContext)
                    .load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "error = e" + e);
        }
        return target;
    }

}
