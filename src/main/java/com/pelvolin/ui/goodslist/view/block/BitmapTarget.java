package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the brand icon of a goods' info line at the given size and hands it to the line as its
 * badge, which then redraws.
 */
public class BitmapTarget extends SimpleTarget<Bitmap> {

    private final NewBlockBottomView view;

    public BitmapTarget(NewBlockBottomView view, int width, int height) {
        super(width, height);
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        view.badgeDrawable = new BitmapDrawable(view.getResources(), resource);
        view.hasBadge = true;
        view.invalidate();
    }
}
