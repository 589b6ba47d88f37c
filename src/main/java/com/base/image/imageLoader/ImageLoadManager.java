package com.base.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads pictures into targets; the loading is GlideImageManager's.
 */
public class ImageLoadManager {

    private static ImageLoadManager instance;

    public static synchronized ImageLoadManager getInstance() {
        if (instance == null) {
            instance = new ImageLoadManager();
        }
        return instance;
    }

    public void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        GlideImageManager.getInstance().loadBitmap(context, url, target);
    }

    /**
     * Loads an animated GIF into target; errors while starting the load reach the caller.
     */
    public void loadGif(Context context, String url, SimpleTarget<GifDrawable> target) {
        GlideImageManager.getInstance().loadGif(context, url, target);
    }
}
