/*
 * A ViewPager that claims a gesture as soon as horizontal movement dominates and exceeds 10
 * pixels. Mostly vertical drags stay with child views such as a vertically scrolling list.
 */
package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义<br>
 * 横向滑动时拦截事件，解决Viewpager与竖向滚动的listview交错的滚动问题。
 */
public class JPViewPager extends ViewPager {

	public JPViewPager(Context context) {
		super(context, null);
	}

	public JPViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int startY;
	private int startX;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		int x = (int) ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			startX = x;
			break;
		case MotionEvent.ACTION_UP:
			startY = 0;
			startX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int detlaY = Math.abs(startY - y);
			int detlaX = Math.abs(startX - x);
			// For example, a down at (100,100) then a move to (115,105) gives dx 15 and dy 5, so
			// the pager intercepts. A move to (105,120) falls through to the default check.
			if (detlaX >= detlaY && detlaX > 10) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
