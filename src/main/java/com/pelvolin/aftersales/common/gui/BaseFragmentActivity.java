/*
 * Base activity for the app's screens. onCreate initialises the application, plays the enter
 * transition and registers a broadcast receiver. While this screen is resumed, that receiver can
 * show a one-time popup or dialog built from the broadcast's extras. onResume and onPause flip the
 * static isForeground flag and the resumed field, drive JPStatistical and JPUmeng, and record
 * start and end times through onPageStart and onPageEnd. finish and back navigation play the exit
 * transition chosen by showAnimation. Subclasses may call setStatusBarState to tint the status bar
 * and isLogin to send the user to the login screen.
 */
package com.pelvolin.aftersales.common.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.aftersales.AftersalesApp;
import com.pelvolin.aftersales.Controller;
import com.pelvolin.aftersales.R;
import com.pelvolin.ui.manager.SystemBarTintManager;
import com.pelvolin.aftersales.common.util.ControllerUtil;
import com.pelvolin.aftersales.common.util.JPUmeng;
import com.pelvolin.aftersales.common.util.UserPrefs;
import com.pelvolin.aftersales.common.util.Utils;
import com.pelvolin.aftersales.common.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.common.view.Active919View;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;
import com.pelvolin.aftersales.statist.JPStatistical;
import com.pelvolin.lib.Logger;
import com.meizu.flyme.reflect.StatusBarProxy;

