/*
 * Pages through the images held in the shared ImageScanner.cachedImages list, one page for each
 * image. Each page inflates jp_pager_item and asks Glide for the image as a bitmap. When the
 * bitmap arrives, scaleToScreen shrinks it to the screen's short side before the page shows it.
 * The page count and each page's image both read that shared list when they are called.
 */
package com.pelvolin.ui.imagepicker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.http.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.ImageScanner;

/**
 * 大图适配器
 */
public class GalleryAdapter extends PagerAdapter {
    /**
     * Inflates the page layouts and serves as the owner of each Glide request.
     */
    private Activity activity;

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time it is called, so the count follows any change to
        // ImageScanner.cachedImages.
        return ImageScanner.getInstance().cachedImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page layout itself, so the key and the view are the same
        // object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.jp_pager_item, null);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.pager_img);
        Glide.with(activity)
                .load(ImageScanner.getInstance().cachedImages.get(position).getPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setImage(resource, glideAnimation);
                    }

                    public void setImage(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(scaleToScreen(bitmap));
                    }
                });
        // destroyItem later removes this same layout object.
        container.addView(layout, 0);
        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    /**
     * Only scales down. A bitmap wider than the screen's short side is shrunk by one factor on
     * both axes, which keeps its aspect ratio. A narrower bitmap is returned unchanged. For
     * example, a 2160x1440 bitmap on a 1080 short side gets factor 0.5 and becomes 1080x720.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int screenWidth = MiscUtils.getScreenShortSide();
        int mWidth = screenWidth;
        if (w > mWidth) {
            float scaleWidth = ((float) mWidth) / w;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            // Builds a new scaled bitmap from the whole source area; the final true asks for
            // filtered scaling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }
}
