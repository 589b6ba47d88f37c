/*
 * Base screen that sets up shared per-activity behaviour: slide transitions on entry and exit,
 * login-refresh registration, a permission-guarded broadcast receiver, and a tinted translucent
 * status bar on API 19 and later. onResume and onPause mark the screen as foreground and record
 * start and end times for statistics. When the refresh broadcast arrives while the screen is in
 * front and no dialog is flagged, it shows an image popup, a plain popup or a fallback text
 * dialog. A static flag shared by all instances stops a second broadcast from stacking another
 * one.
 */
package com.pelvolin.ui.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.pelvolin.lib.R;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPTencentMTA;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.Active919View;
import com.base.ib.view.CustomDialog;
import com.meizu.flyme.reflect.StatusBarProxy;

import org.simple.eventbus.Subscriber;

public class BaseFragmentActivity extends FragmentActivity  implements
        View.OnClickListener {
    /**
     * starttime is set in onResume and endtime in onPause, both from Utils.getSystemCurrentTime;
     * source is only read and written through getSource and setSource.
     */
    public String starttime = "";
    public String endtime = "";
    public String source = "";

    public JPStatistical statistical;
    public Context mContext;
    /**
     * Overwritten in onCreate with the runtime subclass's simple name, so logs from subclasses
     * carry their own class name.
     */
    public String TAG = "";
    protected com.pelvolin.util.JPApiPrefs prefs;
    private TitleBar titleBar;
    /**
     * Created only by setStatusBarState on API 19 and later and stays null otherwise; getTitleBar
     * checks it before reading the status bar height.
     */
    protected SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called during onCreate so the push transition replaces the default one for the opening
        // of this screen.
        startAnimation();
        mContext = this;
        TAG = getClass().getSimpleName();
        prefs = com.pelvolin.util.JPApiPrefs.getInstance(this);
        statistical = JPStatistical.getInstance();
        // Paired with unRegister in onDestroy.
        LoginRefreshManager.getInstance().register(this);

        // Only senders holding the named permission can deliver this action, and the receiver is
        // unregistered again in onDestroy.
        registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"),
                "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG", null);

        // The whole flags value is compared for equality with one fixed value, not tested bit by
        // bit, so any extra flag falls through to the status bar setup unless the platform
        // parameter is "AndroidPad".
        if (getWindow().getAttributes().flags == 66816) {
            JPLog.d(this.getClass().getSimpleName(), "全屏模式下无需设置状态拦");
        } else if (!Utils.getInstance().getAppPlatFormParam(this).equals("AndroidPad")) {
            setStatusBarState(true, getResources().getColor(R.color.titlebar_bg));
        }
    }

    protected void setStatusBarState(boolean isTransLucent, int color) {
        // Below API 19 nothing happens and mTintManager stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            //设置状态栏透明
            setTranslucentStatus(isTransLucent);
            mTintManager = new SystemBarTintManager(this);
            //显示状态栏
            mTintManager.setStatusBarTintEnabled(true);
            //自定义状态栏颜色
            mTintManager.setStatusBarTintColor(color);
            //魅族手机状态栏文字图片颜色设置
            mTintManager.setStatusBarDarkMode(true, this);

            // The vendor calls are wrapped so that a failure is only logged and the tint already
            // applied above stays in place.
            try {
                //魅族状态拦灰度调整
                StatusBarProxy.setImmersedWindow(getWindow(), true);
                StatusBarProxy.setStatusBarDarkIcon(getWindow(), true);
            } catch (Exception e) {
                JPLog.d(this.getClass().getSimpleName(), "设置魅族状态栏文字图片颜色失败");
                e.printStackTrace();
            }
        }
    }

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and keeps the other window flags;
        // setAttributes must follow for the change to take effect.
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared here so the refresh receiver ignores broadcasts while the screen is not in
        // front.
        isForeground = false;

        JPStatistical.getInstance().initStatistTime();
        endtime = Utils.getInstance().getSystemCurrentTime(this.getApplicationContext());
        JPTencentMTA.onPause(this);
        JPUmeng.getInstance().onPause(BaseFragmentActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isForeground = true;

        // A new statistics session starts on every resume, before starttime is recorded.
        JPStatistical.getInstance().resetSessionId(this.getApplicationContext());
        starttime = Utils.getInstance().getSystemCurrentTime(this.getApplicationContext());
        JPTencentMTA.onResume(this);
        JPUmeng.getInstance().onResume(BaseFragmentActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Undoes the two registrations made in onCreate.
        LoginRefreshManager.getInstance().unRegister(this);

        if (commonReceiver != null)
            unregisterReceiver(commonReceiver);

    }

    /**
     * Receives events posted with the exit_app tag and finishes this screen, which also plays the
     * exit transition through finish.
     */
    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String str) {

        finish();
    }


    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // endAnimation runs after super.finish so the closing transition replaces the default one.
        super.finish();
        endAnimation();
    }

    /**
     * 进入Activity的Animation
     */
    protected void startAnimation() {
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }

    /**
     * 退出Activity的Animation
     */
    protected void endAnimation() {
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns true only when UserPrefs reports a login; otherwise it opens the login screen as a
     * side effect and returns false.
     */
    public boolean isLogin() {
        boolean islogin = UserPrefs.getInstance(this.getApplicationContext()).isLogin();
        if (!islogin) {
            // 如果没有登录状态，则去登录
            Controller.startActivity("com.pelvolin.ui.action.JPUserLoginActivity");
            return false;
        }
        return islogin;
    }

    /** The request builder of the older API calls, bound to this screen. */
    public com.pelvolin.client.HttpClientParam getHttpParam() {
        return com.pelvolin.client.HttpClientParam.getInstance(this);
    }

    /**
     * Finds the fragment with id title on first use and caches it; on API 19 and later each call
     * reapplies top padding equal to the status bar height so the bar content sits below the
     * translucent status bar.
     */
    public TitleBar getTitleBar() {
        if (titleBar == null)
            titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && titleBar != null
                && titleBar.mainLayout != null
                && mTintManager != null)
            titleBar.mainLayout.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);

        return titleBar;
    }

    /**
     * Written only by onResume and onPause and read by commonReceiver.
     */
    protected boolean isForeground = false;

    protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All four conditions must hold: the expected action, no dialog already flagged, the
            // screen in front, and a non-empty x-menu-box extra; the flag is set before showing so
            // a second broadcast is ignored.
            if ("android.intent.action.refresh_main_dialog".equals(action) && !isShowRefreshDialog && isForeground
                    && !TextUtils.isEmpty(intent.getStringExtra("x-menu-box"))) {
                JPLog.i("", "menu_version dialog");
                isShowRefreshDialog = true;
                String box = intent.getStringExtra("x-menu-box");
                String content = intent.getStringExtra("x-menu-content");
                showActiveDialog(box, content);
            }
        }
    };

    /**
     * Static, so one flag covers every instance; it is reset only by the fallback dialog's button.
     */
    public static boolean isShowRefreshDialog = false;

    public void showActiveDialog(final String box, final String content) {
        if (!TextUtils.isEmpty(box)) {
            // Box values "1" and "2" skip image loading and show the popup without a bitmap; any
            // other non-empty value is handed to Glide as the image source, and a failed load
            // falls back to the text dialog.
            if (!"1".equals(box) && !"2".equals(box)) {
                GlideImageManager.getInstance().loadImageAsBitmap(this, box, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        JPLog.i("", "menu_version 图片加载成功 使用pop");
                        showPopStyle(box, content, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        JPLog.e("", "menu_version 图片加载失败，使用dialog");
                        showDialogStype(content);
                    }
                });
            } else {
                JPLog.i("", "menu_version 无图片，使用pop");
                showPopStyle(box, content, null);
            }
        }
    }

    /**
     * Any exception while building or showing Active919View falls back to the plain text dialog.
     */
    private void showPopStyle(String box, String content, Bitmap bitmap) {
        try {
            Active919View activeView = new Active919View(this, box, bitmap);
            activeView.showPopupWin(getWindow().getDecorView());
        } catch (Exception e) {
            JPLog.e("", "menu_version 使用pop异常");
            showDialogStype(content);
        }

    }

    private void showDialogStype(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(BaseFragmentActivity.this);
        builder.setTitleVisible(false);
        builder.setMessage(content);
        // The dialog cannot be cancelled, so this button is the only way out; it clears the shared
        // flag and opens the main screen.
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowRefreshDialog = false;
                ControllerUtil.startMainActivity(1, false, true);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

}
