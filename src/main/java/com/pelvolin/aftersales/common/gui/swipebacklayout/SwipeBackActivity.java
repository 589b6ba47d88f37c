/*
 * Adds swipe-to-close to BaseFragmentActivity through a SwipeBackActivityHelper. onCreate builds
 * the helper's layout and onPostCreate attaches it to the activity. findViewById also searches
 * that layout, and a positive push_noti intent extra turns the gesture off.
 */
package com.pelvolin.aftersales.common.gui.swipebacklayout;

import com.base.ib.swipebacklayout.SwipeBackLayout;

import android.os.Bundle;
import android.view.View;

import com.pelvolin.aftersales.common.gui.BaseFragmentActivity;
import com.pelvolin.lib.Logger;

/**
 * Activity with drag to close activity function
 */
public class SwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {

    public SwipeBackActivityHelper mHelper;

    /**
     * Read from the "push_noti" intent extra; any value above 0 disables the swipe gesture for
     * this screen.
     */
    public int push_noti = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before setSwipeBackEnable below, because that method reads the helper's
        // layout.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        if (getIntent() != null) {
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        Logger.info("xiaolin", getClass().getSimpleName()+" onCreate# push_noti="+push_noti);
        if (push_noti>0) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // showAnimation becomes the helper's firstShowTranslucent flag.
        mHelper.onPostCreate(showAnimation);
    }

    @Override
    public View findViewById(int id) {
        // Looks in the helper's layout when the activity's own view tree has no view with this id.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    /**
     * 更改滑动退出
     * @param enable
     */
    @Override
    public void setSwipeBackEnable(boolean enable){
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
