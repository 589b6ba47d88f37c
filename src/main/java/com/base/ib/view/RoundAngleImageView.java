/*
 * Draws the image clipped to a rounded rectangle that fills the view. onDraw rebuilds the clip
 * path on every draw from the current size and radius, and setRadius stores a new radius and asks
 * for a redraw.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.http.utils.MiscUtils;

/**
 * An image with rounded corners (a circle for a square avatar with a large radius).
 */
public class RoundAngleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = MiscUtils.dpToPx(5.0F);
    }

    /** Corner radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The radius is capped at half the shorter side. For example, a 40×40 view with radius 100
        // gets r = 20, which draws a circle.
        float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from applying to anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
