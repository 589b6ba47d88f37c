/*
 * Runs the main login screen. It offers register, Wx and tb buttons, plus an other-login button
 * that opens JPLoginModeDialog with more providers. The launch extras target_intent, redirectUrl,
 * request_code and push_noti are read in onCreate and kept in fields. When a UserBean is posted on
 * the event bus, updateLoginUI uses those fields to move on and then closes the screen. The
 * JPQQLoginUtils made for the dialog is held here so onActivityResult can hand results to it, as
 * well as to JPSinaLoginUtils and JPHuaweiLoginUtiils. The screen registers with EventBusManager
 * in onCreate and unregisters in onDestroy.
 */
package com.pelvolin.ui.login.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.ib.bean.UserBean;
import com.base.ib.config.AppConfig;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.login.manager.JPAlibcLoginUtils;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.manager.JPQQLoginUtils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.pelvolin.ui.statist.LoginStatistic;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPLoginActivity extends SwipeBackActivity {


    private String redirectUrl;
    /**
     * Optional intent nested in the launch intent under target_intent, started once login
     * succeeds.
     */
    private Intent targetIntent;
    /**
     * Sent back on the event bus with the tag login_suc after login, so whoever launched this
     * screen can match the result to its request.
     */
    private String request_code;
    private boolean anima = true;

    /**
     * Created anew on each tap of the other-login button and shared with the dialog, so a QQ flow
     * started there gets its activity result through onActivityResult here.
     */
    private JPQQLoginUtils mQQLoginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // push_noti comes from the nested target intent when there is one, and otherwise from this
        // screen's own intent below. For example, a target intent carrying push_noti 3 disables
        // swipe-back and makes back open the main screen with 3.
        targetIntent = getIntent().getParcelableExtra("target_intent");
        if (targetIntent != null) {
            anima = true;
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_login_activity);
        EventBusManager.getInstance().register(this);
        Intent intent = getIntent();
        redirectUrl = intent.getStringExtra("redirectUrl");
        request_code = intent.getStringExtra("request_code");
        if (targetIntent == null) {
            push_noti = intent.getIntExtra("push_noti", 0);
        }

        // With a positive push_noti, swipe-to-close is turned off, so leaving goes through
        // onBackPressed and its main-screen launch.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        initView();
    }

    private void initView() {

        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        View wxView = findViewById(R.id.login_wx);
        wxView.setOnClickListener(this);
        View tbView = findViewById(R.id.login_tb);
        tbView.setOnClickListener(this);
        findViewById(R.id.login_other).setOnClickListener(this);

        ImageView logo = (ImageView) findViewById(R.id.login_logo);
        if (AppConfig.isJkyVersion) {
            logo.setImageResource(R.drawable.login_jky_logo);
        } else {
            logo.setImageResource(R.drawable.login_jp_logo);
        }

        // Wx is shown and tb hidden here, the opposite of the dialog. hide_login_platform is
        // matched by substring, so any value containing the character 2, such as "2,5" or "12",
        // hides the Wx button.
        wxView.setVisibility(View.VISIBLE);
        tbView.setVisibility(View.GONE);
        String hide_login_platform = PreferenceUtils.getString("hide_login_platform");
        if (hide_login_platform != null && hide_login_platform.contains("2")) {
            wxView.setVisibility(View.GONE);
        }

        ((UserAgreementView) findViewById(R.id.mUserAgreement)).setData(true);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A positive push_noti first starts the main screen through MainPresenter with that code;
        // in every case the screen then finishes.
        if (push_noti > 0) {
            MainPresenter.startMainActivityWithPush(this, push_noti);
        }
        finish();
    }

    @Override
    protected void startAnimation() {
        // While anima is true, bottom slide transitions replace the base class animations on enter
        // and exit.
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


    @Subscriber
    public void updateLoginUI(UserBean bean) {
        if (targetIntent != null) {
            Controller.startIntent(targetIntent);
        }
        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("qimi://")) {
            Controller.openUrl(redirectUrl);
        }
        if (!TextUtils.isEmpty(request_code)) {
            EventBus.getDefault().post(request_code, "login_suc");
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                onBackPressed();
                break;
            case R.id.login_other: {
                // A fresh QQ helper and dialog are built on every tap, and the field is
                // overwritten so results reach the helper of the latest dialog.
                mQQLoginUtils = new JPQQLoginUtils(this);
                JPLoginModeDialog mDialog = new JPLoginModeDialog(this, mQQLoginUtils);
                mDialog.show();
            }
            break;
            case R.id.login_register:
                StatistFacade.logEventWithLabel("click_login_reg", "");
                JPRegisterActivity.startJPRegisterActivity(this);
                // The login screen closes once the register screen is started.
                finish();
                break;
            case R.id.login_tb:
                LoginStatistic.getInstance().doTaobaoStatistic();
                new JPAlibcLoginUtils(this).login();
                break;
            case R.id.login_wx:
                LoginStatistic.getInstance().doWXStatistic();
                // Wx login starts only when the package com.tencent.mm is installed. Otherwise a
                // toast is shown and a login failure is recorded.
                if (MiscUtils.isPackageInstalled("com.tencent.mm")) {
                    new JPWxLoginUtils(this).wxLogin();
                } else {
                    ToastUtil.showShortToast("你没有安装微信客户端或客户端版本过低");
                    LoginStatistic.getInstance().doLoginFailure();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新浪登录回调
        if (JPSinaLoginUtils.getInstances().getmSsoHandler() != null) {
            // Results go to every helper that can take them: Sina only when it holds an SSO
            // handler, Huawei always, and QQ only while the dialog's instance reports a login in
            // progress.
            JPSinaLoginUtils.getInstances().getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        //华为登录回调
        JPHuaweiLoginUtiils.getInstance().handleOnActivityResult(requestCode, resultCode, data, this);
        //QQ登录回调
        if (mQQLoginUtils != null && mQQLoginUtils.isLogining()) {
            mQQLoginUtils.onActivityResult(requestCode, resultCode, data);
        }

    }


}
