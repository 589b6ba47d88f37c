package com.pelvolin.im.photo.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows the loaded picture on the detail screen, shrunk to at most 1000 pixels wide.
 */
class DetailsImageTarget extends SimpleTarget<Bitmap> {

    private final DetailsImgActivity activity;

    DetailsImageTarget(DetailsImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        activity.imageView.setImageBitmap(activity.scaleBitmap(resource));
    }
}
