package com.pelvolin.rn.view.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.base.http.utils.MiscUtils;
import com.base.ib.banner.BannerManager;
import com.base.ib.bean.SlideBean;

import java.util.List;

/**
 * The banner of the JS components JPBanner and JPBannerCard: the base layer's BannerManager in a
 * frame. Sizes and the gap between cards come from JS in dp.
 */
public class BannerView extends FrameLayout {

    private final BannerManager bm;

    public BannerView(Context context) {
        super(context);
        bm = new BannerManager(context);
        addView(bm.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BannerManager getBm() {
        return bm;
    }

    public void setBannerMargin(float margin) {
        bm.setAdapterPadding(MiscUtils.dpToPx(margin));
    }

    public void setBannerWidth(float width) {
        bm.setBannerWidth(MiscUtils.dpToPx(width));
    }

    public void setBannerHeight(float height) {
        bm.setBannerHeight(MiscUtils.dpToPx(height));
    }

    /** Shows the slides; with more than one, the auto scroll starts when its flags allow. */
    public void setData(List<SlideBean> slides) {
        bm.setSlides(slides);
        bm.tryStartAutoScroll();
    }
}
