/*
 * A horizontal row of dot images that marks which banner page is showing. setDots rebuilds the row
 * for a count and enables the first dot. setCurrentDot moves the enabled state to the position
 * taken modulo that count. create places a new view centered at the bottom of a RelativeLayout
 * parent.
 */
package com.base.ib.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.res.AppResources;

public class DotsView extends LinearLayout {
	
	private int dotSize;
	private int dotMargin;
	private boolean dotsEnabled;
	
	private ImageView[] dots;
	private int currentDot;
	
	public DotsView(Context context) {
		super(context);
		init();
	}

	public DotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(HORIZONTAL);
		// set default dot size.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The dot size is 6 dp converted to pixels, and the margin between dots starts at the same
		// value.
		dotSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
		// as well as margin
		dotMargin = dotSize;
		
		dotsEnabled = true;
		currentDot = 0;
	}
	
	/**
	 * Only later setDots calls use the new margin.
	 */
	public void setDotMargin(int margin) {
		dotMargin = margin;
	}
	
	/**
	 * This takes effect at the next setDots; existing dots stay visible, but setCurrentDot stops
	 * moving them.
	 */
	public void setDotsEnabled(boolean enabled) {
		dotsEnabled = enabled;
	}
	
	public void setDots(int count) {
		removeAllViews();
		currentDot = 0;
		
		// With fewer than two pages, or with dots off, no dots are built, and the null array makes
		// setCurrentDot do nothing.
		if(count <= 1 || !dotsEnabled) {
			dots = null;
		}
		else {
			dots = new ImageView[count];
			LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			
			for(int i = 0; i < count; i++) {
				ImageView dot = new ImageView(getContext());
				lp = new LinearLayout.LayoutParams(dotSize, dotSize);
				// Only gaps between dots get a margin, so the row has no trailing space.
				if (i != count-1) {
					lp.setMargins(0, 0, dotMargin, 0);
				}
				dot.setImageResource(AppResources.drawable.jp_dots);
				// Every dot starts disabled; the enabled one marks the current page.
				dot.setEnabled(false);
				addView(dot, lp);
				
				dots[i] = dot;
			}
			dots[currentDot].setEnabled(true);
		}
	}
	
	public void setCurrentDot(int curDot) {
		if(!dotsEnabled) {
			return;
		}
		if(dots != null && dots.length > 1) {
			dots[currentDot].setEnabled(false);
			// Example: position 503 with 5 dots selects 503 % 5 = 3.
			currentDot = curDot % dots.length;
			dots[currentDot].setEnabled(true);
		}
	}
	
	/**
	 * 通过代码创建DotsView
	 * @param context
	 * @param margin
	 * @return
	 */
	public static DotsView create(Context context, int margin) {
		DotsView dotsView = new DotsView(context);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		dotsView.setLayoutParams(lp);
		// The bottom padding keeps the dots above the banner's lower edge.
		dotsView.setPadding(0, 0, 0, margin);
		
		return dotsView;
	}
}
