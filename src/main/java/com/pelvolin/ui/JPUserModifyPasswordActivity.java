/*
 * Sets a new password for a mobile number and verification code taken from the launch intent,
 * after checking the two entered passwords locally. Text changes go through onChildTextChanged,
 * which caches both fields, shows or hides each clear icon, and enables submit only when both
 * fields are filled. Submit checks that the passwords match, that the length is 6 to 16 and that
 * there are no Chinese characters, then runs a single async request through UserManager. On code
 * "1000" it finishes both this screen and the registration-phone activity stored in a static field
 * by the launcher.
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
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

import org.simple.eventbus.Subscriber;

public class JPUserModifyPasswordActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText newPsdEdit;
    private EditText confirmPsdEdit;
    /**
     * Static, so it outlives this instance; it is set by the launcher, cleared in onDestroy only
     * when finishing, and closed after a successful change.
     */
    private static JPUserRegisterPhoneActivity registerPhoneActivity;
    private RelativeLayout submitBtn;
    private String mobile;
    private String code;
    /**
     * Both cached values are written only by onChildTextChanged; they stay null until the first
     * edit, which submit never sees because the button is disabled until both are non-empty.
     */
    private String psd_new;
    private String psd_confirm;
    private Context mContext;
    private ProgressBar mProggressBar;
    /**
     * Request in flight; updatePassword starts a new one only if this is null or finished, and
     * back press cancels it.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private String page_name = "page_forget_passwords";
    private ImageView newPwdClean;
    private ImageView confirmPwdClean;
    /**
     * The focus flags gate the clear icons, so an icon shows only for the focused field that has
     * text.
     */
    private boolean newPwdEditOnFocus;
    private boolean confirmPwdEditOnFocus;

    /**
     * activity must be a JPUserRegisterPhoneActivity, otherwise the cast throws
     * ClassCastException.
     */
    public static void startUserModifyPasswordAct(Activity activity, String mobile, String code) {
        Intent intent = new Intent(activity, JPUserModifyPasswordActivity.class);
        // The launcher is kept so the success path can finish the previous step of the flow.
        registerPhoneActivity = (JPUserRegisterPhoneActivity) activity;
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_user_modify_password);
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText("修改密码");
        mContext = this;
        initViews();
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
    }

    /**
     * 数据初始化
     */
    private void initViews() {
        newPsdEdit = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.password_new);
        newPsdEdit.addTextChangedListener(new EditInputTextListener());
        newPsdEdit.setOnFocusChangeListener(this);
        confirmPsdEdit = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.password_confirm);
        confirmPsdEdit.addTextChangedListener(new EditInputTextListener());
        confirmPsdEdit.setOnFocusChangeListener(this);
        newPwdClean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.modify_new_pwd_clean);
        confirmPwdClean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.modify_confirm_pwd_clean);
        submitBtn = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.password_submit);
        mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        // submit starts disabled and is enabled only by onChildTextChanged, once both fields have
        // text.
        submitBtn.setOnClickListener(this);
        // 初始化按钮状态
        submitBtn.setEnabled(false);
        newPwdClean.setOnClickListener(this);
        confirmPwdClean.setOnClickListener(this);
        JPUtils.getInstance().showSoftInput(newPsdEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    /**
     * Page info is set, the page statistic is reported with the base timestamps and source, page
     * info is reset to false, and source is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    /**
     * The keyboard is hidden and any running request is cancelled and dropped before normal back
     * handling.
     */
    @Override
    public void onBackPressed() {
        JPUtils.getInstance().hideSoftInput(JPUserModifyPasswordActivity.this.newPsdEdit);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // The check avoids clearing the shared reference on a configuration-change destroy, when
        // the flow is still live.
        if (isFinishing()) {
            registerPhoneActivity = null;
        }
    }

    /**
     * A login event from the bus closes this screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing a field also refocuses it and hides its icon right away; the resulting text
            // change keeps the icon hidden, since the text is now empty.
            case com.ixrevia.jiukuaiyou.ui.R.id.modify_new_pwd_clean:
                newPsdEdit.setText("");
                newPsdEdit.requestFocus();
                newPwdClean.setVisibility(View.GONE);
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.modify_confirm_pwd_clean:
                confirmPsdEdit.setText("");
                confirmPsdEdit.requestFocus();
                confirmPwdClean.setVisibility(View.GONE);
                break;
            //密码提交按钮
            case com.ixrevia.jiukuaiyou.ui.R.id.password_submit:
                JPUtils.getInstance().hideSoftInput(v);
                // Checks run in order: match, then length 6 to 16 inclusive, then no Chinese. For
                // example, "abc12" entered twice passes the match check but has length 5, so only
                // the length toast is shown.
                if (psd_new.equals(psd_confirm)) {
                    if (6 <= psd_new.length() && psd_new.length() <= 16) {
                        if (!JPUtils.getInstance().isContainChinese(psd_new))
                            updatePassword();
                        else
                            JPUtils.getInstance().showShort("密码不能含有中文字符~", mContext);
                    } else
                        JPUtils.getInstance().showShort("密码长度为6~16个字符~", mContext);
                } else
                    JPUtils.getInstance().showShort("密码前后不一致，请重新输入", mContext);
                break;
        }

    }

    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are re-read on every change, whichever field fired, so the cache and the
        // button always reflect the current text.
        psd_new = newPsdEdit.getText().toString();
        psd_confirm = confirmPsdEdit.getText().toString();
        if (!TextUtils.isEmpty(psd_new) && newPwdEditOnFocus) {
            newPwdClean.setVisibility(View.VISIBLE);
        } else {
            newPwdClean.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(psd_confirm) && confirmPwdEditOnFocus) {
            confirmPwdClean.setVisibility(View.VISIBLE);
        } else {
            confirmPwdClean.setVisibility(View.GONE);
        }
        // Only non-emptiness is checked here; match, length and character rules are left to
        // submit.
        if (!TextUtils.isEmpty(psd_new) && !TextUtils.isEmpty(psd_confirm)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    private void updatePassword() {
        // A tap while a request is running is ignored, so double taps cannot send two changes.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            task = UserManager.getInstance().requestModifyUserPwdData(mobile, code, psd_new, psd_confirm, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    // When the callback's handle returns true, the network toast is shown and the
                    // server message is skipped.
                    if (this.handle(code, response)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        return;
                    }
                    String msg = response.getMsg();
                    // Only "1000" closes the flow; any other code shows the server message and
                    // leaves the user on this screen to retry.
                    if ("1000".equals(code)) {
                        JPUtils.getInstance().showShort(msg, mContext);
                        if (registerPhoneActivity != null)
                            registerPhoneActivity.finish();
                        JPUserModifyPasswordActivity.this.finish();
                    } else
                        JPUtils.getInstance().showShort(msg, mContext);
                }
            });
        }
    }

    /**
     * Gaining focus shows the clear icon only if the cached text is non-empty, and
     * TextUtils.isEmpty also covers null before the first edit; losing focus always hides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.password_new:
                if (hasFocus) {
                    newPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(psd_new))
                        newPwdClean.setVisibility(View.VISIBLE);
                } else {
                    newPwdClean.setVisibility(View.GONE);
                    newPwdEditOnFocus = false;
                }
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.password_confirm:
                if (hasFocus) {
                    confirmPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(psd_confirm))
                        confirmPwdClean.setVisibility(View.VISIBLE);
                } else {
                    confirmPwdClean.setVisibility(View.GONE);
                    confirmPwdEditOnFocus = false;
                }
                break;
        }
    }
}
