/*
 * Handles the password step of registration: the user types a password twice, and once both match,
 * the mobile number, code, flow sign and invite code from the launching intent are sent with it
 * through LoginManager. Both fields share one TextWatcher that copies their text into password and
 * passwordConfirm and turns submit on or off. The held task field allows only one request at a
 * time, and the callback turns the progress bar off and makes submit clickable again. The page
 * closes when any UserBean is posted on the EventBus, or on back.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.LoginManager;

import org.simple.eventbus.Subscriber;

public class JPUserRegisterInfoActivity extends SwipeBackActivity {
    private String page_name = "page_register_userinfo";
    private String mobile;
    private String code;
    /**
     * onCreate replaces this default with the intent extra, which is null when the caller did not
     * set one; a null or empty value skips the redirect after a successful registration.
     */
    private String regcallbackurl = "qimi://pelvolin?type=4&content=";//登录回调

    private EditText passEdit;
    private EditText passConfirmEdit;
    private String password;
    private String passwordConfirm;

    private CheckBox showPassword;
    private ImageView passCleanBut;
    private RelativeLayout submitBtn;
    /**
     * The in-flight register request; registerUser starts a new one only when this is null or
     * FINISHED, and cancleTask and onBackPressed reset it to null.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback mCallback;
    private ProgressBar mProggressBar;


    private String flowpath_sign;
    private String mInviteCode;//邀请码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_register_info);
        EventBusManager.getInstance().register(this);//注册EventBus
        initViews();

        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        regcallbackurl = intent.getStringExtra("regcallbackurl");
        flowpath_sign = intent.getStringExtra("flowpath_sign");
        mInviteCode = intent.getStringExtra("invite_code");
    }

    public static void startUserRegisterInfoAct(Activity activity, String mobile, String code, String regcallbackurl) {
        // Passes empty strings, not null, for the flow sign and invite code.
        startUserRegisterInfoAct(activity, mobile, code, regcallbackurl, "", "");
    }

    public static void startUserRegisterInfoAct(Activity activity, String mobile, String code, String regcallbackurl, String flowpath_sign, String inviteCode) {
        Intent intent = new Intent(activity, JPUserRegisterInfoActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        intent.putExtra("regcallbackurl", regcallbackurl);
        intent.putExtra("flowpath_sign", flowpath_sign);
        intent.putExtra("invite_code", inviteCode);
        activity.startActivity(intent);
    }

    private void initViews() {
        passEdit = (EditText) findViewById(R.id.register_pass);
        passEdit.addTextChangedListener(textChangedListener);
        passConfirmEdit = (EditText) findViewById(R.id.register_pass_confirm);
        passConfirmEdit.addTextChangedListener(textChangedListener);
        passCleanBut = (ImageView) findViewById(R.id.register_pass_clean);
        submitBtn = (RelativeLayout) findViewById(R.id.register_submit);
        submitBtn.setOnClickListener(this);
        // Submit starts disabled; the shared text watcher enables it once both password fields
        // hold text.
        submitBtn.setEnabled(false);
        showPassword = (CheckBox) findViewById(R.id.register_show_password);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        MiscUtils.showKeyboard(passEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);//注销EventBus
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Any UserBean posted on the bus closes this page, whether or not this activity's own
        // request produced it.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        MiscUtils.hideKeyboard(passEdit);
        // Cancels any request still held, so leaving the page also drops it.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_submit:
                MiscUtils.hideKeyboard(v);
                // Checks run in order: empty password, empty confirmation, mismatch; for example
                // "abc" and "abd" pass the first two checks and stop at the third, so only a
                // matching pair reaches registerUser.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast("请输入密码");

                } else if (TextUtils.isEmpty(passwordConfirm)) {
                    ToastUtil.showToast("请输入确认密码");

                } else if (!passwordConfirm.equals(password)) {
                    ToastUtil.showToast("两次密码不一致，请重新设置");
                    // Clearing both fields fires the text watcher, which disables submit and
                    // cancels a running request.
                    passEdit.setText("");
                    passConfirmEdit.setText("");

                } else {
                    registerUser();
                }
                break;
            case R.id.register_pass_clean:
                // Emptying the password fires the watcher, which disables submit; cancleTask then
                // drops any running request.
                passEdit.setText("");
                passEdit.requestFocus();
                passCleanBut.setVisibility(View.GONE);
                cancleTask();
                break;

            default:
                break;
        }
    }

    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are re-read on each edit of either one, so the two strings onClick
            // checks always match the current text.
            password = passEdit.getText().toString();
            passwordConfirm = passConfirmEdit.getText().toString();

            // For example, password "abc" with an empty confirmation disables submit; typing one
            // letter into the confirmation enables it.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
                passCleanBut.setVisibility(View.GONE);
                submitBtn.setEnabled(false);
                cancleTask();

            } else {
                submitBtn.setEnabled(true);
                submitBtn.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Only passEdit is toggled; the confirmation field keeps its own transformation.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                passEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                // Puts the cursor back at the end of the text after the display mode changes.
                passEdit.setSelection(passEdit.length());

            } else {
                passEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                passEdit.setSelection(passEdit.length());
            }
        }
    };

    private void registerUser() {
        // A PENDING or RUNNING task blocks a second submit, so a double tap sends one request.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            // Submit stays unclickable until handleResponse or cancleTask makes it clickable
            // again.
            submitBtn.setClickable(false);
            // A fresh callback is built for each request.
            initCallback();
            task = LoginManager.getInstance().requestRegisterUserData(mobile, code, password, flowpath_sign, mInviteCode, mCallback);
        }
    }

    private void initCallback() {
        mCallback = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // Restored before any branch, so the button is usable again after both success and
                // failure.
                mProggressBar.setVisibility(View.GONE);
                submitBtn.setClickable(true);
                if (handle()) { // 网络错误状态判断
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = mapBean.getMsg();
                    if ("1000".equals(code)) { // 注册成功
                        ToastUtil.showShortToast(msg);
                        // On success this handler does not finish the activity; it only opens the
                        // callback URL when one was given.
                        if (!TextUtils.isEmpty(regcallbackurl)) {
                            Controller.startActivity(Controller.parseUrl(regcallbackurl));
                        }
                        // has_coupon must be exactly the string "1"; any other value, including a
                        // missing one, skips the dialog.
                        if ("1".equals(mapBean.getString("has_coupon"))) {
                            RegisterDialogActivity.startRegisterDialogActivity(JPUserRegisterInfoActivity.this);
                        }
                    } else {
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    public void cancleTask() {
        // Only a RUNNING task is cancelled here; a PENDING one is left in place and still blocks
        // registerUser until it finishes.
        if (task != null && MyAsyncTask.Status.RUNNING.equals(task.getStatus())) {
            if (mProggressBar != null && mProggressBar.isShown()) {
                mProggressBar.setVisibility(View.GONE);
            }
            submitBtn.setClickable(true);
            task.cancel(true);
            task = null;
        }
    }
}
