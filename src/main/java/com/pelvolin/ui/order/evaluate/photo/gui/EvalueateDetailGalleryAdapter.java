/*
 * Pages through a list of image items, inflating one layout per page and loading each item's url
 * through Glide as a Bitmap. When the bitmap arrives, zoomImg scales it down if it is wider than
 * the screen's short side, and it is then set on that page's ImageView. Pages are added to and
 * removed from the container directly, and each page view also serves as its own key object.
 */
package com.pelvolin.ui.order.evaluate.photo.gui;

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
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;

import java.util.ArrayList;

public class EvalueateDetailGalleryAdapter extends PagerAdapter {

    private Activity mContext;
    ArrayList<ImgItemBean> imgs;

    public EvalueateDetailGalleryAdapter(Activity context, ArrayList<ImgItemBean> imgs) {
        mContext = context;
        this.imgs=imgs;

    }


    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LinearLayout ll = (LinearLayout) mContext.getLayoutInflater().inflate(
                R.layout.jp_pager_item, null);
        final ImageView img = (ImageView) ll.findViewById(R.id.pager_img);
       String url=imgs.get(position).getUrl();

        Glide.with((mContext)).load(url)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .into((new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Loading is asynchronous, so the image is set after instantiateItem has
                        // already returned the page.
                        img.setImageBitmap(zoomImg(b));

                    }
                }));

        container.addView(ll, 0);

        return ll;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }


    /**
     * 图片宽度大于屏幕时，等比例压缩
     */
    public Bitmap zoomImg(Bitmap bm) {

        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        int screenW = MiscUtils.getScreenShortSide();

        // One factor, screenW / width, is applied to both axes, which keeps the aspect ratio. For
        // example, a 1440×960 image with a 1080 short side gets 0.75 and becomes 1080×720. Images
        // that fit the width are returned unchanged.
        if (width > screenW) {
            float scaleWidth = ((float) screenW) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }

        return bm;
    }
}
