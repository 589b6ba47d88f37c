package com.base.ib.view;

import android.view.ViewGroup;

import com.base.ib.swipebacklayout.SwipeDragHelper;

/**
 * The drag helper under the name the list layouts use; it is a SwipeDragHelper, and its Callback
 * is SwipeDragHelper.Callback.
 */
public class DragHelper extends SwipeDragHelper {

    private DragHelper(ViewGroup forParent, Callback cb) {
        super(forParent.getContext(), forParent, cb);
    }

    /**
     * @param sensitivity above 1 makes the helper start a drag after a shorter move
     */
    public static DragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        DragHelper helper = new DragHelper(forParent, cb);
        helper.setTouchSlop((int) (helper.getTouchSlop() * (1 / sensitivity)));
        return helper;
    }
}
