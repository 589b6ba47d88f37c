/*
 * Builds a bottom-anchored dialog listing extra login entries (tel, account, qq, xm, hw, wx, tb,
 * wb) and starts the flow for the entry tapped. show inflates the layout only when no Dialog is
 * held. initView sets which entries are visible from remote switches, the device brand and the
 * hide_login_platform preference, and initDialog configures the window. Later show calls reuse the
 * Dialog until close drops it. Every click, cancel included, ends in close. The caller supplies
 * the QQ helper so its activity can route onActivityResult to the same instance.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;
import com.base.ib.config.AppConfig;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.SwitchConfig;
import com.base.http.utils.DeviceInfo;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.JPAlibcLoginUtils;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.manager.JPQQLoginUtils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.manager.JPXiaoMiLoginUtils;
import com.pelvolin.ui.statist.LoginStatistic;

public class JPLoginModeDialog implements View.OnClickListener {

    /**
     * Null before the first show and again after close; show uses it to choose between reshowing
     * and rebuilding.
     */
    private Dialog mDialog;
    private Activity mContext;
    /**
     * Supplied by the caller; when it is null, a tap on the qq entry only records the statistic.
     */
    private final JPQQLoginUtils mQQLoginUtils;


    public JPLoginModeDialog(Activity context, JPQQLoginUtils qqLoginUtils) {
        this.mContext = context;
        mQQLoginUtils = qqLoginUtils;
    }


    /**
     * Dismisses and discards the Dialog, so the next show inflates and configures a fresh one.
     */
    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent because the Dialog becomes its container in initDialog.
            View mView = inflater.inflate(R.layout.jp_login_mode_dialog, null);
            initView(mView);
            initDialog(mView);
        }
    }

    /**
     * Visibility rules run in order and later ones win: first the switch and brand checks for xm
     * and hw, then fixed states for wb, wx and tb, then the hide_login_platform digits, which can
     * only hide entries.
     */
    private void initView(View view) {
        View telView = view.findViewById(R.id.jp_login_tel);
        View accountView = view.findViewById(R.id.jp_login_account);
        View qqView = view.findViewById(R.id.jp_login_qq);
        View xmView = view.findViewById(R.id.jp_login_xm);
        View hwView = view.findViewById(R.id.jp_login_hw);
        View wxView = view.findViewById(R.id.jp_login_wx);
        View tbView = view.findViewById(R.id.jp_login_tb);
        View wbView = view.findViewById(R.id.jp_login_wb);
        wbView.setVisibility(View.GONE);

        telView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        wbView.setOnClickListener(this);
        tbView.setOnClickListener(this);
        hwView.setOnClickListener(this);
        view.findViewById(R.id.jp_login_cancel).setOnClickListener(this);

        /*小米*/
        if ("1".equals(SwitchConfig.getInstance(AppEngine.getApplication()).getXiaomiLoginSwitch())) {
            if (DeviceInfo.getInstance().isXiaomi()) {
                xmView.setVisibility(View.VISIBLE);
                xmView.setOnClickListener(this);
            } else {
                xmView.setVisibility(View.GONE);
            }
        } else {
            xmView.setVisibility(View.GONE);
        }

        /*华为*/
        if ("1".equals(SwitchConfig.getInstance(AppEngine.getApplication()).getHuaweiLoginSwitch()) && !AppConfig.isJkyVersion) {
            if (DeviceInfo.getInstance().isHuawei()) {
                hwView.setVisibility(View.VISIBLE);
                hwView.setOnClickListener(this);
            } else {
                hwView.setVisibility(View.GONE);
            }
        } else {
            hwView.setVisibility(View.GONE);
        }

        // wx is always hidden and tb shown here, mirroring JPLoginActivity, where wx is shown and
        // tb hidden.
        wxView.setVisibility(View.GONE);
        tbView.setVisibility(View.VISIBLE);
        // The digits 1 and 3 to 7 each hide one entry by substring match; for example "1,6" hides
        // qq and hw. A null preference leaves everything as set above, and digit 2 has no effect
        // here.
        String hide_login_platform = PreferenceUtils.getString("hide_login_platform");
        if (hide_login_platform != null) {
            if (hide_login_platform.contains("1")) {
                qqView.setVisibility(View.GONE);
            }
            if (hide_login_platform.contains("3")) {
                tbView.setVisibility(View.GONE);
            }
            if (hide_login_platform.contains("4")) {
                telView.setVisibility(View.GONE);
            }
            if (hide_login_platform.contains("5")) {
                accountView.setVisibility(View.GONE);
            }
            if (hide_login_platform.contains("6")) {
                hwView.setVisibility(View.GONE);
            }
            if (hide_login_platform.contains("7")) {
                xmView.setVisibility(View.GONE);
            }
        }
    }

    private void initDialog(View view) {
        // The window takes the full width (-1 is MATCH_PARENT) and wraps its height (-2 is
        // WRAP_CONTENT). It sits at the bottom with a slide animation style and can be dismissed
        // with back or by tapping outside.
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(-1, -2);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The hardware acceleration flag is only requested when the SDK level is above 16.
        if (Build.VERSION.SDK_INT > 16) {
            mDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        mDialog.show();
    }


    @Override
    public void onClick(View view) {
        // Each branch starts its flow on mContext, the host activity. The dialog is then dismissed
        // by close() whatever was tapped.
        switch (view.getId()) {
            case R.id.jp_login_account:
                // The account and tel entries open the same JPUserLoginActivity and differ only in
                // the third argument.
                JPUserLoginActivity.startUserLoginActivity(mContext, "", "示例账号登录");
                break;
            case R.id.jp_login_tel:
                JPUserLoginActivity.startUserLoginActivity(mContext, "", "手机快捷登录");
                break;
            case R.id.jp_login_qq: {
                LoginStatistic.getInstance().doQQStatistic();
                if (mQQLoginUtils != null) {
                    mQQLoginUtils.qqLogin();
                }
            }
            break;
            case R.id.jp_login_wx: {
                LoginStatistic.getInstance().doWXStatistic();
                // Same install check as the login screen: without com.tencent.mm, a toast is shown
                // and a failure is recorded instead of starting login.
                if (MiscUtils.isPackageInstalled("com.tencent.mm")) {
                    new JPWxLoginUtils(mContext).wxLogin();
                } else {
                    ToastUtil.showShortToast("你没有安装微信客户端或客户端版本过低");
                    LoginStatistic.getInstance().doLoginFailure();
                }
            }
            break;
            case R.id.jp_login_xm:
                LoginStatistic.getInstance().doXiaoMiStatistic();
                new JPXiaoMiLoginUtils(mContext).xiaomiLogin();
                break;
            case R.id.jp_login_hw:
                LoginStatistic.getInstance().doHuaweiStatistic();
                // Hides the soft keyboard before the hw sign-in is started.
                MiscUtils.hideKeyboard(view);
                JPHuaweiLoginUtiils.getInstance().signIn(mContext);
                break;
            case R.id.jp_login_tb:
                LoginStatistic.getInstance().doTaobaoStatistic();
                new JPAlibcLoginUtils(mContext).login();
                break;
            case R.id.jp_login_wb:
                // wb signs in through JPSinaLoginUtils when com.sina.weibo is installed, and
                // otherwise opens JPThirdLoginActivity with "sina".
                if (MiscUtils.isPackageInstalled("com.sina.weibo")) {
                    // 新浪
                    JPSinaLoginUtils.getInstances().loginSign(mContext);
                } else {
                    JPThirdLoginActivity.startThirdLoginAct(mContext, "sina");
                }
                break;
            // Cancel has no action of its own; close below dismisses the dialog.
            case R.id.jp_login_cancel:
                break;
        }
        close();
    }
}
