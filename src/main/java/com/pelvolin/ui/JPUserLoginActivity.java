/*
 * Hosts a login screen that switches between two fragments, JPLoginFragment under the commLogin
 * tab and JPNoPwdLoginFragment under the shortcutLogin tab, with currTag acting as both the
 * selected tab and the fragment's FragmentManager tag. A parcelable "target_intent" extra, when
 * present, supplies push_noti and source, turns on the bottom-slide transitions, and is started
 * once a UserBean login event arrives on the event bus, just before the screen finishes. The
 * screen registers with LoginRefreshManager in onCreate and unregisters in onDestroy. Activity
 * results are passed on to the SSO handler and CallbackContext so that third-party login flows can
 * complete.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.login.gui.JPLoginFragment;
import com.pelvolin.ui.login.gui.JPNoPwdLoginFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.login.JPSinaLoginUtils;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPUtils;
import com.taobao.tae.sdk.callback.CallbackContext;

import org.simple.eventbus.Subscriber;

/**
 * 登陆入口
 */
public class JPUserLoginActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {

    private TextView commLogin;
    private TextView shortcutLogin;
    private TextView currSelectView;
    private Intent targetIntent;
    /**
     * Holds one of two strings: the commLogin string or the shortcutLogin string; any other
     * non-empty value is treated as the shortcutLogin tab by initView and getFragment.
     */
    private String currTag = "卷皮账号登录";
    /**
     * Fragment currently shown; it stays null until the first getFragment call, including after
     * recreation, when FragmentManager has restored fragments but this field has not.
     */
    private Fragment currentFrament = null;
    private String mMobile = null;
    /**
     * A value greater than zero disables swipe-back and makes onBackPressed open the main
     * activity.
     */
    private int push_noti = 0;
    /**
     * True only when a target intent was passed; it selects the bottom-slide transitions in
     * startAnimation and endAnimation.
     */
    private boolean anima = false;

    /**
     * type becomes the initial currTag, and mMobile is passed on to whichever fragment is created.
     */
    public static void startUserLoginActivity(Activity activity, String mMobile, String type) {
        Intent intent = new Intent(activity, JPUserLoginActivity.class);
        intent.putExtra("mMobile", mMobile);
        intent.putExtra("currTag", type);
        activity.startActivity(intent);
    }

    public static void startUserLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, JPUserLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * NEW_TASK is needed because the caller may be a non-Activity Context.
     */
    public static void startUserLoginActivity(Context context) {
        Intent intent = new Intent(context, JPUserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * anima, push_noti and source come from the target intent before super.onCreate runs, so the
     * base class already sees them during its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        targetIntent = (Intent) getIntent().getParcelableExtra("target_intent");
        if (targetIntent != null) {
            anima = true;
            push_noti = targetIntent.getIntExtra("push_noti", 0);
            source = targetIntent.getStringExtra("source");
        }
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_login_main);
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText(com.pelvolin.lib.R.string.login);
        getTitleBar().setRightText(getString(com.ixrevia.jiukuaiyou.ui.R.string.register_text), null, getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));

