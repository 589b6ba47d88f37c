/*
 * Collects a new login password for a mobile number and sends it to the server.
 * startSetLoginPwdActivity passes mobile, code and uid, which onCreate reads; the mobile field is
 * filled, greyed and locked, so only the password field is edited. The activity itself is the text
 * watcher and focus listener for both fields. Each text change copies the password into a field,
 * toggles the clear icon and the submit button, and cancels a running request when the password
 * becomes empty. Submitting calls setLoginPassword, which sends all four values and shows the
 * server message whatever the outcome.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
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

public class JPSetLoginPwdActivity extends SwipeBackActivity implements TextWatcher, View.OnFocusChangeListener {
    private String page_name = "page_login_password";

    private BaseCallback mCallback;
    private MyAsyncTask<Void, Void, MapBean> task;
    private EditText mobileEdit, passEdit;
    private RelativeLayout  submit;
    private ProgressBar mProggressBar;
    private Context mContext;
    private ImageView moibleClear, passwordClear;
    private CheckBox showPassword;
    /**
     * password mirrors the password field after every text change; code and uid are only passed
     * through to the request.
     */
    private String mobile, password, code, uid;

    public static void startSetLoginPwdActivity(Activity act,String code, String mobile, String uid) {
        Intent intent = new Intent(act, JPSetLoginPwdActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        intent.putExtra("uid",uid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_login_password);
        EventBusManager.getInstance().register(this);
        getTitleBar().setTitle(R.string.set_login_pwd_text);

        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        uid = getIntent().getStringExtra("uid");
        mContext = this;

        initView();
    }

    private void initView() {

        mobileEdit = (EditText) findViewById(R.id.set_login_pwd_inputMobile);
        passEdit = (EditText) findViewById(R.id.set_login_pwd_inputPass);
        moibleClear = (ImageView) findViewById(R.id.set_login_pwd_mobile_clear);
        passwordClear = (ImageView) findViewById(R.id.set_login_pwd_clear);
        submit = (RelativeLayout) findViewById(R.id.set_login_pwd_submit);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        showPassword = (CheckBox) findViewById(R.id.set_login_show_password);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);

        mobileEdit.addTextChangedListener(this);
        mobileEdit.setOnFocusChangeListener(this);
        passEdit.addTextChangedListener(this);
        passEdit.setOnFocusChangeListener(this);
        moibleClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The watcher is already attached, so this setText fires onTextChanged, which reads the
        // still-empty password field and leaves submit disabled.
        mobileEdit.setText(mobile);
        mobileEdit.setTextColor(getResources().getColor(R.color.common_grey_cc));
        mobileEdit.setEnabled(false);
        submit.setEnabled(false);
        MiscUtils.showKeyboard(passEdit);
    }

    /**
     * Checked shows the password as plain text and unchecked masks it; afterwards the cursor is
     * moved back to the end, and only when there is text, so setSelection never gets a null
     * length.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if(!TextUtils.isEmpty(password))
                passEdit.setSelection(password.length());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Focusing the password field on resume lets onFocusChange show the clear icon if a
        // password is already typed.
        passEdit.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Tracking on this screen always uses an empty user id.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back hides the keyboard and cancels any task, whatever its status, before the
        // activity finishes.
        MiscUtils.hideKeyboard(passEdit);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    @Subscriber
    public void updateLoginUI(UserBean eventUserBean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_login_pwd_clear:
                // Clearing the text fires onTextChanged, which already disables submit and cancels
                // a running task, so the cancleTask call after it finds nothing left to cancel.
                passEdit.setText("");
                passEdit.requestFocus();
                passwordClear.setVisibility(View.GONE);
                cancleTask();
                break;
            case R.id.set_login_pwd_mobile_clear:
                mobileEdit.setText("");
                mobileEdit.requestFocus();
                moibleClear.setVisibility(View.GONE);
                break;
            case R.id.set_login_pwd_submit:
                MiscUtils.hideKeyboard(v);//隐藏键盘
                // With an empty password nothing is sent; the keyboard is still hidden.
                if(!TextUtils.isEmpty(password)){
                    setLoginPassword();
                }
                break;
        }
    }

    public void cancleTask() {
        // Only a RUNNING task is cancelled; a pending or finished one is left alone, and the
        // progress bar and submit button are reset here because the request is being abandoned.
        if (task != null&& MyAsyncTask.Status.RUNNING.equals(task.getStatus())) {
            if (mProggressBar != null && mProggressBar.isShown())
                mProggressBar.setVisibility(View.GONE);
            submit.setClickable(true);
            task.cancel(true);
            task = null;
        }
    }

    private void setLoginPassword() {
        // A new request starts only when none exists or the last one has finished.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            submit.setClickable(false);
            mProggressBar.setVisibility(View.VISIBLE);
            mCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean webData) {
                    // The UI is restored before the result is examined, so a failed request also
                    // unlocks submit.
                    mProggressBar.setVisibility(View.GONE);
                    submit.setClickable(true);
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String msg = webData.getMsg();
                        // Both branches only show the server message; neither navigates nor
                        // finishes the activity.
                        if ("1000".equals(code)) {
                            ToastUtil.showShortToast(msg);
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }

                }
            };
            task = LoginManager.getInstance().requestSetLoginPwd(mobile, password, code, uid, mCallback);
        }
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        // Only the password field reacts to focus: the clear icon shows when the field gains focus
        // with text and hides whenever it loses focus.
        switch (view.getId()) {
            case R.id.set_login_pwd_inputPass:
                if (b) {
                    if (!TextUtils.isEmpty(password)) {
                        passwordClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both fields share this watcher, so the password field is read whichever one changed;
        // with the mobile field locked, in practice only password edits change the result.
        password = passEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            passwordClear.setVisibility(View.VISIBLE);
            submit.setEnabled(true);
            submit.setClickable(true);
        } else {
            passwordClear.setVisibility(View.GONE);
            submit.setEnabled(false);
            cancleTask();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
