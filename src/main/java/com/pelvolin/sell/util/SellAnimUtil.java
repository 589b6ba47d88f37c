/*
 * Plays the shopping-bag feedback animations: a scale-up and scale-back on a detail layout, and a
 * fly-to-bag effect that shrinks, fades and moves a copy image toward the bag. When the flight
 * ends, the bag either updates its count and shakes, or switches into time mode. Time mode adds
 * the time view to the right-hand layout and shows the count, and toEmptyMode undoes both. The
 * child count of that right-hand layout is the shared state that tells the two modes apart, so
 * toTimeMode and toEmptyMode must alternate.
 */
package com.pelvolin.sell.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.util.Utils;

public class SellAnimUtil {

	private static SellAnimUtil mAnimUtil;

	/**
	 * Lazily creates one shared instance; the class holds no per-call state, so every caller can
	 * reuse it.
	 */
	public static SellAnimUtil getInstance() {
		if (mAnimUtil == null) {
			mAnimUtil = new SellAnimUtil();
		}
		return mAnimUtil;
	}

	/**
	 *	动画，放大-缩小
	 */
	public void startAnim(Context context, View mainLy ) {
		Animation scale = AnimationUtils.loadAnimation(context,
			    R.anim.sell_temai_detail_scale);
		mainLy.startAnimation(scale);
	} 
	
