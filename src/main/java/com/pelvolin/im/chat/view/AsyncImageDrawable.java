/*
 * Shows a placeholder drawable at once and swaps in a bitmap that the image manager loads by path.
 * When the bitmap arrives, the drawable redraws itself. The wrapped drawable and this one are both
 * sized to the current image's intrinsic width and height.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class AsyncImageDrawable extends Drawable {
	private Drawable drawable;

	public AsyncImageDrawable(final Context context, Drawable defaultDrawable,
			String path) {
		setDrawable(defaultDrawable);
		GlideImageManager.getInstance().loadBitmap(context, path, new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap resource,
					GlideAnimation<? super Bitmap> transition) {
				// The bitmap is wrapped with the context's resources, so its intrinsic size
				// follows the screen density.
				drawable = new BitmapDrawable(context.getResources(), resource);
				setDrawable(drawable);
				// invalidateSelf asks the host to call draw again, so the loaded bitmap replaces
				// the placeholder on screen.
				invalidateSelf();
			}
		});

	}

	/**
	 * Expects a non-null drawable; a drawable with no intrinsic size gives empty bounds.
	 */
	private void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(),
				this.drawable.getIntrinsicHeight());
		this.setBounds(0, 0, this.drawable.getIntrinsicWidth(),
				this.drawable.getIntrinsicHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
