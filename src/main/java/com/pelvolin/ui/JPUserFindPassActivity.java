/*
 * Collects an email address either to recover a password (type 1) or to bind an email (type 2).
 * The submit button is enabled only while the text matches an email pattern; pressing it opens a
 * JPDialogUtils email dialog and hides the keyboard. forgotEmail sends the address to the endpoint
 * chosen by type and, on success, shows the recovery dialog for type 1 or opens the validation
 * screen for type 2. A separate link switches to phone-based recovery.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.UserManager;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPUserFindPassActivity extends BaseActivity {
    private TextView findpassText, submitBtn;
	private EditText emailEdit;
    private String email;
    private Context mContext;
    /**
     * Set from the launch extra in onCreate; the default 0 gives neither a title nor an endpoint.
     */
    private int type = 0;//type=1:通过邮件找回密码，type=2：邮件绑定，

    /**
     * Request handle used to avoid a second send while one is pending.
     */
    private AsyncTask<Void, Void, MapBean> task;

    public static void startUserFindPassAct(Activity activity, int type) {
        Intent intent = new Intent(activity, JPUserFindPassActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_findpass);

        mContext = this;

        JPUmeng.getInstance().onEvent(mContext, "FindPass_Views");

        initViews();

        // initViews runs first, so findpassText exists to be hidden in bind mode.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            getTitleBar().showCenterText(R.string.find_pass);
        } else if (type == 2) {
            getTitleBar().showCenterText(R.string.bindmail);
            findpassText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        emailEdit = (EditText) findViewById(R.id.findpass_email);
        emailEdit.addTextChangedListener(new EditInputTextListener());

        submitBtn = (TextView) findViewById(R.id.findpass_submit);
        submitBtn.setOnClickListener(this);
        // Stays disabled until onChildTextChanged sees a valid address.
        submitBtn.setEnabled(false);

        findpassText = (TextView) findViewById(R.id.findpass_mobile);
        findpassText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpass_submit:
                // The dialog receives the EditText and a tip made of the string resource followed
                // by the typed address.
                JPDialogUtils.getInstance()
                        .showEmailBind("email", this, emailEdit,
                                getResources().getString(R.string.email_code_send_tip) + emailEdit.getEditableText().toString());
                
                //隐藏键盘
                InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method is active.
                if (imm.isActive()) {
                   imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                break;

            case R.id.findpass_mobile:
                // Opens the phone screen in mode 1 and finishes this one, so going back does not
                // return here.
                JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(this, 1);
                finish();
                break;

        }
    }

    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {
        email = emailEdit.getText().toString();
        String regEmail = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,})$";
        Pattern pEmail = Pattern.compile(regEmail);
        Matcher mEmail = pEmail.matcher(email);
        if (!TextUtils.isEmpty(email) && mEmail.matches()) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    /** type=1:通过邮件找回密码，type=2：邮件绑定*/
    public void forgotEmail() {
        // Re-entry guard: no new request while the last one is unfinished.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            String url = "";
            if (type == 1)
                url = "forget/password/email/send";
            else if (type == 2)
                url = "register/email/bind/code";
            task = UserManager.getInstance().requestForgetEmailData(url, email, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // When handle() takes over the response, a send-failure toast is shown.
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("邮件发送失败", mContext);
                    } else {
                        String info = response.getMsg();
                        if ("1000".equals(code)) {
                            // On success, type 1 shows the recovery dialog; any other type opens
                            // validation in mode 3 and closes this screen.
                            if (type == 1){
                                JPDialogUtils.getInstance().showEmailFindPass(JPUserFindPassActivity.this, email);
                            }else{
                                /**跳转到验证页面*/
                                JPUserRegisterValidateActivity.startUserRegisterValidateAct(JPUserFindPassActivity.this, email, 3);
                                finish();
                            }
                        } else {
                            JPUtils.getInstance().showShort(info, mContext);
                        }
                    }
                }
            });
        }
    }
}
