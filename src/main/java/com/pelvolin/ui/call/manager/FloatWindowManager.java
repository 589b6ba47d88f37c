/*
 * Shows and removes a single floating call button through the system WindowManager, with all state
 * held in static fields. createFloatView inflates the view, adds it with shared LayoutParams and
 * attaches a FloatListener that can drag it and snap it to an edge. removeFloatView takes it off
 * the screen and can also drop the params. setFloatViewText updates the timer label, and isShow
 * lets callers check whether the button is on screen.
 */
package com.pelvolin.ui.call.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

/**
 * 悬浮窗显示、移除
 */
public class FloatWindowManager {
    private static WindowManager mWindowManager;
    private static View mFloatWindowView;
    private static LayoutParams mLayoutParams;
    private static TextView float_timer;
    private static boolean isShow = false;

    public static void createFloatView(Context context) {
        // From API 25 onward, the button is not created unless DeviceInfo reports the overlay
        // operation as allowed.
        if(Build.VERSION.SDK_INT >= 25 && !DeviceInfo.getInstance().isAppOpAllowedApi21()){
            return;
        }

        // isShow stops the same view from being added twice.
        if(isShow){
            return;
        }
        isShow = true;
        WindowManager wm = getWindowManager(context);
        if (mFloatWindowView == null) {
            mLayoutParams = getLayoutParams(context);
            mFloatWindowView = LayoutInflater.from(context).inflate(
                    R.layout.converse_floatwindow, null);
            mFloatWindowView.setClickable(true);
            mFloatWindowView.setLayoutParams(mLayoutParams);
            float_timer = (TextView) mFloatWindowView.findViewById(R.id.float_timer);
            wm.addView(mFloatWindowView, mLayoutParams);
            // The listener gets the same LayoutParams object, so drags change mLayoutParams, and a
            // later show without clearing reuses the last position.
            FloatListener mFloatListener = new FloatListener(context, mFloatWindowView, wm, mLayoutParams);
            mFloatListener.setMoveAble(true);
            mFloatListener.setKeepSide(true);
            mFloatWindowView.setOnTouchListener(mFloatListener);
        }
    }

    public static void removeFloatView(Context context,boolean clear) {
        if (isShow) {
            if (mFloatWindowView != null) {
                WindowManager wm = getWindowManager(context);
                // Nulling the view makes the next create inflate a new one; with clear false,
                // mLayoutParams survives and keeps the dragged position.
                wm.removeView(mFloatWindowView);
                mFloatWindowView = null;
                if(clear)
                    mLayoutParams = null;
                isShow = false;
            }
        }
    }

    /**
     * Does nothing until a view has been created at least once.
     */
    public static void setFloatViewText(String text) {
        if (float_timer != null) {
            float_timer.setText(text);
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private static LayoutParams getLayoutParams(Context context) {
        if (mLayoutParams == null) {
            mLayoutParams = new LayoutParams();
            // Chooses the window type by API level: 19–24 use TYPE_TOAST, 26 and up use
            // TYPE_APPLICATION_OVERLAY, and 25 or below 19 fall back to TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
                LogUtils.logVerbose("xiaolin", "TYPE_TOAST");
                mLayoutParams.type = LayoutParams.TYPE_TOAST;
            } else if(Build.VERSION.SDK_INT >= 26){
                mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else {
                LogUtils.logVerbose("xiaolin", "TYPE_SYSTEM_ALERT");
                mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            mLayoutParams.format = PixelFormat.TRANSLUCENT;
            // NOT_TOUCH_MODAL with NOT_FOCUSABLE lets touches outside the 60dp square, and key
            // input, pass to the windows below.
            mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            // Left-bottom gravity makes x the offset from the left edge and y the offset from the
            // bottom, which FloatListener's reversed y drag relies on.
            mLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            mLayoutParams.x = MiscUtils.dpToPx(10);
            mLayoutParams.y = MiscUtils.dpToPx(101);
            mLayoutParams.width = MiscUtils.dpToPx(60);
            mLayoutParams.height = MiscUtils.dpToPx(60);
        }
        return mLayoutParams;
    }

    public static boolean isShow(){
        return isShow;
    }
}
