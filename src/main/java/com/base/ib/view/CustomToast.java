/*
 * Shows short text or a custom view as a toast through one shared instance, either by adding it as
 * an overlay window and removing it after a delay, or by handing it to a system Toast. getInstance
 * refreshes the static Application context and the window-manager choice on every call, and
 * rebuilds the instance when the Application changes. Each show call first removes any view still
 * attached, stores the new content view, then routes through showInternal. A Handler posts
 * hideRunnable to detach the view after the requested time.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.AppEngine;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.Utils;

/**
 * 自定义的Toast工具类，可通过WindowManager或系统Toast的方式显示
 */
public class CustomToast {

    /**
     * 这个context并非APP的Context，而是AppEngine里的Application
     */
    private static Context context;

    /**
     * Rebuilt by getInstance whenever its appContext no longer matches the current Application.
     */
    private static CustomToast instance;

    /** The Application this instance's window manager and handler belong to. */
    private final Context appContext = context;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * hideRunnable runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 用来隐藏View的那个Runnable
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    /**
     * Static and rewritten on every getInstance call, so the latest permission check decides how
     * all later shows behave.
     */
    private static boolean useWindowManager;
    private View contentView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * 构造
     */
    private CustomToast() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutParams == null) {
            // 初始化一些布局参数
            initLayoutParams();
        }
    }

    /**
     * 获取单例
     */
    public static CustomToast getInstance() {
        // The constructor and the appContext initializer read this static field, so it must be set
        // before a new instance is built.
        context = AppEngine.getApplication();
        useWindowManager = DeviceInfo.getInstance().isAppOpAllowedApi21();

        // A new Application (the app started again in this VM) gets its own instance.
        if (instance == null || instance.appContext != context) {
            synchronized (CustomToast.class) {
                if (instance == null || instance.appContext != context) {
                    instance = new CustomToast();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化一些布局参数
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // type
        if (Build.VERSION.SDK_INT < 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        } else if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 包名
        layoutParams.packageName = context.getPackageName();

        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        // y坐标
        layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 5;
    }

    /**
     * 得到一个默认的自定义风格的TextView控件
     */
    private View createTextView() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        tv.setTextColor(Color.WHITE);
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setFocusableInTouchMode(false);

        // Black with alpha 0xB2 out of 0xFF, so the background is partly see-through.
        tv.setBackgroundColor(Color.parseColor("#B2000000"));
        // 两行间的距离设置为2dp，lineMultiplier设置为1
        tv.setLineSpacing(Utils.dpToPx(2f), 1.0f);

        // 设置一些内边距，显示出来好看一些
        tv.setPadding(Utils.dpToPx(20f), Utils.dpToPx(10f), Utils.dpToPx(20f), Utils.dpToPx(10f));

        // 设置最大宽度
        tv.setMaxWidth((int) (Utils.getScreenShortSide() * 0.8));

        return tv;
    }

    /**
     * 移除View
     */
    private void removeView() {
        // The parent check keeps removeView from running on a view that is not attached to a
        // window.
        if (contentView != null && contentView.getParent() != null) {
            if (useWindowManager) {
                windowManager.removeView(contentView);
                // Cancels any hide still pending so it cannot fire later against the next content
                // view.
                handler.removeCallbacks(hideRunnable);
            }
        }
    }

    /**
     * 显示字符串形式的内容
     */
    public void show(String text, int showTime) {
        // Must run before contentView is replaced, or the old view would stay on screen with no
        // reference left to remove it.
        removeView();

        contentView = createTextView();

        if (contentView instanceof TextView) {
            ((TextView) contentView).setText(text);
        }

        showInternal(showTime);
    }

    /**
     * 显示资源ID形式的内容
     */
    public void show(int textId, int showTime) {
        String text = context.getString(textId);
        show(text, showTime);
    }

    /**
     * 显示View形式的内容
     */
    public void show(View view, int showTime) {
        removeView();

        contentView = view;
        showInternal(showTime);
    }

    private void showInternal(int showTime) {
        if (useWindowManager) {
            removeView();

            try {
                // If addView throws, no hide is scheduled and the error is only printed.
                windowManager.addView(contentView, layoutParams);
                handler.postDelayed(hideRunnable, showTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            showToast(showTime);
        }
    }

    /**
     * 显示Toast
     */
    private void showToast(int showTime) {
        Toast toast = new Toast(context);
        toast.setView(contentView);
        // showTime is passed straight to the Toast as its duration.
        toast.setDuration(showTime);
        toast.show();
    }
}
