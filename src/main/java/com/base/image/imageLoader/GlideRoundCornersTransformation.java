/*
 * Glide transformation that gives a bitmap rounded corners on the sides chosen by CornerType.
 * transform draws into a bitmap of the source's size, from the pool if one is available, with a
 * paint whose BitmapShader samples the source, so every shape drawn shows the image. drawCorners
 * then picks rectangles and quarter-circle wedges that together cover the image, leaving the area
 * outside each rounded corner undrawn. getId puts the settings into Glide's cache key.
 */
package com.base.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GlideRoundCornersTransformation implements Transformation<Bitmap> {

    public enum CornerType {

        /**
         * Will round all corners
         */
        ALL,
        /**
         * Will round the top left corner only
         */
        LEFT_TOP,
        /**
         * Will round the bottom left corner only
         */
        LEFT_BOTTOM,
        /**
         * Will round the top right corner only
         */
        RIGHT_TOP,
        /**
         * Will round the bottom right corner only
         */
        RIGHT_BOTTOM,
        /**
         * Will round both left corners only
         */
        LEFT,
        /**
         * Will round both right corners only
         */
        RIGHT,
        /**
         * Will round both bottom corners only
         */
        BOTTOM,
        /**
         * Will round both top corners only
         */
        TOP

    }

    private BitmapPool bitmapPool;
    private int radius;
    private int diameter;
    private CornerType cornerType = CornerType.ALL;

    /**
     * Instantiate the transformation. Specify the corner type (see all available {@link CornerType}).
     *
     * @param context    the context
     * @param radius     the corner radius
     * @param cornerType the corner type to apply
     */
    public GlideRoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        // The pool comes from the Glide singleton; the returned BitmapResource gives the result
        // bitmap back to the same pool when it is released.
        bitmapPool = Glide.get(context).getBitmapPool();
        this.cornerType = cornerType;
        this.radius = radius;
        // Side of the square that bounds one corner arc; a radius of 10 gives a 20×20 square.
        this.diameter = this.radius * 2;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth,
                                     int outHeight) {

        Bitmap source = resource.get();

        // outWidth and outHeight are ignored, so the result keeps the source's size.
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Canvas and source are the same size, so CLAMP maps image pixels one to one and never has
        // to stretch edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawCorners(canvas, paint, width, height);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    private void drawCorners(Canvas c, Paint paint, float width, float height) {
        switch (cornerType) {
            case ALL:
                // drawRoundRect rounds all four corners in one call, so no wedges are needed.
                c.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                break;
            case LEFT_TOP:
                drawLeftTopCorner(c, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottomCorner(c, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTopCorner(c, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottomCorner(c, paint, width, height);
                break;
            case LEFT:
                drawLeftCorners(c, paint, width, height);
                break;
            case RIGHT:
                drawRightCorners(c, paint, width, height);
                break;
            case TOP:
                drawTopCorners(c, paint, width, height);
                break;
            case BOTTOM:
                drawBottomCorners(c, paint, width, height);
                break;
        }
    }

    private void drawLeftTopCorner(Canvas c, Paint paint, float width, float height) {
        // With radius 10 on a 100×80 image, the first rectangle covers x 10..100, the second
        // covers the left strip below y 10, and the arc in (0,0)-(20,20) from 180° sweeping 90°
        // fills the top-left wedge.
        c.drawRect(new RectF(radius, 0, width, height), paint);
        c.drawRect(new RectF(0, radius, radius, height), paint);
        c.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
    }

    private void drawLeftBottomCorner(Canvas c, Paint paint, float width, float height) {
        c.drawRect(new RectF(0, 0, width, height - radius), paint);
        c.drawRect(new RectF(radius, height - radius, width, height), paint);
        // Angles run clockwise from 3 o'clock, so 90° to 180° is the bottom-left quarter.
        c.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true,
                  paint);
    }

    private void drawRightTopCorner(Canvas c, Paint paint, float width, float height) {
        c.drawRect(new RectF(0, 0, width - radius, height), paint);
        c.drawRect(new RectF(width - radius, radius, width, height), paint);
        // 270° to 360° is the top-right quarter, bounded by the top-right square of side diameter.
        c.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true,
                  paint);
    }

    private void drawRightBottomCorner(Canvas c, Paint paint, float width, float height) {
        c.drawRect(new RectF(0, 0, width, height - radius), paint);
        c.drawRect(new RectF(0, height - radius, width - radius, height), paint);
        // 0° to 90° is the bottom-right quarter.
        c.drawArc(new RectF(width - diameter, height - diameter, width, height),
                  0, 90, true, paint);
    }

    private void drawLeftCorners(Canvas c, Paint paint, float width, float height) {
        c.drawRect(new RectF(radius, 0, width, height), paint);
        // The left strip runs only between the two corners, so both arcs stay visible.
        c.drawRect(new RectF(0, radius, radius, height - radius), paint);
        c.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        c.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }

    private void drawRightCorners(Canvas c, Paint paint, float width, float height) {
        c.drawRect(new RectF(0, 0, width - radius, height), paint);
        c.drawRect(new RectF(width - radius, radius, width, height - radius), paint);
        c.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
        c.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    private void drawTopCorners(Canvas c, Paint paint, float width, float height) {
        // A round rect of height diameter rounds the top corners; the rectangle from y = radius
        // down fills in the lower rounded corners of that strip. With radius 10, that means
        // (0,0)-(w,20) rounded, then (0,10)-(w,h).
        c.drawRoundRect(new RectF(0, 0, width, diameter), radius, radius, paint);
        c.drawRect(new RectF(0, radius, width, height), paint);
    }

    private void drawBottomCorners(Canvas c, Paint paint, float width, float height) {
        c.drawRect(new RectF(0, 0, width, height - radius), paint);
        // The bottom strip spans x from radius to width - radius, leaving the two bottom corners
        // to the arcs.
        c.drawRect(new RectF(radius, height - radius, width - radius, height), paint);
        c.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
        c.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    @Override
    public String getId() {
        // The id holds radius and corner type, so transformations with different settings get
        // separate cache entries.
        return "RoundedTransformation(radius=" + radius + ", diameter=" + diameter
                + ", cornerType=" + cornerType.name() + ")";
    }
}
