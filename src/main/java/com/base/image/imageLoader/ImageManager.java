package com.base.image.imageLoader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads pictures into views; the loading is GlideImageManager's.
 */
public class ImageManager {

    private static ImageManager instance;

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Loads url into imageView with the placeholder and error pictures of imageType (see
     * GlideOptions).
     */
    public void loadImage(Context context, String url, int imageType, ImageView imageView) {
        GlideImageManager.getInstance().loadImage(context, url, imageType, imageView);
    }
}
