/*
 * Lets the user type a new password and a confirmation, then sends them through UserManager by one
 * of two paths chosen from the launching intent. startUserModifyPasswordAct passes mobile and code
 * and leaves type at 0, so updatePassword calls requestModifyUserPwdData with both fields;
 * startUserModifyPasswordActSign passes type, uid and sign, and only type 1 selects
 * requestModifyUserPwdData_new. The activity is the text watcher and focus listener for both
 * fields, so every edit refreshes psd_new, psd_confirm, the two clear icons and the submit state.
 * On code 1000 it shows the message, posts a forget_password event and closes; a UserBean event
 * also closes it.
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
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.Subscriber;

public class JPUserModifyPasswordActivity extends SwipeBackActivity implements TextWatcher, View.OnFocusChangeListener{

    private RelativeLayout submitBtn;
    private EditText newPsdEdit, confirmPsdEdit;
    private String mobile;
    private String code;
    private CheckBox showPassword;
    private ImageView newPwdClean, confirmPwdClean;
    /**
     * Raw text of both fields, refreshed on every edit; psd_new is null until the first edit.
     */
    private String psd_new, psd_confirm;
    private ProgressBar mProggressBar;

    private String page_name = "page_forget_passwords";
    /**
     * Set by onFocusChange so onTextChanged shows a clear icon only for the field that has focus.
     */
    private boolean confirmPwdEditOnFocus, newPwdEditOnFocus;

    private BaseCallback mCallback;
    /**
     * The request in flight; updatePassword starts another only when this is null or FINISHED.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    private Context mContext;

    /**
     * Only 1 selects the uid/sign path; the mobile/code launcher never sets it, so it reads as 0.
     */
    private int type;
    private String uid;
    private String sign;

    /**
     * Carries mobile and code for the mobile/code path.
     */
    public static void startUserModifyPasswordAct(Activity act, String mobile, String code) {
        Intent intent = new Intent(act, JPUserModifyPasswordActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        act.startActivity(intent);
    }

    /**
     * Carries type, uid and sign; a type other than 1 still falls back to the mobile/code request.
     */
    public static void startUserModifyPasswordActSign(Activity act, int type, String uid,String sign) {
        Intent intent = new Intent(act, JPUserModifyPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        intent.putExtra("sign", sign);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_modify_password);
        EventBusManager.getInstance().register(this);
        mContext = this;
        initViews();
        // Extras are read after initViews; those the launcher did not set come back null, and type
        // defaults to 0.
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        uid = intent.getStringExtra("uid");
        sign = intent.getStringExtra("sign");
        type = intent.getIntExtra("type",0);
        if (type == 1){
            getTitleBar().setTitle(R.string.find_pass);
        }else{
            getTitleBar().setTitle("设置登录密码");
        }
    }

    private void initViews() {
        newPsdEdit = (EditText)findViewById(R.id.password_new);
        newPsdEdit.addTextChangedListener(this);
        newPsdEdit.setOnFocusChangeListener(this);

        confirmPsdEdit = (EditText)findViewById(R.id.password_confirm);
        confirmPsdEdit.addTextChangedListener(this);
        confirmPsdEdit.setOnFocusChangeListener(this);

        newPwdClean = (ImageView) findViewById(R.id.modify_new_pwd_clean);
        confirmPwdClean = (ImageView) findViewById(R.id.modify_confirm_pwd_clean);

        submitBtn = (RelativeLayout) findViewById(R.id.password_submit);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        showPassword = (CheckBox) findViewById(R.id.show_password);

        // The bar stays hidden until updatePassword shows it.
        mProggressBar.setVisibility(View.GONE);

        submitBtn.setOnClickListener(this);
        submitBtn.setEnabled(false);
        newPwdClean.setOnClickListener(this);
        confirmPwdClean.setOnClickListener(this);

        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);

        // The keyboard opens on the new-password field as soon as the screen is built.
        MiscUtils.showKeyboard(newPsdEdit);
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
        PageTrackManager.getInstance().trackPage(true,page_name,"");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
        // starttime and endtime are inherited; the page is tracked as shown, the span is logged,
        // then the page is tracked as ended.
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,"");
    }

    @Override
    public void onBackPressed() {
        MiscUtils.hideKeyboard(newPsdEdit);
        // Leaving with the back key cancels a running request before the screen closes.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_submit:
                MiscUtils.hideKeyboard(v);
                // Submit needs only psd_new to be non-empty; psd_confirm is sent only in the
                // mobile/code request.
                if (!TextUtils.isEmpty(psd_new)) {
                    updatePassword();
                }
                break;
            case R.id.modify_new_pwd_clean:
                newPsdEdit.setText("");
                newPsdEdit.requestFocus();
                newPwdClean.setVisibility(View.GONE);
                break;
            case R.id.modify_confirm_pwd_clean:
                confirmPsdEdit.setText("");
                confirmPsdEdit.requestFocus();
                confirmPwdClean.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 获取修改手机密码
     */
    private void updatePassword() {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            initCallback();
            if (type == 1){
                // The second argument is a fixed 2, and only psd_new, uid and sign are sent on
                // this path.
                task = UserManager.getInstance().requestModifyUserPwdData_new( psd_new,2, uid,sign,mCallback);
            }else{
                task = UserManager.getInstance().requestModifyUserPwdData(mobile, code, psd_new, psd_confirm,mCallback);
            }
        }
    }

    /**
     * 处理服务器返回的结果
     */
    private void initCallback() {
        mCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // The bar is hidden before anything else, so it disappears on every reply,
                // including network errors.
                mProggressBar.setVisibility(View.GONE);
                // When handle() returns true a network-error toast is shown and mapBean is not
                // read.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String message = mapBean.getMsg();
                    if ("1000".equals(code)) {
                        ToastUtil.showShortToast(message);
                        // The tagged event lets subscribers elsewhere react to the change before
                        // this screen finishes.
                        EventBusManager.getInstance().postWithTag("forget_password","forget_password");
                        JPUserModifyPasswordActivity.this.finish();
                    } else {
                        ToastUtil.showShortToast(message);
                    }
                }
            }
        };
    }

    /**
     * Toggles the new-password field between plain and masked text and puts the cursor back at the
     * end.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The cursor goes to the length of psd_new, e.g. an 8-character password leaves it at
            // 8; before any edit psd_new is null and 0 is used.
            int selection = psd_new == null ? 0 : psd_new.length();
            if (isChecked) {
                newPsdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPsdEdit.setSelection(selection);
            } else {
                newPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPsdEdit.setSelection(selection);
            }

        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Values are not trimmed, so a password of spaces counts as non-empty and enables submit.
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

        // The submit state depends only on the new-password field, not on the confirmation.
        if (!TextUtils.isEmpty(psd_new)) {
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
        switch (v.getId()) {
            case R.id.password_new:
                // Gaining focus shows the icon only when the field already has text; losing focus
                // always hides it.
                if (hasFocus) {
                    newPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(psd_new)) {
                        newPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    newPwdClean.setVisibility(View.GONE);
                    newPwdEditOnFocus = false;
                }
                break;
            case R.id.password_confirm:
                if (hasFocus) {
                    confirmPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(psd_confirm)) {
                        confirmPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    confirmPwdClean.setVisibility(View.GONE);
                    confirmPwdEditOnFocus = false;
                }
                break;
        }
    }

}
