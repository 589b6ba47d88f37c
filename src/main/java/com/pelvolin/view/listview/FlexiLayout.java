/*
 * Lets the first child be pulled vertically past the edge of a scrolling view and springs it back
 * on release. onInterceptTouchEvent works out whether a pull has begun from where the scrolling
 * view (mScroller, by default that same first child) stands and how far the finger has moved. The
 * drag helper then moves the child, clamped by the callback, and reports each position to
 * scrollOffset, onPositionChanged and the listener. On release onReleased settles the child back
 * to 0, and computeScroll carries that settling on frame by frame. The helper is made in
 * onAttachedToWindow, so the touch, scroll and settle calls expect the view to be attached.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pelvolin.ui.goodslist.view.recyclerview.BaseGenericRecyclerAdapter;
import com.pelvolin.ui.webviewx5.view.X5WebView;
import com.pelvolin.view.JPViewDragHelp;

public class FlexiLayout extends FrameLayout {

	/**
	 * Whether a pull down from the top (isUpFlexibly) or a pull up from the bottom
	 * (isDownFlexibly) is intercepted; the names follow isDragingUp and isDragingDown.
	 */
	private boolean isUpFlexibly = true;
	private boolean isDownFlexibly = true;

	public FlexiLayout(Context context) {
		super(context);
	}

	public FlexiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlexiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUpFlexibly(boolean isUpFlexibly) {
		this.isUpFlexibly = isUpFlexibly;
	}

	public void setDownFlexibly(boolean isDownFlexibly) {
		this.isDownFlexibly = isDownFlexibly;
	}

	protected JPViewDragHelp mViewDragHelper;
	/**
	 * mDrager is the view that moves; mScroller is the one whose scroll position decides when a
	 * pull may start.
	 */
	protected View mDrager;
	protected View mScroller;

	protected void onFinishInflate() {
		super.onFinishInflate();
		// The defaults apply only when no drag view was set before inflation finished.
		if (mDrager == null) {
			mDrager = getChildAt(0);
			mScroller = mDrager;
		}
	}

	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public void setScroller(View mScroller) {
		this.mScroller = mScroller;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A sensitivity of 2 halves the touch slop, so a pull starts after half the usual move.
		mViewDragHelper = JPViewDragHelp.create(this, 2f, new JPViewDragHelp.Callback() {

			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the first pointer may grab, and only the drag view; onTouchEvent makes
				// pointer 0 active when none is.
				return pointerId == 0 && child == mDrager;
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				// When the scrolling view can move either way, the child may only go the way the
				// pull started, e.g. a pull from the top proposing top -30 is held at 0; when it
				// cannot scroll at all the position is left free.
				if (canChildScrollUp || canChildScrollDown) {
					if (isDragingUp) {
						top = top < 0 ? 0 : top;
					} else if (isDragingDown) {
						top = top > 0 ? 0 : top;
					} else {
						top = 0;
					}
				}
				return top;
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return getMeasuredHeight();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				// The child's current top, positive while pulled down.
				scrollOffset = top;
				onPositionChanged(top);
				if (null != mOnFlexiScrollListener) {
					mOnFlexiScrollListener.onScroll(scrollOffset);
				}
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				super.onViewReleased(child, xvel, yvel);
				// The last offset goes to onReleased, which subclasses may override; the default
				// settles back to 0.
				onReleased(scrollOffset);
			}
		});
	}

	public int getSY() {
		return scrollOffset;
	}

	public void onPositionChanged(int y) {

	}

	public void onReleased(int y) {
		scrollBackNatural();
	}

	/**
	 * Settles the captured child to top y through settleCapturedViewAt, as scrollBackNatural does,
	 * and relies on computeScroll to animate.
	 */
	public void scrollTo(int y) {
		mViewDragHelper.settleCapturedViewAt(0, y);

		invalidate();
	}

	public void scrollBack() {
		// Unlike scrollBackNatural, smoothSlideViewTo names the view itself, and the null check
		// lets this run before attach.
		if (mViewDragHelper != null && mViewDragHelper.smoothSlideViewTo(mDrager, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void scrollBackNatural() {
		mViewDragHelper.settleCapturedViewAt(0, 0);

		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame advances the running settle and asks for another frame until it is done.
		if (mViewDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	boolean canChildScrollUp;

	boolean canChildScrollDown;

	boolean isDragingUp;

	boolean isDragingDown;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		// The helper sees every event, so it tracks pointer and state even when this method
		// returns early.
		mViewDragHelper.shouldInterceptTouchEvent(ev);
		final float y = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = y;
				// The scroll abilities are taken once per gesture, at the touch down, and kept for
				// the clamp.
				canChildScrollUp = canChildScrollUp();
				canChildScrollDown = canChildScrollDown();
				isDragingUp = false;
				isDragingDown = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float dy = y - mInitialMotionY;
				final int slop = mViewDragHelper.getTouchSlop();
				if (dy != 0) {
					// E.g. with a slop of 8 and the list at its top, a finger 12 pixels lower than
					// at the down starts a pull down; an offset that is already nonzero keeps the
					// pull going in its direction even inside the slop.
					if (!canChildScrollUp && dy > slop) {
						isDragingUp = true;
					} else if (scrollOffset > 0) {
						isDragingUp = true;
					} else if (!canChildScrollDown && dy < -slop) {
						isDragingDown = true;
					} else if (scrollOffset < 0) {
						isDragingDown = true;
					}

					// Returning the flag intercepts the gesture only when that direction is
					// enabled.
					if (isDragingUp) {
						return isUpFlexibly;
					} else if (isDragingDown) {
						return isDownFlexibly;
					}

					// A move that is no pull resets the helper, so the child stays with the
					// scrolling view.
					mViewDragHelper.cancel();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mViewDragHelper.cancel();
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface OnFlexiScrollListener {
		void onScroll(int y);
	}

	private float mInitialMotionY;

	int scrollOffset;

	OnFlexiScrollListener mOnFlexiScrollListener;

	public void setOnFlexiScrollListener(OnFlexiScrollListener mOnFlexiScrollListener) {
		this.mOnFlexiScrollListener = mOnFlexiScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Events can arrive here without a down the helper saw (its pointer is -1 then), so
		// pointer 0 is made active to let the drag start.
		if (mViewDragHelper.getActivePointerId() == -1) {
			mViewDragHelper.setmActivePointerId(0);
		}
		// Errors of the helper on such events are printed, and the event is still consumed.
		try {
			mViewDragHelper.processTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	protected boolean canChildScrollUp() {
		if (mScroller instanceof AbsListView) {// ListView && GridView
			final AbsListView absListView = (AbsListView) mScroller;
			// A list is at its top only when its first item shows and that item's top is not above
			// the top padding.
			return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
		} else if (mScroller instanceof X5WebView) {
			X5WebView webView = (X5WebView) mScroller;
			if (webView.getWebScrollY() <= 0) {
				return false;
			} else {
				return true;
			}

		} else if (mScroller instanceof RecyclerView) {
			RecyclerView mRecyclerView = (RecyclerView) mScroller;
			// The layout manager is taken to be a LinearLayoutManager; any other fails the cast.
			LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
			int headCount = 0;
			// With a header, a first visible position of 1 still counts as the top unless that
			// item's top lies above the padding.
			if (mRecyclerView.getAdapter() instanceof BaseGenericRecyclerAdapter) {
				BaseGenericRecyclerAdapter adapter = (BaseGenericRecyclerAdapter) mRecyclerView.getAdapter();
				if (adapter.hasHeader()) {
					headCount = 1;
				} else {
					headCount = 0;
				}
			}
			return mRecyclerView.getChildCount() > 0 && (mLayoutManager.findFirstVisibleItemPosition() > headCount || mRecyclerView.getChildAt(0).getTop() < mRecyclerView.getPaddingTop());
		}
		// Any other view counts as scrolled down from its top when its scroll y is positive.
		if (mScroller.getScrollY() <= 0) {
			return false;
		} else {
			return true;
		}

	}

	private boolean caseEnabled; // 为true时不使用ViewCompat.canScrollVertically判断

	public void setCase(boolean caseEnabled) {
		this.caseEnabled = caseEnabled;
	}

	public boolean canChildScrollDown() {
		// Unless caseEnabled is set, on API 14 or above the view itself is asked; an X5WebView is
		// asked through its inner view.
		if (!caseEnabled && Build.VERSION.SDK_INT >= 14) {
			if (mScroller instanceof X5WebView) {
				X5WebView webView = (X5WebView) mScroller;
				return ViewCompat.canScrollVertically(webView.getView(), 1);
			}
			return ViewCompat.canScrollVertically(mScroller, 1);
		} else if (mScroller instanceof AbsListView) {
			AbsListView view = (AbsListView) mScroller;
			int count = view.getCount();
			if (view.getChildCount() > 0) {
				// A list can still scroll down while its last item is hidden or its last child
				// ends below the bottom padding; a list that fits falls through to false.
				if (view.getLastVisiblePosition() < count - 1)
					return true;
				int max = view.getMeasuredHeight() - view.getPaddingBottom();
				if (max < view.getChildAt(view.getChildCount() - 1).getBottom())
					return true;
			} else
				return false;
		} else if (mScroller instanceof ScrollView) {
			ScrollView view = (ScrollView) mScroller;
			if (view.getChildAt(0) != null) {
				// E.g. a scroll y of 200 and a height of 600 with no padding show 800 pixels, so a
				// child 1000 high can still scroll.
				int currentPos = view.getScrollY() + view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
				return currentPos < view.getChildAt(0).getMeasuredHeight();
			}
			return false;
		} else if (mScroller instanceof WebView) {
			WebView view = (WebView) mScroller;
			float max = view.getScrollY() + view.getMeasuredHeight();
			float contentHeight = view.getContentHeight();
			// The content height is in page units, so it is scaled before the comparison, e.g. 500
			// at scale 2 is 1000.
			if (max < (contentHeight * view.getScale()))
				return true;
			else {
				return false;
			}
		} else if (mScroller instanceof X5WebView) {
			X5WebView view = (X5WebView) mScroller;
			float max = view.getWebScrollY() + view.getMeasuredHeight();
			float contentHeight = view.getContentHeight();
			if (max < (contentHeight * view.getScale()))
				return true;
			else {
				return false;
			}
		} else if (mScroller instanceof RecyclerView) {
			RecyclerView view = (RecyclerView) mScroller;
			// As with the list: scrollable while the last item is hidden or the last child ends
			// below the bottom padding.
			int count = view.getLayoutManager().getItemCount();
			LinearLayoutManager mLayoutManager = (LinearLayoutManager) view.getLayoutManager();
			if (view.getChildCount() > 0) {
				int lastVisibileItem = mLayoutManager.findLastVisibleItemPosition();
				if (lastVisibileItem < count - 1)
					return true;
				int max = view.getMeasuredHeight() - view.getPaddingBottom();
				if (max < view.getChildAt(view.getChildCount() - 1).getBottom())
					return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
