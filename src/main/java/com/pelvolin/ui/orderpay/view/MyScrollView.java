package com.pelvolin.ui.orderpay.view;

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

		 /**
		  * Receives the vertical scroll offset, in pixels, after every scroll change.
		  */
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
		   
	 
		   
		 /** 
	     * 重写onScrollChanged，实时拿到滚动的距离 
 		  * 
 		  */ 
		 @Override
		 protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
			 // The base class updates its own state before the listener is told.
			 super.onScrollChanged(l, t, oldl, oldt);  
		   
		    // The listener is optional; with none set, scrolling keeps only the base behaviour.
		    if (onScrollListener != null)  
		    {  
		        onScrollListener.onScroll(getScrollY());  
		    }  
		 }  
	 
}
