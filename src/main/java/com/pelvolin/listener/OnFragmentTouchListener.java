/*
 * Callback that receives a MotionEvent through onFragmentTouch.
 */
package com.pelvolin.listener;

import android.view.MotionEvent;

public interface OnFragmentTouchListener {

    public void onFragmentTouch(MotionEvent event);
}
