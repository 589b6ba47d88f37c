/*
 * Supplies the mask that MaskedImage applies: an opaque black oval filling the view's current
 * bounds on a transparent bitmap. The oval is a circle only when the view is square.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形的ImageView， 要求最外层是正方形。
 */
public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 生成遮罩层
	 */
	@Override
	public Bitmap createMask() {

		// The size comes from getWidth and getHeight, so this must run after layout; a width or
		// height of zero makes createBitmap throw.
		Bitmap bmp_mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);// 新建空缓存Bitmap
		Canvas canvas = new Canvas(bmp_mask);// 创建画布
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建Paint
		p.setColor(Color.BLACK); // 填黑色

		float w = getWidth();
		float h = getHeight();
		canvas.drawOval(new RectF(0, 0, w, h), p); // 在该矩形内画椭圆

		return (bmp_mask);
	}

}
