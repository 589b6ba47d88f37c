package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods pictures at the top of a goods page. A tap on a picture opens them in the gallery at
 * that picture. With the last page on, one more page follows the pictures: an arrow and a text
 * ("slide to see the details") that the pager turns and changes while it is pulled.
 */
public class JPTemaiImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> images;
    private boolean lastPageEnabled;
    private ViewPager viewPager;

    /** The arrow and the text of the last page; null until that page is made. */
    public ImageView seeMoreArrow;
    public TextView seeMoreText;

    public JPTemaiImagePagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images != null ? images : new ArrayList<String>();
    }

    public void setLastPageEnabled(boolean lastPageEnabled) {
        this.lastPageEnabled = lastPageEnabled;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return images.size() + (lastPageEnabled && !images.isEmpty() ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page;
        if (position >= images.size()) {
            page = makeSeeMorePage();
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageManager.getInstance().displayImage(context, images.get(position),
                    R.drawable.default_pelvolin, R.drawable.default_pelvolin, image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery(position);
                }
            });
            page = image;
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    private View makeSeeMorePage() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER);
        seeMoreArrow = new ImageView(context);
        seeMoreArrow.setImageResource(android.R.drawable.arrow_down_float);
        seeMoreArrow.setRotation(90);
        page.addView(seeMoreArrow);
        seeMoreText = new TextView(context);
        seeMoreText.setEms(1);
        seeMoreText.setText("左滑查看图文详情");
        page.addView(seeMoreText);
        return page;
    }

    /** Opens the pictures in the gallery (route 37) at index. */
    private void openGallery(int index) {
        com.base.http.Controller.startActivityWithExtras("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity",
                "index", String.valueOf(index), "show_mode", "0", "data", SkuUtils.buildPicJson(images));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
