/*
 * Shows a centred, auto-scrolling image carousel with an optional row of page dots. init builds
 * the pager once, at construction. setAdapter then sizes the dots from the adapter's real slide
 * count, jumps to a middle position of the adapter's long page range and starts scrolling. The
 * attach and detach callbacks stop scrolling while the view is off screen and restart it on
 * return. onPageSelected forwards each page change to the dots, and setShowDots only takes effect
 * on the next setAdapter call.
 */
package com.pelvolin.ui.goodslist.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.ib.banner.AutoScrollViewPager;
import com.base.ib.banner.DotsView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class GalleryViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener
{

    private DotsView dotsView;
    private AutoScrollViewPager pager;
    private GalleryViewPagerAdapter adapter;
    /**
     * Gap above and below the pager: 10dp, converted to pixels in init.
     */
    private int verticalMargin;
    private boolean showDots;

    public GalleryViewPager(Context context) {
        super(context);
        init();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager != null && adapter != null) {
            // Scrolling restarts only once setAdapter has stored an adapter, so a pager with no
            // adapter never starts scrolling on attach.
            pager.stopAutoScroll();
            pager.startAutoScroll();
        }
    }

    private void init() {
        showDots = true;
        setBackgroundResource(R.color.white);
        verticalMargin = GoodsListUtils.dpToPx(10.0F);

        // Clipping is off and two pages are kept on each side. Because the pager is only 84% of
        // the screen's short edge wide, neighbouring slides can then draw into the side margins.
        setClipChildren(false);
        pager = new AutoScrollViewPager(getContext());
        pager.setClipChildren(false);
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(this);
        LayoutParams params = new LayoutParams((int) (GoodsListUtils.getShortEdgePx() * 0.84f), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, verticalMargin, 0, verticalMargin);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(pager, params);
    }

    public void setShowDots(boolean showDots) {
        this.showDots = showDots;
    }

    public void setAdapter(GalleryViewPagerAdapter adapter) {
        // The dots view is created on the first adapter set while dots are enabled and reused
        // afterwards; with dots off it is emptied rather than removed.
        if (showDots) {
            if (dotsView == null) {
                dotsView = DotsView.create(getContext(), GoodsListUtils.dpToPx(16.0F));
                dotsView.setDotMargin(GoodsListUtils.dpToPx(10.0F));
                addView(dotsView);
            }
            dotsView.setDots(adapter.getRealCount());
        } else {
            if (dotsView != null) {
                dotsView.setDots(0);
            }
        }

        pager.setAdapter(adapter);
        // Starting at realCount * 100 lets the user swipe backward as well as forward in the
        // adapter's Integer.MAX_VALUE range. With 3 slides the pager opens at 300, which the
        // adapter maps to slide 300 % 3 = 0. With a single slide the count is 1, and ViewPager
        // clamps 100 down to 0.
        pager.setCurrentItem(adapter.getRealCount() * 100);

        this.adapter = adapter;
        pager.startAutoScroll();

    }

    /**
     * Only the pager's height changes; its width stays at 84% of the short edge and its margins
     * are kept.
     */
    public void setBannerHeight(int height){
        LayoutParams layoutParams= (LayoutParams) pager.getLayoutParams();
        layoutParams.height=height;
        pager.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // dotsView stays null when dots were never enabled, so page changes are then ignored here.
        if (dotsView != null) {
            dotsView.setCurrentDot(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
