/*
 * A ScrollView that forwards each scroll change to an optional listener with the current vertical
 * offset, remembers whether the last vertical change moved toward the top, and can detect when
 * scrolling has stopped. Stop detection is a self-reposting runnable. startScrollerTask snapshots
 * the offset, and every 100 ms the task samples it again, reporting a stop once two samples match.
 * startScrollStopCheck and checkScrollStopped only delegate to startScrollerTask.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	public MyScrollView(Context context){
		this(context,null);
	}
	
	public MyScrollView(Context context, AttributeSet attrs){
		this(context, attrs,0);
	}
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

		 public interface OnScrollListener {  
			 void onScroll(int scrollY);  
		 }  

		 private OnScrollListener onScrollListener;  
		 /** 
 		  * 设置滚动接口 
 		  * @param onScrollListener 
 		  */ 
		 public void setOnScrollListener(OnScrollListener onScrollListener) {  
			 this.onScrollListener = onScrollListener;  
		 }  

		 /** Told once the view stops moving after a fling or drag (see startScrollerTask). */
		 public interface OnScrollStoppedListener {
			 void onScrollStopped();
		 }

		 private static final int STOP_CHECK_DELAY = 100;
		 private OnScrollStoppedListener onScrollStoppedListener;
		 private int lastCheckedScrollY;
		 private boolean scrollingUp;

		 private final Runnable scrollerTask = new Runnable() {
			 @Override
			 public void run() {
				 int y = getScrollY();
				 // Two equal samples 100 ms apart count as stopped. The task then ends without
				 // reposting, so the stopped listener fires at most once per start.
				 if (y == lastCheckedScrollY) {
					 if (onScrollStoppedListener != null) {
						 onScrollStoppedListener.onScrollStopped();
					 }
				 } else {
					 lastCheckedScrollY = y;
					 postDelayed(this, STOP_CHECK_DELAY);
				 }
			 }
		 };

		 public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
			 this.onScrollStoppedListener = listener;
		 }

		 /**
		  * Watches the scroll position every 100 ms and reports when it no longer changes; call it
		  * when the finger lifts.
		  */
		 public void startScrollerTask() {
			 lastCheckedScrollY = getScrollY();
			 // Removing any pending task first keeps repeated starts from running two sampling
			 // loops at once.
			 removeCallbacks(scrollerTask);
			 postDelayed(scrollerTask, STOP_CHECK_DELAY);
		 }

		 public void startScrollStopCheck() {
			 startScrollerTask();
		 }

		 public void checkScrollStopped() {
			 startScrollerTask();
		 }

		 /** The last scroll moved towards the top. */
		 public boolean isScrollingUp() {
			 return scrollingUp;
		 }
		   
	 
		   
		 /** 
	     * 重写onScrollChanged，实时拿到滚动的距离 
 		  * 
 		  */ 
		 @Override
		 protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
			 super.onScrollChanged(l, t, oldl, oldt);  
			 // Calls where the vertical offset did not change leave the direction flag at its
			 // previous value instead of resetting it.
			 if (t != oldt) {
				 scrollingUp = t < oldt;
			 }
		   
		    if (onScrollListener != null)  
		    {  
		        onScrollListener.onScroll(getScrollY());  
		    }  
		 }  
	 
}
