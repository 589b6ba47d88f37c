/*
 * Redraws a bitmap with rounded corners for Glide. transform hands the instance radius to the
 * private roundCorners. That method takes a same-size ARGB_8888 bitmap from the pool or allocates
 * one, then paints the source through a clamped BitmapShader into an anti-aliased rounded
 * rectangle. Each constructor call overwrites the static radius, which only the public
 * two-argument roundCorners reads.
 */
package com.base.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundCornerTransformation extends BitmapTransformation
{
    private static float radius = 0f;
    private final float cornerRadius;

    public RoundCornerTransformation(Context context, float corner) {
        super(context);
        RoundCornerTransformation.radius = corner;
        cornerRadius = corner;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                               int outHeight) {
        // outWidth and outHeight are ignored, so the output keeps the input's size.
        return roundCorners(pool, toTransform, cornerRadius);
    }

    public static Bitmap roundCorners(BitmapPool pool, Bitmap bitmap)
    {
        return roundCorners(pool, bitmap, radius);
    }

    private static Bitmap roundCorners(BitmapPool pool, Bitmap bitmap, float radius)
    {
        if (bitmap == null) {
            return null;
        }

        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results on this id, so radii that round alike share entries: 10.2 and
        // 9.6 both give 10.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
