/*
 * A FlexiLayout that classifies each gesture as horizontal or vertical once movement reaches 10
 * pixels. Horizontal gestures go to the CrosswiseTouchEvent callback while the layout's normal
 * dispatch receives a cancel. Vertical or undecided gestures are dispatched normally. setDirection
 * runs first on every event because the branch in dispatchTouchEvent reads the isDecided and
 * isCrosswise flags it updates.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvolin.util.JPLog;

public class LeftMenuFlexiLayout extends FlexiLayout {
	private boolean isCrosswise;// 横向滑动
	private boolean isDecided;// 浮标，方向是否决定
	private int downX = 0;
	private int downY = 0;
	private CrosswiseTouchEvent mCrosswiseTouchEvent;

	public LeftMenuFlexiLayout(Context context) {
		super(context);
	}

	public LeftMenuFlexiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftMenuFlexiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = false;

		// 判定方向
		setDirection(ev);
		if (isDecided && isCrosswise) {
			if (mCrosswiseTouchEvent != null) {
				mCrosswiseTouchEvent.doTouchEvent(ev);
			}
			{// 横向滑动不允许，但需要给这个Layout发送取消事件。
				// The same event object is rewritten in place after the callback has seen it, so
				// the layout gets a cancel instead of the horizontal move.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
			}
			// Returning true consumes the horizontal gesture even when no callback is set.
			b = true;
		} else if (isDecided && !isCrosswise) {
			b = super.dispatchTouchEvent(ev);
		} else {
			b = super.dispatchTouchEvent(ev);
		}
		return b;
	}

	private void setDirection(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The callback receives the closing event so it can finish its own gesture. isDecided
			// is cleared before dispatch, so that closing event then takes the normal dispatch
			// path.
			if (isDecided && isCrosswise && mCrosswiseTouchEvent != null)
				mCrosswiseTouchEvent.doTouchEvent(ev);
			isDecided = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// 如果方向决定了，就不需要再判断了。
			if (!isDecided) {
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				int defX = Math.abs(moveX - downX);
				int defY = Math.abs(moveY - downY);
				// 如果down坐标和move坐标一样，忽略本次判定。
				if (defX == 0 && defY == 0) {
					isDecided = false;
					return;
				}
				// 如果偏移量太小，不足以判定【横，纵向】滑动
				if (defX < 10 && defY < 10)
					return;

				isDecided = true;
				// Ties count as vertical. A down at (0,0) followed by a move to (12,12) gives defX
				// equal to defY, so isCrosswise becomes false.
				if (defX > defY)
					isCrosswise = true;
				else
					isCrosswise = false;
				JPLog.i("myLV", "(" + downX + " , " + downY + ")   (" + moveX + " , " + moveY + ")");
			}
			break;
		}
	}

	public void setCrosswiseTouchEvent(CrosswiseTouchEvent crosswiseTouchEvent) {
		this.mCrosswiseTouchEvent = crosswiseTouchEvent;
	}

	/**
	 * 给控件赋予新的TouchEvent，以便和传统的TouchEvent不同
	 * 
	 */
	public interface CrosswiseTouchEvent {
		public void doTouchEvent(MotionEvent ev);
	}
}
