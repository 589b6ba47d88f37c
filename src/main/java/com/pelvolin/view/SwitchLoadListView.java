/*
 * Extends the loading list so that, once all data is loaded and switching is enabled, its footer
 * becomes a pull-up prompt for moving to the next tab. The footer follows the load states of an
 * attached PullListLayout. The close and finished states show a pull prompt, dragging far enough
 * shows a release prompt with the arrow flipped, and loading shows progress and calls the
 * OnSwitchListener. onSwitchComplete puts the footer back to the pull prompt and tells the layout
 * the load is done.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SwitchLoadListView extends LoadListView {
	
	private String nextTabName = "";
	private boolean isSupportSwitch;
	private OnSwitchListener mSwitchListener;
	private PullListLayout mPullListLayout;
	/**
	 * Set by isEnd so that the first return to the close state shows the arrow without playing the
	 * flip-back rotation.
	 */
	private boolean isInitSwitchState;

	public SwitchLoadListView(Context context) {
		super(context);
	}

	public SwitchLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void isEnd() {
		super.isEnd();
		// isLoadFull comes from the base class; only a list that has everything loaded and has
		// switching turned on gets the switch footer and pull loading.
		if (isLoadFull && isSupportSwitch) {
			isInitSwitchState = true;
			updateSwitchState(PullListLayout.STATE_CLOSE);
			if (mPullListLayout != null) {
				mPullListLayout.setLoadEnable(true);
			}
		}
	}

	@Override
	public void unEnd() {
		super.unEnd();
		// Pull-to-switch is turned off whenever the list is not at its end.
		if (mPullListLayout != null) {
			mPullListLayout.setLoadEnable(false);
		}
	}
	
	public void onSwitchComplete() {
		updateSwitchState(PullListLayout.STATE_CLOSE);
		if (mPullListLayout != null) {
			mPullListLayout.onLoadComplete();
		}
	}
	
	public void setPullListLayout(PullListLayout pullListLayout) {
		mPullListLayout = pullListLayout;
		if (pullListLayout != null) {
			// The layout's state changes go straight into updateSwitchState.
			mPullListLayout.setOnLoadStateChangeListener(new PullListLayout.OnLoadStateChangeListener() {

				@Override
				public void onLoadStateChange(int state) {
					updateSwitchState(state);
				}
			});
		}
		
	}
	
	public void updateSwitchState(int state) {
		
		switch(state){ 
		case PullListLayout.STATE_CLOSE:
		case PullListLayout.STATE_LOAD_FINISH:
			bprogressBar.setVisibility(View.GONE); 
            bottomMoreTips.setVisibility(View.GONE); 
            // The footer texts read "pull up to switch to", "release to switch to" and "switching
            // to", each followed by nextTabName.
            bottomTips.setText("上拉切换到"+nextTabName);
            bottom_arrowIcon.setVisibility(View.VISIBLE); 
			if (isInitSwitchState) {
				isInitSwitchState = false;
			} else {
				// Turns the arrow back from -180 to 0 degrees over 350 ms, undoing the turn made
				// in the dragging state.
				ObjectAnimator.ofFloat(bottom_arrowIcon,"rotation", -180,0).setDuration(350).start();
			}
			break;
		case PullListLayout.STATE_DRAGING_NEED_LOAD:
			bprogressBar.setVisibility(View.GONE); 
            bottomMoreTips.setVisibility(View.GONE); 
            bottomTips.setText("释放切换到"+nextTabName);
            bottom_arrowIcon.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(bottom_arrowIcon,"rotation", 0,-180).setDuration(350).start();
			break;
		case PullListLayout.STATE_LOADING:
			// A listener must be set with setOnSwitchListener before the layout can reach this
			// state, because it is called here without a null check.
			bprogressBar.setVisibility(View.VISIBLE);
            bottomMoreTips.setVisibility(View.GONE);
            bottomTips.setText("正在切换到" + nextTabName);
            bottom_arrowIcon.setVisibility(View.GONE);
            bottom_arrowIcon.clearAnimation();
            //调用监听器
            mSwitchListener.onSwtich();
            break;
		default : break;
		}
	}
	
	public void setSupportSwitch(boolean isSupportSwitch) {
		this.isSupportSwitch = isSupportSwitch;
	}
	
	public void setNextTabName(String nextTabName) {
		this.nextTabName = nextTabName;
	}
	
	public void setOnSwitchListener(OnSwitchListener switchListener) {
		mSwitchListener = switchListener;
	}

	public interface OnSwitchListener {
		public void onSwtich();
	}
}
