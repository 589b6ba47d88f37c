/*
 * Runs a numeric-keypad flow for setting (type 1), changing (type 2) or retrieving (type 3) a
 * payment password. The keyboard's input-finished listener reads type and step to decide which
 * request to fire. Each request's callback then moves the flow forward, sends it back, or closes
 * the page by updating step, the tip text and the submit button. Entries are kept between steps in
 * originalpass, password and newpassword, which feed the JPPayManager requests. After the final
 * submit succeeds, pageFrome decides whether the money bag opens, refresh events are posted, or
 * only a message is shown.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.moneybag.navigation.MoneyBagNavigator;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.order.manager.OrderRefreshManager;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.view.MyKeyboard;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.base.ib.view.CustomDialog;

import org.simple.eventbus.EventBus;

/**
 * 支付密码设置页
 */
public class PayPasswordActivity extends SwipeBackActivity {
    /**
     * Handle of the latest password-check request, used by getPayPassword to refuse a new request
     * while one is still running; paySendPasswordTask and backPasswordTask below guard their own
     * requests the same way.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ActivityRequestCallback callBack;
    private MyAsyncTask<Void, Void, MapBean> paySendPasswordTask;
    private ActivityRequestCallback paySendPasswordCallBack;
    private MyAsyncTask<Void, Void, MapBean> backPasswordTask;
    private ActivityRequestCallback backPasswordCallback;
    /**
     * Old password typed in type-2 step 1; it stays null in types 1 and 3 but is still passed to
     * both later requests.
     */
    String originalpass;
    String newpassword;
    /**
     * First new-password entry; together with newpassword it is sent on submit.
     */
    String password;
    String paytype;
    String paysign;
    BalanceItemBean balanceItemBean;
    private String mobile;
    /**
     * Read from the intent with default 0; none of the type branches in init or onBackPressed
     * match 0.
     */
    int type; //1设置,2修改,3找回
    /**
     * 1 opens the money bag after success, 2 posts refresh events; anything else, including the
     * default 0 from launchers that don't pass it, shows a message and finishes.
     */
    int pageFrome;

    /**
     * For types 1 and 3: step 1 is the first new-password entry and step 2 the second. For type 2:
     * step 1 is the old password, step 2 the first new entry and step 3 the second.
     */
    int step; //1 step 1, 2 step 2   3 step3
    RelativeLayout jp_pay_password_submit;
    TextView jp_pay_password_tips;
    MyKeyboard mykeyboard;
    View loadingView;
    Context mContext;
    /**
     * Page name reported with the type to the statistics layer in onPageStart and onPageEnd.
     */
    private String page_name = "page_setpass_payment";

