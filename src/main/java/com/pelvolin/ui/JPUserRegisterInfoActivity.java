/*
 * Runs the second step of registration. It collects a password for the mobile number and code
 * passed in by startUserRegisterInfoAct, then submits all three through
 * LoginManager.requestRegisterUserData. onCreate reads the two extras and registers with
 * LoginRefreshManager, and onDestroy undoes that registration. updateLoginUI closes the screen
 * when a UserBean event arrives. onChildTextChanged keeps password in step with the field and
 * toggles the clear icon and the submit button, and onClick checks length and characters before
 * registerUser runs. The single task field is shared by registerUser, cancleTask and
 * onBackPressed, so a new request starts only when none is held or the last one has finished.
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
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import org.simple.eventbus.Subscriber;

public class JPUserRegisterInfoActivity extends BaseActivity {

    private Context mContext;
    private EditText passEdit;
    private ImageView passCleanBut;
    private RelativeLayout submitBtn;

    private String password;
    /**
     * Pending register request: null before the first submit and after a cancel, and used as the
     * guard in registerUser.
     */
    private AsyncTask<Void, Void, MapBean> task;

    private String mobile;
    private String code;
    private ProgressBar mProggressBar;


    /**
     * Page key reported to JPStatistParams on resume and pause.
     */
    private String page_name = "page_register_userinfo";

    /**
     * Puts the extras under "mobile" and "code", the same keys onCreate reads back, so the caller
     * must pass the values gathered in the earlier step.
     */
    public static void startUserRegisterInfoAct(Activity activity, String mobile, String code) {
        Intent intent = new Intent(activity, JPUserRegisterInfoActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_register_info);
        // Paired with unRegister in onDestroy so the registration does not outlive the screen.
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText(R.string.set_pwd);
        mContext = this;
        initViews();
        // Extras are read after initViews; a missing extra leaves mobile or code null, and that
        // null is passed unchanged to the register request.
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
    }

    private void initViews() {

        passEdit = (EditText) findViewById(R.id.register_pass);
        passEdit.addTextChangedListener(new EditInputTextListener());
        passCleanBut = (ImageView) findViewById(R.id.register_pass_clean);
        passCleanBut.setOnClickListener(this);

        submitBtn = (RelativeLayout) findViewById(R.id.register_submit);
        submitBtn.setOnClickListener(this);
        // Submit stays disabled until the password field holds text.
        submitBtn.setEnabled(false);
        mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        JPUtils.getInstance().showSoftInput(passEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page active, sends the page statistic with the inherited times and source,
        // then marks it inactive; source is cleared so a later pause does not report it again.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    /**
     * Any UserBean event delivered through the event bus closes this screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }

    @Override
    public void onBackPressed() {
        JPUtils.getInstance().hideSoftInput(passEdit);

		// Cancels and drops the pending request before the screen closes.
		if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the field also cancels a running request, since the password it carries is
            // no longer the one shown.
            case R.id.register_pass_clean:
                passEdit.setText("");
                passEdit.requestFocus();
                passCleanBut.setVisibility(View.GONE);
                cancleTask();
                break;

            case R.id.register_submit:
                JPUtils.getInstance().hideSoftInput(v);

                // The bounds are inclusive: 6 and 16 characters pass, while 5 or 17 show the
                // length toast; the check for Chinese characters runs only after the length
                // passes.
                if (password.length() >= 6 && password.length() <= 16) {
                    if (!JPUtils.getInstance().isContainChinese(password)) {
                        registerUser();
                    } else {
                        JPUtils.getInstance().showShort("密码不能含有中文字符~", mContext);
                    }
                } else {
                    JPUtils.getInstance().showShort("密码长度为6~16个字符~", mContext);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 验证处理
     */
    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {

        // password mirrors the field on every change; an empty field hides the clear icon,
        // disables submit and cancels any running request.
        password = passEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            passCleanBut.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
        } else {
            passCleanBut.setVisibility(View.GONE);
            submitBtn.setEnabled(false);
            cancleTask();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    private void registerUser() {

        // A tap while a request runs does nothing. Otherwise the progress bar shows and submit
        // stops taking clicks until the callback restores both.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            submitBtn.setClickable(false);
            task = LoginManager.getInstance().requestRegisterUserData(mobile,
                    code, password, new BaseCallBack() {

                        @Override
                        public void handleResponse(final String code,
                                                   final MapBean response) {
                            mProggressBar.setVisibility(View.GONE);
                            submitBtn.setClickable(true);
                            // When handle returns true, a network-problem toast is shown;
                            // otherwise the server message is shown for every code.
                            if (handle(code, response)) {
                                JPUtils.getInstance().showShort(
                                        "你的网络好像不太给力\n请稍后再试", mContext);

                            } else {

                                String msg = response.getMsg();

                                // On code "1000", a has_coupon value of "1" also opens
                                // RegisterDialogActivity; any other value only shows the message.
                                if ("1000".equals(code)) {
                                    JPUtils.getInstance().showShort(msg, mContext);
                                    String has_coupon = response.getString("has_coupon");
                                    if("1".equals(has_coupon)){
                                        RegisterDialogActivity.startRegisterDialogActivity(JPUserRegisterInfoActivity.this);
                                    }

                                } else {
                                    JPUtils.getInstance().showShort(msg, mContext);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Acts only on a task whose status is RUNNING: it hides the progress bar if shown, makes
     * submit clickable, then cancels and clears the task. A pending or finished task is left in
     * place.
     */
    public void cancleTask() {
        if (task != null
                && AsyncTask.Status.RUNNING.equals(task.getStatus())) {
            if (mProggressBar != null && mProggressBar.isShown()) {
                mProggressBar.setVisibility(View.GONE);
            }
            submitBtn.setClickable(true);
            task.cancel(true);
            task = null;
        }
    }

}