import org.simple.eventbus.Subscriber;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";
    /**
     * Static, so every screen shares it: once any instance's commonReceiver sets it, no screen in
     * the process reacts to the refresh broadcast while it stays true.
     */
    public static boolean isShowRefreshDialog = false;
    protected SystemBarTintManager mTintManager;
    /**
     * Static and shared by all instances, so whichever screen last ran onResume or onPause decides
     * its value.
     */
    public static boolean isForeground = false;
    /** True between onResume and onPause of this screen. */
    private boolean resumed;
    /**
     * Filled by onPageStart and onPageEnd through Utils.getSystemCurrentTime; both stay empty
     * until the first resume and pause.
     */
    public String starttime = "", endtime = "";
    /**
     * startAnimation reads this inside onCreate, so a subclass must change it before
     * super.onCreate runs for the enter transition to be affected; SwipeBackActivity also passes
     * it to its helper as firstShowTranslucent.
     */
    protected boolean showAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AftersalesApp.init();
        super.onCreate(savedInstanceState);

        startAnimation();

        // The receiver only gets broadcasts from senders holding the given permission, and it
        // stays registered until onDestroy.
        registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"),
                "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG", null);
    }

    @Override
    public void onBackPressed() {
        // Lets any activity exit transition run before finishing, which plays the exit animation
        // chosen by showAnimation.
        supportFinishAfterTransition();
    }

    protected void setStatusBarState(boolean translucent, int color) {
        // Has an effect only on KITKAT (API 19) and later; each call builds a new
        // SystemBarTintManager and replaces mTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(translucent);
            mTintManager = new SystemBarTintManager(this);
            // enable status bar tint
            mTintManager.setStatusBarTintEnabled(true);
            // set the status bar tint color
            mTintManager.setStatusBarTintColor(color);
            //设置状态栏深色模式
            mTintManager.setStatusBarDarkMode(true, this);
            //设置魅族状态栏
            try {
                // Vendor status bar calls are wrapped so that on devices without them the failure
                // is only logged and the tint set above stays.
                StatusBarProxy.setImmersedWindow(getWindow(), true);
                StatusBarProxy.setStatusBarDarkIcon(getWindow(), true);
            } catch (Exception e) {
                Logger.debug(getClass().getSimpleName(), "设置魅族状态栏文字图片颜色失败");
                e.printStackTrace();
            }

        }
    }

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the FLAG_TRANSLUCENT_STATUS bit changes; every other window flag is kept as it
            // was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited params take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        resumed = false;
        JPStatistical.getInstance().initStatistTime();

        JPUmeng.getInstance().onPause(this);
        // Called after the JPUmeng pause, so endtime marks the moment this screen stopped being
        // resumed.
        onPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        resumed = true;
        JPStatistical.getInstance().resetSessionId();

        JPUmeng.getInstance().onResume(this);
        // Runs after JPStatistical gets a new session id, so starttime belongs to the new session.
        onPageStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commonReceiver != null) {
            // Undoes the registration made in onCreate.
            unregisterReceiver(commonReceiver);
        }
    }

    protected void onPageStart() {
        starttime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
    }

    protected void onPageEnd() {
        endtime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
    }

    /**
     * If this instance is registered with the event bus, a post tagged exit_app finishes it; the
     * string payload is ignored.
     */
    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String ev) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so its overridePendingTransition applies to this closing
        // transition.
        endAnimation();
    }

    protected void startAnimation() {
        // If true, the new screen slides in from the right while the old one leaves to the left;
        // if false, (0, 0) turns the animation off.
        if (showAnimation) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    protected void endAnimation() {
        if (showAnimation) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns the stored login state and, when it is false, also opens the login activity by class
     * name, so a caller can simply stop on false.
     */
    public boolean isLogin() {
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLogin();
        if (!isLogin) {
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
        return isLogin;
    }

    /**
     * An empty box shows nothing. "1" or "2" go to showPopStyle with no bitmap, which falls back
     * to the text dialog. Any other value is handed to Glide as the image source, giving the popup
     * if the load succeeds and the dialog if it fails.
     */
    public void showActiveDialog(final String box, final String content) {
        if (!TextUtils.isEmpty(box)) {
            // box为"1"或"2"时不带图；否则先加载图片，如果图片加载失败，使用dialog弹窗
            if ("1".equals(box) || "2".equals(box)) {
                Logger.info("", "menu_version 无图片，使用pop");
                showPopStyle(box, content, null);
            } else {
                GlideImageManager.getInstance().loadImageAsBitmap(this, box, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Logger.info("", "menu_version 图片加载成功 使用pop");
                        showPopStyle(box, content, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.error("", "menu_version 图片加载失败，使用dialog");
                        showDialogStype(content);
                    }
                });
            }
        }
    }

    /**
     * A null bitmap, or any exception while building or showing Active919View, falls back to the
     * dialog with the same content.
     */
    final void showPopStyle(String box, String content, Bitmap bitmap) {
        if (bitmap == null) {
            showDialogStype(content);
        } else {
            try {
                Active919View active919View = new Active919View(this, box, bitmap);
                active919View.showPopupWin(getWindow().getDecorView());
            } catch (Exception e) {
                Logger.error("", "menu_version 使用pop异常");
                showDialogStype(content);
            }
        }
    }

    /**
     * One-button dialog showing the broadcast text; tapping the button calls
     * ControllerUtil.startMainActivity(1, false, true).
     */
    final void showDialogStype(String content) {
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(this);
        builder.setMessage(content);
        builder.setLeftButton("知道了", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                ControllerUtil.startMainActivity(1, false, true);
            }
        });
        builder.create().show();
    }

    protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the matching action, when no screen has shown the dialog yet, while
            // this screen is resumed, and when x-menu-box is non-empty. The static flag is set
            // before the dialog shows, so a second broadcast during a slow image load is ignored.
            if ("android.intent.action.refresh_main_dialog".equals(intent.getAction()) && !isShowRefreshDialog && resumed
                    && !TextUtils.isEmpty(intent.getStringExtra("x-menu-box"))) {
                Logger.info("", "menu_version dialog");
                isShowRefreshDialog = true;
                String box = intent.getStringExtra("x-menu-box");
                String content = intent.getStringExtra("x-menu-content");
                showActiveDialog(box, content);
            }
        }
    };
}
