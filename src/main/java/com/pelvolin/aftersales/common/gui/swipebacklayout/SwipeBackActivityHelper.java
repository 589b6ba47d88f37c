/*
 * Owns the SwipeBackLayout for one activity and switches the window between translucent and opaque
 * by reflection on Activity's hidden convertToTranslucent and convertFromTranslucent.
 * onActivityCreate must run first to clear the window background and inflate the layout, and
 * onPostCreate then attaches it. Touching an edge makes the window translucent so the screen
 * beneath can show during the drag. When firstShowTranslucent is set, a drag that comes back to
 * idle at zero scroll makes the window opaque again.
 */
package com.pelvolin.aftersales.common.gui.swipebacklayout;

import com.base.ib.swipebacklayout.SwipeBackLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.aftersales.R;

import java.lang.reflect.Method;

public class SwipeBackActivityHelper {
    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Copied in onPostCreate; when false, the window is never turned opaque again after a
     * cancelled swipe.
     */
    boolean firstShowTranslucent;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    @SuppressWarnings("deprecation")
    public void onActivityCreate() {
        // Transparent window and no decor background, so nothing paints over the area a swipe
        // reveals.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.aftersales_swipeback_layout, null);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // state 0: idle
                if(state == 0 && scrollPercent == 0 && firstShowTranslucent){
                    convertActivityFromTranslucent();
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Runs on each edge touch, before the drag moves the content.
                convertActivityToTranslucent();
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    public void onPostCreate(boolean firstShowTranslucent) {
        // Needs onActivityCreate to have run first; mSwipeBackLayout is null before that.
        mSwipeBackLayout.attachToActivity(mActivity);
        this.firstShowTranslucent = firstShowTranslucent;
        if (firstShowTranslucent) {
            convertActivityFromTranslucent();
        }
    }

    public View findViewById(int id) {
        // Returns null until onActivityCreate has inflated the layout.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * 开启Activity背景
     */
    public void convertActivityFromTranslucent() {
        try {
            // The hidden method is looked up by name; any failure is caught and only printed, so
            // the window stays as it was.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(mActivity);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 设置背景透明
     */
    @SuppressLint("NewApi")
    public void convertActivityToTranslucent() {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                // Picks the nested listener type by name so the parameter list matches the hidden
                // method's signature.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                    break;
                }
            }
            // Below API 21 the method takes only the listener; from 21 on it also takes
            // ActivityOptions. In both cases null is passed for each argument.
            if(Build.VERSION.SDK_INT < 21){
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                method.setAccessible(true);
                method.invoke(mActivity, new Object[]{null});
            }else{
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(mActivity, null, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
