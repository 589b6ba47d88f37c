/*
 * Collects a member name typed by the user and submits it as an identity check during account
 * unlock or password recovery. The launcher stores function type, email, uid and sign as intent
 * extras, and initData reads them back, picks the title and request type, and builds the tracking
 * params. A text watcher keeps mAccount equal to the trimmed input and enables confirm only while
 * it is non-empty. Confirm runs checkVerification: on code 1000, function type 2 opens password
 * change, and other types run requestWhiteVest before the result screen opens. Cancel goes to the
 * email-based account check when an email was passed, and to customer service otherwise.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.view.DialogHelper;

/**
 * 填写会员名界面
 */
public class JPUserCheckNameAct extends SwipeBackActivity {
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private EditText mNameEdit;
    private ImageView mCleanIcon;

    /**
     * Trimmed text of the name field, kept current by textChangedListener and sent as the name in
     * checkVerification; it stays null until the first text change.
     */
    private String mAccount;

    /**
     * Read from the launching intent, defaulting to 0: 1 selects unlock and 2 selects password
     * recovery, and any other value leaves the title and type unchanged.
     */
    private int functionType;
    private String uid;
    private String sign;
    private String email;

    private MyAsyncTask<Void, Void, MapBean> mCheckVerificationTask;
    private BaseCallback mCheckVerificationCallback;
    private MyAsyncTask<Void, Void, MapBean> whiteTask;
    private BaseCallback whiteCallBack;
    private ContentLayout contentLayout;

    /**
     * Request type sent by checkVerification, derived from functionType in initData; it stays 0
     * when functionType is neither 1 nor 2.
     */
    private int type;
    private String params;
    private String page_name ="page_verification_receiver";

    /**
     * The extra keys written here must match the keys read back in initData.
     */
    public static void startUserCheckNameAct(Activity act, int functionType, String email, String uid, String sign) {
        Intent intent = new Intent(act, JPUserCheckNameAct.class);
        intent.putExtra("function_type", functionType);
        intent.putExtra("email", email);
        intent.putExtra("uid", uid);
        intent.putExtra("sign", sign);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jp_user_check_name);

        initViews();

        initData();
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

    private void initViews() {

        contentLayout = (ContentLayout)findViewById(R.id.content_layout);

        mNameEdit = (EditText) findViewById(R.id.validate_name);
        mNameEdit.addTextChangedListener(textChangedListener);
        mCleanIcon = (ImageView) findViewById(R.id.validate_name_cleanIcon);
        mCleanIcon.setOnClickListener(this);
        mCancelBtn = (TextView) findViewById(R.id.validate_cancelBtn);
        mConfirmBtn = (TextView) findViewById(R.id.validate_confirmBtn);
        // Confirm starts disabled, and the text watcher enables it once the trimmed input is
        // non-empty.
        mConfirmBtn.setEnabled(false);

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        functionType = intent.getIntExtra("function_type", 0);
        email = intent.getStringExtra("email");
        uid = intent.getStringExtra("uid");
        sign = intent.getStringExtra("sign");
        // For example, functionType 1 sets the unlock title and type 2, while functionType 2 sets
        // the recovery title and type 3.
        if (functionType == 1) {
            getTitleBar().setTitle(R.string.account_unlock);
            type = 2;
        } else if (functionType == 2) {
            getTitleBar().setTitle(R.string.findpass_title);
            type = 3;
        }
        // Both page-tracking callbacks reuse this JSON string holding uid and the function type as
        // a string.
        params = MiscUtils.toJsonString("uid", uid, "validate", String.valueOf(functionType));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.validate_name_cleanIcon:
                // Clearing the text fires the watcher, which also resets mAccount to empty and
                // disables confirm.
                mNameEdit.setText("");
                mNameEdit.requestFocus();
                mCleanIcon.setVisibility(View.GONE);
                break;
            case R.id.validate_cancelBtn:
                // With an email the user returns to the account check screen in mode 2 with an
                // empty mobile; without one, the customer service list opens.
                if (!TextUtils.isEmpty(email)){
                    JPUserCheckAccountAct.startUserCheckAccountActSign(this, functionType, 2, "", email,sign, uid);
                }else {
                    CustomerServiceListAct.startCustomerServiceListAct(this, functionType, String.valueOf(uid), sign);
                }
                // The screen closes after either branch, so back navigation skips it.
                finish();
                break;
            case R.id.validate_confirmBtn:
                checkVerification();
                break;

        }
    }

    /**
     * 问答通过请求白名单
     * */
    private void requestWhiteVest() {
        // This path is reached only after the name check returned 1000 for a function type other
        // than 2.
        whiteCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean responseMap) {
                // When handle() returns true, the response is treated as a network failure: a
                // toast is shown and no navigation happens.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    if ("1000".equals(code)) {
                        // The result screen gets empty email and message arguments on this path.
                        JPUserValidateResultAct.startUserValidateResultAct(JPUserCheckNameAct.this, functionType, "", "", String.valueOf(uid));
                        finish();
                    } else {
                        showMsg();
                    }
                }
            }

        };
        UserValidateManager.requestWhiteVest(String.valueOf(uid), sign,whiteCallBack);
    }

    /**
     * 校验填写的会员名
     */
    private void checkVerification() {
        mCheckVerificationCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean responseMap) {
                // The loading overlay shown before the request is hidden first, whatever the
                // outcome.
                contentLayout.hideLoading(0);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    if ("1000".equals(code)) {
                        // Password recovery goes straight to password change in mode 1, while
                        // unlock still needs the second request in requestWhiteVest.
                        if(functionType == 2){
                            LogUtils.logVerbose("jiong","signsign present=" + !TextUtils.isEmpty(sign));
                            JPUserModifyPasswordActivity.startUserModifyPasswordActSign(JPUserCheckNameAct.this, 1,uid, sign);
                            finish();

                        }else {
                            requestWhiteVest();
                        }


                    } else if("2011".equals(code)) {
                        // Code 2011 opens a dialog that offers other verification methods with a
                        // fixed notice; any exception while building it is only printed, and the
                        // screen stays open.
                        try {
                            DialogHelper.otherFuntion(JPUserCheckNameAct.this
                                    , "两次选择错误，7天内不能使用此方式进行身份验证",
                                    functionType, 2,"", email, String.valueOf(uid), sign);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        showMsg();
                    }
                }
            }
        };

        // A request starts only when the previous task has finished, so repeated taps while one is
        // pending show no loading and send nothing.
        if(MyAsyncTask.isFinish(mCheckVerificationTask) ){
            contentLayout.showLoading(0);
            // Sends the request type, a fixed mode 2, the typed name, uid and sign, and keeps the
            // returned task for the isFinish guard.
            mCheckVerificationTask = UserValidateManager.checkVerification(type,2, mAccount, uid,sign,mCheckVerificationCallback);
        }
    }

    /**
     * 输入框编辑监听
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The text is read back from the field and trimmed, so input made only of spaces
            // counts as empty.
            mAccount = mNameEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(mAccount)) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
            // The clear icon follows the same emptiness test as the confirm button.
            if (!TextUtils.isEmpty(mAccount)) {
                mCleanIcon.setVisibility(View.VISIBLE);
            } else {
                mCleanIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
