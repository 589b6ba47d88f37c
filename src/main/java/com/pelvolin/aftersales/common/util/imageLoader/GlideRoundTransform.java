/*
 * Rounds the corners of each image Glide decodes. transform draws the source through a
 * BitmapShader as an anti-aliased rounded rectangle onto a same-sized ARGB_8888 bitmap, reusing
 * one from Glide's pool when available. The instance radius drives both the drawing and getId,
 * which keeps results for different radii apart in Glide's cache.
 */
package com.pelvolin.aftersales.common.util.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角
 */
public class GlideRoundTransform extends BitmapTransformation {

	/**
	 * Static, used by the static roundCrop(BitmapPool, Bitmap). Constructing any instance overwrites
	 * it.
	 */
	private static float radius = 0f;

	/**
	 * Radius of this instance.
	 */
	private final float cornerRadius;

	static {
		// 仅引用 Hack 类，条件恒假，不会执行
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public GlideRoundTransform(Context context) {
		// Uses a default corner radius of 4 canvas pixels.
		this(context, 4f);
	}

	public GlideRoundTransform(Context context, float radius) {
		super(context);
		GlideRoundTransform.radius = radius;
		this.cornerRadius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth and outHeight are ignored, so the output always has the source's dimensions.
		return roundCrop(pool, toTransform, cornerRadius);
	}

	public static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		return roundCrop(pool, source, radius);
	}

	private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
		// A null source yields null without touching the pool.
		if (source == null)
			return null;

		// The pool may have no free bitmap of this size and config; in that case a new one is
		// allocated.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		// Only the rounded area is painted, so pixels outside each corner arc are left as they are
		// in result.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	/**
	 * For the one-argument constructor, the id is the class name followed by "4.0".
	 */
	@Override
	public String getId() {
		// The id ends in the exact radius of this instance.
		return getClass().getName() + cornerRadius;
	}

}
