package com.pelvolin.swipebacklayout;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the older screens that a drag from the left edge closes; as a ShareBaseActivity it also
 * receives share results. Screens opened from a notification (push_noti above 0) can't be swiped
 * away.
 */
public class BaseSwipeBackActivity extends ShareBaseActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;
    /** The picture loader the older screens show their pictures with. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mSwipeBackLayout = new SwipeBackLayout(this);
        if (getIntent() != null && getIntent().getIntExtra("push_noti", 0) > 0) {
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

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }
}
