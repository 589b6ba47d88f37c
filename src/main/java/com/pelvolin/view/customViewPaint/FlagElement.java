/*
 * Draws a square badge image, 24dp on each side, at the view's top-left corner, loading it from a
 * URL through GlideImageManager. setSuperscriptInfo records the host and starts the load, and the
 * single SimpleTarget stores the bitmap and invalidates the host. draw paints the badge only when
 * both a URL and a bitmap are present.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class FlagElement implements UIElement {
    private RectF mRectF;
    private String superscriptUrl;
    private GlideImageManager manager;
    private Bitmap loadBitmap;
    private SimpleTarget<Bitmap> simpleTarget;

    /**
     * The badge side in pixels, used both for the draw rectangle and for the size requested from
     * the loader.
     */
    private int size;
    private View host;

    public FlagElement(Context context) {
        size = Utils.getInstance().dip2px(context.getApplicationContext(), 24);
        mRectF = new RectF(0, 0, size, size);

        manager = GlideImageManager.getInstance();
    }

    public void setSuperscriptInfo(final View host, String superscriptUrl) {
        this.host = host;
        // A changed URL drops the old bitmap so the previous badge is not shown while the new one
        // loads, while the same URL keeps it. TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(this.superscriptUrl, superscriptUrl)) {
            loadBitmap = null;
        }
        this.superscriptUrl = superscriptUrl;

        // The target is built once and reused, so its callback invalidates the host captured on
        // the first call, and later hosts only supply the load context.
        if (simpleTarget == null) {
            simpleTarget = new SimpleTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    loadBitmap = resource;
                    host.invalidate();
                }
            };
        }
        manager.loadImageAsBitmap(host.getContext(), superscriptUrl, simpleTarget);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        // A failure while drawing is logged instead of being thrown out of onDraw.
        try {
            if (!TextUtils.isEmpty(superscriptUrl) && loadBitmap != null) {
                canvas.drawBitmap(loadBitmap, null, mRectF, mPaint);
            }
        } catch (Exception e) {
            JPLog.e(getClass().getSimpleName(), "e =" + e);
        }

    }
}
