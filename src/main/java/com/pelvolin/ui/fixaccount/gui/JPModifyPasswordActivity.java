/*
 * Collects a new password twice and submits it to change or set the login password. requestType
 * from the launch intent picks the title and is sent with the request. Both fields share one
 * TextWatcher and one focus listener, which keep newPwd and confirmPwd current, show each clear
 * button only while its field is focused and non-empty, and enable submit only when both fields
 * have text. Submit sends the pair through UserManager with a fresh ToastCallback, and on success
 * it posts an event chosen by fromWhere and finishes. The screen registers on the event bus,
 * closes when a UserBean is posted, and on destroy unregisters and cancels any pending request.
 */
package com.pelvolin.ui.fixaccount.gui;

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

import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.ToastCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.Subscriber;

public class JPModifyPasswordActivity extends SwipeBackActivity implements
        TextWatcher, View.OnFocusChangeListener {
    private String page_name = "page_changepassword";
    private EditText newPsdEdit;
    private EditText confirmPsdEdit;
    private String newPwd;
    private String confirmPwd;
    /**
     * These focus flags are kept by onFocusChange. onTextChanged and the show-password toggle read
     * them to decide which clear button to show and which cursor to move.
     */
    private boolean newPwdEditOnFocus;
    private boolean confirmPwdEditOnFocus;
    private ImageView newPwdClean;
    private ImageView confirmPwdClean;
    private RelativeLayout submitBtn;
    private CheckBox showPassword;
    private ProgressBar mProggressBar;
    private ToastCallback signCallBack;
    private int fromWhere;
    /**
     * This is the pending request, and updatePassword starts another only when it is null or
     * finished.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private Context mContext;
    private int requestType;//接口请求类型，1 修改登录密码，2 设置登录密码
    /**
     * fromWhere:0 从我改变帐号进入的
     *
     * @param from
     */
    /** Changes the login password (requestType 1). */
    public static void startModifyPasswordAct(Activity from, int fromWhere) {
        startModifyPasswordAct(from, fromWhere, 1);
    }

    /**
     * Both launchers put fromWhere and requestType under the keys that onCreate reads back.
     */
    public static void startModifyPasswordAct(Activity from, int fromWhere, int requestType) {
        Intent intent = new Intent(from, JPModifyPasswordActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("requestType", requestType);
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_password);
        // Registration here is paired with unregister in onDestroy, and updateLoginUI depends on
        // it.
        EventBusManager.getInstance().register(this);
        mContext = this;
        fromWhere = getIntent().getIntExtra("fromWhere", 0);
        // This defaults to 1 when missing. Values other than 1 or 2 leave the title bar unchanged
        // but are still sent with the request.
        requestType= getIntent().getIntExtra("requestType", 1);
        if(requestType == 1){
            getTitleBar().setTitle("修改登录密码");
        }else if(requestType == 2){
            getTitleBar().setTitle("设置登录密码");
        }
        initViews();
    }

    private void initViews() {
        newPsdEdit = (EditText) findViewById(R.id.user_password_new);
        confirmPsdEdit = (EditText) findViewById(R.id.user_password_confirm);
        newPsdEdit.addTextChangedListener(this);
        confirmPsdEdit.addTextChangedListener(this);
        newPsdEdit.setOnFocusChangeListener(this);
        confirmPsdEdit.setOnFocusChangeListener(this);

        newPwdClean = (ImageView) findViewById(R.id.new_pwd_clean);
        confirmPwdClean = (ImageView) findViewById(R.id.confirm_pwd_clean);
        newPwdClean.setOnClickListener(this);
        confirmPwdClean.setOnClickListener(this);

        submitBtn = (RelativeLayout) findViewById(R.id.user_password_submit);
        submitBtn.setOnClickListener(this);
        // Submit stays disabled until onTextChanged sees both fields non-empty.
        submitBtn.setEnabled(false);
        showPassword = (CheckBox) findViewById(R.id.modify_show_password);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);

        // The progress bar is hidden until updatePassword shows it, and the callback hides it
        // again on every response.
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        MiscUtils.showKeyboard(newPsdEdit);

    }

    @Override
    public void onBackPressed() {
        MiscUtils.hideKeyboard(newPsdEdit);
        // Backing out with fromWhere 0 posts the same user_change event that a successful change
        // posts.
        if (fromWhere == 0)
            EventBusManager.getInstance().postWithTag("user_change", "user_change");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus delivering to this screen, and any request still running is
        // cancelled.
        EventBusManager.getInstance().unregister(this);
        if (task != null) {
            task.cancel(true);
            task = null;
        }

    }

    /**
     * Any UserBean posted on the bus closes this screen, whatever its content.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_pwd_clean:
                // Clearing the text fires onTextChanged, which updates confirmPwd and disables
                // submit.
                confirmPsdEdit.setText("");
                confirmPsdEdit.requestFocus();
                confirmPwdClean.setVisibility(View.GONE);
                break;
            case R.id.new_pwd_clean:
                newPsdEdit.setText("");
                newPsdEdit.requestFocus();
                newPwdClean.setVisibility(View.GONE);
                break;
            case R.id.user_password_submit:
                commitModifyPwd(v);
                break;
        }
    }

    private void commitModifyPwd(View v) {
        MiscUtils.hideKeyboard(v);

        // This repeats the non-empty check that submit's enabled state relies on. The activity
        // does not compare the two values itself.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            updatePassword();
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Checked shows plain text in both fields, and unchecked masks them again.
            if (isChecked) {
                newPsdEdit
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPsdEdit
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPsdEdit
                        .setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPsdEdit
                        .setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            /**
             * setTransformationMethod 引起的需重新设置光标至末尾
             */
            if (!TextUtils.isEmpty(newPwd) && newPwdEditOnFocus) {
                // Only the focused field that has text gets its cursor moved. If neither field
                // qualifies, no cursor is moved.
                newPsdEdit.setSelection(newPwd.length());
            } else if (!TextUtils.isEmpty(confirmPwd) && confirmPwdEditOnFocus) {
                confirmPsdEdit.setSelection(confirmPwd.length());
            }
            StatistFacade.logEventWithLabel("click_account_login_eyes", "");
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read on every change, since this single watcher serves both and does not
        // check which one fired.
        newPwd = newPsdEdit.getText().toString();
        confirmPwd = confirmPsdEdit.getText().toString();

        if (!TextUtils.isEmpty(newPwd) && newPwdEditOnFocus) {
            newPwdClean.setVisibility(View.VISIBLE);
        } else {
            newPwdClean.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirmPwd) && confirmPwdEditOnFocus) {
            confirmPwdClean.setVisibility(View.VISIBLE);
        } else {
            confirmPwdClean.setVisibility(View.GONE);
        }

        // Submit is enabled only when both values are non-empty. For example, '' and 'abc' leave
        // it disabled.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always hides that field's clear button, and gaining focus shows it only
        // when the field already has text.
        switch (v.getId()) {
            case R.id.user_password_confirm:

                if (hasFocus) {
                    confirmPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(confirmPwd)) {
                        confirmPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    confirmPwdClean.setVisibility(View.GONE);
                    confirmPwdEditOnFocus = false;
                }
                break;
            case R.id.user_password_new:
                if (hasFocus) {
                    newPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(newPwd)) {
                        newPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    newPwdClean.setVisibility(View.GONE);
                    newPwdEditOnFocus = false;
                }
                break;
        }
    }

    private void updatePassword() {
        // A second tap while a request is running does nothing.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            // A new callback is made per submit, and it reads fromWhere and the fields when the
            // response arrives.
            initCallback();
            task = UserManager.getInstance().requestModifyPwdData(newPwd, confirmPwd, requestType, signCallBack);
        }
    }

    private void initCallback() {
        signCallBack = new ToastCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {

                mProggressBar.setVisibility(View.GONE);

                // When handle() returns true, only the generic network error toast is shown and
                // the server message is not read.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = data.getMsg();
                    if ("1000".equals(code)) {
                        ToastUtil.showShortToast(msg);
                        // fromWhere 1 posts modify_password and 0 posts user_change. Other values
                        // post nothing, but the screen still closes.
                        if (fromWhere == 1) {
                            EventBusManager.getInstance().postWithTag("modify_password", "modify_password");
                        }else if(fromWhere == 0){
                            EventBusManager.getInstance().postWithTag("user_change", "user_change");
                        }

                        finish();
                    } else if ("2001".equals(code) || "2002".equals(code)) {
                        confirmPsdEdit.setText("");
                        confirmPsdEdit.requestFocus();
                        confirmPwdClean.setVisibility(View.GONE);
                        ToastUtil.showShortToast(msg);
                    } else {
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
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
        StatistFacade.logEvent(this.starttime, this.endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }
}
