/*
 * Runs the mobile-number step of registration on a view tree it builds in code: onCreate reads the
 * three extras and registers with the event bus, and taps reach onClick, which tells the two
 * buttons apart by identity. Both buttons first validate the number through checkedMobile; each
 * request is held in its own task field so that a second tap while it runs does nothing. The
 * screen closes when the code check passes, or when a login is posted on the bus.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ToastUtil;
import com.base.ib.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.util.JPApi;

import org.simple.eventbus.Subscriber;

/**
 * Registration with a mobile number, after the invite code step: the number gets a verify code
 * (qimiregistermobilecode), the code is checked (register/mobilecodecheck), and the password
 * step (JPUserRegisterInfoActivity) follows with the number, the code, the check's
 * flowpath_sign and the invite code.
 */
public class JPUserRegisterActivity extends SwipeBackActivity {

    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeBtn;
    private Button nextBtn;
    private String inviteCode;
    /**
     * Only passed on to the password step when the code check succeeds.
     */
    private String regcallbackurl;
    private boolean anima;
    /**
     * Held so that sendCode can ignore taps while the previous code request is still running.
     */
    private MyAsyncTask<Void, Void, MapBean> codeTask;
    private MyAsyncTask<Void, Void, MapBean> checkTask;

    /**
     * The extra keys here must match the ones onCreate reads, or those fields stay null or false.
     */
    public static void startUserRegisterAct(Activity activity, String inviteCode, boolean isAnima, String regcallbackurl) {
        Intent intent = new Intent(activity, JPUserRegisterActivity.class);
        intent.putExtra("invite_code", inviteCode);
        intent.putExtra("isAnima", isAnima);
        intent.putExtra("regcallbackurl", regcallbackurl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteCode = getIntent().getStringExtra("invite_code");
        regcallbackurl = getIntent().getStringExtra("regcallbackurl");
        anima = getIntent().getBooleanExtra("isAnima", false);
        setContentView(buildViews());
        // Paired with the unregister in onDestroy; while registered, a posted UserBean reaches
        // updateLoginUI.
        EventBusManager.getInstance().register(this);
    }

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mobileEdit = new EditText(this);
        mobileEdit.setHint("请输入手机号");
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mobileEdit);
        LinearLayout codeRow = new LinearLayout(this);
        codeEdit = new EditText(this);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 lets the code field take all the row's width the button leaves
        // over.
        codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        getCodeBtn = new TextView(this);
        getCodeBtn.setText("获取验证码");
        // The activity itself listens; onClick compares the view against the stored fields, so
        // these must be set before any tap.
        getCodeBtn.setOnClickListener(this);
        codeRow.addView(getCodeBtn);
        root.addView(codeRow);
        nextBtn = new Button(this);
        nextBtn.setText("下一步");
        nextBtn.setOnClickListener(this);
        root.addView(nextBtn);
        return root;
    }

    public EditText getMobileEdit() {
        return mobileEdit;
    }

    public EditText getCodeEdit() {
        return codeEdit;
    }

    public TextView getCodeButton() {
        return getCodeBtn;
    }

    public Button getNextButton() {
        return nextBtn;
    }

    @Override
    public void onClick(View v) {
        // Any other view falls through to the superclass's handling.
        if (v == getCodeBtn) {
            String mobile = checkedMobile();
            if (mobile != null) {
                sendCode(mobile);
            }
        } else if (v == nextBtn) {
            String mobile = checkedMobile();
            if (mobile == null) {
                return;
            }
            // The code is only checked for being non-empty; whether it is right is decided by the
            // server in checkCode.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast("请输入验证码");
                return;
            }
            checkCode(mobile, code);
        } else {
            super.onClick(v);
        }
    }

    /** The number typed, or null (with a toast) when it is no mobile number. */
    private String checkedMobile() {
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortToast("请输入手机号");
            return null;
        }
        // Eleven digits starting with 1: "12345" fails as too short, and "23456789012" fails on
        // its first digit.
        if (!mobile.matches("1\\d{10}")) {
            ToastUtil.showShortToast("请输入正确的手机号");
            return null;
        }
        return mobile;
    }

    private void sendCode(String mobile) {
        // A tap while the previous request has not finished is dropped, so repeated taps do not
        // send several codes.
        if (!MyAsyncTask.isFinish(codeTask)) {
            return;
        }
        codeTask = UserManager.getInstance().requestRegisterCodeData(JPApi.getURL("qimiregistermobilecode"), mobile, "", "", "",
                "", "", new ResultCallback2<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        // With no response nothing is shown, and the user can tap again once the
                        // task is finished.
                        if (response == null) {
                            return;
                        }
                        // "1000" is the success code: the server's message is shown, or a default
                        // text when it sends none.
                        if ("1000".equals(response.getCode())) {
                            ToastUtil.showShortToast(TextUtils.isEmpty(response.getMsg()) ? "验证码已发送" : response.getMsg());
                        } else {
                            ToastUtil.showShortToast(response.getMsg());
                        }
                    }
                });
    }

    private void checkCode(final String mobile, final String code) {
        // Same guard as sendCode: a second "next" tap during the check is ignored.
        if (!MyAsyncTask.isFinish(checkTask)) {
            return;
        }
        checkTask = UserManager.getInstance().requestCheckCode(0, mobile, code, "", "", new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean response) {
                if (response == null) {
                    return;
                }
                if ("1000".equals(response.getCode())) {
                    // The flowpath_sign from this check's response goes on with the number and
                    // code; finishing afterwards keeps this step out of the back stack.
                    JPUserRegisterInfoActivity.startUserRegisterInfoAct(JPUserRegisterActivity.this, mobile, code, regcallbackurl,
                            response.getString("flowpath_sign"), inviteCode);
                    finish();
                } else {
                    ToastUtil.showShortToast(response.getMsg());
                }
            }
        });
    }

    /** Registration ends in a login: this step closes then. */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        // A login on the bus means registration is over, so this step closes even if it is not in
        // front.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep reaching this finished screen.
        EventBusManager.getInstance().unregister(this);
    }
}
