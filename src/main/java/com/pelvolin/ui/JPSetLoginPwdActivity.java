/*
 * Lets the user set a login password for a mobile number handed in, with a code and uid, through
 * startSetLoginPwdActivity. The number is shown read-only and only the password is edited; each
 * text change copies it into password and enables or disables submit. Submitting starts one
 * request through LoginManager, kept in task, and shows a progress bar until the callback shows
 * the server's message or a network toast. Clearing or emptying the field stops a running request,
 * and pressing back cancels it. The screen closes when a UserBean event arrives through the
 * LoginRefreshManager registration made in onCreate and released in onDestroy.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;

import org.simple.eventbus.Subscriber;

/**
 * 设置登录密码
 */
public class JPSetLoginPwdActivity extends BaseActivity implements
        View.OnFocusChangeListener {

    /**
     * mobileEdit only displays the number passed in; passEdit is the one field the user edits.
     */
    private EditText passEdit,mobileEdit;
    private ImageView passwordClear,moibleClear;
    private RelativeLayout submit;
    private ProgressBar mProggressBar;
    /**
     * At most one request is held: setLoginPassword starts a new one only when this is null or
     * FINISHED, and cancleTask and onBackPressed set it to null after cancelling.
     */
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * mobile, code and uid come from the launching intent and are sent unchanged with the request;
     * password is refreshed from passEdit on every text change.
     */
    private String mobile,password,code,uid;
    private Context mContext;

    /**
     * Packs the three values as extras under the keys that onCreate reads back; a null argument
     * comes back as null from getStringExtra.
     */
    public static void startSetLoginPwdActivity(Activity act, String code,
                                                String mobile, String uid) {
        Intent intent = new Intent(act, JPSetLoginPwdActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        intent.putExtra("uid", uid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.set_login_password);
        // This registration pairs with unRegister in onDestroy and is what lets updateLoginUI
        // receive login events.
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.set_login_pwd_text);

        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        uid = getIntent().getStringExtra("uid");

        mContext = this;

        initView();
    }

    private void initView() {
        mobileEdit = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_inputMobile);
        passEdit = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_inputPass);
        moibleClear = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_mobile_clear);
        passwordClear = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_clear);
        submit = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_submit);
        mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);

        mobileEdit.addTextChangedListener(new EditInputTextListener());
        mobileEdit.setOnFocusChangeListener(this);
        passEdit.addTextChangedListener(new EditInputTextListener());
        passEdit.setOnFocusChangeListener(this);
        moibleClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        submit.setOnClickListener(this);

        //手机号带过来，并且不可编辑状态
        mobileEdit.setText(mobile);
        mobileEdit.setTextColor(getResources().getColor(com.pelvolin.score.R.color.common_grey_cc));
        // The number is greyed and disabled, and submit stays disabled until onChildTextChanged
        // sees a non-empty password.
        mobileEdit.setEnabled(false);
        submit.setEnabled(false);

        JPUtils.getInstance().showSoftInput(passEdit);
    }

    private String page_name = "page_login_password";

    @Override
    protected void onResume() {
        super.onResume();
        passEdit.requestFocus();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is marked active, the page statistic is sent with the inherited timing and
        // source fields, and only then is the page marked inactive.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    @Override
    public void onBackPressed() {
        JPUtils.getInstance().hideSoftInput(passEdit);
        // Any request still held is cancelled before leaving, whatever its status.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    @Subscriber
    public void updateLoginUI(UserBean userbean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_mobile_clear:
                mobileEdit.setText("");
                mobileEdit.requestFocus();
                moibleClear.setVisibility(View.GONE);
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_clear:
                passEdit.setText("");
                passEdit.requestFocus();
                passwordClear.setVisibility(View.GONE);
                // Clearing the password also stops a running request and restores the submit
                // button through cancleTask.
                cancleTask();
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_submit:
                JPUtils.getInstance().hideSoftInput(v);
                setLoginPassword();
                break;
        }
    }

    /**
     * Acts only on a RUNNING task; a PENDING or FINISHED one is left alone. It hides the progress
     * bar and makes submit clickable again before cancelling.
     */
    public void cancleTask() {
        if (null != task
                && AsyncTask.Status.RUNNING.equals(task
                .getStatus())) {
            if (mProggressBar != null
                    && mProggressBar.isShown())
                mProggressBar.setVisibility(View.GONE);
            submit.setClickable(true);
            task.cancel(true);
            task = null;
        }
    }

    private void setLoginPassword() {

        // A repeated tap while a request is pending or running does nothing; submit stays
        // unclickable until the callback or cancleTask restores it.
        if (task == null
                || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            submit.setClickable(false);
            mProggressBar.setVisibility(View.VISIBLE);

            task = LoginManager
                    .getInstance()
                    .requestSetLoginPwd(mobile,password
                            ,code, uid,
                            new BaseCallBack() {
                                @Override
                                public void handleResponse(String response_status, final MapBean response_map) {
                                    mProggressBar.setVisibility(View.GONE);
                                    submit.setClickable(true);

                                    // When the inherited handle check returns true, a fixed
                                    // network message is shown; otherwise the message carried in
                                    // response_map is shown.
                                    if (handle(response_status, response_map)) {
                                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                                    } else {
                                        String info = response_map.getMsg();
                                        if ("1000".equals(response_status)) {
                                            JPUtils.getInstance().showShort(info, JPSetLoginPwdActivity.this);
                                        } else {
                                            JPUtils.getInstance().showShort(info, mContext);
                                        }
                                    }
                                }
                            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Only the password field is handled: its clear icon reappears on focus just when the
            // field has text, and is hidden whenever focus leaves.
            case com.ixrevia.jiukuaiyou.ui.R.id.set_login_pwd_inputPass:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(password))
                        passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before,
                                      int count) {
        // Reads passEdit regardless of which field changed, keeping password current for the
        // request. Empty text hides the clear icon, disables submit and stops a running request;
        // any text shows the icon and makes submit enabled and clickable.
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
}
