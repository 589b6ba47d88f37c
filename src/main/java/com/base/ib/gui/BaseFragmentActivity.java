package com.base.ib.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.base.http.EventBusManager;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.statist.SessionManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.base.R;
import com.pelvolin.ui.common.util.TintManager;

import org.simple.eventbus.Subscriber;

/**
 * Base of every screen of the base layer: enter and exit transitions, page start and end times,
 * the session check on resume, the "exit_app" event and the activity dialog broadcast.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";
    public static final String ACTION_REFRESH_MAIN_DIALOG = "android.intent.action.refresh_main_dialog";
    /** Signature permission (manifest) that the sender and the receivers of ACTION_REFRESH_MAIN_DIALOG
     * name, so no other app sends or receives it. */
    public static final String PERMISSION_REFRESH_MAIN_DIALOG = "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG";

    /** Set while the activity dialog of the broadcast is shown, so only one is shown at a time. */
    public static boolean isShowRefreshDialog = false;
    /** True between onResume and onPause of any screen of the app. */
    public static boolean isForeground = false;

    public Context mContext;
    public String TAG = "";
    public String starttime = "";
    public String endtime = "";
    /** Where the user came from, for the page statistics. */
    public String source = "";

    /** Read in onCreate: a subclass sets it before super.onCreate to turn the transitions off. */
    protected boolean showAnimation = true;

    private TitleBar titleBar;
    private boolean statusBarApplied;
    /** True between onResume and onPause of this screen. */
    private boolean resumed;
    /** Set by setStatusBarState (Android 4.4 and later); null before or below. */
    protected TintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnimation();
        mContext = this;
        TAG = getClass().getSimpleName();
        EventBusManager.getInstance().register(this);
        registerReceiver(commonReceiver, new IntentFilter(ACTION_REFRESH_MAIN_DIALOG), PERMISSION_REFRESH_MAIN_DIALOG, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        resumed = true;
        SessionManager.getInstance().checkSessionTimeout();
        onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        resumed = false;
        SessionManager.getInstance().recordStartTime();
        onPageEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        try {
            unregisterReceiver(commonReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    protected void onPageStart() {
        starttime = TimeUtil.getCurrentTimeString();
    }

    protected void onPageEnd() {
        endtime = TimeUtil.getCurrentTimeString();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    public void finish() {
        super.finish();
        endAnimation();
    }

    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String data) {
        finish();
    }

    protected void startAnimation() {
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyStatusBarOnce();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyStatusBarOnce();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyStatusBarOnce();
    }

    private void applyStatusBarOnce() {
        if (statusBarApplied) {
            return;
        }
        statusBarApplied = true;
        setStatusBar();
    }

    /**
     * Styles the status bar once the layout is set (the first setContentView). By default the bar
     * takes the title bar colour and the content starts below it; floating or translucent
     * (dialog-like) windows are left alone. A screen overrides this for a full-screen or
     * differently coloured bar, and may call it again to return to the default.
     */
    protected void setStatusBar() {
        if (getWindow().isFloating() || isTranslucentWindow()) {
            return;
        }
        StatusBarUtil.setStatusBarColor2(this, ContextCompat.getColor(this, R.color.titlebar_bg), 0);
    }

    private boolean isTranslucentWindow() {
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Makes the status bar translucent and colours it; dark icons on light colours.
     */
    protected void setStatusBarState(boolean translucent, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(translucent);
            mTintManager = new TintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(statusBarColor);
            mTintManager.applyTint(true, this);
        }
    }

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The TitleBar fragment of the layout (id title), or null when the layout has none. Under a
     * tinted status bar its top is padded by the bar's height.
     */
    public TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.title);
        }
        if (Build.VERSION.SDK_INT >= 19 && titleBar != null && titleBar.mainLayout != null && mTintManager != null) {
            titleBar.mainLayout.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
        }
        return titleBar;
    }

    /**
     * Opens the login screen when nobody is logged in; returns the state before that.
     */
    public boolean isLogin() {
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLoggedIn();
        if (!isLogin) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.pelvolin.ui.login.gui.JPUserLoginActivity");
            startActivity(intent);
        }
        return isLogin;
    }

    /**
     * Shows the message of the activity dialog broadcast; an empty version shows nothing.
     */
    public void showActiveDialog(String menuVersion, String menuMsg) {
        if (TextUtils.isEmpty(menuVersion) || TextUtils.isEmpty(menuMsg) || isFinishing()) {
            isShowRefreshDialog = false;
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false);
        builder.setMessage(menuMsg);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        CustomDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowRefreshDialog = false;
            }
        });
        dialog.show();
    }

    protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REFRESH_MAIN_DIALOG.equals(intent.getAction()) && !isShowRefreshDialog && resumed) {
                isShowRefreshDialog = true;
                showActiveDialog(intent.getStringExtra("x-menu-box"), intent.getStringExtra("x-menu-content"));
            }
        }
    };
}
