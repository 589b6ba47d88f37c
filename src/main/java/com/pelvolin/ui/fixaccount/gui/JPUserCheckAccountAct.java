/*
 * Asks whether the account's phone can still receive SMS or its email inbox can still be opened,
 * as one step of the unlock or password recovery flow, and routes on the answer.
 * startUserCheckAccountActSign packs the extras, and initData reads them back into the title,
 * request type, question text, button labels and tracking values. onClick then requests a
 * verification code, opens an email or customer service screen, or calls checkDeviceMode. The
 * callback of checkDeviceMode picks the order-picture check, this same screen in email mode, or
 * customer service.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;

import rx.functions.Action1;

/**
 * 验证身份 ，手机是否可用 邮箱是否可用
 */
public class JPUserCheckAccountAct extends SwipeBackActivity {

    private ContentLayout contentLayout;
    private TextView mTipsText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    private int validateType; //1 手机 2 邮箱
    private int functionType; //1 解锁 2 找回密码
    /**
     * Set only when validateType is 1 or 2; for any other value it stays null and is still passed
     * to page tracking.
     */
    private String page_name;
    private String params;
    private String  mobile;
    private String  email;
    private String  uid;
    private String  sign;
    /**
     * Request type derived from functionType in initData: 1 gives 2, 2 gives 3, and anything else
     * leaves it 0; it is sent to getDevMode.
     */
    private int type;
    /**
     * Kept so checkDeviceMode can ask MyAsyncTask.isFinish before starting another device-mode
     * request.
     */
    private MyAsyncTask<Void, Void, MapBean> mCheckDeviceModeTask;
    private BaseCallback mCheckDeviceModeCallback;

