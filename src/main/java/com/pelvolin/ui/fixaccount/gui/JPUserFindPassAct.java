/*
 * First page of password recovery: the user enters an account, and the server responses decide
 * which verification screen opens next. A text watcher keeps mAccount trimmed and toggles the
 * submit row and the clear icon. Submit calls checkRegister, which on code 1000 stores mobile,
 * email, sign and uid. It then opens the phone-based account check, or calls checkDeviceMode,
 * which sends the stored uid and sign and chooses between the goods check, the email-based account
 * check and customer service. Both requests share one progress bar, and neither starts again while
 * its previous task is unfinished.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;

/**
 * 账号找回密码的第一页
 * 填写账号，点击提交后选择找回方式
 */
public class JPUserFindPassAct extends SwipeBackActivity {
    private EditText mUserInfoEdit;
    private ImageView mCleanIcon;

    /**
     * Holds the account from the intent, then the trimmed input; the page callbacks also send it
     * as the tracking params.
     */
    private String mAccount;
    /**
     * mobile, uid, sign and email are filled from the checkRegister response, and checkDeviceMode
     * and every navigation read them, so checkDeviceMode must run after they are set.
     */
    private String mobile;
    private String uid;
    private String sign;
    private String email;
    private MyAsyncTask<Void, Void, MapBean> mCheckRegisterTask;
    private BaseCallback mCallback;
    private MyAsyncTask<Void, Void, MapBean> mCheckDeviceModeTask;
    private BaseCallback mCheckDeviceModeCallback;
    private ProgressBar mProgressBar;

    private RelativeLayout mSubmitRl;

    private ContentLayout contentLayout;

    private String page_name ="page_findpass";

    public static void startUserFindPassAct(Activity act, String account) {
        Intent intent = new Intent(act, JPUserFindPassAct.class);
        intent.putExtra("account", account);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jp_findpass_userinfo);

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
        PageTrackManager.getInstance().trackPage(true, page_name, mAccount);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, mAccount);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, mAccount);
    }

    private void initViews() {

        contentLayout = (ContentLayout)findViewById(R.id.content_layout);

        mUserInfoEdit = (EditText) findViewById(R.id.findpass_userinfo);
        mUserInfoEdit.addTextChangedListener(textChangedListener);
        mCleanIcon = (ImageView) findViewById(R.id.findpass_userinfo_clean);
        mCleanIcon.setOnClickListener(this);
        mSubmitRl = (RelativeLayout) findViewById(R.id.findpass_userinfo_submit);
        mSubmitRl.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    private void initData() {
        getTitleBar().setTitle(R.string.findpass_title);
        // Setting the prefilled text also fires the watcher, which trims it into mAccount and
        // shows the clear icon.
        mAccount = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(mAccount)) {
            mUserInfoEdit.setText(mAccount);
            mUserInfoEdit.setSelection(mAccount.length());
            mSubmitRl.setEnabled(true);
        } else {
            mSubmitRl.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpass_userinfo_clean:
                mUserInfoEdit.setText("");
                mUserInfoEdit.requestFocus();
                mCleanIcon.setVisibility(View.GONE);
                break;
            case R.id.findpass_userinfo_submit:
                // The keyboard is hidden before the request starts.
                MiscUtils.hideKeyboard(v);
                checkRegister();
                break;

        }
    }

    public void checkRegister() {

        mCallback = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean responseMap) {
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    if ("1000".equals(code)) {
                        mobile = responseMap.getString("mobile");
                        email = responseMap.getString("email");
                        // When the keys are absent, sign defaults to empty and uid to "0".
                        sign = responseMap.getString("sign","");
                        uid = responseMap.getString("uid","0");
                        // The phone route needs is_register equal to 1 and an 11-character mobile;
                        // a 10-character mobile, for example, falls through to checkDeviceMode.
                        if (1 == responseMap.getInt("is_register") && !TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                            JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserFindPassAct.this,2, 1, mobile, email,sign,uid);
                            finish();
                        } else {
                            // This screen is not closed here, because checkDeviceMode's callback
                            // closes it after navigating.
                            checkDeviceMode();
                        }
                    } else {
                        showMsg();
                    }
                }

            }
        };
        // A new request starts only when the previous one has finished, so repeated taps are
        // ignored while it runs.
        if (MyAsyncTask.isFinish(mCheckRegisterTask)) {
            mProgressBar.setVisibility(View.VISIBLE);
            mCheckRegisterTask = UserValidateManager.checkRegister(mAccount,mCallback);
        }
    }

    /**
     * 获取可用的验证方式
     * 3-账号找回密码
     */
    private void checkDeviceMode() {
        mCheckDeviceModeCallback = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean responseMap) {
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    if ("1000".equals(code)) {
                        // The goods check opens only when both is_name and is_order equal 1;
                        // otherwise an email leads to the account check in mode 2, and no email
                        // leads to customer service.
                        int isName = responseMap.getInt("is_name");
                        int isOrder = responseMap.getInt("is_order");
                        if (isName == 1 && isOrder == 1) {
                            JPUserCheckGoodsAct.startUserCheckGoodsActSign(JPUserFindPassAct.this,2 ,email, uid, sign);
                        } else {
                            if(!TextUtils.isEmpty(email)){
                                JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserFindPassAct.this,2, 2,mobile, email,sign, uid);
                            }else {
                                CustomerServiceListAct.startCustomerServiceListAct(JPUserFindPassAct.this,2, String.valueOf(uid), sign);
                            }
                        }
                        // The screen closes after any of the three navigations, but not on an
                        // error code or a network failure.
                        finish();
                    } else {
                        showMsg();
                    }
                }
            }
        };
        if (MyAsyncTask.isFinish(mCheckDeviceModeTask)) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The uid and sign sent here come from the checkRegister response.
            mCheckDeviceModeTask = UserValidateManager.getDevMode(3,uid,sign, mCheckDeviceModeCallback);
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

            // The text is read back from the field and trimmed, so input made only of spaces keeps
            // submit disabled.
            mAccount = mUserInfoEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(mAccount)) {
                mSubmitRl.setEnabled(true);
            } else {
                mSubmitRl.setEnabled(false);
            }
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
