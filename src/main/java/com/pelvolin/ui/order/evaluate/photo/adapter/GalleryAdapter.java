/*
 * Pager adapter that shows the images in AlbumUtils' shared selectImgList, one page per entry.
 * Each page inflates jp_pager_item, loads that entry's path as a Bitmap through Glide, and shrinks
 * it to screen width with zoomImg before display. The page count follows the shared list, so
 * changes to that list call for notifyDataSetChanged.
 */
package com.pelvolin.ui.order.evaluate.photo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.photo.utils.AlbumUtils;
import com.pelvolin.util.Utils;

public class GalleryAdapter extends PagerAdapter {
    private Activity mContext;

    public GalleryAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return AlbumUtils.getInstance().selectImgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check holds because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout pager_item = (LinearLayout) mContext.getLayoutInflater().inflate(
                R.layout.jp_pager_item, null);
        final ImageView view = (ImageView) pager_item.findViewById(R.id.pager_img);

        // The load is asynchronous, so the page is shown empty until onResourceReady sets the
        // scaled bitmap on the captured ImageView.
        Glide.with(mContext).load(AlbumUtils.getInstance().selectImgList.get(position).path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(zoomImg(resource));
            }
        });

        // The page is added to the container and also returned as the key that destroyItem later
        // removes.
        container.addView(pager_item, 0);
        return pager_item;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }


    /**
     * description:缩放图片
     *
     * @param bm 压缩的图片
     * @return 缩放后的图片，不需缩放时为原图
     */
    public Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 设置想要的大小
        int newWidth = Utils.getInstance().getWidth(mContext);
        // 计算缩放比例
        if (width > newWidth) {
            float scaleWidth = ((float) newWidth) / width;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            // The filter flag set to true smooths the scaled result.
            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        } else {
            return bm;
        }
    }
}
