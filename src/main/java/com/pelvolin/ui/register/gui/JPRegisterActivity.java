/*
 * Register entry screen that offers registration by phone number, which leads to the invite-code
 * step with the same animation flag and callback URL. It also offers one-tap third-party sign-up
 * through the JPWxLoginUtils and JPAlibcLoginUtils helpers. It picks the logo by the
 * AppConfig.isJky flag, shows the JPWxLoginUtils button with a tip and hides the JPAlibcLoginUtils
 * one, and hides that button and tip when the stored hide_login_platform value contains "2". It
 * slides in from the bottom when launched with the animation flag and finishes when a UserBean
 * event arrives.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.EventBusManager;
import com.base.http.PreferenceUtils;
import com.base.ib.bean.UserBean;
import com.base.ib.config.AppConfig;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.JPAlibcLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.ui.statist.LoginStatistic;

import org.simple.eventbus.Subscriber;

public class JPRegisterActivity extends SwipeBackActivity {

    private boolean anima = false;
    private String regcallbackurl;

    /**
     * Launcher without extras: anima stays false and regcallbackurl stays null, and both are
     * forwarded as they are to the invite-code step.
     */
    public static void startJPRegisterActivity(Activity act) {
        Intent intent = new Intent(act, JPRegisterActivity.class);
        act.startActivity(intent);
    }

    public static void startJPRegisterActivity(Activity act, boolean isAnima, String regcallbackurl) {
        Intent intent = new Intent(act, JPRegisterActivity.class);
        intent.putExtra("isAnima", isAnima);
        intent.putExtra("regcallbackurl", regcallbackurl);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        anima = getIntent().getBooleanExtra("isAnima", false);
        regcallbackurl = getIntent().getStringExtra("regcallbackurl");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_register_activity);
        EventBusManager.getInstance().register(this);

        initView();
    }

    private void initView() {
        findViewById(R.id.register_back).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);

        View wx_btn = findViewById(R.id.register_wx_btn);
        wx_btn.setOnClickListener(this);
        View tb_btn = findViewById(R.id.register_tb_btn);
        tb_btn.setOnClickListener(this);

        TextView tipsView = (TextView) findViewById(R.id.register_tips);
        ImageView logo = (ImageView) findViewById(R.id.register_logo);
        if (AppConfig.isJky) {
            logo.setImageResource(R.drawable.login_jky_logo);
        } else {
            logo.setImageResource(R.drawable.login_jp_logo);
        }
        String tipsText;
        // The JPAlibcLoginUtils button is hidden here, so the tip text describes the
        // JPWxLoginUtils button.
        wx_btn.setVisibility(View.VISIBLE);
        tb_btn.setVisibility(View.GONE);
        tipsText = "推荐使用微信一键登录，方便快捷";

        tipsView.setText(tipsText);

        String txt = PreferenceUtils.getString("hide_login_platform");
        // This is a substring test: a value such as "1,2" or "12" contains "2" and hides the
        // button and its tip; a null value leaves them shown.
        if (txt != null && txt.contains("2")) {
            wx_btn.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        }

        UserAgreementView mUserAgreement = (UserAgreementView) findViewById(R.id.mUserAgreement);
        mUserAgreement.setData(true);
    }

    @Override
    protected void startAnimation() {
        // Only the enter transition depends on the flag; endAnimation always uses the
        // slide-out-to-bottom transition.
        if (anima) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
        } else {
            super.startAnimation();
        }
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_btn://使用手机号注册
                StatistFacade.logEventWithLabel("click_login_reg", "");
                // The animation flag and callback URL are passed on so that the invite step can
                // hand them to registration.
                InviteCodeActivity.startInviteCodeActivity(JPRegisterActivity.this, anima, regcallbackurl);
                break;
            case R.id.register_wx_btn://使用微信注册
                LoginStatistic.getInstance().doWXStatistic();

                //判断是否安装微信客户端
                if(MiscUtils.isPackageInstalled("com.tencent.mm")){

                    // Reached only when the client package is installed; otherwise a toast is
                    // shown and a login failure statistic is recorded after the click statistic
                    // above.
                    new JPWxLoginUtils(JPRegisterActivity.this).wxLogin();
                }else{
                    ToastUtil.showShortToast("你没有安装微信客户端或客户端版本过低");
                    LoginStatistic.getInstance().doLoginFailure();
                }
                break;
            case R.id.register_tb_btn://使用淘宝注册
                LoginStatistic.getInstance().doTaobaoStatistic();
                new JPAlibcLoginUtils(JPRegisterActivity.this).login();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
