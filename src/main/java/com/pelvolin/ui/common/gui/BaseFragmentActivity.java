/*
 * Base screen for the app's activities. onCreate requests the push transition, registers with
 * LoginRefreshManager and a permission-guarded broadcast receiver, and asks for the phone state
 * permission; onDestroy undoes both registrations. Resume and pause update the shared foreground
 * flag and this screen's resumed flag, notify the statistics helpers and stamp page times. A
 * refresh broadcast goes through showActiveDialog to either a picture popup or a text dialog, and
 * a static flag lets only one such dialog show across all screens. finish requests the closing
 * transition, and getTitleBar finds the TitleBar fragment and pads it below a tinted status bar.
 */
package com.pelvolin.ui.common.gui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.TintManager;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.base.ib.permissions.RXPermissionManager;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.ui.statist.Utils.JPTencentMTA;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.Active919View;
import com.base.ib.view.CustomDialog;

import org.simple.eventbus.Subscriber;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    public Context mContext;
    public String TAG = "";
    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";

    /**
     * Static, so every screen shares it: once one screen shows the activity dialog, the receivers
     * of all screens ignore the broadcast while it stays true.
     */
    public static boolean isShowRefreshDialog = false;
    /**
     * Also static: each resume sets it and each pause clears it, so it follows whichever screen
     * changed last.
     */
    public static boolean isForeground = false;
    /** True between onResume and onPause of this screen. */
    private boolean resumed;

    public JPApiPrefs prefs;

    public String starttime = "";
    public String endtime = "";

    private TitleBar titleBar;
    /**
     * startAnimation reads this inside super.onCreate, so a subclass has to change it before
     * calling super.onCreate for the opening transition to follow.
     */
    protected boolean showAnimation = true; // 是否显示动画
    protected TintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnimation();
        mContext = this;
        TAG = getClass().getSimpleName();
        prefs = JPApiPrefs.getInstance(this);
        LoginRefreshManager.getInstance().register(this);
        // With a permission given, only senders holding it reach the receiver. The receiver
        // already exists here because field initializers run before onCreate.
        registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"),
                "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG", null);
        checkPermission();
    }

    private void checkPermission(){
        // Both compose steps come from RXPermissionManager and run before the subscriber, which
        // only logs the granted value.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.READ_PHONE_STATE})
                .compose(RXPermissionManager.getInstance(this).handlerNoGranted(this))
                .compose(RXPermissionManager.getInstance(this).defultHandler(this))
                .subscribe(new PermissionResultHandler(this));
    }

    protected void setStatusBarState(boolean translucent, int statusBarColor) {
        // Level 19 is the first with FLAG_TRANSLUCENT_STATUS. Below it nothing changes and
        // mTintManager stays null, which getTitleBar checks.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(translucent);
            mTintManager = new TintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(statusBarColor);
            mTintManager.applyTint(true,this);
        }
    }


    @Override
    public void onBackPressed() {
        // Plays a shared element return transition when one is set and otherwise finishes as
        // usual, so back still passes through finish and endAnimation.
        supportFinishAfterTransition();
    }

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent bit changes and the other window flags are kept; setAttributes
            // is what applies the change to the window.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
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
        JPTencentMTA.onPause(this);
        JPUmeng.getInstance().onPause(this);
        onPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        resumed = true;
        JPStatistical.getInstance().resetSessionId();
        JPTencentMTA.onResume(this);
        JPUmeng.getInstance().onResume(this);
        onPageStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // commonReceiver is created with the instance, so it is non-null here unless a subclass
        // replaces it.
        if (commonReceiver != null) {
            unregisterReceiver(commonReceiver);
        }
    }
    protected void onPageStart() {
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
    }

    protected void onPageEnd() {
        endtime = TimeUtil.getInstance().getSystemCurrentTime();
    }

    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String data) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition has to be requested right after finish to apply to this exit.
        endAnimation();
    }

    protected void startAnimation() {
        if (showAnimation)
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        else
            overridePendingTransition(0, 0);
    }

    protected void endAnimation() {
        if (showAnimation)
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        else
            overridePendingTransition(0, 0);
    }
    public boolean isLogin(){
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLogin();
        if(! isLogin){
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
        return isLogin;
    }

    public TitleBar getTitleBar() {
        // Looked up once and cached; it stays null when the layout has no fragment with the title
        // id.
        if (titleBar == null) {
            titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.title);
        }
        // Top padding of the status bar height keeps the bar's content clear of the translucent
        // status bar. It is applied again on each call with the same value.
        if (android.os.Build.VERSION.SDK_INT >= 19 && titleBar != null && titleBar.mainLayout != null && mTintManager != null) {
            titleBar.mainLayout.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
        }
        return titleBar;
    }
    protected BroadcastReceiver commonReceiver = new CommonReceiver(this);


    /***
     * 显示活动弹框
     */
    public void showActiveDialog(String menuVersion, final String menuMsg) {
        // An empty version shows nothing. Example: "1" or "2" goes to the text dialog; any other
        // value is loaded as an image by Glide, and the callback decides what shows.
        if (!TextUtils.isEmpty(menuVersion)){
            if (!"1".equals(menuVersion) && !"2".equals(menuVersion)) {
                //使用展示图片版本
                GlideImageManager.getInstance().loadImageAsBitmap(this, menuVersion, new ActiveDialogImageCallback(this,menuVersion,menuMsg));
            }else {
                Logger.info("", "menu_version 无图片，使用pop");
                showPopStyle(menuVersion, menuMsg,null);
            }
        }
    }


    /***
     * 显示方式为pop样式
     */
    final void showPopStyle(String menuVersion,String menuMsg,Bitmap bitmap) {
        // A null bitmap means there is no picture, so the text dialog shows. Any exception while
        // building or showing the popup also falls back to the text dialog.
        if (bitmap == null) {
            showDialogStype(menuMsg);
        }else{
            try {
                new Active919View(this, menuVersion, bitmap).showPopupWin(getWindow().getDecorView());
            }catch (Exception e){
                Logger.error("", "menu_version 使用pop异常");
                showDialogStype(menuMsg);
            }
        }
    }

    final void showDialogStype(String menuMsg){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false);
        builder.setMessage(menuMsg);
        builder.setPositiveButton("知道了", new DialogConfirmListener(this));
        // Not cancelable, so the button is the way out of this dialog, and its listener clears the
        // shared flag.
        builder.setCancelable(false);
        builder.create().show();
    }

    /** Logs whether the phone state permission asked for at start was granted. */
    static class PermissionResultHandler implements rx.functions.Action1<Boolean> {
        private final BaseFragmentActivity activity;

        PermissionResultHandler(BaseFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Boolean granted) {
            Logger.info(activity.TAG, "READ_PHONE_STATE granted = " + granted);
        }
    }

    /**
     * Shows the activity dialog that "android.intent.action.refresh_main_dialog" announces, once,
     * and only on the screen in the foreground.
     */
    static class CommonReceiver extends BroadcastReceiver {
        private final BaseFragmentActivity activity;

        CommonReceiver(BaseFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // The shared flag is set before the dialog is requested, so a second broadcast during
            // an image load is ignored. Example: a matching action, no dialog showing, a resumed
            // screen and an x-menu-box of "1" set the flag, then show the text dialog.
            if ("android.intent.action.refresh_main_dialog".equals(intent.getAction())
                    && !isShowRefreshDialog && activity.resumed
                    && !TextUtils.isEmpty(intent.getStringExtra("x-menu-box"))) {
                isShowRefreshDialog = true;
                activity.showActiveDialog(intent.getStringExtra("x-menu-box"), intent.getStringExtra("x-menu-content"));
            }
        }
    }

    /** The picture of the activity dialog: shown as a popup, or the text dialog when it fails. */
    static class ActiveDialogImageCallback extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        private final BaseFragmentActivity activity;
        private final String menuVersion;
        private final String menuMsg;

        ActiveDialogImageCallback(BaseFragmentActivity activity, String menuVersion, String menuMsg) {
            this.activity = activity;
            this.menuVersion = menuVersion;
            this.menuMsg = menuMsg;
        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            // The loaded bitmap is non-null here, so showPopStyle tries the popup first.
            activity.showPopStyle(menuVersion, menuMsg, resource);
        }

        @Override
        public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
            activity.showDialogStype(menuMsg);
        }
    }

    /** "知道了" of the activity dialog: the next announcement may show again; back to the main screen. */
    static class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {
        private final BaseFragmentActivity activity;

        DialogConfirmListener(BaseFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            isShowRefreshDialog = false;
            dialog.dismiss();
            com.pelvolin.util.ControllerUtil.startMainActivity(1, false, true);
        }
    }
}
