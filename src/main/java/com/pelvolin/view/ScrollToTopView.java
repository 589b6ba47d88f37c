/*
 * Stacks its children vertically and slides the whole stack up, or back down, by the height of the
 * first child, so that child works as a header. The header hides when the list below is dragged
 * upward and comes back when the list is at its top and dragged downward. onInterceptTouchEvent
 * judges the gestures against the AdapterView given to setView, and only while setNeedScroll(true)
 * is in force. The slide runs through the Scroller, and computeScroll reads it frame by frame.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

public class ScrollToTopView extends ViewGroup {

	private Scroller scroller = null;

	/**
	 * True while the header is shown or sliding into view; the gesture checks use it so a slide
	 * toward the current position is never started again.
	 */
	private boolean isShowView = true;
	private View scrollView;
	private int mLastX;
	private int mLastY;
	private View mAdapterView;
	private boolean isNeedScroll = false;
	private boolean isPull = true;

	public ScrollToTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(getContext());
	}

	public ScrollToTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(getContext());
	}
	
	public void setAdapterIsPull(boolean isPull){
		this.isPull = isPull;
	}
	
	public void setNeedScroll(boolean isNeed){
		this.isNeedScroll = isNeed;
	}
	
	public void setView(AdapterView<?> mAdapterView){
		this.mAdapterView = mAdapterView;
	}
	
	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Only the first child added becomes the header, and its height sets the slide distance.
		if(getChildCount() == 0){
			scrollView = child;
		}
		super.addView(child, index, params);
	}
	
	@Override
	public void computeScroll() {
		//返回false表示已经到达定义的位移量
		if(scroller.computeScrollOffset()){
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int y = (int) ev.getY();
		final int x = (int) ev.getX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mLastX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the ACTION_DOWN point, not from the last move, so they grow
			// over the drag; e.g. down at y=300 and a move at y=288 give deltaY = -12, which hides
			// the header if horizontal travel is under 12.
			int deltaY = y - mLastY;
			int deltaX = x - mLastX;			
			
			int distance = scrollView.getHeight();
			if(mAdapterView != null && isNeedScroll !=false){
				if(mAdapterView instanceof AdapterView){
					AdapterView<?> listview = (AdapterView<?>)mAdapterView;
					View child = listview.getChildAt(0);
					if(child == null){
						return false;
					}					
					int top = child.getTop();
					int padding = listview.getPaddingTop();
					if(listview.getChildCount() == 0){
						break;
					}
					// The list counts as at its top when the first item is shown and its top is
					// within 8 px of the list's top padding.
					if(listview.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8){
						//下拉、view不在屏幕上、滑动距离超过10
						if(deltaY > 0 && !isShowView && Math.abs(deltaY) >= 10){
							// Slides the scroll offset from the header height back to 0 over 500
							// ms, bringing the header back into view.
							scroller.startScroll(0, distance, 0, -distance, 500);
							isShowView = true;
							invalidate();
							return true;
						}
						//下拉、view在屏幕上、是否下拉，需要调用刷新，不刷新，直接拦截，不做处理
						if(deltaY > 0 && isShowView && isPull == false){
							return true;
						}					
					}
					//上滑、view在屏幕上、滑动距离超过10、是纵向滑动
					if(deltaY < 0 && isShowView && Math.abs(deltaY) >= 10 && (Math.abs(deltaY) > Math.abs(deltaX))){
						scroller.startScroll(0, 0, 0, distance, 500);
						isShowView = false;
						invalidate();
						return true;
					}
					// Intercepts mainly horizontal drags of more than 10 px, so the list does not
					// receive them.
					if(Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 10){
						return true;
					}
				}
			}
			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		int height = 0;
		for(int i = 0; i < this.getChildCount(); i++){
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			height += child.getMeasuredHeight();
			// Each child sits directly below the one before it; e.g. heights 120 and 800 give
			// bounds 0–120 and 120–920.
			child.layout(0, height - child.getMeasuredHeight(), width, height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for(int i = 0; i < this.getChildCount(); i++){
			View child = getChildAt(i);
			this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
			height += child.getMeasuredHeight();
		}		
		// The height is the sum of the children's heights and may exceed the parent, which leaves
		// room to scroll the header off screen.
		setMeasuredDimension(width, height);
	}

}
