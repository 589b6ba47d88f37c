/*
 * Receives the bitmap Glide decodes for one gallery page and shows it in that page's ImageView
 * after the adapter's scaleBitmap has sized it. Each target is bound to one adapter and one view
 * at construction.
 */
package com.pelvolin.im.photo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows a loaded gallery picture in its page, shrunk to the screen width.
 */
class GlideImageTarget extends SimpleTarget<Bitmap> {

    private final GalleryAdapter adapter;
    private final ImageView imageView;

    GlideImageTarget(GalleryAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        imageView.setImageBitmap(adapter.scaleBitmap(resource));
    }
}
