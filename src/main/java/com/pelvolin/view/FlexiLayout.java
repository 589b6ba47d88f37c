/*
 * A FrameLayout whose first child can be pulled past its top or bottom edge and then springs back.
 * On ACTION_DOWN, onInterceptTouchEvent records the start Y and whether the child can still scroll
 * up or down. On a later move of more than 10 px toward an edge the child cannot scroll past, it
 * takes over the gesture, and onTouchEvent then scrolls the whole layout by half the finger
 * movement. On release, scrollBack starts a Scroller toward offset 0, and computeScroll steps that
 * animation frame by frame.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 类描述：在满足一定条件的情况下，可以被拉动的ScrollerLayout
 */
public class FlexiLayout extends FrameLayout {

	/**
	 * Drives the spring-back animation that scrollBack starts and computeScroll reads each frame.
	 */
	private Scroller mScroller;
	protected View mTarget; // 可以拉动的TargetView
	protected int lastY;
	/**
	 * Measured height of the target, refreshed on every layout; it is the base for the spring-back
	 * duration, and a value of 0 gives a duration of 0.
	 */
	private int mScrollMaxLenght;
	/**
	 * Press and release timestamps; their difference, capped at ANIM_DURATION, scales the
	 * spring-back duration.
	 */
	private long dragUpTime, dragDownTime;
	
	public static final float DRAG_RATIO = 0.5f; // 拉动位移的缩放系数
	public static final int ANIM_DURATION = 1300; // 阻尼动画的最大时长
	/**
	 * While true, computeScroll ignores the Scroller, so a leftover animation cannot fight the
	 * finger.
	 */
	private boolean onDraging; // 正在拖动标志
	
    private float mInitialMotionY; // 用户在ScrollView上按下的Y坐标
    /**
     * Snapshots taken at ACTION_DOWN and not re-checked while the finger moves.
     */
    private boolean canChildScrollUp;
    private boolean canChildScrollDown;

	public FlexiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public FlexiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public FlexiLayout(Context context) {
        super(context);
        init();
    }
    
	protected void init() {
		 mScroller = new Scroller(getContext());
	}
	@Override
	protected void onFinishInflate() {
		// Only the first child is treated as the pullable target.
		mTarget = getChildAt(0);
	}
	
	/**
	 * 判断mTarget是否可以向上滚动(取消顶部拖动)。
	 * @return
	 */
	protected boolean canChildScrollUp() {
        // Below API 14 the check is done by hand: a list can scroll up if its first visible item
        // is past position 0 or its first child's top sits above the top padding; any other view,
        // if its scrollY is positive.
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the content can move toward its start.
            return ViewCompat.canScrollVertically(mTarget, -1);
        }
	}
	
	/**
	 * 判断mTarget是否可以向下滚动(取消底部部拖动)。
	 * @return
	 */
	public boolean canChildScrollDown() {
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                final int count = absListView.getCount();
                final int childCount = absListView.getChildCount();
                // A list can scroll down if its last item is not yet visible or its last child's
                // bottom plus the bottom padding runs past the list's height.
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < count - 1
                        || absListView.getChildAt(childCount - 1).getBottom() + absListView.getPaddingBottom() > absListView.getMeasuredHeight());
            } else {
                if (mTarget instanceof ViewGroup) {
                    ViewGroup viewGrp = (ViewGroup) mTarget;
	                // Example: a container 800 high with a 2000-high first child at scrollY 1200
	                // gives 2000 < 2000, false, so a bottom pull is allowed.
	                return viewGrp.getScrollY() + viewGrp.getMeasuredHeight() < viewGrp.getChildAt(0).getMeasuredHeight();
            	}
            }
        } else {
            return ViewCompat.canScrollVertically(mTarget, 1);
        }
        // Other non-list, non-group views below API 14 always allow a bottom pull.
        return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float y = ev.getY();
		final float yDiff;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = y;
                // save the original location
                lastY = (int) y;
                dragDownTime = System.currentTimeMillis();
                canChildScrollUp = canChildScrollUp();
                canChildScrollDown = canChildScrollDown();
                break;

            case MotionEvent.ACTION_MOVE:
                yDiff = y - mInitialMotionY;
                // A positive yDiff means the finger moved down. Example: with the child at its top
                // and the finger 15 px lower, 15 > 10, so the gesture is taken.
                if(yDiff != 0 && ((!canChildScrollUp && yDiff > 10f) || (!canChildScrollDown && yDiff < -10f))){
	                return true;
	            }
                break;
       }
        
		// Otherwise events flow to the child as in a plain FrameLayout.
		return super.onInterceptTouchEvent(ev);
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragDownTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				onDraging = true;
				int currY = (int) event.getY();
				// Moving down gives a negative delta. Example: lastY 300 and currY 320 give -20,
				// so scrollY drops by 10 and space opens above the content.
				int deltaY = lastY - currY;
				lastY = currY;
				int scrollY = (int) (getScrollY() + deltaY * DRAG_RATIO);
				scrollTo(0, scrollY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onDraging = false;
				dragUpTime = System.currentTimeMillis();
				scrollBack();
				break;
		}
		// Returning true keeps every later event of the gesture coming here, including the release
		// that triggers the spring-back.
		return true;
	}
	
	/** 
	 * 松开手后，回弹mTarget
	 */
	protected void scrollBack() {
		int delta = Math.abs(getScrollY());
		long dragTime = dragUpTime - dragDownTime;
		// Short pulls are raised to one seventh of the maximum, so they still get a visible
		// animation.
		if(delta < mScrollMaxLenght / 7){
			delta = mScrollMaxLenght / 7;
		}
		if(dragTime > ANIM_DURATION){
			dragTime = ANIM_DURATION;
		}
		// Example: max 1400, offset -350 and a drag of 2000 ms capped to 1300 give 350*1300/1400 =
		// 325 ms; an offset of 100 is raised to 200 and gives 185 ms.
		int duration = mScrollMaxLenght > 0 ? (int) (delta * dragTime / mScrollMaxLenght) : 0;
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), duration);
        // The redraw calls computeScroll, which keeps requesting frames until the Scroller
        // finishes.
        invalidate();
	}

	@Override
	public void computeScroll() {
		if (!onDraging && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Read after the children are laid out, so it reflects the target's current measured
		// height.
		mScrollMaxLenght = mTarget.getMeasuredHeight();
	}
}
