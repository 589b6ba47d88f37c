package com.pelvolin.ui.goodslist.view;

import android.graphics.Bitmap;

/**
 * A popup that shows a loaded ad: its data, the picture's size, the picture (a bitmap, or null for
 * a gif given by url) and hides again after the ad was clicked.
 */
public interface BannerLoadCallback<T> {

    void onBannerLoaded(T bannerData, int[] actualSize, Bitmap imageBitmap, String imageUrl);

    void hide();
}
