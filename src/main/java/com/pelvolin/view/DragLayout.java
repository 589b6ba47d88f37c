/*
 * Lays out two stacked pages, the first child on top and the second directly below it, and lets a
 * vertical drag scroll the whole layout between them. onInterceptTouchEvent takes a gesture from
 * the children only once their own content has reached its edge. onTouchEvent then moves the
 * scroll offset within [0, mScrollMaxLenght] and reports drag states. On release, scrollTop or
 * scrollBottom starts the Scroller, and computeScroll drives it frame by frame. When the animation
 * ends, computeScroll sets the current view index and the settled drag state, and the listeners
 * hear of each change only once.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 拖拽布局
 */
public class DragLayout extends FrameLayout {

	public static final int VIEW_INDEX_TOP = 0;
	public static final int VIEW_INDEX_BOTTOM = 1;
	/**
	 * Drag states given to the listener: TOP and BOTTOM once settled, TO_BOTTOM or TO_TOP while a
	 * drag has passed the threshold toward the other page.
	 */
	public static final int DRAG_STATE_TOP = 1;
	public static final int DRAG_STATE_TO_TOP = 3;
	public static final int DRAG_STATE_BOTTOM = 4;
	public static final int DRAG_STATE_TO_BOTTOM = 2;
	/**
	 * Milliseconds for a snap across the full scroll range; scrollTop and scrollBottom scale it
	 * down in proportion to the distance left.
	 */
	public static final int ANIM_DURATION = 800;

	protected int mTouchSlop;
	protected Scroller mScroller;
	/**
	 * downY is where the gesture began and is used for the slop test; lastY is the previous
	 * event's y, used for the step-by-step scroll delta.
	 */
	protected int downY, lastY;
	protected View topView, bottomView;
	/**
	 * Largest scroll offset, set in onLayout to the bottom page's height; it stays zero until the
	 * first layout.
	 */
	protected int mScrollMaxLenght;
	protected int currentViewIndex = VIEW_INDEX_TOP;
	protected int currentDragState = DRAG_STATE_TOP;
	protected OnDragStateChangedListener onDragStateChangedListener;
	protected OnViewIndexChangedListener onViewIndexChangedListener;
	/**
	 * Optional inner views that are checked in place of the top or bottom page when deciding
	 * whether a drag belongs to this layout or to the page's own scrolling.
	 */
	protected View topScrollView, bottomScrollView;

	// 拖拽超过一定的阀值才会切换状态
	public static final float DEFAULT_SCROLL_THRESHOLD = 0.2f;
	/**
	 * Fraction of mScrollMaxLenght a drag must pass before release snaps to the other page;
	 * setScrollThreshold keeps it strictly between 0 and 1.
	 */
	private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;