        Intent intent = getIntent();
        mMobile = intent.getStringExtra("mMobile");
        currTag = intent.getStringExtra("currTag");
        // A tag saved by onSaveInstanceState overrides the launch extra, so recreation keeps the
        // tab the user last chose.
        if (savedInstanceState != null && savedInstanceState.getString("currTag") != null) {
            currTag = savedInstanceState.getString("currTag");
        }
        // Falls back to this activity's own extras only when no target intent supplied the values.
        if (targetIntent == null) {
            push_noti = intent.getIntExtra("push_noti", 0);
            source = intent.getStringExtra("source");
        }
        if (push_noti > 0) setSwipeBackEnable(false);
        initView();

    }

    /**
     * 初始化
     */
    private void initView() {
        commLogin = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_common_login_tv);
        shortcutLogin = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_short_login_tv);
        commLogin.setOnClickListener(this);
        shortcutLogin.setOnClickListener(this);
        // An empty or missing tag defaults to the commLogin tab and its string, so getFragment
        // always has a known tag to create.
        if (TextUtils.isEmpty(currTag)) {
            currTag = "卷皮账号登录";
            currSelectView = commLogin;
            currSelectView.setSelected(true);
        } else if ("卷皮账号登录".equals(currTag)) {
            currSelectView = commLogin;
            currSelectView.setSelected(true);
        } else {
            currSelectView = shortcutLogin;
            currSelectView.setSelected(true);
        }
        getFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 键盘
        showOrHideSoftInput(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currTag", currTag);
    }

    @Override
    protected void onDestroy() {
        LoginRefreshManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    /**
     * Called through the event bus on login: the pending target is launched before finish,
     * otherwise the screen simply closes.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        if (targetIntent != null) {
            Controller.startActivity(targetIntent);
        }
        finish();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Both tabs reset currTag and call getFragment; tapping the tab that is already shown
        // returns early inside getFragment.
        super.onClick(v);
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_common_login_tv:
                setSelectTab(v);
                currTag = "卷皮账号登录";
                getFragment();
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_short_login_tv:
                setSelectTab(v);
                currTag = "手机快捷登录";
                getFragment();
                break;
            default:
                break;
        }
    }

    private void setSelectTab(View v) {
        if (currSelectView != null) {
            currSelectView.setSelected(false);
        }
        v.setSelected(true);
        currSelectView = (TextView) v;
    }

    /**
     * 获取Fragment
     */
    private void getFragment() {
        // There are three cases: no fragment with this tag exists, so one is created and added
        // over the hidden current one; it is already current, so nothing is committed; or it
        // exists but is not current, so it is shown after the others are hidden.
        Fragment targetFrament = getSupportFragmentManager().findFragmentByTag(currTag);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (targetFrament == null) {
            if ("卷皮账号登录".equals(currTag)) {
                targetFrament = JPLoginFragment.newInstance(mMobile, push_noti, source);
            } else {
                targetFrament = JPNoPwdLoginFragment.newInstance(source, mMobile, push_noti);
            }
            if (currentFrament != null) {
                beginTransaction.hide(currentFrament);
            }
            beginTransaction.add(com.ixrevia.jiukuaiyou.ui.R.id.jp_login_container, targetFrament, currTag);
        } else if (currentFrament == targetFrament) {
            // The transaction begun above is discarded without commit, so re-tapping the active
            // tab has no effect.
            return;
        } else {
            if (currentFrament != null) {
                beginTransaction.hide(currentFrament);
            } else {
                // When currentFrament is null after recreation, restored fragments are found by
                // tag and hidden; the launch tag is included in case it was neither known string,
                // and a null tag is skipped.
                for (String tag : new String[]{"卷皮账号登录", "手机快捷登录", getIntent().getStringExtra("currTag")}) {
                    Fragment other = tag == null ? null : getSupportFragmentManager().findFragmentByTag(tag);
                    if (other != null && other != targetFrament) beginTransaction.hide(other);
                }
            }
            beginTransaction.show(targetFrament);
        }
        currentFrament = targetFrament;
        // For a fragment just added its view does not exist yet, so this call returns early;
        // onResume tries again.
        showOrHideSoftInput(true);
        // Allows the commit after state has been saved instead of throwing, at the cost that the
        // change may be lost.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Any title-bar button id opens registration and logs "click_login_reg" with the current
     * source.
     */
    @Override
    public void disposeTitleBarBtn(int id) {
        JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPUserLoginActivity.this, 0);
        JPStatistical.getInstance().actionStatist(mContext, "click_login_reg", "", source);
    }

    @Override
    protected void startAnimation() {
        if (anima) overridePendingTransition(com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_in, com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_none);
        else super.startAnimation();
    }

    @Override
    protected void endAnimation() {
        if (anima) overridePendingTransition(com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_none, com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_out);
        else super.endAnimation();
    }

    /**
     * After the normal back handling, a screen opened from a push notification opens the main
     * activity, so the user is not left with no app screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (push_noti > 0) JPMainActivity.startMainAct(JPUserLoginActivity.this);
        finish();
    }

    /**
     * Only the shortcutLogin tab honours state; on the other tab the keyboard is always hidden,
     * even for true.
     */
    private void showOrHideSoftInput(boolean state) {
        if (currentFrament == null || currentFrament.getView() == null) return;
        if ("手机快捷登录".equals(currTag)) {
            View inputAccount = currentFrament.getView().findViewById(com.ixrevia.jiukuaiyou.ui.R.id.shortcut_login_input_mobile);
            if (inputAccount != null) {
                if (state) {
                    JPUtils.getInstance().showSoftInput(inputAccount);
                } else {
                    JPUtils.getInstance().hideSoftInput(inputAccount);
                }
            }
        } else {
            View inputAccount = currentFrament.getView().findViewById(com.ixrevia.jiukuaiyou.ui.R.id.login_inputAccount);
            if (inputAccount != null) {
                JPUtils.getInstance().hideSoftInput(inputAccount);
            }
        }
    }

    /**
     * The SSO handler is used only when one exists; CallbackContext always receives the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (JPSinaLoginUtils.getInstances(this).getmSsoHandler() != null) {
            JPSinaLoginUtils.getInstances(this).getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        CallbackContext.onActivityResult(requestCode, resultCode, data);

    }
}
