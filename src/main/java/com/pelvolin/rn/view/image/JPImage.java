package com.pelvolin.rn.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

/**
 * The image view of the JS component JPImage. showType picks its outline, with the values that
 * ImageViewManager exports: -1 (TYPE_DEFAULT) draws it as is, 1 (TYPE_ROUND) with corners of the
 * border radius, 0 (TYPE_CIRCLE) as a circle of the shorter side.
 */
public class JPImage extends AppCompatImageView {

    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_DEFAULT;
    private int borderRadius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public JPImage(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public int getType() {
        return type;
    }

    /** The corner radius in pixels, used when the type is TYPE_ROUND. */
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    /** Back to a plain empty image when React drops the view. */
    public void reset() {
        setImageDrawable(null);
        setOnClickListener(null);
        setClickable(false);
        type = TYPE_DEFAULT;
        borderRadius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == TYPE_CIRCLE || (type == TYPE_ROUND && borderRadius > 0)) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            if (type == TYPE_CIRCLE) {
                clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(bounds, borderRadius, borderRadius, Path.Direction.CW);
            }
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
