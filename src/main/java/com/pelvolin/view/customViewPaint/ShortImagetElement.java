/*
 * Draws the card's main picture, loaded with Glide into a rectangle set by setDrawPosition.
 * setShowUrl starts a load into one reused SimpleTarget. When a load starts with no bitmap yet,
 * the target shows a decoded default picture, and it swaps in the result when ready, invalidating
 * the host each time. draw scales whatever bitmap is current into the rectangle.
 */
package com.pelvolin.view.customViewPaint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ShortImagetElement implements UIElement {
    /**
     * Holds the default picture until the first result arrives, then the latest result.
     */
    Bitmap loadBitmap;
    Bitmap loaddingBitmap;
    SimpleTarget simpleTarget;
    Paint mPaint = new Paint();
    View host;
    String url;

    int top;
    int right;
    int bottom;
    int left;
    /**
     * Mirrors the four int fields, and draw reads only this rectangle.
     */
    RectF rectF;

    public ShortImagetElement(View host) {
        this.host = host;
        rectF = new RectF();
    }

    public void setDrawPosition(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;

        rectF.bottom = bottom;
        rectF.left = left;
        rectF.right = right;
        rectF.top = top;
    }

    public void setShowUrl(String url, int srcWidth, int srcHeight) {
        this.url = url;
        // The target and the default bitmap are created on the first call only, so later srcWidth
        // and srcHeight values do not change the requested size.
        if (simpleTarget == null) {
            loaddingBitmap = BitmapFactory.decodeResource(host.getResources(), com.pelvolin.sell.R.drawable.default_pic);
            simpleTarget = new SimpleTarget<Bitmap>(srcWidth, srcHeight) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    loadBitmap = resource;
                    host.invalidate();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The last loaded image stays on screen while a new URL loads, so the default
                    // picture appears here only before any load has finished.
                    if (loadBitmap == null) {
                        loadBitmap = loaddingBitmap;
                    }
                    host.invalidate();
                }
            };
        }

        // Each call loads into the same target, and Glide clears any request still pending on it.
        Glide.with(host.getContext()).load(url).asBitmap().placeholder(com.pelvolin.sell.R.drawable.default_pic).error(com.pelvolin.sell.R.drawable.default_pic).fitCenter().into(simpleTarget);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (loadBitmap != null) {
            canvas.drawBitmap(loadBitmap, null, rectF, mPaint);
        }

    }
}