    /**
     * The extra keys here must match those read in initData. checkDeviceMode also calls this with
     * vType 2 to reopen the screen in email mode.
     */
    public static void startUserCheckAccountActSign(Activity act, int function, int vType, String mobile, String email, String sign, String uid) {
        Intent intent = new Intent(act, JPUserCheckAccountAct.class);
        intent.putExtra("function_type", function);
        intent.putExtra("validate_type", vType);
        intent.putExtra("mobile", mobile);
        intent.putExtra("email", email);
        intent.putExtra("sign", sign);
        intent.putExtra("uid", uid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_check_account);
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
        // The page is reported with true again, the inherited starttime/endtime pair is logged,
        // and then the page is reported with false, using the same page_name and params as
        // onPageStart.
        PageTrackManager.getInstance().trackPage(true, page_name, params);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, params);
    }

    /**
     * 初始化
     */
    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mTipsText = (TextView) findViewById(R.id.user_confirm_tips);
        mCancelBtn = (TextView) findViewById(R.id.validate_cancelBtn);
        mConfirmBtn = (TextView) findViewById(R.id.validate_confirmBtn);
        // Passing this routes both clicks to the onClick override below.
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void initData() {
        Intent data = getIntent();
        // A missing extra reads as 0, and then none of the branches below run, so the title, type,
        // page_name and labels keep their defaults.
        validateType = data.getIntExtra("validate_type", 0);
        functionType = data.getIntExtra("function_type", 0);
        if (functionType == 1) {
            getTitleBar().setTitle(R.string.account_unlock);
            type = 2;
        } else if (functionType == 2) {
            getTitleBar().setTitle(R.string.findpass_title);
            type = 3;
        }
        mobile = data.getStringExtra("mobile");
        email = data.getStringExtra("email");
        sign = data.getStringExtra("sign");
        uid = data.getStringExtra("uid");

        if (validateType == 1) {
            page_name = "page_verification_message";
            // Only the phone number goes through MiscUtils.maskPhone; the email question below
            // shows the address as given.
            String tips = "你的手机号" + MiscUtils.maskPhone(mobile) + "目前能不能接收短信？";
            mTipsText.setVisibility(View.VISIBLE);
            mTipsText.setText(tips);
            mCancelBtn.setText("不能");
            mConfirmBtn.setText("能接收短信");
        } else if (validateType == 2) {
            page_name = "page_verification_email";
            String tips = "你是否还能登录邮箱:" + email + "？";
            mTipsText.setVisibility(View.VISIBLE);
            mTipsText.setText(tips);
            mCancelBtn.setText("不能");
            mConfirmBtn.setText("能登录");
        }
        // Built after both branches, so functionType is reported as the "validate" value in every
        // mode.
        params = MiscUtils.toJsonString("uid", uid, "validate", String.valueOf(functionType));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //不能接收短信 不能登录
            case R.id.validate_cancelBtn:
                // For the phone, "cannot" still asks the server before choosing where to go, and
                // this screen stays open until that answer. For email it goes straight to customer
                // service and closes.
                if (validateType == 1) {
                    checkDeviceMode();
                } else if (validateType == 2) {
                    CustomerServiceListAct.startCustomerServiceListAct(JPUserCheckAccountAct.this, functionType, uid, sign);
                    finish();
                }
                break;
            //能接收短信 能登录
            case R.id.validate_confirmBtn:
                if (validateType == 1) {
                    if (functionType == 2) {
                        // Password recovery requests the code with 13 and, once a code is emitted,
                        // opens the password screen with it. Unlock uses 14 and opens the result
                        // screen with empty strings.
                        UserVerifyCodeManager.getInstance().verifyCodeUid(mobile, 13, uid, sign, functionType).subscribe(new Action1<String>() {
                            @Override
                            public void call(String code) {
                                JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserCheckAccountAct.this, mobile, code);
                            }
                        });
                    } else {
                        UserVerifyCodeManager.getInstance().verifyCodeUid(mobile, 14, uid, sign, functionType).subscribe(new Action1<String>() {
                            @Override
                            public void call(String code) {
                                JPUserValidateResultAct.startUserValidateResultAct(JPUserCheckAccountAct.this, functionType, "", "",uid);
                            }
                        });
                    }
                } else if (validateType == 2) {
                    JPUserEmailActivity.startUserEmailAct(JPUserCheckAccountAct.this, email, functionType, sign, uid);
                }
                // Runs right after subscribe or the screen launch, not inside the Action1
                // callbacks.
                finish();
                break;
        }
    }

    /**
     * 设备模式选择
     */
    private void checkDeviceMode() {
        // A new callback replaces the field on each tap, but it is used only if a new request
        // actually starts below.
        mCheckDeviceModeCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                contentLayout.hideLayer(0);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else if ("1000".equals(code)) {
                    int is_name = mapBean.getInt("is_name");
                    int is_order = mapBean.getInt("is_order");
                    // With is_name=1 and is_order=1 the order-picture check opens. With is_order=0
                    // and a non-empty email this screen is relaunched with vType 2 to ask about
                    // the inbox. With no email, customer service opens.
                    if (is_name == 1 && is_order == 1) {
                        JPUserCheckGoodsAct.startUserCheckGoodsActSign(JPUserCheckAccountAct.this, functionType, email, uid, sign);
                    } else if (!TextUtils.isEmpty(email)) {
                        JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserCheckAccountAct.this, functionType, 2, mobile, email, sign, uid);
                    } else {
                        CustomerServiceListAct.startCustomerServiceListAct(JPUserCheckAccountAct.this, functionType, uid, sign);
                    }
                    // Only the "1000" branch closes the screen; on a network error or another code
                    // the user stays here and can tap again.
                    JPUserCheckAccountAct.this.finish();
                } else {
                    showMsg();
                }
            }
        };
        // While a previous request is still running the tap is ignored, and no loading layer is
        // shown.
        if (MyAsyncTask.isFinish(mCheckDeviceModeTask)) {
            contentLayout.showLayer(0);
            mCheckDeviceModeTask = UserValidateManager.getDevMode(type, uid, sign, mCheckDeviceModeCallback);
        }
    }

}
