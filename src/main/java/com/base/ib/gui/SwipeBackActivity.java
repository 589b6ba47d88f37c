package com.base.ib.gui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.base.ib.swipebacklayout.SwipeBackLayout;

/**
 * Activity that a drag from the left edge closes. Screens opened from a push notification
 * (intent extra push_noti above 0) cannot be swiped away.
 */
public class SwipeBackActivity extends BaseFragmentActivity {

    /** The push_noti extra of the starting intent, 0 when not opened from a notification. */
    public int push_noti = 0;

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mSwipeBackLayout = new SwipeBackLayout(this);
        if (getIntent() != null) {
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * Turns the swipe-to-close gesture on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * Slides the page away and finishes the activity.
     */
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
