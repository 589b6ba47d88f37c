/*
 * Loads images into views through Glide. Each displayImage overload follows one path: Glide.with
 * binds the request to the given Activity, Fragment or Context, and the URL becomes a request
 * builder. Placeholder and failure drawables then come either from an ImageOptions type code or
 * from two explicit drawable ids, and full disk caching and a fade of fadeTime are added before
 * into() starts the load. Exceptions thrown while building are caught and logged, so callers never
 * see them. The showTransformation methods stop before into() and return the builder for the
 * caller to finish.
 */
package com.pelvolin.aftersales.common.util.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.Logger;

/**
 * 图片加载管理类
 *
 */
public class GlideImageManager {
    private static GlideImageManager manager;
    /**
     * Cross-fade duration in milliseconds, applied last in every display chain after the
     * ImageOptions animation call.
     */
    private int fadeTime=200;//渐变时间

    static {
        // 仅引用 Hack 类，条件恒假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final String TAG = "GlideImageManager";

    public static GlideImageManager getInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (manager==null){
            manager=new GlideImageManager();
        }
        return manager;
    }

    /** 加载图片，需要传递Activity的实例*/
    public void displayImage(Activity activity, String url, int type, ImageView imageView) {
        try {
            // The overloads differ only in what Glide.with receives: an Activity or Fragment ties
            // the request to that screen's lifecycle, so it pauses and is cleared with it, while a
            // Context follows whatever that context belongs to.
            DrawableRequestBuilder<String> requestBuilder = Glide.with(activity).load(url);
            // type selects a preset in ImageOptions. A code with no case there, such as 6, leaves
            // the builder unchanged, so the image loads with no placeholder, failure image or
            // crop. DiskCacheStrategy.ALL stores both the source data and the resized result on
            // disk.
            ImageOptions.getLoaderOptions(type,requestBuilder).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            // Any exception thrown while building or starting the request ends here and is only
            // logged; the ImageView keeps whatever it already showed.
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }
    /** 加载图片，需要传递Context的实例*/
    public void displayImage(Context context, String url, int type, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(url);
            ImageOptions.getLoaderOptions(type,requestBuilder).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }
    /** 加载图片，需要传递Fragment的实例*/
    public void displayImage(Fragment fragment, String url, int type, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(fragment).load(url);
            ImageOptions.getLoaderOptions(type,requestBuilder).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }

    /** 加载图片，需要传递FragmentActivity的实例*/
    public void displayImage(FragmentActivity activity, String url, int type, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(activity).load(url);
            ImageOptions.getLoaderOptions(type,requestBuilder).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }

    /** 加载图片，自定义默认图和失败图，需要传递Context*/
    public void displayImage(Context context, String url, int defaultRes, int errorRes, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(url);
            // defaultRes becomes the placeholder and errorRes the failure image, and both are
            // center-cropped like the loaded image.
            ImageOptions.customOptions(requestBuilder,defaultRes,errorRes).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }
    /** 加载图片，自定义默认图和失败图，需要传递Activity的实例*/
    public void displayImage(Activity activity, String url, int defaultRes, int errorRes, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(activity).load(url);
            ImageOptions.customOptions(requestBuilder,defaultRes,errorRes).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }
    /** 加载图片，自定义默认图和失败图，需要传递Fragment的实例*/
    public void displayImage(Fragment fragment, String url, int defaultRes, int errorRes, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(fragment).load(url);
            ImageOptions.customOptions(requestBuilder,defaultRes,errorRes).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }
    /** 加载图片，需要传递Fragment的实例*/
    public void displayImage(Fragment fragment, String url,  ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(fragment).load(url);
            // This overload sets no placeholder, failure image or centerCrop; only disk caching
            // and the fade apply.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }

    /** 加载图片，自定义默认图和失败图，需要传递FragmentActivity的实例*/
    public void displayImage(FragmentActivity activity, String url, int defaultRes, int errorRes, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(activity).load(url);
            ImageOptions.customOptions(requestBuilder,defaultRes,errorRes).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }

    /** 获取Bitmap */
    public void loadImageAsBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        try {
            // asBitmap makes Glide decode to a Bitmap and deliver it to target's callback instead
            // of a view, so the caller decides where the result goes.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }

    /** 加载图片并应用变换*/
    public void showTransformationImage(Context context, String url, int defaultRes, int errorRes, BitmapTransformation transformation, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(url);
            // The transformation, for example a GlideRoundTransform, is applied to the decoded
            // image before it is shown.
            ImageOptions.customOptions(requestBuilder,defaultRes,errorRes).transform(transformation).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(fadeTime).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
    }

    /** 处理 图片 */
    public DrawableRequestBuilder showTransformation(Context context, String url, int defaultRes, int errorRes, BitmapTransformation transformation) {
        DrawableRequestBuilder<String> requestBuilder = null;
        try {
            // Unlike the display methods, this sets no disk cache strategy and does not call
            // into(); the caller receives the configured builder and must call into() itself to
            // start loading.
            requestBuilder = Glide.with(context).load(url);
            requestBuilder = ImageOptions.customOptions(requestBuilder,defaultRes,errorRes).crossFade(fadeTime).transform(transformation);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
            // Returns null on failure, so callers must check the result before chaining into().
            requestBuilder = null;
        }
        return requestBuilder;
    }

    /** 处理 图片 */
    public BitmapRequestBuilder showTransformation(Context context, int resourceId, BitmapTransformation transformation) {
        // Loads an app resource id rather than a URL. asBitmap turns the request into a
        // BitmapRequestBuilder, so the transformation works on Bitmaps. Because the builder is
        // assigned only after the whole chain completes, an exception leaves it null and null is
        // returned.
        BitmapRequestBuilder<Integer,Bitmap> requestBuilder = null;
        try {
            requestBuilder = Glide.with(context)
                    .load(resourceId)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(transformation);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "error = e" + e);
        }
        return requestBuilder;
    }
}
