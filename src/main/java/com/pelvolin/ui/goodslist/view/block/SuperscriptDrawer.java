package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * Draws the corner picture (superscript) at the picture's top left; it loads the picture and
 * redraws its view when the picture arrives.
 */
public class SuperscriptDrawer {

    private final Context context;
    private final View host;
    private String url = "";
    private Bitmap bitmap;
    private final int size;

    public SuperscriptDrawer(Context context, View host) {
        this.context = context;
        this.host = host;
        this.size = DisplayUtils.dp2px(40);
    }

    /** An empty address removes the corner picture. */
    public void setSuperscript(final String superscript) {
        if (TextUtils.equals(url, superscript)) {
            return;
        }
        url = superscript == null ? "" : superscript;
        bitmap = null;
        if (TextUtils.isEmpty(url)) {
            host.invalidate();
            return;
        }
        GlideImageManager.getInstance().loadBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (TextUtils.equals(url, superscript)) {
                    bitmap = resource;
                    host.invalidate();
                }
            }
        });
    }

    public String getSuperscript() {
        return url;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
            return;
        }
        int height = size * bitmap.getHeight() / bitmap.getWidth();
        canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, size, height), paint);
    }
}