	/**
	 *	动画缩小
	 */
	public void backAnim(Context context, View mainLy) {
		// Cancels whatever animation the view is still running before the reverse scale is loaded
		// and started in its place.
		mainLy.clearAnimation();
		Animation scale = AnimationUtils.loadAnimation(context,
				R.anim.sell_temai_detail_scale_back);
		mainLy.startAnimation(scale);
	}

	
	/**
	 * 	动画，向购物袋飞
	 */
	public void startPackingAnim(final Activity mActivity, View bottomLy, final RelativeLayout shoppingbagLeftLy, final TextView shoppingbagNum, final ImageView shoppingbagAnim, final LinearLayout shoppingbagRightLy, final TextView shoppingbagTime, final int goodNum, final long time) {
		// Measured sizes are 0 until the bottom layout has been laid out, and then both deltas
		// come out as negative dip offsets. Example at density 3: w=1080 gives
		// toXDelta=540-150=390, so the image moves 390 px left; h=300 gives toYDelta=150-108=42 px
		// down.
		int w = bottomLy.getMeasuredWidth();
		int h = bottomLy.getMeasuredHeight();
		// Two children is read as time mode, because toTimeMode adds the time view and toEmptyMode
		// removes it.
		final boolean isTimeLy = shoppingbagRightLy.getChildCount()==2?true:false;
		
		int toXDelta = w / 2 - Utils.getInstance().dip2px(mActivity, 50);
		int toYDelta = h / 2 - Utils.getInstance().dip2px(mActivity, 36);
		
		TranslateAnimation translateAnim = new TranslateAnimation(0, -toXDelta, 0, toYDelta);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.3f);
		// Shrinks to 15 % on both axes, pivoting on the view's own centre so it contracts in place
		// while translating.
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.15f, 1.0f, 0.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 
        // Passing true makes the children share the set's interpolator, and setDuration on the set
        // gives each child 900 ms.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        set.addAnimation(translateAnim);
        // No fill after, so the image returns to its untransformed state at the end and is hidden
        // by the listener instead.
        set.setFillAfter(false);
        set.start();
        set.setDuration(900);
        set.setAnimationListener(new Animation.AnimationListener() {
         
	          @Override
	          public void onAnimationStart(Animation animation) {
	        	  
	          }
	         
	          @Override
	          public void onAnimationRepeat(Animation animation) {
	        	  
	          }
	         
	          @Override
	          public void onAnimationEnd(Animation animation) {
	        	  shoppingbagAnim.setVisibility(View.GONE);
	        	  // If the bag is already in time mode, only the count text changes and the bag
	        	  // shakes; otherwise the bag is converted first.
	        	  if (isTimeLy) {
	        		  shoppingbagNum.setText(String.valueOf(goodNum));
	        		  startShakeAnim(mActivity, shoppingbagLeftLy);
					} else {
						startTimeModeAnim(mActivity, shoppingbagLeftLy, shoppingbagNum, shoppingbagRightLy, shoppingbagTime, goodNum, time);
					}
	          }
	      });
		// The image is shown just before the set starts and hidden again in onAnimationEnd.
		shoppingbagAnim.setVisibility(View.VISIBLE);
		shoppingbagAnim.startAnimation(set);
	}
	
	/**
	 * Starts the shake and converts the bag to time mode in the same call, so both happen
	 * together.
	 */
	public void startTimeModeAnim(Activity mActivity,RelativeLayout shoppingbagLeftLy, TextView shoppingbagNum,  LinearLayout shoppingbagRightLy, TextView shoppingbagTime, int goodNum, long time) {
		startShakeAnim(mActivity, shoppingbagLeftLy);
		toTimeMode(mActivity, shoppingbagRightLy, shoppingbagTime, shoppingbagNum, goodNum);
	}
	
	/**
	 * 		从空的模式转变为有时间的模式
	 */
	public void toTimeMode(Activity mActivity, LinearLayout shoppingbagRightLy, TextView shoppingbagTime, TextView shoppingbagNum, int goodNum) {
		// Android throws if the view still has a parent, so the time view must be detached (as
		// toEmptyMode leaves it) before this runs.
		shoppingbagRightLy.addView(shoppingbagTime);
		shoppingbagNum.setVisibility(View.VISIBLE);
		shoppingbagNum.setText(String.valueOf(goodNum));
	}
	
	/**
	 * 		购物袋抖动
	 */
	protected void startShakeAnim(final Activity mActivity, final View shoppingbagImgLy) {
		// Both offsets are 3 dp converted to pixels, e.g. 9 px at density 3.
		int toXDelta = Utils.getInstance().dip2px(mActivity, 3.0f);
		int toXDelta1 = Utils.getInstance().dip2px(mActivity, 3.0f);

		// Absolute-pixel translation: the first swing runs from +3 dp to -3 dp on x (y from 1 px
		// to 0) over 150 ms, accelerating.
		TranslateAnimation translateAnim1 = new TranslateAnimation(toXDelta, -toXDelta, 1.0f, 0.0f);
		translateAnim1.setDuration(150);
		translateAnim1.setInterpolator(new AccelerateInterpolator());
		translateAnim1.setFillAfter(false);
		 
		// The second swing starts at 150 ms and runs back from -3 dp to +3 dp, decelerating, so
		// the shake lasts 300 ms in total.
		TranslateAnimation translateAnim2 = new TranslateAnimation(-toXDelta, toXDelta1, 1.0f, 0.0f);
		translateAnim2.setStartOffset(150);
		translateAnim2.setDuration(150);
		translateAnim2.setInterpolator(new DecelerateInterpolator());
		translateAnim2.setFillAfter(false);
		
		// False lets each translation keep its own interpolator instead of sharing one from the
		// set.
		AnimationSet set = new AnimationSet(false);
		
        set.addAnimation(translateAnim1);
        set.addAnimation(translateAnim2);
        shoppingbagImgLy.startAnimation(set);
	}
	
	/**
	 * 		从有时间的模式转变为空的模式
	 */
	public void toEmptyMode(TextView shoppingbagNum, LinearLayout shoppingbagRightLy, TextView shoppingbagTime) {
		// Hides the count and detaches the time view, which brings the child count back down and
		// lets the next toTimeMode add it again.
		shoppingbagNum.setVisibility(View.GONE);
		shoppingbagRightLy.removeView(shoppingbagTime);
	}
}
