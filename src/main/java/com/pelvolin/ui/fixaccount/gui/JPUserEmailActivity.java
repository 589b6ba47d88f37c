/*
 * Shows an email address and either sends a verification email for unlock or password recovery or,
 * when opened without a function type, acts as a confirmation page that leads back to login.
 * funtionType defaults to -1 when the extra is absent, and only other values make initView switch
 * the title, text, button label and page name and read sign and uid. The button calls
 * requestPasswordSendeMail, whose callback may ask for an image code: the dialog's commit resends
 * with the typed code and the server-issued verifyid, and close resets both. The activity
 * registers on the event bus in onCreate and unregisters in onDestroy.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.login.manager.ImageDialog;

import org.simple.eventbus.Subscriber;

/**
 * 发送邮箱
 * */
public class JPUserEmailActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener{
    private TextView backLogin;
    private TextView tvUnLock;
    private TextView tvEmail;
    private View vSet;

    private String email;
    /**
     * Image verification id taken from the last response with code 2110; it stays empty until such
     * a response and is reset to empty when the dialog closes.
     */
    private String verifyid="";
    /**
     * Code typed in the image dialog, sent together with verifyid on the next request.
     */
    private String validatecode="";

    private ImageDialog imageDialog;

    /**
     * A value of -1 means the extra was absent; 1 means unlock and 2 means password recovery.
     */
    private int funtionType;
    private String sign,uid;
    /**
     * Request type sent with the email: 1 for recovery and 2 for unlock, and it stays 0 for other
     * values that are not -1.
     */
    private int type;

    private BaseCallback forgetPwdCallback;

    private String page_name = "page_find_passwords_email_confirm";
    private String params;

    public static void startUserEmailAct(Activity act,String email,int funtionType,String sign,String uid){
        Intent intent = new Intent(act,JPUserEmailActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("funtionType", funtionType);
        intent.putExtra("sign", sign);
        intent.putExtra("uid", uid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_email_confirm);
        EventBusManager.getInstance().register(this);
        getTitleBar().setTitle(R.string.find_pass);
        email = getIntent().getStringExtra("email");
        funtionType = getIntent().getIntExtra("funtionType", -1);
        initView();


    }

    private void initView() {

        tvEmail = (TextView)findViewById(R.id.email_account_tv);
        backLogin = (TextView)findViewById(R.id.email_back_login);
        tvUnLock = (TextView)findViewById(R.id.tv_un_lock);
        vSet = findViewById(R.id.v_set);
        backLogin.setOnClickListener(this);
        tvEmail.setText(email);

        // When the value is -1, the layout keeps its default text and params stays null.
        if (funtionType!=-1){
            page_name = "page_verification_sendemail";

            if (2 == funtionType) {
                getTitleBar().setTitle(R.string.find_pass);
                tvEmail.setText("向" + email + "发送找回密码邮件");
                type = 1;
            } else if (1 == funtionType) {
                getTitleBar().setTitle(R.string.account_unlock);
                tvEmail.setText("向" + email + "发送账号解锁邮件");
                type = 2;
            }
            vSet.setVisibility(View.VISIBLE);
            sign= getIntent().getStringExtra("sign");
            uid= getIntent().getStringExtra("uid");
            tvUnLock.setVisibility(View.GONE);
            tvEmail.setTextColor(getResources().getColor(R.color.common_grey_33));
            // The button becomes a send action, and onClick uses the same -1 test to choose
            // between sending and going back.
            backLogin.setText("发送");
            params = MiscUtils.toJsonString("uid",uid,"validate",String.valueOf(funtionType));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.email_back_login:
                if(funtionType != -1){
                    requestPasswordSendeMail(email,validatecode,verifyid,type);
                }else {
                    onBackPressed();
                }
                break;
        }
    }

    private void requestPasswordSendeMail(final String email, final String validatecode,final String verifyid,int type) {

        forgetPwdCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean responseMap) {
                // On code 1000 the image dialog is closed if it exists, and the result screen
                // receives the response message and uid.
                if ("1000".equals(code)) {
                    if (null != imageDialog) {
                        imageDialog.dismiss();
                    }
                    JPUserValidateResultAct.startUserValidateResultAct(JPUserEmailActivity.this,funtionType,JPUserEmailActivity.this.email,responseMap.getMsg(),uid);
                    finish();
                } else if ("2110".equals(code)) {

                    // On code 2110 the image dialog is shown or refreshed with the image URL from
                    // the response.
                    String url = responseMap.getString("imgurl");
                    showDialog(url);
                    // A toast appears only if a verifyid was already stored, meaning this 2110
                    // follows an earlier one, such as after a wrongly typed code; the first prompt
                    // shows none.
                    if(!TextUtils.isEmpty(JPUserEmailActivity.this.verifyid)){
                        ToastUtil.showShortToast(responseMap.getMsg());
                    }
                    // The new verifyid is saved after the check above, so that check still sees
                    // the previous value.
                    JPUserEmailActivity.this.verifyid = responseMap.getString("verifyid");
                } else {
                    if (null != imageDialog) {
                        imageDialog.dismiss();
                    }
                    showMsg();
                }
            }
        };
        // The parameters shadow the fields of the same names, which is why the callback uses
        // JPUserEmailActivity.this to reach the fields.
        UserValidateManager.requestPasswordSendeMail(email,validatecode,verifyid,type,forgetPwdCallback);
    }

    private void showDialog(String url) {
        // An existing dialog is reused with the new image; the listener is attached only once,
        // when the dialog is first created.
        if (null != imageDialog) {
            imageDialog.freshImg(url);
            imageDialog.show();
        } else {
            imageDialog = new ImageDialog(mContext, R.style.MyDialog, url);
            imageDialog.show();
            imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {

                @Override
                public void clear(ProgressBar pb) {

                }

                @Override
                public void commit(String code, ProgressBar pb) {
                    validatecode = code;
                    // The resend uses the verifyid and type fields as they are at the moment of
                    // commit.
                    requestPasswordSendeMail(email,validatecode,verifyid,type);
                }

                @Override
                public void close(ProgressBar pb) {
                    imageDialog.dismiss();
                    verifyid = "";
                    validatecode = "";
                }
            });
        }

    }


    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            case R.id.jp_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Any UserBean posted on the event bus closes this screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean user){
        finish();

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
        PageTrackManager.getInstance().trackPage(true, page_name, params);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, params);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only in confirmation mode does going back also post the forget_password tag and open
        // login with the email.
        if(funtionType == -1){
            EventBusManager.getInstance().postWithTag("forget_password", "forget_password");
            JPUserLoginActivity.startUserLoginActivity(JPUserEmailActivity.this,email,"示例账号登录");
        }

    }
}
