/*
 * Routes image loads either to Glide or, for URLs that isGif accepts, to GifManager, all from one
 * shared instance. The ImageView methods branch on isGif. A GIF goes to GifManager with two
 * drawable ids. Anything else becomes a Glide request that GlideOptions gives a placeholder, an
 * error drawable and centerCrop, and the method then adds a disk cache strategy, an animation call
 * and the target. Other methods deliver a Bitmap to a SimpleTarget, return an unstarted builder or
 * return a download future. Exceptions thrown while building are printed and logged, not rethrown,
 * except in loadGif, which has no try block.
 */
package com.base.image.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.http.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class GlideImageManager {
    /**
     * Set by the first getInstance call and reused after that, so every caller shares one
     * defaultSize.
     */
    private static GlideImageManager instance;


    /**
     * Passed to crossFade() on the non-GIF ImageView paths. loadImageNoAnimate, the bitmap loaders,
     * downloadFile and getResourceRequest do not use it.
     */
    private int defaultSize = 200;

    public static GlideImageManager getInstance() {
        if (instance == null) {
            instance = new GlideImageManager();
        }
        return instance;
    }

    /**
     * Glide ties the request to this Activity's lifecycle. The image is fetched and drawn
     * asynchronously, so the method returns before it appears.
     */
    public void loadImage(final Activity activity, final String url, final int imageType, final ImageView imageView) {
        try {
            // Example: "a.gif" takes the GifManager branch. "a.GIF", "a.gif?w=100", "" and null
            // fall through to Glide, because isGif tests the exact lower-case suffix of the whole
            // string.
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        PlaceholderResolver.getDefaultResId(imageType), PlaceholderResolver.getFailedResId(imageType));
            } else {
                // applyOptions leaves the builder unchanged for a type it has no case for. The
                // crossFade(defaultSize) below comes after any dontAnimate() the type's helper
                // made, and Glide reads its argument as a duration in milliseconds. RESULT writes
                // only the resized, transformed image to disk, not the downloaded source.
                GlideOptions.applyOptions(imageType,
                        Glide.with(activity)
                                .load(url))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously while the request is built or started land
            // here, such as Glide refusing a destroyed Activity. A failed download happens later
            // and shows the error drawable, and the caller learns of neither.
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    /**
     * Glide.with(Context) uses an Activity's lifecycle when the context's runtime type is one.
     * Otherwise this matches the Activity overload.
     */
    public void loadImage(final Context activity, final String url, final int imageType, final ImageView imageView) {
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        PlaceholderResolver.getDefaultResId(imageType), PlaceholderResolver.getFailedResId(imageType));
            } else {
                GlideOptions.applyOptions(imageType,
                        Glide.with(activity)
                                .load(url))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    /**
     * 无播放动画
     */
    public void loadImageNoAnimate(final Context activity, final String url, final int imageType, final ImageView imageView) {
        // GIF URLs still go to GifManager unchanged, so dontAnimate() affects only the Glide
        // branch.
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        PlaceholderResolver.getDefaultResId(imageType), PlaceholderResolver.getFailedResId(imageType));
            } else {
                // The only difference from loadImage is that this calls dontAnimate() where the
                // others call crossFade(defaultSize).
                GlideOptions.applyOptions(imageType,
                        Glide.with(activity)
                                .load(url))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    /**
     * Glide stops this load with the fragment and clears it on destroy. A fragment not yet
     * attached to an Activity makes Glide throw, and the catch below logs it.
     */
    public void loadImage(final Fragment fragment, final String url, final int imageType, final ImageView imageView) {
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        PlaceholderResolver.getDefaultResId(imageType), PlaceholderResolver.getFailedResId(imageType));
            } else {
                GlideOptions.applyOptions(imageType,
                        Glide.with(fragment)
                                .load(url))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    /**
     * Java picks this overload over the Activity one for a FragmentActivity argument because it is
     * the more specific type.
     */
    public void loadImage(final FragmentActivity activity, final String url, final int imageType, final ImageView imageView) {
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        PlaceholderResolver.getDefaultResId(imageType), PlaceholderResolver.getFailedResId(imageType));
            } else {
                GlideOptions.applyOptions(imageType,
                        Glide.with(activity)
                                .load(url))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    /**
     * Unlike loadImage, the caller supplies the drawables. The GIF branch passes them to
     * loadGifWithPlaceholder as (error, PLACEHOLDER). applySizedPlaceholder sends PLACEHOLDER to
     * error() and error to placeholder().
     */
    public void loadImageSized(Context activity, final String url, final int error, final int PLACEHOLDER, final ImageView imageView) {
        // Takes no imageType, so the GlideOptions table is bypassed and both drawables come from
        // the caller.
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        error, PLACEHOLDER);
            } else {
                // Example: loadImageSized(ctx, url, A, B, view) ends in placeholder(A) and
                // error(B) here, while GifManager receives (A, B).
                GlideOptions.applySizedPlaceholder(Glide.with(activity).load(url), error, PLACEHOLDER)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);

        }
    }

    public void loadRoundedImage(final Context context, final String url, final int imageType, final ImageView imageView, final GlideRoundCornersTransformation roundCornersTransformation) {
        try {
            // GIF URLs skip roundCornersTransformation, and GifManager gets only the imageType's
            // two ids.
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        PlaceholderResolver.getDefaultResId(imageType), PlaceholderResolver.getFailedResId(imageType));
            } else {
                // In this Glide API a later transform() replaces the earlier one, so the
                // centerCrop() added by applyOptions gives way to roundCornersTransformation.
                GlideOptions.applyOptions(imageType,
                        Glide.with(context)
                                .load(url))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .transform(roundCornersTransformation)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    /**
     * Chosen when the argument's static type is Activity. The body matches the Context overload.
     */
    public void loadImageSized(Activity activity, final String url, final int error, final int PLACEHOLDER, final ImageView imageView) {
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        error, PLACEHOLDER);
            } else {
                GlideOptions.applySizedPlaceholder(Glide.with(activity).load(url), error, PLACEHOLDER)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);

        }
    }

    public void loadImageSized(FragmentActivity activity, final String url, final int error, final int PLACEHOLDER, final ImageView imageView) {
        try {
            if (isGif(url)) {
                GifManager.getInstance().loadGifWithPlaceholder(imageView, url,
                        error, PLACEHOLDER);
            } else {
                GlideOptions.applySizedPlaceholder(Glide.with(activity).load(url), error, PLACEHOLDER)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade(defaultSize)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);

        }
    }

    /**
     * There is no GIF check here. Every URL, a GIF included, goes through asBitmap() before reaching
     * the target.
     */
    public void loadBitmap(final Context context, final String url, final SimpleTarget<Bitmap> target) {
        try {
            // asBitmap() makes Glide decode to a Bitmap for the target. No placeholder or error
            // drawable is set, so a failure reaches only the target's onLoadFailed.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    public void loadBitmap(final Activity activity, final String url, final SimpleTarget<Bitmap> target) {
        try {
            Glide.with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    public void loadTransformedBitmap(final Context context, final String url, final BitmapTransformation transformation, final SimpleTarget<Bitmap> target) {
        try {
            // The transformation runs before the target gets the Bitmap, and with RESULT it is the
            // transformed Bitmap that is cached on disk.
            Glide.with(context).load(url).asBitmap()
                    .transform(transformation)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    public void loadTransformedImage(final Context context, final String url, final int placeholder, final int error, BitmapTransformation transformation, final ImageView imageView) {
        try {
            // placeholder goes into the error slot and error into the placeholder slot, and
            // applySizedPlaceholder swaps them back, so each drawable reaches its own method. The
            // transform() call replaces the centerCrop() set there. ALL caches both source and
            // result.
            GlideOptions.applySizedPlaceholder(Glide.with(context).load(url), placeholder, error)
                    .transform(transformation)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(defaultSize)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
    }

    public DrawableRequestBuilder getImageRequest(final Context context, final String url, final int placeholder, final int error, final BitmapTransformation transformation) {
        DrawableRequestBuilder request = null;
        try {
            // Nothing loads until the caller calls into(...) on the returned builder. No disk
            // cache strategy is set, so Glide's default applies.
            request =
                    GlideOptions.applySizedPlaceholder(Glide.with(context).load(url), placeholder, error)
                            .crossFade(defaultSize)
                            .transform(transformation);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
        // Null when building threw, so callers must check it.
        return request;
    }

    /**
     * Same contract as getImageRequest, but for a resource id: null on failure, and not started.
     * It is returned as the raw type BitmapRequestBuilder.
     */
    public BitmapRequestBuilder getResourceRequest(final Context context, final int resourceId, final BitmapTransformation transformation) {
        BitmapRequestBuilder<Integer, Bitmap> request = null;
        try {
            request = Glide.with(context).load(resourceId)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(transformation);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
        return request;
    }

    /**
     * Without a try block, an exception from Glide.with or the chain reaches the caller.
     * dontAnimate() turns off the delivery transition, not the GIF's own frames.
     */
    public void loadGif(final Context context, final String url, final SimpleTarget<GifDrawable> target) {
        Glide.with(context)
                .load(url)
                .asGif()
                .dontAnimate()
                .into(target);
    }

    public FutureTarget<File> downloadFile(final Context context, final String url) {
        FutureTarget<File> target = null;
        try {
            // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the data is fetched at its
            // original size into the disk cache. The future's get() blocks until the File is
            // ready, so call it off the main thread. The result is null if starting threw.
            target = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("GlideImageManager", "error = e" + e);
        }
        return target;
    }

    private boolean isGif(String url) {
        // TextUtils.isEmpty is true for null and "", so a null url returns false before endsWith
        // is reached.
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }

    /**
     * loadImageSized under the name some callers use: placeholder while loading, error on failure.
     */
    public void loadImageWithPlaceholder(Context context, final String url, final int placeholder, final int error, final ImageView imageView) {
        // Trace: placeholder P and error E enter loadImageSized as (error = P, PLACEHOLDER = E),
        // and applySizedPlaceholder turns that into placeholder(P) and error(E).
        loadImageSized(context, url, placeholder, error, imageView);
    }

    /**
     * Loads url with defaultResId as the placeholder and the failure picture; without one
     * (0), with the pictures of imageType.
     */
    public void loadImage(Context context, final String url, final int imageType, final int defaultResId, final ImageView imageView) {
        if (defaultResId != 0) {
            // The same id fills both slots, so the swapped parameter order inside loadImageSized
            // has no effect. R becomes both placeholder(R) and error(R).
            loadImageSized(context, url, defaultResId, defaultResId, imageView);
        } else {
            loadImage(context, url, imageType, imageView);
        }
    }

    public void loadImageWithContext(Context context, final String url, final int imageType, final ImageView imageView) {
        // The declared type Context selects the Context overload even when an Activity is passed,
        // and Glide then picks the lifecycle from the runtime type.
        loadImage(context, url, imageType, imageView);
    }

}
