package com.pelvolin.im.common.gui.swipebacklayout;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.pelvolin.im.common.manager.BaseFragmentActivity;

/**
 * The module's screens that a drag from the left edge closes. The page is wrapped in a swipe-back
 * layout after it is created; screens that must not close that way turn the gesture off.
 */
public class IMSwipeBackActivity extends BaseFragmentActivity {

    private SwipeBackLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        swipeLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeLayout.attachToActivity(this);
    }

    /** Views of the page are found inside the swipe-back layout once it wraps the page. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && swipeLayout != null) {
            return swipeLayout.findViewById(id);
        }
        return view;
    }

    /** Turns the drag-to-close gesture on or off. */
    public void setSwipeBackEnable(boolean enable) {
        swipeLayout.setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        swipeLayout.scrollToFinishActivity();
    }
}