	public DragLayout(Context context) {
		super(context);
		init();
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mScroller = new Scroller(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first two children are used; with fewer children, getChildAt gives null for the
		// missing page.
		topView = getChildAt(0);
		bottomView = getChildAt(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// onTouchEvent handles no ACTION_DOWN, so the first MOVE it receives after
			// interception measures from this lastY. The slop distance already dragged is
			// therefore applied at once.
			lastY = downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			if (currentViewIndex == VIEW_INDEX_TOP) {
				// Take over an upward drag only once it exceeds the touch slop and the inner view
				// is scrolled to its end (scrollY reaches first child height minus its own height).
				// A view that is not a ViewGroup is never intercepted here.
				if (y - downY < -mTouchSlop) { // 向上
					View tempView = topScrollView == null ? topView
							: topScrollView;
					if (tempView instanceof ViewGroup) {
						ViewGroup vg = (ViewGroup) tempView;
						if (tempView.getScrollY() >= vg.getChildAt(0)
								.getHeight() - tempView.getHeight()) {
							return true;
						}
					}
				}
			} else if (currentViewIndex == VIEW_INDEX_BOTTOM) {
				// On the bottom page, a downward drag past the slop is taken only while the inner
				// view's scrollY is 0. At any other scroll position the event stays with the
				// child.
				if (y - downY > mTouchSlop) { // 向下
					View tempView = bottomScrollView == null ? bottomView
							: bottomScrollView;
					if (tempView != null) {
						if (tempView.getScrollY() == 0) {
							return true;
						}
					}
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// dy is positive when the finger moves up, which raises scrollY and brings the bottom
			// page in. Example: lastY 500, y 470 and scrollY 100 give 130, which is then clamped
			// to [0, mScrollMaxLenght].
			int dy = lastY - y;
			lastY = y;
			int currentScroll = getScrollY();
			int scroller = currentScroll + dy;
			if (scroller < 0) {
				scroller = 0;
			} else if (scroller > mScrollMaxLenght) {
				scroller = mScrollMaxLenght;
			}
			scrollTo(0, scroller);
			// 更新拖拽状态
			if (currentViewIndex == VIEW_INDEX_TOP) {
				// Example: mScrollMaxLenght 1000 and threshold 0.2 report TO_BOTTOM once the top
				// page is scrolled past 200. From the bottom page, TO_TOP is reported below 800.
				if (scroller > mScrollMaxLenght * mScrollThreshold) {
					notifyDragStateChange(DRAG_STATE_TO_BOTTOM);
				} else {
					notifyDragStateChange(DRAG_STATE_TOP);
				}
			} else if (currentViewIndex == VIEW_INDEX_BOTTOM) {
				if (scroller < mScrollMaxLenght * (1 - mScrollThreshold)) {
					notifyDragStateChange(DRAG_STATE_TO_TOP);
				} else {
					notifyDragStateChange(DRAG_STATE_BOTTOM);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentViewIndex == VIEW_INDEX_TOP) {
				// On release the same limits choose the target. From the top, 250 of 1000 snaps to
				// the bottom and 150 snaps back. From the bottom, 750 goes to the top.
				if (getScrollY() > mScrollMaxLenght * mScrollThreshold) {
					scrollBottom();
				} else {
					scrollTop();
				}
			} else if (currentViewIndex == VIEW_INDEX_BOTTOM) {
				if (getScrollY() < mScrollMaxLenght * (1 - mScrollThreshold)) {
					scrollTop();
				} else {
					scrollBottom();
				}
			}
			break;
		}
		// Always consumes the event, so the layout keeps receiving the rest of the gesture after
		// it intercepts.
		return true;
	}

	protected void notifyDragStateChange(int newDragState) {

		// Notifies only on a real change, so the many MOVE events of one drag report once per
		// threshold crossing.
		if (currentDragState != newDragState) {
			currentDragState = newDragState;
			if (onDragStateChangedListener != null) {
				onDragStateChangedListener
						.onDragStateChanged(currentDragState);
			}
		}
	}

	/**
	 * @return the onDragStateChangedListener
	 */
	public OnDragStateChangedListener getOnDragStateChangedListener() {
		return onDragStateChangedListener;
	}

	/**
	 * @param onDragStateChangedListener
	 *            to set
	 */
	public void setOnDragStateChangedListener(
			OnDragStateChangedListener onDragStateChangedListener) {
		this.onDragStateChangedListener = onDragStateChangedListener;
	}

	protected void notifyViewIndexChange(int newViewIndex) {
		if (currentViewIndex != newViewIndex) {
			currentViewIndex = newViewIndex;
			if (onViewIndexChangedListener != null) {
				onViewIndexChangedListener
						.onViewIndexChanged(currentViewIndex);
			}
		}
	}

	/**
	 * @return the onViewIndexChangedListener
	 */
	public OnViewIndexChangedListener getOnViewIndexChangedListener() {
		return onViewIndexChangedListener;
	}

	/**
	 * @param onViewIndexChangedListener
	 *            to set
	 */
	public void setOnViewIndexChangedListener(
			OnViewIndexChangedListener onViewIndexChangedListener) {
		this.onViewIndexChangedListener = onViewIndexChangedListener;
	}

	protected void scrollBottom() {
		int delta = mScrollMaxLenght - getScrollY();
		// Example: mScrollMaxLenght 1000 and scrollY 300 give a delta of 700 and a duration of 700
		// * 800 / 1000 = 560 ms. A zero range gives an instant scroll and avoids dividing by zero.
		int duration = mScrollMaxLenght == 0 ? 0 : Math.abs(delta) * ANIM_DURATION / mScrollMaxLenght;
		mScroller.startScroll(0, getScrollY(), 0, delta, duration);
		// Invalidating makes the framework call computeScroll, which moves the layout along the
		// Scroller's path.
		postInvalidate();
	}

	protected void scrollTop() {
		// Scrolls back to offset 0. Example: from scrollY 300 of 1000, the snap takes 240 ms.
		int delta = -getScrollY();
		int duration = mScrollMaxLenght == 0 ? 0 : Math.abs(delta) * ANIM_DURATION / mScrollMaxLenght;
		mScroller.startScroll(0, getScrollY(), 0, delta, duration);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while an animation is running or has just ended. Each frame
		// applies the position and posts another redraw until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			if (mScroller.isFinished()) {
				// Index and settled state change only when the animation ends: scroll 0 means the
				// top page, and any other final offset means the bottom one.
				if (getScrollY() == 0) {
					notifyViewIndexChange(VIEW_INDEX_TOP);
					notifyDragStateChange(DRAG_STATE_TOP);
				} else {
					notifyViewIndexChange(VIEW_INDEX_BOTTOM);
					notifyDragStateChange(DRAG_STATE_BOTTOM);
				}
			}
		}
	};

	public void offsetBottom(int offset) {
		LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
		// onLayout reads this margin to push the bottom page further below the top page;
		// setLayoutParams asks for a new layout.
		lp.topMargin = offset;
		bottomView.setLayoutParams(lp);
	}

	/**
	 * A Dragger listener is notified immediately upon a drag event occurs Its
	 * used to listen for whether the current state changed as going to top or
	 * bottom
	 */
	public interface OnDragStateChangedListener {
		void onDragStateChanged(int state);
	}

	/**
	 * View index listener is notified immediately when the viewindex are
	 * completely exposed
	 */
	public interface OnViewIndexChangedListener {
		void onViewIndexChanged(int index);
	}

	public float getScrollThreshold() {
		return mScrollThreshold;
	}

	public void setScrollThreshold(float mScrollThreshold) {
		// Accepts only values strictly between 0 and 1; both 0 and 1.0 are rejected.
		if (mScrollThreshold >= 1.0f || mScrollThreshold <= 0) {
			throw new IllegalArgumentException(
					"Threshold value should be between 0 and 1.0");

		}
		this.mScrollThreshold = mScrollThreshold;
	}

	/**
	 * 0 : top view; 1 : bottom view
	 * 
	 * @return current view index
	 */
	public int getCurrentViewIndex() {
		return currentViewIndex;
	}

	public void setCurrentViewIndex(int currentViewIndex) {
		// Only starts the animation; computeScroll sets the index when it ends. Any value other
		// than VIEW_INDEX_TOP scrolls to the bottom.
		if (this.currentViewIndex != currentViewIndex) {
			if (currentViewIndex == VIEW_INDEX_TOP) {
				scrollTop();
			} else {
				scrollBottom();
			}
		}
	}

	public int getCurrentDragState() {
		return currentDragState;
	}

	/**
	 * @return the topScrollView
	 */
	public View getTopScrollView() {
		return topScrollView;
	}

	/**
	 * @param topScrollView
	 *            to set
	 */
	public void setTopScrollView(View topScrollView) {
		this.topScrollView = topScrollView;
	}

	/**
	 * @return the bottomScrollView
	 */
	public View getBottomScrollView() {
		return bottomScrollView;
	}

	/**
	 * @param bottomScrollView
	 *            the bottomScrollView to set
	 */
	public void setBottomScrollView(View bottomScrollView) {
		this.bottomScrollView = bottomScrollView;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Stacks the bottom page under the top page, below its top margin and ignoring gravity, so
		// the bottom page starts out of view.
		topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
		int bottomTop = topView.getMeasuredHeight()
				+ ((LayoutParams) bottomView.getLayoutParams()).topMargin;
		bottomView.layout(0, bottomTop, bottomView.getMeasuredWidth(), bottomTop
				+ bottomView.getMeasuredHeight());
		// Uses the height just laid out, so a full scroll moves the layout up by exactly the
		// bottom page's height.
		mScrollMaxLenght = bottomView.getHeight();
	}

}
