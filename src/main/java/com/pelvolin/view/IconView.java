/*
 * A tag view that measures and draws itself entirely through an IconDrawer, which holds the icon,
 * text, colours, padding and corner radius. The setters pass their values on to the drawer.
 * setData also asks for a new layout, because the view's size comes from the drawer. setTextSize
 * and setIconPadding neither re-measure nor redraw the view, so they belong before setData.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.block.IconDrawer;

public class IconView extends View {

	private IconDrawer mIconDraw;
	
	public IconView(Context context) {
		super(context);
		init();
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mIconDraw = new IconDrawer();
		// Default left and right padding, each converted by DisplayUtils.toPx.
		mIconDraw.setPadding(DisplayUtils.toPx(1.5f), DisplayUtils.toPx(0.67f));
	}
	
	public void setTextSize(int textSize) {
		mIconDraw.setTextSize(textSize);
	}
	
	public void setIconPadding(int leftPadding, int rightPadding) {
		mIconDraw.setPadding(leftPadding, rightPadding);
	}
	
	/** Radius of the tag's border corners, in pixels. */
	public void setIconConner(int radius) {
		mIconDraw.setCorner(radius);
		invalidate();
	}

	public int getIconWidth() {
		return mIconDraw.getWidth();
	}
	
	public void setData(String icon, String text, String textColor, String borderColor) {
		mIconDraw.reset();
		mIconDraw.setData(icon, text, textColor, borderColor);
		// requestLayout is needed because onMeasure takes its size from the drawer, which may
		// change with the new data; invalidate then redraws the view.
		requestLayout();
		invalidate();
	}

	/**
	 * A text tag: its text, text and border colours, and a background colour (none when empty).
	 */
	public void setIconText(String text, String textColor, String borderColor, String bgColor) {
		setData("", text, textColor, borderColor);
		// An empty or null colour clears any earlier background, so a reused view does not keep
		// the previous tag's fill.
		if (android.text.TextUtils.isEmpty(bgColor)) {
			setBackgroundDrawable(null);
		} else {
			setBackgroundColor(GoodsListUtils.parseColorOrRed(bgColor));
		}
	}

	/** setIconText under the name the coupon and store tags use. */
	public void setIconStyle(String text, String textColor, String borderColor, String bgColor) {
		setIconText(text, textColor, borderColor, bgColor);
	}

	/** setIconText under the name the favourite stores use. */
	public void setIcon(String text, String textColor, String borderColor, String bgColor) {
		setIconText(text, textColor, borderColor, bgColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs, so layout width or height settings cannot stretch or
		// shrink the tag.
		setMeasuredDimension(mIconDraw.getWidth(), mIconDraw.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws at the view's origin; the view's own padding is not applied.
		mIconDraw.draw(0, 0, canvas);
	}

}
