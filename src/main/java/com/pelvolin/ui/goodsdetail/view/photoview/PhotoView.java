/*
 * Wraps an ImageView with a PhotoViewAttacher that is created in the constructor, and forwards the
 * tap listener and scale queries to it. Every way of setting the image, and every size change,
 * calls update() so the image is fitted again to the new content or bounds.
 */
package com.pelvolin.ui.goodsdetail.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvolin.ui.goodsdetail.view.photoview.listener.OnViewTapListener;

/** An ImageView that can be pinched, dragged and double-tapped to zoom (see PhotoViewAttacher). */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created after super so that it can set the scale type and touch listener on this view.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check is needed because the ImageView constructor can set an image from XML
        // attributes before the attacher field is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is known only after layout, so the first real fit happens here.
        attacher.update();
    }
}
