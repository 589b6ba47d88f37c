package com.pelvolin.im.photo.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Follows the preview's pages: the page shown becomes the current photo, its box shows whether it
 * is still picked, and its dot is marked.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final PhotoGalleryActivity activity;

    PageChangeListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        activity.currentPhoto = activity.photoManager.selectedPhotos.get(position);
        activity.okCheckBox.setChecked(activity.selectedFlags[position]);
        if (activity.currentDot != null) {
            activity.currentDot.setSelected(false);
        }
        View dot = activity.dotsLayout.getChildAt(position);
        if (dot != null) {
            dot.setSelected(true);
            activity.currentDot = dot;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
