/*
 * Pages through the picked images, one full image per page, for a preview pager. It reads the page
 * count and each page's image straight from ImageManager's selection, so a change in the selection
 * shows once the pager is told. Each page is a new ImageView, added in instantiateItem and removed
 * in destroyItem.
 */
package com.base.ib.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.imagepicker.ImageManager;
import com.base.ib.imagepicker.model.ImageItem;

/**
 * Preview pages over ImageManager's selection, one full image a page.
 */
public class GalleryAdapter extends PagerAdapter {

    private final Activity activity;

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return ImageManager.getInstance().selectedImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's key object is its view, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageItem item = ImageManager.getInstance().selectedImages.get(position);
        // The full image is preferred; for example an empty imagePath with thumbnail "t.jpg" loads
        // "t.jpg".
        String path = item.getPrimaryPath() != null && item.getPrimaryPath().length() > 0
                ? item.getPrimaryPath() : item.getFallbackPath();
        GlideImageManager.getInstance().loadImage(activity, path, 0, imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
