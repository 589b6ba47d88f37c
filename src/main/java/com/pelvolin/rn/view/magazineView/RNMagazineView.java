package com.pelvolin.rn.view.magazineView;

import android.content.Context;
import android.widget.FrameLayout;

import com.base.http.utils.MiscUtils;
import com.base.ib.bean.ActivityBean;
import com.base.ib.magazine.MagazineGalleryViewPager;
import com.base.ib.magazine.MagazineImageAdapter;

import java.util.List;

/**
 * The JS component JPMagazineView: the base layer's magazine gallery (a centred pager whose side
 * pages show scaled down) in a frame. Sizes come from JS in dp.
 */
public class RNMagazineView extends FrameLayout {

    private final MagazineGalleryViewPager gallery;

    public RNMagazineView(Context context) {
        super(context);
        gallery = new MagazineGalleryViewPager(context);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public MagazineGalleryViewPager getViewPager() {
        return gallery;
    }

    public void setMarginTop(float marginTop) {
        LayoutParams lp = (LayoutParams) gallery.getLayoutParams();
        lp.topMargin = MiscUtils.dpToPx(marginTop);
        gallery.setLayoutParams(lp);
    }

    public void setViewPagerHeight(float height) {
        gallery.setBannerHeight(MiscUtils.dpToPx(height));
    }

    public void setViewPagerWidth(float width) {
        android.view.ViewGroup.LayoutParams pagerParams = gallery.getViewPager().getLayoutParams();
        pagerParams.width = MiscUtils.dpToPx(width);
        gallery.getViewPager().setLayoutParams(pagerParams);
    }

    /** Takes effect with the next data, as the gallery reads it when its adapter is set. */
    public void setDotsEnable(boolean enable) {
        gallery.setDotsEnabled(enable);
    }

    public void setData(List<ActivityBean.ImageItemBean> items) {
        gallery.setAdapter(new MagazineImageAdapter(items));
    }
}
