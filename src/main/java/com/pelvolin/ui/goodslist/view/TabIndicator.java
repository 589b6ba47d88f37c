/*
 * Shows a horizontally scrolling row of tabs with one shared cursor image that slides and
 * stretches under the selected tab. setAdapter fills the container from an IndicatorAdapter,
 * caches each item's item, text and cursor widths, sizes the cursor, and jumps to the start
 * position without animation. Selecting a tab later computes a cursor offset that centres the
 * cursor on the tab, scrolls the row so that offset sits near mid-screen, and moves and scales the
 * cursor. scrollOffset, lastOffset and cursorScale carry the cursor state from one selection to
 * the next, so that each animation starts where the previous one ended.
 */
package com.pelvolin.ui.goodslist.view;

import com.base.ib.view.ScrollStateHorizantalScrollView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class TabIndicator extends ScrollStateHorizantalScrollView {

	/**
	 * Target translationX for the cursor: the item's left edge plus half of (item width minus
	 * cursorWidth).
	 */
	private int scrollOffset;
	/**
	 * translationX the cursor was last moved to, used as the start value of the next slide.
	 */
	private int lastOffset;
	/**
	 * Current scaleX of the cursor, used as the start value of the next scale animation.
	 */
	private float cursorScale;

	private LinearLayout container;
	private ImageView cursor;
	private Context mContext;

	private IndicatorAdapter adapter;
	/**
	 * Stays -1 until setAdapter stores the start position.
	 */
	private int currentPosition = -1;
	private int cursorPadding;
	private int cursorBaseWidth;// 初始游标宽度
	/**
	 * Unscaled cursor width; for 0 or 1 items it keeps whatever value it had before.
	 */
	private int cursorWidth;

	private int screenWidth;
	/**
	 * Set by setAdapter so that the first scrollToItem call applies even when its position equals
	 * currentPosition.
	 */
	private boolean isFirst;

	private int[] itemWidths;
	private int[] tabTextWidths;
	private int[] cursorWidths;

	/**
	 * Supplies the tab views and their widths. TabIndicator reads the counts and widths once, in
	 * populateTabs, so any change in the adapter needs another setAdapter call. getItemHeight also
	 * fixes the measured height of the whole indicator.
	 */
	public abstract static class IndicatorAdapter {
		/**
		 * 
		 * @return item个数
		 */
		public abstract int getCount();

		/**
		 * 
		 * @param position
		 * @return 指定位置item视图
		 */
		public abstract View getView(int position);

		/**
		 * 选中位置item
		 * 
		 * @param position
		 */
		public abstract void selectCurrentItem(int position);

		/**
		 * 
		 * @return item视图高度
		 */
		public abstract int getItemHeight();
		
		/**
		 * 获取item宽度,即文字宽度+左右item内边距大小
		 */
		public abstract int getItemWidth(int position);
		
		/**
		 * 获取文字宽度
		 */
		public abstract int getTabTextWidth(int position);
		
		/**
		 * 获取游标宽度
		 * @param position
		 */
		public abstract int getCursorWidth(int position);
	}

	public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabIndicator(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundResource(R.color.white);
		setHorizontalScrollBarEnabled(false);
		mContext = getContext();
		
		screenWidth = Utils.getInstance().getWidth(mContext);
		cursorPadding = Utils.getInstance().dip2px(mContext, 5);
		
		View view = inflate(mContext, R.layout.tab_indicator, this);
		container = (LinearLayout) view.findViewById(R.id.tab_indicator_container);
		cursor = (ImageView) view.findViewById(R.id.tab_indicator_cursor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an adapter the height is forced to exactly 0.
		int itemHeight = 0;
		if (adapter != null) {
			itemHeight = adapter.getItemHeight();
		}
		int modeHeightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, modeHeightMeasureSpec);
	}

	public void setIndicatorAdapter(IndicatorAdapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * currentPosition and isFirst must be set before populateTabs, whose closing
	 * scrollToItemNoAnim call would otherwise see an unchanged position and skip selecting it.
	 */
	public void setAdapter(IndicatorAdapter adapter, int position) {
		this.adapter = adapter;
		currentPosition = position;
		isFirst = true;
		populateTabs();
	}

	public void scrollToItem(int position) {
		Logger.log("TabIndicator", "scrollToItem# isFirst=" + isFirst + ",currPos=" + currentPosition + ",pos=" + position);
		// Positions past the last child are ignored; negative positions are not checked.
		if (position > container.getChildCount() - 1) {
			return;
		}
		if (isFirst || position != currentPosition) {
			isFirst = false;
			currentPosition = position;
			adapter.selectCurrentItem(currentPosition);
			smoothScrollToOffset(currentPosition);
			animateCursor();
		}
	}
	
	public void scrollToItemNoAnim(int position, int offset) {
		Logger.log("TabIndicator", "scrollToItemNotSmoothNoAnim# isFirst=" + isFirst + ",currPos=" + currentPosition + ",pos=" + position);
		if (position > container.getChildCount() - 1) {
			return;
		}
		if (isFirst || position != currentPosition) {
			isFirst = false;
			currentPosition = position;
			adapter.selectCurrentItem(currentPosition);
			scrollToOffset(currentPosition, offset);
			updateCursorNoAnim();
		}
	}
	
	public void setPaddingRight(int padding) {
		// Only the right padding changes; TabIndicatorView uses it to keep the last tab clear of
		// its overlaid button.
		container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), padding, container.getPaddingBottom());
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCursorVisible(boolean isVisi) {
		if (isVisi) {
			cursor.setVisibility(VISIBLE);
		} else {
			cursor.setVisibility(GONE);
		}
	}

	/******************************************************************
	 * 内部调用方法
	 ******************************************************************/
	private void populateTabs() {
		container.removeAllViews();
		int count = adapter.getCount();
		itemWidths = new int[count];
		tabTextWidths = new int[count];
		cursorWidths = new int[count];
		for (int i = 0; i < count; ++i) {
			itemWidths[i] = adapter.getItemWidth(i);
			tabTextWidths[i] = adapter.getTabTextWidth(i);
			cursorWidths[i] = adapter.getCursorWidth(i);
			View view = adapter.getView(i);
			container.addView(view, createItemLayoutParams(adapter.getItemHeight()));
		}
		updateCursorWidth();
		scrollToItemNoAnim(currentPosition, 0);
	}
	
	private void updateCursorWidth() {
		int count = adapter.getCount();
		// Example: with screenWidth 1080 and 4 items, each gets a 270px cursor with no padding.
		// With more than 5 items the base is the first tab's cursor width plus 5dp on each side.
		if (count >= 2 && count <= 5) {
			// 游标宽度等于屏幕宽度平分
			cursorPadding = 0;
			cursorWidth = screenWidth / count;
		} else if (count > 5) {
			cursorPadding = Utils.getInstance().dip2px(mContext, 5);
			// 游标宽度为第一个子Tab的游标宽度加左右内边距
			cursorWidth = cursorWidths[0] + cursorPadding * 2;
		}
		// cursorBaseWidth is the laid-out width; later cursor sizes are applied only as a scaleX
		// relative to it.
		cursorBaseWidth = cursorWidth;
		// 设置初始的游标宽度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cursor.getLayoutParams();
		params.width = cursorWidth;
		cursorScale = 1.0f;
		cursor.setLayoutParams(params);
	}
	
	/**
	 * 滚动到指定Item
	 * 
	 * @param position
	 */
	private void smoothScrollToOffset(int position) {
		// Example: for an item at left 900 that is 200px wide, with cursorWidth 120, scrollOffset
		// is 40 + 900 = 940; on a 1080px screen the row scrolls to 940 - 540 = 400. Results below
		// 0 are clamped to 0 so the first tabs don't scroll past the start.
		scrollOffset = (getItemWidthAt(position) - cursorWidth) / 2;
		scrollOffset += getItemLeft(position);

		int scrollTo = scrollOffset - screenWidth / 2;
		Logger.log("TabIndicator", "scrollToItem# offset=" + scrollOffset + ", scrollTo=" + scrollTo);
		smoothScrollTo(scrollTo <= 0 ? 0 : scrollTo, 0);
	}
	
	private void scrollToOffset(int position, int offset) {
		scrollOffset = (getItemWidthAt(position) - cursorWidth) / 2;
		scrollOffset += getItemLeft(position);
		
		// 如果传入了offset，则直接Scroll到该位置
		if (offset > 0) {
			scrollTo(offset, 0);
		} else {
			int scrollTo = scrollOffset - screenWidth / 2;
			Logger.log("TabIndicator", "scrollToItem# offset=" + scrollOffset + ", scrollTo=" + scrollTo);
			scrollTo(scrollTo <= 0 ? 0 : scrollTo, 0);
		}
	}

	/**
	 * 获取Left跟多个Tab时若首次点击Tab无法获取，需要算下
	 * 
	 * @param position
	 * @return
	 */
	private int getItemLeft(int position) {
		// Before the first layout every child reports left 0, so the widths of the preceding items
		// are summed instead. The loop runs up to currentPosition, which both callers have just
		// set to position.
		int left = container.getChildAt(position).getLeft();
		if (left <= 0) {
			for (int i = 0; i < currentPosition; ++i) {
				left += getItemWidthAt(i);
			}
		}
		return left;
	}

	private int getItemWidthAt(int position) {
		int width;
		// The measured width is used once layout has run; before that, the adapter's cached
		// itemWidths value is used.
		if (container.getChildAt(position).getWidth() > 0) {
			width = container.getChildAt(position).getWidth();
		} else {
			width = itemWidths[position];
		}
		return width;
	}
	
	/**
	 * 无动画更新Cursor位移
	 */
	private void updateCursorNoAnim() {
		lastOffset = scrollOffset;
		// The cursor's default pivot is its centre, so scaling keeps the cursor centred at
		// scrollOffset + cursorWidth/2, which is the item's centre. Example: an item width of 200
		// against a base of 270 gives scale 0.74. With more than 5 items, item 0 gets scale 1.
		int from = (adapter.getCount() > 5) ? cursorWidths[currentPosition] : itemWidths[currentPosition];
		float toScale = (float) (from + 2 * cursorPadding) / cursorBaseWidth;
		Logger.log("TabIndicator", "scrollToItem# offset=" + scrollOffset + ",toScale=" + toScale);
		cursorScale = toScale;
		cursor.setTranslationX(lastOffset);
		cursor.setScaleX(cursorScale);
	}

	/**
	 * 使用nineoldandroids做动画缩放游标
	 */
	private void animateCursor() {
		// The slide animator is built from lastOffset before lastOffset is overwritten; the scale
		// animator likewise starts from the old cursorScale.
		ObjectAnimator xAnimator = ObjectAnimator.ofFloat(cursor, "translationX", lastOffset, scrollOffset);
		lastOffset = scrollOffset;
		int from = (adapter.getCount() > 5) ? cursorWidths[currentPosition] : itemWidths[currentPosition];
		float toScale = (float) (from + 2 * cursorPadding) / cursorBaseWidth;
		Logger.log("TabIndicator", "scrollToItem# offset=" + scrollOffset + ",toScale=" + toScale);
		ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(cursor, "scaleX", cursorScale, toScale);
		cursorScale = toScale;
		
		AnimatorSet allAnimator = new AnimatorSet();
		allAnimator.playTogether(scaleAnimator, xAnimator);
		allAnimator.setDuration(300);
		allAnimator.setTarget(cursor);
		allAnimator.start();
	}

	/**
	 * Items wrap their content width and get the adapter's fixed height.
	 */
	private LinearLayout.LayoutParams createItemLayoutParams(int height) {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
	}
	
	/**
	 * Returns the last tab's right edge in container coordinates, or the screen width when there
	 * are no tabs.
	 */
	public int getRightFromRightEdgeItem() {
		if (container.getChildCount() > 0) {
			return container.getChildAt(container.getChildCount() - 1).getRight();
		} else {
			return DisplayUtils.getScreenWidth();
		}
	}
}
