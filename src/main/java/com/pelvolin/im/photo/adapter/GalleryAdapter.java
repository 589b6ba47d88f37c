/*
 * Pages through the photos in PhotoManager's shared selectedPhotos list, with one inflated pager
 * item per photo. Glide loads each page's image as a bitmap into a GlideImageTarget, which is
 * given this adapter and the page's ImageView. scaleBitmap limits a bitmap's width to the screen
 * width. The page count reads the shared list on every call, so the pager follows later changes to
 * that list.
 */
package com.pelvolin.im.photo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.common.util.CommonUtil;
import com.pelvolin.im.photo.manager.PhotoManager;

public class GalleryAdapter extends PagerAdapter {

    private Activity activity;

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return PhotoManager.getInstance().selectedPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The layout returned by instantiateItem is itself the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(ResourceIds.LayoutRes.pager_item, null);
        ImageView imageView = (ImageView) linearLayout.findViewById(ResourceIds.Id.pager_img);
        Glide.with(activity)
                .load(PhotoManager
                        .getInstance()
                        .selectedPhotos
                        .get(position)
                        .uri)
                .asBitmap()
                .into(new GlideImageTarget(this, imageView));
        // The page must be attached to the container before it is returned as the key.
        viewGroup.addView(linearLayout, 0);
        return linearLayout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    public Bitmap scaleBitmap(Bitmap origin) {
        Bitmap newBM = origin;
        int width = origin.getWidth();
        int height = origin.getHeight();
        int screenWidth = CommonUtil.getInstance().getScreenWidth(activity);
        // Only bitmaps wider than the screen are rescaled. For example, 2160x1440 on a 1080-wide
        // screen gives a scale of 0.5 and a 1080x720 copy, so the aspect ratio is kept.
        if (width > screenWidth) {
            float wScale = ((float) screenWidth) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(wScale, wScale);

            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        }
        // Bitmaps that fit come back as the same object, not a copy.
        return newBM;
    }
}