    /**
     * Every launcher puts type, paysign and paytype; extras an overload leaves out are read back
     * in init as 0 or null.
     */
    public static void startPayPasswordAct(Activity activity, int type, String paysign, String paytype, BalanceItemBean balanceItemBean) {
        Intent intent = new Intent(activity, PayPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        intent.putExtra("balanceItemBean", balanceItemBean);
        activity.startActivity(intent);
    }

    public static void startPayPasswordAct(Activity activity, int type, String paysign, String paytype) {
        Intent intent = new Intent(activity, PayPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        activity.startActivity(intent);
    }

    /**
     * Only this overload passes pageFrome, so pages opened through the others take the default
     * message-and-finish branch after success.
     */
    public static void startPayPasswordAct(Activity activity, int type, int pageFrome, String paysign, String paytype, BalanceItemBean balanceItemBean) {
        Intent intent = new Intent(activity, PayPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("pageFrome", pageFrome);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        intent.putExtra("balanceItemBean", balanceItemBean);
        activity.startActivity(intent);
    }

    /**
     * mobile is only used by findPassVerifySMS; overloads without it leave that call with a null
     * number.
     */
    public static void startPayPasswordAct(Activity activity, int type, String mobile, String paysign, String paytype, BalanceItemBean balanceItemBean) {
        Intent intent = new Intent(activity, PayPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mobile", mobile);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        intent.putExtra("balanceItemBean", balanceItemBean);
        activity.startActivity(intent);
    }

    public static void startPayPasswordAct(Activity activity, int type, String mobile, String paysign, String paytype) {
        Intent intent = new Intent(activity, PayPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mobile", mobile);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_pay_password);
        mContext = this;
        // Swipe-back is turned off; the back key is handled by onBackPressed, which shows a
        // confirmation dialog first.
        setSwipeBackEnable(false);
        // init writes to jp_pay_password_tips and reads no view until initView has looked them up,
        // so initView must run first.
        initView();
        init();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        loadingView = findViewById(R.id.loading);
        jp_pay_password_tips = (TextView) findViewById(R.id.jp_pay_password_tips);
        jp_pay_password_submit = (RelativeLayout) findViewById(R.id.jp_pay_password_submit);
        // Submit stays disabled until the last entry of the current type has been typed.
        jp_pay_password_submit.setEnabled(false);
        mykeyboard = (MyKeyboard) findViewById(R.id.mykeyboard);
        // Dispatches on type and step. Example for type 2: step 1 stores originalpass and calls
        // getackBPayment; on code 1000 step becomes 2. The next entry is stored as password and
        // checked by getPayPassword; on 1000 step becomes 3. The third entry becomes newpassword
        // and enables submit.
        mykeyboard.setInputOver(new MyKeyboard.InputFinishListener() {
            @Override
            public void inputHasOver(String onPsdInputListener) {
                if (1 == type || 3 == type) {
                    if (1 == step) {
                        password = onPsdInputListener;
                        getPayPassword(true, onPsdInputListener);
                    } else if (2 == step) {
                        newpassword = onPsdInputListener;
                        // Only enables the button; it is made visible by the getPayPassword
                        // callback when step advances.
                        jp_pay_password_submit.setEnabled(true);
                    }
                } else if (2 == type) {
                    if (1 == step) {
                        originalpass = onPsdInputListener;
                        getackBPayment(true, onPsdInputListener);

                    } else if (2 == step) {
                        password = onPsdInputListener;
                        getPayPassword(true, onPsdInputListener);

                    } else if (3 == step) {
                        newpassword = onPsdInputListener;
                        jp_pay_password_submit.setEnabled(true);
                    }
                }
            }
        });

        jp_pay_password_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last entry; a second tap while the send request is still running is
                // dropped by the status check in getPaySendPassword.
                getPaySendPassword(true, newpassword);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void init() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        pageFrome = intent.getIntExtra("pageFrome", 0);
        mobile = intent.getStringExtra("mobile");
        // A missing paytype or paysign becomes an empty string, so the requests never receive null
        // for them.
        paytype = getIntent().getStringExtra("paytype") == null ? "" : getIntent().getStringExtra("paytype");
        paysign = getIntent().getStringExtra("paysign") == null ? "" : getIntent().getStringExtra("paysign");
        // Null when the launcher did not pass a bean; it is forwarded as-is to MoneyBagNavigator.
        balanceItemBean = (BalanceItemBean) getIntent().getSerializableExtra("balanceItemBean");

        // Only the step-1 tip and the title depend on type here; later tips are set by the request
        // callbacks.
        if (1 == type) { //设置 密码
            jp_pay_password_tips.setText(R.string.setting_pay_password_step1);
            getTitleBar().setTitle(R.string.setting_pay_password);
        } else if (2 == type) { //修改密码
            jp_pay_password_tips.setText(R.string.setting_pay_password_modify_step1);
            getTitleBar().setTitle(R.string.modify_pay_password);
        } else if (3 == type) {//找回密码
            jp_pay_password_tips.setText(R.string.setting_pay_password_retrieve_step1);
            getTitleBar().setTitle(R.string.retrieve_pay_password);
        }
        // Every flow starts at step 1 whatever the type.
        step = 1;
    }


    /**
     * 验证输入的支付密码
     */
    final void getPayPassword(boolean showLoading, String payPwd) {
        // A new request is made only when none exists or the previous one has FINISHED. A
        // completed entry that arrives while one is pending is ignored, and the keyboard is not
        // cleared for it.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            callBack = new ActivityRequestCallback() {
                @Override
                public void handleResponse(String errorCode, MapBean map) {
                    loadingView.setVisibility(View.GONE);
                    // The keyboard is emptied for every response, success or failure, so the next
                    // entry starts blank.
                    mykeyboard.clearAllTextView();
                    if (handle()) {
                        JPUtils.getInstance().showShort(R.string.network_error2);
                    } else if ("1000".equals(errorCode)) {
                        jp_pay_password_tips.setText(R.string.setting_pay_password_step2);
                        // Retrieve mode overwrites the generic step-2 tip just set above.
                        if (type == 3) {
                            jp_pay_password_tips.setText(R.string.setting_pay_password_retrieve_step2);
                        }
                        jp_pay_password_submit.setVisibility(View.VISIBLE);
                        // The next entry is the second new-password entry: step 2 for types 1 and
                        // 3, step 3 for type 2, since type 2 used step 1 for the old password.
                        step = 2;
                        if (type == 2) {
                            step = 3;
                        }
                    } else if ("3010".equals(errorCode)) {
                        showMsg();
                        PayPasswordActivity.this.finish();
                    } else {
                        showMsg();
                    }
                }
            };
            // originalpass travels with this check as well, null except in type 2.
            task = JPPayManager.requestPayPassword(type, payPwd, originalpass, paysign, paytype, callBack);
        }

    }

    /**
     * 发送支付密码
     */
    final void getPaySendPassword(boolean showLoading, String payPwd) {
        if (paySendPasswordTask == null || MyAsyncTask.Status.FINISHED.equals(paySendPasswordTask.getStatus())) {
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            paySendPasswordCallBack = new ActivityRequestCallback() {
                @Override
                public void handleResponse(String errorCode, MapBean map) {
                    loadingView.setVisibility(View.GONE);
                    mykeyboard.clearAllTextView();
                    if (handle()) {
                        JPUtils.getInstance().showShort(R.string.network_error2);
                    } else if ("1000".equals(errorCode)) {
                        // finish() does not return early, so the user_change and finish events
                        // below are posted after every pageFrome branch.
                        if (1 == pageFrome) {
                            MoneyBagNavigator.openMoneyBag(PayPasswordActivity.this, paytype, paysign, balanceItemBean);
                            PayPasswordActivity.this.finish();
                        } else if (2 == pageFrome) {
                            // Posts an empty string under the onRefeshPay tag and a jpmoneybag
                            // message on the order refresh bus.
                            EventBus.getDefault().post("", "onRefeshPay");
                            OrderRefreshManager.getInstance().getmJpEventBus().post(String.class, "jpmoneybag");
                            PayPasswordActivity.this.finish();
                        } else {
                            showMsg();
                            PayPasswordActivity.this.finish();
                        }
                        LoginRefreshManager.getInstance().post("user_change", "user_change");
                        EventBus.getDefault().post("", "finish");

                    } else if ("2004".equals(errorCode)) {
                        showMsg();
                        jp_pay_password_tips.setText(R.string.setting_pay_password_step3);
                        jp_pay_password_submit.setVisibility(View.GONE);
                        step = 1;
                        if (type == 2) {
                            step = 2;
                        }
                    } else if ("3010".equals(errorCode)) {
                        showMsg();
                        PayPasswordActivity.this.finish();
                    } else {
                        showMsg();
                    }
                }
            };
            // Sends the first entry (password), the final entry (payPwd) and originalpass
            // together.
            paySendPasswordTask = JPPayManager.requestPaySendPassword(type, password, payPwd, originalpass, paysign, paytype, paySendPasswordCallBack);
        }
    }

    /**
     * 验证 修改支付密码输入的原密码是否正确
     */
    final void getackBPayment(boolean showLoading, String payPwd) {
        if (backPasswordTask == null || MyAsyncTask.Status.FINISHED.equals(backPasswordTask.getStatus())) {
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            backPasswordCallback = new ActivityRequestCallback() {
                @Override
                public void handleResponse(String errorCode, MapBean map) {
                    loadingView.setVisibility(View.GONE);
                    mykeyboard.clearAllTextView();
                    if (handle()) {
                        JPUtils.getInstance().showShort(R.string.network_error2);
                    } else if ("1000".equals(errorCode)) {
                        jp_pay_password_tips.setText(R.string.setting_pay_password_modify_step2);
                        // Moves to the first new-password entry; submit remains hidden and
                        // disabled.
                        step = 2;
                    } else if ("2004".equals(errorCode)) {
                        modifyPwdErrorThreeDialog();
                    } else if ("2005".equals(errorCode)) {
                        modifyPwdErrorDialog();
                    } else if ("3010".equals(errorCode)) {
                        showMsg();
                        PayPasswordActivity.this.finish();
                    } else {
                        showMsg();
                    }
                }
            };
            // Unlike the other two requests, this one does not carry type or originalpass.
            backPasswordTask = JPPayManager.requestpaymentBackpayment(payPwd, paysign, paytype, backPasswordCallback);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard reappears each time the window regains focus, including after any dialog
        // closes.
        if (hasFocus) {
            mykeyboard.showKeyboard();
        }
    }

    @Override
    public void onBackPressed() {
        // Each type shows its own confirmation dialog; the page is only closed by that dialog's
        // negative button.
        if (1 == type) { //设置 密码
            settingPwdDialog();
        } else if (2 == type) { //修改密码
            modifyPwdDialog();
        } else if (3 == type) {//找回密码
            retrievePwdDialog();
        }
    }

    /**
     * 设置支付密码返回 弹窗
     */
    private void settingPwdDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The positive button only dismisses, so the page stays; the negative button closes it.
        builder.setTitleVisible(false).
                setMessage(R.string.pay_password_dialog_message).
                setPositiveButton(R.string.pay_password_dialog_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setNegativeButton(R.string.pay_password_dialog_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        CustomDialog dialog = builder.create();
        // Tapping outside dismisses the dialog, which keeps the page open.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 修改支付密码返回弹窗
     */
    private void modifyPwdDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Same layout as settingPwdDialog with change-password texts: the positive button stays,
        // the negative button closes.
        builder.setTitleVisible(false).
                setMessage(R.string.pay_password_dialog_modify_message).
                setPositiveButton(R.string.pay_password_dialog_modify_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setNegativeButton(R.string.pay_password_dialog_modify_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 支付密码输入错误 弹窗
     */
    final void modifyPwdErrorDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The positive button leaves for the SMS retrieve flow; the negative button only dismisses
        // so the old password can be typed again.
        builder.setTitleVisible(false).
                setMessage(R.string.pay_password_dialog_modify_error_message).
                setPositiveButton(R.string.pay_password_dialog_retrieve_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        findPassVerifySMS();
                    }
                }).
                setNegativeButton(R.string.pay_password_dialog_retrieve_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 支付密码输入错误三次 弹窗
     */
    final void modifyPwdErrorThreeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Same buttons as modifyPwdErrorDialog; only the message differs, shown for code 2004.
        builder.setTitleVisible(false).
                setMessage(R.string.pay_password_dialog_modify_errorthree_message).
                setPositiveButton(R.string.pay_password_dialog_retrieve_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        findPassVerifySMS();
                    }
                }).
                setNegativeButton(R.string.pay_password_dialog_retrieve_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 找回密码
     */
    final void findPassVerifySMS() { //修改密码输入错误，发短信
        // Starts SMS verification with the mobile, paytype and paysign from the intent, then
        // closes this page.
        UserVerifyCodeManager.getInstance().verifyCodeType21(this, mobile, paytype, paysign);
        finish();
    }


    /**
     * 找回密码输入返回 弹窗
     */
    private void retrievePwdDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Here too the positive button keeps the page and the negative button closes it.
        builder.setTitleVisible(false).
                setMessage(R.string.pay_password_dialog_retrieve_message).
                setPositiveButton(R.string.pay_password_dialog_retrieve_back_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setNegativeButton(R.string.pay_password_dialog_retrieve_back_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports the page as started with the type as a string, for example "2" when changing a
        // password.
        JPStatistParams.getInstance().setPageInfo(true, page_name, String.valueOf(type));
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, String.valueOf(type));
        // Sends the page record with the inherited starttime and endtime between the two
        // setPageInfo calls.
        StatisticAgent.onPage(starttime, endtime);
        // The false call follows onPage, so the page info is cleared only after the record has
        // been sent.
        JPStatistParams.getInstance().setPageInfo(false, page_name, String.valueOf(type));
    }
}
