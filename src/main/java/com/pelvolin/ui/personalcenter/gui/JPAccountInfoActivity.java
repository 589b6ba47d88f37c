/*
 * Shows the signed-in user's account-security screen: bound phone, login password, pay password,
 * real-name status and the login-protection switch. Each onResume calls getUserConnect, which
 * fetches user info through UserManager, and initData copies the flags into fields and sets rows,
 * labels and the switch from them. onClick then branches on those same string flags ("0", "1",
 * "2") to choose a verify-code flow, a confirmation dialog or a direct jump to another screen. The
 * protection switch only changes its checked state after checkMobileIdentity gets a "1000" reply,
 * so the server result, not the tap, decides what it shows.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.ToastCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.fixaccount.gui.JPModifyPasswordActivity;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.personalcenter.bean.UserInfoBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JPAccountInfoActivity extends SwipeBackActivity {

    private TextView jp_userinfo_password_title, passwordStatus;
    private TextView mAuthenticationStatus, phoneText, modifyPassword;
    private RelativeLayout phoneApprove , rlPassword , rlPayPassword;
    private SwitchButton mSecuritySwitch;
    private MyAsyncTask<Void, Void, MapBean> userTask, securityTask;
    private ToastCallback userCallback, securityCallback;
    private ContentLayout mContentLayout;
    private Context mContext;
    /**
     * Raw string flags from the last user-info reply, filled by initData; they stay null until the
     * first "1000" response, so every "1".equals(...) test in onClick is false before then.
     */
    private String mobile, mobile_auth, switch_protect ,is_pay_pass ,paysign, paytype , isQuickPwd , info_complete;
    private String page_name = "page_account_security";
    /**
     * remobile_set gates phone rebinding in goToBindMobile; real_jump_url is passed unchanged to
     * Controller.jumpByUrl when the real-name row is tapped.
     */
    private String remobile_set, real_jump_url;
    private ImageView phoneArrow;
    /**
     * True until the first user-info response arrives, so the full-page loading view only appears
     * on the first fetch and not on later resumes.
     */
    private boolean isFirst = true;

    /**
     * Starts the screen with no extras; all data comes from the network request made on resume.
     */
    public static void startAccountInfoAct(Context ctx) {
        ctx.startActivity(new Intent(ctx, JPAccountInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_accountinfo);
        mContext = this;
        init();
    }

    private void init() {

        JPBaseTitle jpBaseTitle = (JPBaseTitle) findViewById(R.id.title);
        jpBaseTitle.showCenterText(R.string.accountsafe_text);
        RelativeLayout credentialLayout = (RelativeLayout) findViewById(R.id.jp_accountinfo_credential_info);
        rlPassword = (RelativeLayout) findViewById(R.id.jp_accountinfo_pwd);
        rlPayPassword = (RelativeLayout) findViewById(R.id.jp_accountinfo_pay_password);
        jp_userinfo_password_title = (TextView) findViewById(R.id.jp_accountinfo_password_title);
        passwordStatus = (TextView) findViewById(R.id.jp_accountinfo_password_status);
        phoneApprove = (RelativeLayout) findViewById(R.id.jp_accountinfo_phone_approve);
        phoneText = (TextView) findViewById(R.id.jp_accountinfo_phoneNum);
        modifyPassword = (TextView) findViewById(R.id.modify_password);
        phoneArrow = (ImageView) findViewById(R.id.phone_arrow);
        mAuthenticationStatus = (TextView) findViewById(R.id.jp_accountinfo_authentication_status);
        LinearLayout switchLayout = (LinearLayout) findViewById(R.id.jp_security_switchLy);
        mSecuritySwitch = (SwitchButton) findViewById(R.id.jp_security_switch);
        mContentLayout = (ContentLayout) findViewById(R.id.contentlayout);

        // Rows register this activity as their click listener, so every tap is routed through the
        // onClick switch on view id; the listeners stay attached even while the flags are still
        // null.
        phoneApprove.setEnabled(true);
        rlPassword.setOnClickListener(this);
        rlPayPassword.setOnClickListener(this);
        phoneApprove.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        credentialLayout.setOnClickListener(this);
        findViewById(R.id.jp_accountinfo_authentication).setOnClickListener(this);
    }

    /**
     * Runs only for a "1000" reply; it stores the reply's flags for later taps and then updates
     * views. It only ever shows rows or changes text, so a row made visible by an earlier reply
     * stays visible even if a later reply clears the flag.
     */
    private void initData(UserInfoBean info) {
        // The phone is normalised once here and that value is used both for display and for every
        // verifyCode call.
        mobile = MiscUtils.toMobile(info.getMobile());
        mobile_auth = info.getMobile_auth();
        switch_protect = info.getSwitch_protect();
        is_pay_pass = info.getIs_pay_pass();
        paytype = info.getPaytype();
        paysign = info.getPaysign();
        isQuickPwd = info.getQuick_pass_set();
        info_complete = info.getInfo_complete();
        remobile_set = info.getRemobile_set();
        real_jump_url = info.getReal_jump_url();

        // Empty or "0" leaves the pay-password row as the layout set it; any other value shows it,
        // and only "2" and "1" change its text.
        if(!"0".equals(is_pay_pass) && !TextUtils.isEmpty(is_pay_pass)){
            rlPayPassword.setVisibility(View.VISIBLE);
            // "2" selects the set-pay-password title and status text, and onClick then runs the
            // verify-code flow for that row.
            if("2".equals(is_pay_pass)){
                jp_userinfo_password_title.setText(R.string.pay_password);
                passwordStatus.setText(R.string.pay_password_state);
            }else if("1".equals(is_pay_pass)){
                // "1" selects the modify/retrieve title and hides the status text; tapping the row
                // then opens ModifyRetrievePasswordActivity.
                jp_userinfo_password_title.setText(R.string.modify_retrieve_pay_password);
                passwordStatus.setVisibility(View.GONE);
            }
        }
        // A verified phone is shown masked with the normal text colour; any other value, including
        // null, shows the reward text instead and reveals the arrow that invites binding.
        if ("1".equals(mobile_auth)) {
            phoneText.setTextColor(getResources().getColor(R.color.login_text_color));
            phoneText.setText(MiscUtils.displayMobile(mobile));
        } else {
            phoneText.setTextColor(getResources().getColor(R.color.user_login_end));
            phoneText.setText("+30积分");
            phoneApprove.setEnabled(true);
            phoneArrow.setVisibility(View.VISIBLE);
        }
        // The switch is checked for every value except "1", so null or an unknown value also shows
        // it checked; checkMobileIdentity uses the same mapping when it updates the switch.
        if ("1".equals(switch_protect)) {
            mSecuritySwitch.setChecked(false);
        } else {
            mSecuritySwitch.setChecked(true);
        }
        // An empty flag leaves the login-password row unchanged; "0" labels it for setting a
        // password and "1" for changing one.
        if (!TextUtils.isEmpty(isQuickPwd)) {
            rlPassword.setVisibility(View.VISIBLE);
            if ("0".equals(isQuickPwd)) {
                modifyPassword.setText("设置登录密码");
            } else if ("1".equals(isQuickPwd)) {
                modifyPassword.setText("修改登录密码");
            }
        }

        mAuthenticationStatus.setText(info.getReal_name_msg());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from the password, phone or real-name screens
        // refreshes the flags without any result callback.
        getUserConnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    /**
     * Logs a page track with true, then the page-view event, then a page track with false, in that
     * order.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_accountinfo_pwd:

                // Only the set-password case, flag "0", is logged as a click event before the flow
                // starts.
                if("0".equals(isQuickPwd)){
                    StatistFacade.logEventWithLabel("click_enter_passward", "");
                }
                // With a verified phone the user first passes an SMS code check of type 11 and
                // then goes straight to the password screen. Without one, a dialog first leads to
                // phone verification.
                if ("1".equals(mobile_auth)) {
                    UserVerifyCodeManager.getInstance().verifyCode(mobile, 11).subscribe(new Action1<String>() {
                        @Override
                        public void call(String phone) {
                            // Second argument 1 marks the verified-phone path (the dialog path
                            // passes 0); third argument is 2 when no password is set yet ("0") and
                            // 1 otherwise, e.g. isQuickPwd "0" gives startModifyPasswordAct(this,
                            // 1, 2).
                            JPModifyPasswordActivity.startModifyPasswordAct(JPAccountInfoActivity.this, 1, "0".equals(isQuickPwd) ? 2 : 1);
                        }
                    });
                } else {
                    modifyPasswordDialog();
                }
                break;
            case R.id.jp_accountinfo_pay_password:
                // Any is_pay_pass value other than "2" or "1" makes this tap do nothing.
                if("2".equals(is_pay_pass)){
                    if ("1".equals(mobile_auth)) {
                        // Verified phone and no pay password set yet: verifyCodeType20 is called
                        // with the stored mobile, paytype and paysign and false. Unverified: a
                        // dialog leads to phone verification first.
                        UserVerifyCodeManager.getInstance().verifyCodeType20(this,mobile,paytype,paysign,false);
                    } else {
                        modifyPayPasswordDialog();
                    }
                }else if("1".equals(is_pay_pass)){

                    // For a pay password that is already set, a verified user goes straight to
                    // modify/retrieve with the stored mobile. Otherwise a type-21 phone check runs
                    // first, and the phone number it emits is used instead.
                    if ("1".equals(mobile_auth)) {
                        ModifyRetrievePasswordActivity.start(JPAccountInfoActivity.this, mobile,paysign,paytype);
                    } else {
                        UserVerifyPhoneManager.getInstance().verifyPhone(21,paytype,paysign).subscribe(new Action1<String>() {
                            @Override
                            public void call(String phone) {
                                ModifyRetrievePasswordActivity.start(JPAccountInfoActivity.this, phone,paysign,paytype);
                            }
                        });
                    }
                }
                break;
            // Logs the click, then goToBindMobile decides between rebinding, binding or a toast.
            case R.id.jp_accountinfo_phone_approve:
                StatistFacade.logEventWithLabel("click_information_phone" , "");
                goToBindMobile();
                break;
            case R.id.jp_accountinfo_authentication:
                StatistFacade.logPageView("click_realname_recognition");
                // Forwards whatever URL the last reply supplied; it is null before the first
                // successful load.
                Controller.jumpByUrl(real_jump_url);
                break;
            case R.id.jp_accountinfo_credential_info://证件信息
                // Opens the credential list by class name through Controller, not by an explicit
                // Intent.
                Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.CredentialListActivity");
                break;
            case R.id.jp_security_switchLy:
                // Taps are ignored when logged out. Checked plus a verified phone sends request
                // type "1" directly. Checked without a verified phone asks the user to verify
                // first. Unchecked asks for confirmation before sending type "0".
                if (LoginManager.getInstance().isLogin()) {
                    if (mSecuritySwitch.isChecked()) {
                        if ("1".equals(mobile_auth)) {
                            checkMobileIdentity("1");
                        } else {
                            openProtectSwitch();
                        }
                    } else {
                        closeProtectSwitch();
                    }
                }
                break;
        }
    }

    /**
     * A new request starts only when none exists or the last one has FINISHED, so fast resume
     * cycles never run two fetches at once; a running fetch is left alone and its callback still
     * applies.
     */
    private void getUserConnect() {
        if (userTask == null || MyAsyncTask.Status.FINISHED.equals(
                userTask.getStatus())) {
            // Only the first fetch shows the loading view, and hideLoading runs on every reply
            // whatever its status.
            if (isFirst) {
                mContentLayout.showLoading(0);
            }
            userCallback = new ToastCallback() {
                @Override
                public void handleResponse(String statusCode, MapBean mapBean) {
                    mContentLayout.hideLoading(0);
                    isFirst = false;
                    // When handle() returns true the reply is left to the base callback. Otherwise
                    // "1000" binds the data, "3004" is dropped with no message, and any other code
                    // shows the server's msg as a toast.
                    if (!handle()) {
                        String msg = mapBean.getMsg();
                        if ("1000".equals(statusCode)) {
                            UserInfoBean info = (UserInfoBean) mapBean.getOfType("data");
                            initData(info);
                        } else if ("3004".equals(statusCode)){
                            // no toast for this code
                        }else{
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };
            // The returned task is kept so the guard above can check its status on the next
            // resume.
            userTask = UserManager.getInstance().requestUserInfoData(userCallback);
        }
    }


    private void modifyPasswordDialog() {
        // The dialog is built only while logged in and not finishing, because showing a dialog on
        // a finishing activity is not allowed.
        if (LoginManager.getInstance().isLogin() && !isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.notice_title_notice).setMessage(R.string.password_modify_tip)
                    .setPositiveButton(R.string.instant_identity_tip,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button runs a type-8 phone verification; only
                                    // when it emits a phone is the password screen opened, with
                                    // mode 0 for this unverified path.
                                    dialog.dismiss();
                                    //找回登录密码
                                    UserVerifyPhoneManager.getInstance().verifyPhone(8).subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String phone) {
                                            JPModifyPasswordActivity.startModifyPasswordAct(JPAccountInfoActivity.this, 0, "0".equals(isQuickPwd) ? 2 : 1);
                                        }
                                    });
                                }
                            })
                    .setNegativeButton(R.string.not_modify_tip,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            CustomDialog mCustomDialog = builder.create();
            // A tap outside the dialog dismisses it with no action, the same as the negative
            // button.
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }

    /**
     * Same pattern as modifyPasswordDialog for the pay password: only while logged in and not
     * finishing, and only the positive button continues.
     */
    private void modifyPayPasswordDialog() {
        if (LoginManager.getInstance().isLogin() && !isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.notice_title_notice).setMessage(R.string.pay_password_dialog_phone_message)
                    .setPositiveButton(R.string.pay_password_dialog_phone_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Hands off to verifyPhoneType20 with the stored paytype and
                                    // paysign and false; this is the unverified counterpart of
                                    // verifyCodeType20 in onClick.
                                    UserVerifyPhoneManager.getInstance().verifyPhoneType20(JPAccountInfoActivity.this,paytype,paysign,false);
                                }
                            })
                    .setNegativeButton(R.string.pay_password_dialog_phone_cancle ,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            CustomDialog mCustomDialog = builder.create();
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }

    /**
     * A verified user may rebind only when the app-wide change-mobile switch is "1" and
     * remobile_set is "1". Each failed gate shows a toast instead, e.g. switch "1" but
     * remobile_set "0" shows the monthly-limit message.
     */
    private void goToBindMobile() {
        if ("1".equals(mobile_auth)) {
            if ("1".equals(AppConfig.getInstance(mContext).getChangeMobileSwitch())) {
                if ("1".equals(remobile_set)) {
                    // Rebinding first proves ownership of the current phone with a type-8 code,
                    // then opens the phone screen in mode 7 with the old number.
                    UserVerifyCodeManager.getInstance().verifyCode(mobile, 8).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(7, JPAccountInfoActivity.this.mobile);
                        }
                    });
                } else {
                    ToastUtil.showShortToast("每月仅限修改 1 次");
                }
            } else {
                ToastUtil.showShortToast("当前不支持更换绑定手机");
            }

        } else {
            // With no verified phone the plain bind flow opens in mode 2.
            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(2, 0);
        }
    }

    /**
     * Only a confirmation dialog's positive button turns protection off, by sending type "0";
     * cancelling leaves the switch and the server state untouched.
     */
    private void closeProtectSwitch() {
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false).setMessage(R.string.close_identity_tip)
                    .setPositiveButton(R.string.confirm_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    checkMobileIdentity("0");
                                }
                            }
                    ).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog mCustomDialog = builder.create();
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }

    /**
     * Shown when the user tries to enable protection without a verified phone; the positive button
     * opens phone verification in mode 10 and sends no protection request.
     */
    private void openProtectSwitch() {
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false).setMessage(R.string.security_identity_tip)
                    .setPositiveButton(R.string.instant_identity_tip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(10);
                                }
                            }

                    ).setNegativeButton(R.string.not_identity_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog mCustomDialog = builder.create();
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }

    /**
     * The type is captured for the callback: on "1000", type "1" leaves the switch unchecked and
     * type "0" leaves it checked, matching how initData maps switch_protect. Failures only show
     * the server message, so the switch keeps its earlier state.
     */
    private void checkMobileIdentity(final String type) {
        if (securityTask == null || MyAsyncTask.Status.FINISHED.equals(
                securityTask.getStatus())) {
            // Unlike the user-info fetch, this request always shows the loading view and hides it
            // on every reply.
            mContentLayout.showLoading(0);
            securityCallback = new ToastCallback() {


                @Override
                public void handleResponse(String statusCode, MapBean mapBean) {
                    mContentLayout.hideLoading(0);
                    if (!handle()) {
                        String msg = mapBean.getMsg();
                        if ("1000".equals(statusCode)) {
                            if ("1".equals(type)) {
                                mSecuritySwitch.setChecked(false);
                            } else {
                                mSecuritySwitch.setChecked(true);
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }

                }
            };
            // Same single-request guard as getUserConnect, using its own task field, so a
            // protection request and a user-info fetch can run side by side.
            securityTask = UserManager.getInstance().requestOpenLoginCheckData(type, "1", securityCallback);

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * On a "protect_change" event the phone is marked verified, so the next checked-switch tap
     * sends type "1" directly instead of opening the verify dialog.
     */
    @Subscriber(tag = "protect_change")
    public void updateState(String targetTag){
        mobile_auth = "1";
    }
}
