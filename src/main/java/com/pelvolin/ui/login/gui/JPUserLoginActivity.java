/*
 * Hosts a two-tab login screen that swaps an account-login fragment and a phone quick-login
 * fragment inside one container, and closes once a logged-in user is posted on the event bus.
 * onCreate reads the launch extras, and initView picks the starting tab. getFragment then adds or
 * shows the fragment whose tag equals currTag and hides the previous one. currTag, currSelectView
 * and currentFrament are shared state that the tab helpers, onClick and doChange keep in step.
 * Keyboard show and hide callbacks from SoftVisibleDisplay drive the header animations, and
 * updateLoginUI forwards to the saved target before finishing.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.AppConfig;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.manager.OnLoginListener;
import com.pelvolin.ui.login.manager.SoftVisibleDisplay;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPUserLoginActivity extends SwipeBackActivity implements JPLoginFragment.ChangePage {

    private Context mContext;

    private RelativeLayout imageContainer;
    private ImageView image;

    private LinearLayout tabContainer;
    private TextView commLogin;
    private TextView shortcutLogin;
    private View commLoginLine, shortLoginLine;
    /**
     * Doubles as the fragment tag in getFragment, so it must equal one of the tabs entries by
     * then; onCreate may set it to null from the intent, and initView resolves that case.
     */
    private String currTag = "示例账号登录";
    private String[] tabs = new String[]{"示例账号登录", "手机快捷登录"};
    private TextView currSelectView;
    /**
     * Null until the first getFragment call and again after the activity is recreated, which is
     * why getFragment can fall back to hiding fragments by tag.
     */
    private Fragment currentFrament = null;

    private View mTitleLayout;
    private ImageView back;
    private TextView rightText;

    private String mMobile = null;
    private String noregmsg;
    private String request_code;
    private String redirectUrl;
    private Intent targetIntent;    // 登录成功后跳转的intent
    /**
     * A value above zero disables swipe-back and makes onBackPressed open the main screen with
     * this value before finishing.
     */
    private int push_noti = 0;

    /**
     * Read by startAnimation and endAnimation; true selects the bottom slide-in and slide-out
     * transitions instead of the base ones.
     */
    private boolean anima = true;
    // 弹软键盘
    private boolean isSoftKey = false;

    private View containerView;

    /**
     * Number handed over by doChange; getFragment passes it once to the quick-login fragment and
     * then clears it to null.
     */
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The target intent and its push flag are read before super.onCreate, so anima and
        // push_noti are already set while the base class runs.
        targetIntent = getIntent().getParcelableExtra("target_intent");
        if (null != targetIntent) {
            anima = true;
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_login_main);
        EventBusManager.getInstance().register(this);

        Intent intent = getIntent();
        mContext = this;
        mMobile = intent.getStringExtra("mMobile");
        currTag = intent.getStringExtra("currTag");
        // A tag in the saved state wins over the launch extra, so recreation keeps the tab the
        // user had open.
        if (savedInstanceState != null && savedInstanceState.getString("currTag") != null) {
            currTag = savedInstanceState.getString("currTag");
        }
        noregmsg = intent.getStringExtra("noregmsg");
        request_code = intent.getStringExtra("request_code");
        redirectUrl = intent.getStringExtra("redirectUrl");

        // push_noti from the target intent takes precedence; the activity's own extra is only used
        // when no target was passed.
        if (null == targetIntent) {
            push_noti = intent.getIntExtra("push_noti", 0);
        }
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        initView();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.applyTranslucentToView(this, null);
    }

    private void initView() {
        containerView = findViewById(R.id.jp_login_main);

        tabContainer = (LinearLayout) findViewById(R.id.jp_login_tab_container);

        commLogin = (TextView) findViewById(R.id.jp_common_login_tv);
        shortcutLogin = (TextView) findViewById(R.id.jp_short_login_tv);

        commLoginLine = findViewById(R.id.jp_common_login_line);
        shortLoginLine = findViewById(R.id.jp_short_login_line);

        mTitleLayout = findViewById(R.id.mTitleLayout);

        back = (ImageView) findViewById(R.id.jp_login_back);
        rightText = (TextView) findViewById(R.id.jp_login_right_text);

        image = (ImageView) findViewById(R.id.jp_login_image);
        imageContainer = (RelativeLayout) findViewById(R.id.jp_login_image_container);

        rightText.setText("没有账号？注册");

        ((UserAgreementView) findViewById(R.id.mUserAgreement)).setData(true);

        back.setOnClickListener(this);
        rightText.setOnClickListener(this);

        commLogin.setOnClickListener(this);
        shortcutLogin.setOnClickListener(this);
        if (!TextUtils.isEmpty(noregmsg)) {
            rightText.setText(noregmsg);
        }
        // An empty tag chooses account login when the utm_is_login preference is true, otherwise
        // quick login only when the login mode is 1. Any non-empty tag other than the account tag
        // selects quick login.
        if (TextUtils.isEmpty(currTag)) {
            if (PreferenceUtils.getBoolean("utm_is_login")) {
                selectedComLogin();
            } else {
                if (AppConfig.getInstance(mContext).getLoginMode() == 1) {
                    selectedShortLogin();
                } else {
                    selectedComLogin();
                }
            }

        } else if ("示例账号登录".equals(currTag)) {
            selectedComLogin();
        } else {
            selectedShortLogin();
        }
        // The starting fragment is attached only after a tab has been chosen, because getFragment
        // looks it up by currTag.
        getFragment();
    }

    /**
     * Called only from initView, where no tab is selected yet, so unlike setSelectTab it does not
     * clear a previous selection.
     */
    private void selectedComLogin() {
        currTag = tabs[0];
        currSelectView = commLogin;
        commLoginLine.setVisibility(View.VISIBLE);
        shortLoginLine.setVisibility(View.GONE);
        currSelectView.setSelected(true);

    }

    private void selectedShortLogin() {
        currTag = tabs[1];
        currSelectView = shortcutLogin;
        commLoginLine.setVisibility(View.GONE);
        shortLoginLine.setVisibility(View.VISIBLE);
        currSelectView.setSelected(true);
    }

    /**
     * Slides the image container and the tab row from an offset of title height minus container
     * height back to 0, while the image scales and fades in. For example, a 600px container with a
     * 150px title starts at -450. The chained with() calls make all five animators start together
     * for 250 ms.
     */
    public void showAnimation(View v) {
        float topLeftHeight, topRightHeight;
        topLeftHeight = imageContainer.getHeight();
        topRightHeight = mTitleLayout.getHeight();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(image, "scaleX", 0.0F, 1F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(image, "scaleY", 0.0F, 1F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(image, "alpha", 0.0f, 1.0f);
        ObjectAnimator alphaY1 = ObjectAnimator.ofFloat(imageContainer, "translationY", -topLeftHeight + topRightHeight, 0f);
        ObjectAnimator alphaY2 = ObjectAnimator.ofFloat(tabContainer, "translationY", -topLeftHeight + topRightHeight, 0f);

        AnimatorSet animset = new AnimatorSet();
        animset.play(alphaY1).with(alphaY2);
        animset.play(alphaY2).with(alpha);
        animset.play(alpha).with(animatorY);
        animset.play(animatorY).with(animatorX);
        animset.setDuration(250);
        animset.start();
    }

    /**
     * Reverse of showAnimation: shrinks and fades the image and slides both containers up by the
     * same computed offset.
     */
    public void hideAnimation(View v) {
        float topLeftHeight, topRightHeight;
        topLeftHeight = imageContainer.getHeight();
        topRightHeight = mTitleLayout.getHeight();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(image, "scaleX", 1F, 0.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(image, "scaleY", 1F, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(image, "alpha", 1.0f, 0.0f);
        ObjectAnimator alphaY1 = ObjectAnimator.ofFloat(imageContainer, "translationY", 0f, -topLeftHeight + topRightHeight);
        ObjectAnimator alphaY2 = ObjectAnimator.ofFloat(tabContainer, "translationY", 0f, -topLeftHeight + topRightHeight);

        AnimatorSet animset = new AnimatorSet();
        animset.play(animatorX).with(animatorY);
        animset.play(animatorY).with(alpha);
        animset.play(alpha).with(alphaY1);
        animset.play(alphaY1).with(alphaY2);
        animset.setDuration(250);
        animset.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing while the current fragment has no view yet, for example before the first
        // fragment transaction has executed.
        showOrHideSoftInput(true, true);

        showOrHideSoft();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate so the same tab is rebuilt.
        outState.putString("currTag", currTag);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscriber()
    public void updateLoginUI(UserBean user) {
        if (targetIntent != null) {
            Controller.startActivity(targetIntent);
        }
        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("qimi://")) {
            Controller.startActivityByUrl(redirectUrl);
        }
        if (!TextUtils.isEmpty(request_code)) {
            EventBus.getDefault().post(request_code, "login_suc");
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_login_back:
                onBackPressed();
                break;
            case R.id.jp_login_right_text:
                // Registration replaces the login screen, since this activity finishes right after
                // starting it.
                JPRegisterActivity.startJPRegisterActivity(this, false, null);
                StatistFacade.logEventWithLabel("click_login_reg", "");
                finish();
                break;

            case R.id.jp_common_login_tv:
                // The tag is changed after the tab visuals and before getFragment; getFragment
                // returns early if that tab's fragment is already current.
                setSelectTab(v);
                currTag = tabs[0];
                getFragment();
                break;

            case R.id.jp_short_login_tv:
                setSelectTab(v);
                currTag = tabs[1];
                getFragment();
                break;

            default:
                break;
        }
    }

    /**
     * 切换到账号密码登录。
     */
    public void switchToLogin() {
        // Goes through the same path as a tap on the account tab, so visuals, tag and fragment
        // stay consistent.
        onClick(commLogin);
    }

    /**
     * Expects a tab TextView, because v is cast and kept as currSelectView; the previous selection
     * is cleared first so only one tab looks selected.
     */
    private void setSelectTab(View v) {
        if (v.getId() == R.id.jp_common_login_tv) {
            commLoginLine.setVisibility(View.VISIBLE);
            shortLoginLine.setVisibility(View.GONE);

        } else if (v.getId() == R.id.jp_short_login_tv) {
            commLoginLine.setVisibility(View.GONE);
            shortLoginLine.setVisibility(View.VISIBLE);
        }

        if (null != currSelectView) {
            currSelectView.setSelected(false);
        }
        v.setSelected(true);
        currSelectView = (TextView) v;

    }

    /**
     * On the first account-tab call nothing matches the tag, so a new JPLoginFragment is added. A
     * switch to quick login hides it and adds a JPNoPwdLoginFragment. Switching back finds the
     * existing fragment, hides the current one and shows it.
     */
    private void getFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currTag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (null == fragment) {
            if ("示例账号登录".equals(currTag)) {
                fragment = JPLoginFragment.newInstance(mMobile, push_noti, "");
                ((JPLoginFragment) fragment).setChangePageListener(this);
            } else {
                fragment = JPNoPwdLoginFragment.newInstance("", mMobile, push_noti);
            }
            if (null != currentFrament) {
                ft.hide(currentFrament);
            }
            ft.add(R.id.jp_login_container, fragment, currTag);
        } else {
            // Returning here also skips the phone-number handoff below and leaves the transaction
            // uncommitted.
            if (currentFrament == fragment) {
                return;
            }

            if (null != currentFrament) {
                ft.hide(currentFrament);
            } else {
                // After recreation the fragment manager has restored both tab fragments while
                // currentFrament is null, so every tab fragment except the target is hidden by
                // tag.
                for (String tag : tabs) {
                    Fragment other = getSupportFragmentManager().findFragmentByTag(tag);
                    if (other != null && other != fragment) ft.hide(other);
                }
            }
            ft.show(fragment);
        }
        currentFrament = fragment;
        // The number from doChange is delivered only to the quick-login fragment, then cleared so
        // it is used once.
        if (currentFrament instanceof JPNoPwdLoginFragment && !TextUtils.isEmpty(phoneNum)) {
            ((JPNoPwdLoginFragment) currentFrament).setNoPswPhoneNum(phoneNum);
            phoneNum = null;
        }
        // Runs before the commit, so a newly added fragment has no view yet and this call has no
        // effect for it.
        showOrHideSoftInput(true, false);
        // Allows the commit even after state has been saved, at the cost that this change may be
        // lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void startAnimation() {
        if (anima) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
        } else {
            super.startAnimation();
        }
    }

    @Override
    protected void endAnimation() {
        if (anima) {
            overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
        } else {
            super.endAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a push has no screen under it, so the main activity is started with
        // the push value first.
        if (push_noti > 0) {
            MainPresenter.startMainActivityWithPush(this, push_noti);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the keyboard listener registered in showOrHideSoft once the screen is closing.
        SoftVisibleDisplay.releaseListener();
    }

    /**
     * On the quick-login tab it shows or hides the keyboard on the mobile field according to
     * isShow. On the account tab it always hides the keyboard, and it replays showAnimation when a
     * keyboard was seen before and isShowAnimation is true.
     */
    private void showOrHideSoftInput(boolean isShow, boolean isShowAnimation) {
        if (null != currentFrament && currentFrament.getView() != null) {
            if ("手机快捷登录".equals(currTag)) {
                View view = currentFrament.getView().findViewById(R.id.shortcut_login_input_mobile);
                if (null != view) {
                    if (isShow) {
                        MiscUtils.showKeyboard(view);
                    } else {
                        MiscUtils.hideKeyboard(view);
                    }
                }

            } else {
                View view = currentFrament.getView().findViewById(R.id.login_inputAccount);
                if (view != null) {
                    MiscUtils.hideKeyboard(view);
                    if (isSoftKey && isShowAnimation) {
                        showAnimation(image);
                    }
                }
            }

        }
    }

    public void showOrHideSoft() {

        // Registered again on every onResume; the listener reads currTag and currentFrament at
        // callback time, so it follows tab switches.
        SoftVisibleDisplay.assistActivity(this, containerView);
        SoftVisibleDisplay.setInputWindowListener(new SoftVisibleDisplay.InputWindowListener() {

            @Override
            public void show() {

                // isSoftKey is false until the first callback, so the first show skips the
                // animation. On the account tab the fragment is cast to OnLoginListener to close
                // its popup.
                if (isSoftKey) {
                    showAnimation(image);
                }
                if (currentFrament != null && tabs[0].equals(currTag)) {
                    ((OnLoginListener) currentFrament).disPopWindow();
                }
                isSoftKey = true;
            }

            @Override
            public void hide() {

                // Both callbacks set isSoftKey to true, so every hide after the first callback
                // plays hideAnimation.
                if (isSoftKey) {
                    hideAnimation(image);
                }
                isSoftKey = true;
            }
        });
    }

    public static void startUserLoginActivity(Activity context, String mobile, String currTag) {
        // The mobile and tag extras are read in onCreate; a null tag lets initView choose the tab.
        Intent intent = new Intent(context, JPUserLoginActivity.class);
        intent.putExtra("mMobile", mobile);
        intent.putExtra("currTag", currTag);
        context.startActivity(intent);
    }

    /** The login screen, with no message for an unregistered user. */
    public static void startUserLoginActivity(Activity context) {
        // The cast selects the single-String overload below.
        startUserLoginActivity(context, (String) null);
    }

    public static void startUserLoginActivity(Activity context, String noregmsg) {
        // This overload starts JPLoginActivity and passes only the noregmsg extra.
        Intent intent = new Intent(context, JPLoginActivity.class);
        intent.putExtra("noregmsg", noregmsg);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Sina SSO handler gets the result only when one exists, while the Huawei helper
        // receives every result.
        if (JPSinaLoginUtils.getInstances().getmSsoHandler() != null) {
            JPSinaLoginUtils.getInstances().getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        JPHuaweiLoginUtiils.getInstance().handleOnActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void doChange(String phoneNum) {
        this.phoneNum = phoneNum;
        setSelectTab(shortcutLogin);
        currTag = tabs[1];
        getFragment();
    }
}
