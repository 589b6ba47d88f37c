package com.pelvolin.view;

import android.view.ViewGroup;

import com.base.ib.swipebacklayout.SwipeDragHelper;

/**
 * Drag helper of the pull layouts: a SwipeDragHelper (its Callback is SwipeDragHelper.Callback)
 * with the extra calls these layouts make.
 */
public class JPViewDragHelp extends SwipeDragHelper {

    private final ViewGroup parent;

    private JPViewDragHelp(ViewGroup forParent, Callback cb) {
        super(forParent.getContext(), forParent, cb);
        parent = forParent;
    }

    /**
     * @param sensitivity above 1 makes the helper start a drag after a shorter move
     */
    public static JPViewDragHelp create(ViewGroup forParent, float sensitivity, Callback cb) {
        JPViewDragHelp helper = new JPViewDragHelp(forParent, cb);
        helper.setTouchSlop((int) (helper.getTouchSlop() * (1 / sensitivity)));
        return helper;
    }

    /** Makes the given pointer the one the drag follows. */
    public void setmActivePointerId(int pointerId) {
        setActivePointerId(pointerId);
    }

    /** Drops the pending switch to the idle state that settling posts on the parent. */
    public void removemIdleRunnable() {
        try {
            java.lang.reflect.Field f = SwipeDragHelper.class.getDeclaredField("mSetIdleRunnable");
            f.setAccessible(true);
            parent.removeCallbacks((Runnable) f.get(this));
        } catch (Exception e) {
            // a helper without the runnable has nothing pending
        }
    }
}
