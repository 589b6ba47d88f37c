/*
 * A ViewPager that negotiates touch handling with its parent and pauses a caller-supplied timed
 * task while it is touched. On ACTION_DOWN it stops the parent from intercepting. On a move it
 * hands control back if the gesture is mostly vertical beyond 10 px, or, when the first-page flag
 * is set, if the drag is mostly horizontal and goes right by more than 5 px. dispatchTouchEvent
 * removes the runnable on press and posts it again after the delay on release or cancel. The
 * pausing only happens after setHandler has been called.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JPBrandViewPager  extends ViewPager{
	private int startX;
	private int startY;
	/**
	 * Set from outside through setFirstPageIntercept; while true, rightward drags are released to
	 * the parent.
	 */
	private boolean isFirstPageIntercept;

	private Handler handler;
	private Runnable runnable;
	private long delay;

	public JPBrandViewPager(Context context) {
		super(context, null);
	}

	public JPBrandViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int endY = (int) ev.getY();
		int endX = (int) ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = endY;
				startX = endX;
				// Keeps the parent from taking the gesture until the direction is known.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				int detlaY = Math.abs(startY - endY);
				int detlaX = Math.abs(startX - endX);

				//是上下滑动
				if (detlaY > detlaX && detlaY > 10) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				//点击已经到了第一条，说明，是右滑动点
				if (isFirstPageIntercept && (detlaX > detlaY) && (endX - startX) > 5) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:

				startY = 0;
				startX = 0;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// The pager still decides for itself whether to intercept for paging.
		return super.onInterceptTouchEvent(ev);
	}

	public void setFirstPageIntercept(boolean firstPageIntercept) {
		isFirstPageIntercept = firstPageIntercept;
	}

	/**
	 * 设置定时处理Handler
	 * @param handler
	 * @param runnable
	 * @param delay
	 */
	public void setHandler(Handler handler, Runnable runnable, long delay){
		this.handler = handler;
		this.runnable = runnable;
		this.delay = delay;
	}

	/**
	 * 设置定时处理的Runnable
	 * @param runnable
	 */
	public void setRunnable(Runnable runnable){
		// Replaces only the task; the handler and delay stay as set.
		this.runnable = runnable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(handler!=null){
					handler.removeCallbacks(runnable);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(handler!=null){
					// Posted after each release, so the task waits a full delay after the last
					// touch.
					handler.postDelayed(runnable,delay);
				}

				break;
		}

		return super.dispatchTouchEvent(ev);
	}
}
