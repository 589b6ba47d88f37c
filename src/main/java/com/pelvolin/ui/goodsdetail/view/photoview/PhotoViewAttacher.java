/*
 * Keeps three matrices. baseMatrix fits the drawable into the view, centered with its aspect ratio
 * kept; suppMatrix holds the user's zoom and pan on top of it; and drawMatrix is their product,
 * which is given to the ImageView. Touches go to a GestureDetector for single and double taps, and
 * to a ScaleImageGestureDetector for pinch and drag callbacks. Every change to suppMatrix ends in
 * applyMatrix, which adjusts the pan so that no edge gap shows. update() must be called whenever
 * the drawable or the view size changes, and it discards any zoom.
 */
package com.pelvolin.ui.goodsdetail.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom, drag and double-tap zoom for an ImageView, through its image matrix: the image is
 * fitted to the view and can be zoomed between 1x and 3x; a single tap reports to the tap
 * listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ScaleImageGestureDetector.OnGestureListener {

    /** A single tap on the view. */
    public interface OnViewTapListener extends com.pelvolin.ui.goodsdetail.view.photoview.listener.OnViewTapListener {
    }

    /**
     * Zoom limits relative to the fitted size; a double tap cycles from 1 to 1.75 to 3 and back to
     * 1.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * A scratch buffer reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private final ScaleImageGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private com.pelvolin.ui.goodsdetail.view.photoview.listener.OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleImageGestureDetector(view.getContext());
        scaleDetector.setOnGestureListener(this);
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 1.75 the target is 1.75, below 3 it is 3, and otherwise it goes back to 1;
                // for example, 1.2 gives 1.75, 2.0 gives 3 and 3.0 gives 1.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                setScale(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(com.pelvolin.ui.goodsdetail.view.photoview.listener.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** The zoom of the image over its fitted size. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Only the x scale is read; every postScale here uses equal factors for x and y, so both
        // scales stay the same.
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Converts the target into a factor relative to the current zoom; for example, going from
        // 1.75 to 3 posts a factor of about 1.714 around the tap point.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** The image or the view size changed: the image is fitted to the view again, unzoomed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Both matrices are reset, so any zoom and pan are lost.
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, an empty intrinsic size or an unmeasured view, baseMatrix stays the
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centers the image; for example, a 1000x500 image
            // in a 500x500 area is scaled by 0.5 to 500x250 and moved down by 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors receive every event.
        tapDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // a zoomed image keeps the drags; unzoomed, the pager around it may take them
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || scaleDetector.isScaling());
        }
        // Always consumes the touch so that the detectors keep receiving the whole gesture.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At 1x the image is not moved, so swipes at the fitted size leave it in place.
        if (getScale() > MIN_SCALE) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Blocks zooming in further at 3x and zooming out further at 1x, while still allowing the
        // opposite direction.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            // Clamps the target; for example, at 2.8 with a factor of 1.2 the target is 3 rather
            // than 3.36, so the applied factor is 3 / 2.8, about 1.071.
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
            float factor = target / scale;
            suppMatrix.postScale(factor, factor, focusX, focusY);
            applyMatrix();
        }
    }

    /** Keeps the zoomed image over the view: no empty edge shows while it is larger than the view. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = imageView.getWidth();
            float viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // If the image is narrower than the view, it is centered; for example, in a view 500
            // wide an image 250 wide at left 0 gets dx = 125. If it is wider, the edge that shows
            // a gap is pulled back.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            // The same rule applied vertically, using top and bottom.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into suppMatrix so it carries over to later gestures, and
            // drawMatrix is rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        // Set even without a drawable, so the view always gets the current product.
        imageView.setImageMatrix(drawMatrix);
    }
}
