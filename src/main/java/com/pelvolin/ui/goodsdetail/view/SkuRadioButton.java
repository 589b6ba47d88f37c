/*
 * Radio button for one SKU option that can be cleared by a second tap and, when its text is wider
 * than the view, can scroll that text sideways for one pass. setContentText stores the width of
 * the trimmed text and the distance to a second copy of it. onDraw reads those values, moves an
 * offset 2 px per frame and reposts an invalidate until one full pass has ended. The vertical text
 * position depends on whether setBackgroundDrawable added a bottom layer.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvolin.lib.AppContext;
import com.pelvolin.util.Utils;

public class SkuRadioButton extends RadioButton {

	/**
	 * canToggle decides whether a tap on a checked button clears the whole group; canChecked false
	 * makes toggle do nothing at all.
	 */
	private boolean canToggle = true;
	private boolean canChecked = true;
	private boolean scrolling;
	private int secondDx;
	private int firstDx;
	private boolean hasBottom;
	private int measureTextWith;

	/**
	 * Posted again by onDraw to draw the next scroll frame.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public SkuRadioButton(Context context) {
		super(context);
	}

	public SkuRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkuRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置要显示的内容
	 */
	public void setContentText(CharSequence text) {
		super.setText(text);
		if (text != null) {
			// isEllipsis compares this width with getWidth() to decide whether scrolling is needed
			// at all.
			measureTextWith = (int) getPaint()
					.measureText(text.toString().trim());
		}
		// Recomputed on every call, even for null text, from the last measured width.
		secondDx = getSecondDx();
	}

	@Override
	public void toggle() {
		if (!canChecked)
			return;

		if (canToggle) {
			if (isChecked()) {
				// Assumes the parent is a RadioGroup; clearCheck leaves no button in the group
				// checked.
				RadioGroup rg = (RadioGroup) getParent();
				rg.clearCheck();// 清除所有选项
			} else {
				setChecked(true);
			}
		} else {
			// The stock RadioButton toggle only checks an unchecked button, so a second tap keeps
			// the selection.
			super.toggle();
		}
	}

	private boolean isEllipsis() {
		return getMeasureTextWith() > getWidth();
	}

	public int getMeasureTextWith() {
		return measureTextWith;
	}

	public boolean isCanToggle() {
		return canToggle;
	}

	/**
	 * 如果不为true,在选择的时候，将不能取消选择[默认为true]
	 */
	public void setCanToggle(boolean canToggle) {
		this.canToggle = canToggle;
	}

	/**
	 * 是否可以选择
	 */
	public void setCanChecked(boolean canChecked) {
		this.canChecked = canChecked;
	}

	public void toggleScroll() {
		if (scrolling) {
			stopScroll();
		} else {
			startScroll();
		}
	}

	public void startScroll() {
		this.scrolling = true;
	}

	public void stopScroll() {
		this.scrolling = false;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!canScroll()) {
			firstDx = 0;
			super.onDraw(canvas);
			return;
		}
		// With a secondDx of 224, firstDx steps 0, -2, -4 and so on, and after 112 frames it
		// reaches -224, ends the pass and falls back to normal drawing.
		firstDx -= 2;
		if (firstDx <= -secondDx) {
			firstDx = 0;
			stopScroll();
			super.onDraw(canvas);
			return;
		}

		// The layout is drawn by hand, so the paint must follow the current state's text color,
		// such as the checked color.
		if (getPaint().getColor() != getCurrentTextColor()) {
			getPaint().setColor(getCurrentTextColor());
		}

		canvas.save();
		canvas.translate(firstDx, getDrawY());
		getLayout().draw(canvas);
		// The second copy sits secondDx to the right of the first, so it slides in as the first
		// slides out.
		canvas.translate(secondDx, 0);
		getLayout().draw(canvas);
		canvas.restore();
		// The next frame is drawn about 9 ms later, and frames keep coming while canScroll()
		// holds.
		postDelayed(runnable, 9L);
	}

	/**
	 * 获取第二次起始位置
	 */
	private int getSecondDx() {
		return getMeasureTextWith()
				+ Utils.getInstance().dip2px(AppContext.getContext(), 12);
	}

	private boolean canScroll() {
		return getVisibility() == View.VISIBLE && scrolling && isEllipsis();
	}

	public void setHasBottom(boolean hasBottom) {
		this.hasBottom = hasBottom;
	}

	public void setBackgroundDrawable(int top, Drawable bottom) {
		if (bottom == null) {
			setBackgroundDrawable(getResources().getDrawable(top));
			hasBottom = false;
		} else {
			Drawable layers[] = new Drawable[2];
			layers[0] = getResources().getDrawable(top);
			layers[1] = bottom;

			// Layers draw in array order, so the bottom drawable is painted over the top resource.
			LayerDrawable layerDrawable = new LayerDrawable(layers);
			setBackgroundDrawable(layerDrawable);
			hasBottom = true;
		}
	}

	public int getDrawY() {
		// Centres the layout vertically; with a bottom layer, 14 dip is first taken off the height
		// so the text sits above that layer.
		return hasBottom ? ((getHeight() - Utils.getInstance().dip2px(AppContext.getContext(), 14) - getLayout().getHeight()) / 2) : ((getHeight() - getLayout().getHeight()) / 2);
	}
}
