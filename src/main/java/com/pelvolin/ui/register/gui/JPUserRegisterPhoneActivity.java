/*
 * Runs a phone-verification screen that covers registration, password recovery, binding or
 * changing a phone number, and several pay-password flows, picking the mode from an integer type
 * taken from the launching intent. Typing in either field runs one shared text watcher; an
 * 11-character number typed while the phone field has focus starts a server mobile check, and a
 * success there unlocks the get-code button. A get-code response can ask for an image captcha,
 * which opens a reusable dialog and resends the request with verifyid and the typed answer. A
 * successful get-code starts a 60-second countdown, with Timer ticks handed to the main-thread
 * handler. Submitting sends the typed code (or, for type 7, a change-number request), and on
 * success the screen routes onward according to type. Each network task field is checked before
 * starting again, so a new request of that kind is skipped while the previous one is still
 * unfinished.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.LogUtil;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.fixaccount.gui.JPModifyPasswordActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.moneybag.helper.BalancePayHelper;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.orderpay.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.orderpay.gui.PayPasswordActivity;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.bean.JPValidateCodeBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the focus listener itself; its onClick override serves as the click handler for the
 * clean icons, the get-code text, the submit button and the email link.
 */
public class JPUserRegisterPhoneActivity extends SwipeBackActivity implements View.OnFocusChangeListener {

    /**
     * Statistics page name reported in onPageStart and onPageEnd; onCreate replaces it according
     * to type.
     */
    private String page_name = "page_register";
    ImageView phoneClean;
    ImageView codeClean;
    private TextView emailFindPass;
    TextView getValidateCode;
    EditText phoneEdit, inputCode;
    /**
     * Screen mode; setQimiType sets it, and most branches in this class compare against it.
     */
    int type;
    /**
     * When present with a non-empty mobile, the phone field is prefilled and locked, and requests
     * use its mobile_text instead of the field text.
     */
    JPValidateCodeBean codeBean;
    /**
     * Trimmed phone text, refreshed on every keystroke in either field and overwritten just before
     * the get-code and check-code requests.
     */
    String mobile = "";
    /**
     * Trimmed text of the code field, sent by submit; distinct from validatecode, which holds the
     * image captcha answer.
     */
    String validateCode;
    /**
     * Prompt text for type 9; it is filled only when the string extra "type" equals "43".
     */
    private String mobileTip = "";
    /**
     * Current number, sent together with the new one in the type 7 change-number request.
     */
    private String oldMobile;
    /**
     * Forwarded unchanged to the pay-password or balance screens after success in types 20 and 22.
     */
    BalanceItemBean balanceItemBean;

    /**
     * Handles get-code responses; initCallBack rebuilds it before every get-code request, so its
     * spinner matches the caller.
     */
    private ResultCallback2<MapBean> mCallback;
    private MyAsyncTask<Void, Void, MapBean> codeTask;
    private MyAsyncTask<Void, Void, MapBean> registerTask;
    private MyAsyncTask<Void, Void, MapBean> updateMobileTask;
    private MyAsyncTask<Void, Void, MapBean> checkMobileTask;
    ProgressBar mProggressBar;
    private TextView submitText;
    RelativeLayout submitBtn;
    View loadingView;
    /**
     * Seconds left on the countdown; the timer thread decrements it and the handler reads it on
     * the main thread.
     */
    int TIME = 60; // 倒计时秒数
    /**
     * One timer for the activity's life; each countdown schedules a fresh TimerTask on it, and
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private ResponseCallback registerCallback;
    private ResponseCallback updateMobileCallback;
    private ResponseCallback checkMobileCallback;
    private Context mContext;
    private TextView tvTip;

    /**
     * Both default to "" when the extra is absent; they are forwarded to the mobile check, the
     * get-code request, check-code and the payment screens.
     */
    String paytype, paysign;

    /**
     * EventBus subscriber matched by the UserBean parameter type; any such post closes this
     * screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    /**
     * Closes the screen when a String event tagged forget_password is posted.
     */
    @Subscriber(tag = "forget_password")
    public void setPasswordSuccess(String type) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buses are registered right after the layout is set, so events posted while the
        // screen is open can close it.
        setContentView(R.layout.jp_register_phone);
        LoginRefreshManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        mContext = this;

        // Null extras become "" so later requests and screen launches never receive null pay
        // values.
        paytype = getIntent().getStringExtra("paytype") == null ? "" : getIntent().getStringExtra("paytype");
        paysign = getIntent().getStringExtra("paysign") == null ? "" : getIntent().getStringExtra("paysign");

        balanceItemBean = (BalanceItemBean) getIntent().getSerializableExtra("balanceItemBean");

        // Read into a field that is declared near the bottom of the class; 1 changes the type 2
        // success redirect and onBackPressed.
        formMoeyBag = getIntent().getIntExtra("formMoeyBag", 0);

        // Views must exist before the type branch below sets hints, title text and submit text.
        initViews();
        Intent intent = getIntent();
        // Must run before the branches below, because it sets both type and codeBean.
        setQimiType(intent);
        // Each branch sets title, hint and statistics page name; the binding-style types also
        // relabel the submit button.
        if (type == 1) {
            getTitleBar().setTitleRes(R.string.find_pass);

            phoneEdit.setHint("请输入手机号码");

            // 找回密码进入输入手机号页面，显示邮箱找回密码
            emailFindPass.setVisibility(View.VISIBLE);

            page_name = "page_forget";
        } else if (type == 0) {
            getTitleBar().setTitleRes(R.string.regist);
            phoneEdit.setHint("请输入手机号码");

            page_name = "page_register";
        } else if (type == 2 ||
                type == 8 ||
                type == 10 ||
                type == 20 ||
                type == 21 ||
                type == 22) {// 绑定手机 && 修改支付密码
            getTitleBar().setTitleRes(R.string.bindphone);
            phoneEdit.setHint("请输入手机号码");
            page_name = "page_code";

            submitText.setText("认证");
        } else if (type == 7) {
            getTitleBar().setTitleRes(R.string.bindphone);
            oldMobile = intent.getStringExtra("oldMobile");
            phoneEdit.setHint("请输入新的手机号码");
            page_name = "page_info_verifyphone";

            submitText.setText("认证");
        } else if (type == 9) {
            getTitleBar().setTitleRes(R.string.bindphone);
            phoneEdit.setHint("请输入新的手机号码");
            page_name = "page_code";

            submitText.setText("认证");
        }

        // A locked prefilled number skips the mobile check, so get-code is enabled directly;
        // submit stays disabled until a code is typed.
        if (codeBean != null) {
            if (!TextUtils.isEmpty(codeBean.getMobile())) {
                tvTip.setText(R.string.anti_robot_unbind_txt);
                phoneEdit.setText(codeBean.getMobile());
                phoneClean.setVisibility(View.GONE);
                getValidateCode.setEnabled(true);
                phoneEdit.setEnabled(false);
                submitBtn.setEnabled(false);
            } else {
                tvTip.setText(R.string.anti_robot_unbind_txt);
                submitBtn.setEnabled(false);
            }
        } else {
            // Type 9 shows the tip from the intent when one was given and falls back to a fixed
            // string otherwise.
            if (type == 9) {
                if (!TextUtils.isEmpty(mobileTip)) {
                    tvTip.setText(mobileTip);
                } else {
                    tvTip.setText(R.string.activity_verification_txt);
                }
            } else {
                tvTip.setText(R.string.anti_robot_unbind_txt);
            }
            // In every case submit starts disabled; the text watcher enables it once the number
            // has 11 characters and the code is not empty.
            submitBtn.setEnabled(false);
        }
    }

    /**
     * A string extra "type" of "43" forces type 9 and reads the tip extra; otherwise the int extra
     * "type" is used, defaulting to 0 (register).
     */
    private void setQimiType(Intent intent) {
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && "43".equals(type)) {
            mobileTip = getIntent().getStringExtra("tip");
            this.type = 9;
        } else {
            this.type = intent.getIntExtra("type", 0);
        }

        codeBean = (JPValidateCodeBean) intent.getSerializableExtra("codeBean");
    }

    /**
     * The progressBar argument tells where the request came from: non-null from a captcha commit,
     * so that bar is hidden; null from the get-code button, so the full loading view is hidden and
     * the keyboard is raised on the code field.
     */
    private void initCallBack(final ProgressBar progressBar) {
        mCallback = new ResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                LogUtil.log(TAG, "response  httpcode=" + mapBean.getHttpCode());
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    JPUtils.getInstance().showSoftInput(inputCode);
                }
                // When handle() returns true, a generic network-error toast replaces all handling
                // by response code.
                if (handle()) {
                    JPUtils.getInstance().showShort(R.string.network_error2);
                } else {
                    String info = mapBean.getMsg();
                    // Code 1000 starts the 60-second countdown and moves focus to the code field;
                    // the captcha dialog is dismissed first if one is open.
                    if ("1000".equals(code)) {
                        if (authImageDialog != null)
                            authImageDialog.dismiss();
                        if (inputCode != null)
                            inputCode.requestFocus();
                        startTimeTask();
                        JPUtils.getInstance().showShort(info);
                    } else if ("2002".equals(code)) {
                        // For register mode only, codes 2002 and 2100 open dialogs from
                        // JPDialogUtils that receive the handler and the number; for 2002 other
                        // modes get a toast.
                        if (type == 0) {
                            if (authImageDialog != null)
                                authImageDialog.dismiss();
                            JPDialogUtils.getInstance().showPhoneUsed(JPUserRegisterPhoneActivity.this, info, handler, mobile);
                        } else {
                            JPUtils.getInstance().showShort(info);
                        }
                    } else if ("2100".equals(code)) {
                        if (type == 0) {
                            if (authImageDialog != null)
                                authImageDialog.dismiss();
                            JPDialogUtils.getInstance().showNoRegistPhoneUsed(JPUserRegisterPhoneActivity.this, info, handler, mobile);
                        }
                    } else if ("2110".equals(code)) {
                        // Captcha round: shows or refreshes the image. The message toast appears
                        // only when a verifyid was already held, so the first captcha opens
                        // silently and a rejected answer shows the server text; the new verifyid
                        // is stored after that test.
                        String url = mapBean.getString("imgurl");
                        showCodeDialog(url);
                        if (!TextUtils.isEmpty(verifyid)) {
                            JPUtils.getInstance().showShort(info);
                        }
                        verifyid = mapBean.getString("verifyid");
                    } else if ("3010".equals(code)) {
                        if (authImageDialog != null)
                            authImageDialog.dismiss();
                        JPUtils.getInstance().showShort(info);
                        finish();
                    } else {
                        if (authImageDialog != null)
                            authImageDialog.dismiss();
                        JPUtils.getInstance().showShort(info);
                    }
                }
            }
        };
    }

    private void initViews() {
        tvTip = (TextView) findViewById(R.id.register_nobindphone_title);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        inputCode = (EditText) findViewById(R.id.register_phone_validate_code);

        // One watcher serves both fields; it reads both views itself rather than relying on the
        // changed text.
        phoneEdit.addTextChangedListener(textChangedListener);
        inputCode.addTextChangedListener(textChangedListener);

        loadingView = findViewById(R.id.loading);
        phoneClean = (ImageView) findViewById(R.id.register_phone_clean);
        codeClean = (ImageView) findViewById(R.id.register_phone_validate_code_clean);

        getValidateCode = (TextView) findViewById(R.id.register_phone_validate_tv);

        submitBtn = (RelativeLayout) findViewById(R.id.register_phone_submit);
        submitText = (TextView) findViewById(R.id.register_phone_text);

        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        emailFindPass = (TextView) findViewById(R.id.email_findpass);

        mProggressBar.setVisibility(View.GONE);

        phoneEdit.setOnFocusChangeListener(this);
        inputCode.setOnFocusChangeListener(this);

        phoneClean.setOnClickListener(this);
        codeClean.setOnClickListener(this);
        emailFindPass.setOnClickListener(this);

        getValidateCode.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // The phone field takes digits only; the code field accepts any text.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);

    }

    /**
     * Created on the first captcha request and reused afterwards; later rounds only swap the
     * image.
     */
    ImageDialog authImageDialog;
    /**
     * Empty means no captcha round is active; the get-code button and the dialog's close action
     * reset both values to "".
     */
    String verifyid = "";
    String validatecode = "";

    /**
     * On first use it builds and shows the dialog and wires its actions; later calls reload the
     * image URL into the same dialog and show it again.
     */
    final void showCodeDialog(String imgurl) {
        if (authImageDialog == null) {
            authImageDialog = new ImageDialog(mContext, R.style.MyDialog, imgurl);
            authImageDialog.show();

            authImageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void close(ProgressBar progressBar) {
                    // Closing forgets the captcha state, so the next get-code request is sent
                    // without it.
                    authImageDialog.dismiss();
                    verifyid = "";
                    validatecode = "";
                }

                @Override
                public void clear(ProgressBar progressBar) {
                }

                @Override
                public void commit(String code, ProgressBar progressBar) {
                    // Stores the typed answer, then resends get-code with verifyid and answer,
                    // using the page progress bar instead of the full loading view.
                    validatecode = code;
                    initCallBack(mProggressBar);
                    getValidateCode(mProggressBar);
                }
            });
        } else {
            authImageDialog.freshImg(imgurl);
            authImageDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the number also clears the code and resets the countdown, so a code must be
            // fetched again for the next number.
            case R.id.register_phone_clean:
                phoneEdit.setText("");
                inputCode.setText("");
                phoneEdit.requestFocus();
                phoneClean.setVisibility(View.GONE);
                // 电话号码为空时验证码必须重新获取
                cancleCheckTask();
                break;
            case R.id.register_phone_validate_tv:
                // A button press always starts without captcha data; the server can then ask for a
                // new captcha with code 2110.
                validatecode = "";
                verifyid = "";
                initCallBack(null);
                getValidateCode(null);
                //点击统计----点击获取验证码
                if (type == 0) {
                    StatisticAgent.onEvent("click_reg_requet_verifycode", mobile);
                } else if (type == 1) {
                    StatisticAgent.onEvent("click_findpwd_request_verify_code", mobile);
                }
                break;
            case R.id.register_phone_validate_code_clean:
                inputCode.setText("");
                inputCode.requestFocus();
                codeClean.setVisibility(View.GONE);
                break;
            case R.id.register_phone_submit:
                // Type 7 sends a change-number request; every other type verifies the typed code
                // through checkRegisterCode.
                if (type == 7) {
                    updateBindMobile();
                } else {
                    checkRegisterCode();
                    //点击统计----点击下一步
                    if (type == 0) {
                        StatisticAgent.onEvent("click_reg_nextstep1_btn", mobile);
                    } else if (type == 1) {
                        StatisticAgent.onEvent("click_findpwd_nextstep1_btn", mobile);
                    }
                }   // 收起键盘
                // Runs in both submit branches and hides the keyboard from the pressed view.
                JPUtils.getInstance().hideSoftInput(v);
                break;
            case R.id.email_findpass:
                JPUserFindPassActivity.startUserFindPassAct(this);
                break;

        }
    }

    /**
     * 取消掉验证码
     */
    final void cancleCheckTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        handler.removeMessages(1);
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitBtn.setEnabled(false);

        if (checkMobileTask != null &&
                MyAsyncTask.Status.RUNNING.equals(checkMobileTask.getStatus())) {
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            checkMobileTask.cancel(true);
            checkMobileTask = null;
        }
    }


    /**
     * Initial value only; startTimeTask replaces it before anything is scheduled, and the handler
     * compares tick messages against the current value.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            TIME--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Each call makes a new task that ticks at once and then every 1000 ms. With TIME reset to 60,
     * the first tick shows 59; after 59 more ticks, about 59 seconds later, TIME reaches 0 and the
     * handler re-enables the button.
     */
    final void startTimeTask() {
        TIME = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                TIME--;
                Message message = new Message();
                message.what = 1;
                // Tags the tick with its own task, so the handler can ignore ticks from a replaced
                // task that were still queued.
                message.obj = this;
                handler.sendMessage(message);
            }
        };

        timer.schedule(task, 0, 1000);
        getValidateCode.setEnabled(false);

    }


    /**
     * Created with the activity on the main thread, so all view updates from timer ticks and
     * dialogs run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 clears both fields, refocuses the phone field and forces the keyboard
                // up if the input method is not active.
                case 0:
                    InputMethodManager imm = (InputMethodManager) phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (!imm.isActive()) {
                        imm.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    phoneEdit.setText("");
                    inputCode.setText("");
                    phoneEdit.requestFocus();
                    phoneClean.setVisibility(View.GONE);
                    codeClean.setVisibility(View.GONE);

                    break;
                case 1:
                    // 倒计时
                    if (msg.obj != task) {
                        break;
                    }
                    getValidateCode.setText(TIME + "s后重新获取");
                    getValidateCode.setEnabled(false);
                    // At zero the task is cancelled and the button becomes "retry"; TIME is
                    // clamped at 0 in case a late tick pushed it below.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        getValidateCode.setEnabled(true);
                        getValidateCode.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * Cancels the current task and the timer itself; it is called from onDestroy.
     */
    private void stopTimeTask() {
        if (timer != null) {
            if (null != task)
                task.cancel();
            timer.cancel();
        }
    }

    /**
     * Set by onFocusChange and read by the text watcher, so clean icons show and the mobile check
     * fires only for the field being edited.
     */
    boolean isPhoneEditOnFocus, isCodeEditOnFocus;// 光标聚焦状态

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.register_phone:
                if (hasFocus) {
                    isPhoneEditOnFocus = true;
                    // With a locked prefilled number, focus on the phone field is passed straight
                    // to the code field.
                    if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile())) {
                        inputCode.requestFocus();
                        phoneClean.setVisibility(View.GONE);
                    } else {
                        // Type 11 never shows the phone clean icon; other types show it only when
                        // a number has been typed.
                        if (type != 11 && !TextUtils.isEmpty(mobile)) {
                            phoneClean.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    phoneClean.setVisibility(View.GONE);
                    isPhoneEditOnFocus = false;
                }
                break;
            case R.id.register_phone_validate_code:
                if (hasFocus) {
                    isCodeEditOnFocus = true;
                    // Uses the value the watcher last stored, so the icon shows only when the
                    // field already holds text.
                    if (!TextUtils.isEmpty(validateCode)) {
                        codeClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isCodeEditOnFocus = false;
                    codeClean.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
    }

    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Marks the page as started with the statistics helper under the name chosen in onCreate.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        // Reports the page visit with the inherited start and end times between the two
        // setPageInfo calls.
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and any get-code task, unregisters from both buses, and clears
        // handler messages so no queued tick reaches views after destruction.
        stopTimeTask();
        cancleTask();
        EventBus.getDefault().unregister(this);
        LoginRefreshManager.getInstance().unRegister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private TextWatcher textChangedListener = new TextWatcher() {
        // Re-entry guard: clearing the code field below fires this same watcher again, and the
        // flag stops that nested call from resetting a second time.
        private boolean isChanged = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mobile = phoneEdit.getText().toString().trim();
            validateCode = inputCode.getText().toString().trim();

            if (!TextUtils.isEmpty(mobile) && isPhoneEditOnFocus) {
                if (codeBean != null) {
                    if (!TextUtils.isEmpty(codeBean.getMobile())) {
                        phoneClean.setVisibility(View.GONE);
                    } else {
                        phoneClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneClean.setVisibility(View.VISIBLE);
                }
            } else {
                phoneClean.setVisibility(View.GONE);
            }

            // The code clean icon appears only while the code field has focus and text.
            if (!TextUtils.isEmpty(validateCode) && isCodeEditOnFocus) {
                codeClean.setVisibility(View.VISIBLE);
            } else {
                codeClean.setVisibility(View.GONE);
            }

            //控制按钮颜色
            if (!TextUtils.isEmpty(mobile) && mobile.trim().length() == 11) {
                // 光标聚焦状态且手机号填写满足条件才发起请求
                if (isPhoneEditOnFocus) {
                    getMobileCheck();
                }
                if (!TextUtils.isEmpty(validateCode)) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            } else {
                // A number that is not 11 characters resets the code step. For example, deleting
                // one digit from an 11-character number gives length 10, which cancels the
                // countdown and clears the code field; the nested watcher call made by that clear
                // is skipped by isChanged.
                if (!isChanged) {
                    cancleCheckTask();
                    isChanged = true;
                    if (isPhoneEditOnFocus) {
                        inputCode.setText("");
                    }
                    isChanged = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 手机号校验
     */
    public void getMobileCheck() {
        if (checkMobileTask == null ||
                MyAsyncTask.Status.FINISHED.equals(checkMobileTask.getStatus())) {

            loadingView.setVisibility(View.VISIBLE);
            // Maps the screen mode to the server's check type: 0 to "1", 1 to "2", the binding and
            // pay modes to "3", 7 to "4"; other modes send "".
            String type = "";
            if (this.type == 0) {
                type = "1";
            } else if (this.type == 1) { // 1    注册   2   找回密码  3   绑定手机号  4   修改手机号
                type = "2";
            } else if (this.type == 2 ||
                    this.type == 8 ||
                    this.type == 9 ||
                    this.type == 10 ||
                    this.type == 20 ||
                    this.type == 21 ||
                    this.type == 22) {
                type = "3";
            } else if (this.type == 7) {
                type = "4";
            }
            // A fresh callback is built for every check, and the returned task is kept so the
            // status test above and cancleCheckTask can use it.
            initCheckMobileCallback();
            checkMobileTask = LoginManager.getInstance().requestMobileChcekInfo(mobile, type, paysign, paytype, checkMobileCallback);

        }
    }

    /**
     * Code 1000 unlocks the get-code button and focuses the code field, and the number-typing path
     * depends on that. 3010 closes the screen; register mode shows dialogs for 2002 and 2100;
     * everything else shows the server message.
     */
    private void initCheckMobileCallback() {
        checkMobileCallback = new ResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                loadingView.setVisibility(View.GONE);
                if (handle()) {
                    JPUtils.getInstance().showShort(R.string.network_error2);
                } else {
                    String info = mapBean.getMsg();
                    if ("1000".equals(code)) {
                        getValidateCode.setEnabled(true);
                        inputCode.requestFocus();
                    } else if ("3010".equals(code)) {
                        finish();
                    } else if (type == 0) {
                        if ("2002".equals(code)) {
                            JPDialogUtils.getInstance().showPhoneUsed(JPUserRegisterPhoneActivity.this, info, handler, mobile);
                        } else if ("2100".equals(code)) {
                            JPDialogUtils.getInstance().showNoRegistPhoneUsed(JPUserRegisterPhoneActivity.this, info, handler, mobile);
                        } else {
                            JPUtils.getInstance().showShort(info);
                        }
                    } else {
                        JPUtils.getInstance().showShort(info);
                    }

                }
            }
        };
    }

    /**
     * Returns early while an earlier get-code task is unfinished. The number comes from codeBean's
     * mobile_text when present, otherwise from the field. The caller must run initCallBack first,
     * because the request carries mCallback.
     */
    public void getValidateCode(ProgressBar progressBar) {
        if (codeTask != null &&
                !MyAsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
            return;
        }
        LogUtil.log(TAG, "getValidateCode requestData");
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile_text())) {
            mobile = codeBean.getMobile_text();
        } else {
            mobile = phoneEdit.getText().toString().trim();
        }

        String requestUrl = "";
        //   四类接口均使用 根据type来确定
        if (this.type == 1) {
            requestUrl = JPApi.getURL("qimiforgetpasswordmobilecode");
        } else if (this.type == 0) {
            requestUrl = JPApi.getURL("qimiregistermobilecode");
        } else if (this.type == 2 ||
                this.type == 8 ||
                this.type == 9 ||
                this.type == 10 ||
                this.type == 20 ||
                this.type == 21 ||
                this.type == 22) {
            requestUrl = JPApi.getURL("qimiregistermobilebindcode");
        } else if (this.type == 7 ||
                this.type == 18 ||
                this.type == 19) {
            requestUrl = JPApi.getURL("qimimsgcodesend");
        }

        // Types 7, 18 and 19 use a request that also takes the mode as a string and two empty
        // values; the others pass paysign and paytype instead.
        if (this.type == 7 || this.type == 18 || this.type == 19) {
            codeTask = UserManager.getInstance().requestRegisterCodeData(requestUrl, mobile, verifyid, validatecode, String.valueOf(type), "", "", mCallback);
        } else {
            codeTask = UserManager.getInstance().requestValidateData(requestUrl, mobile, verifyid, validatecode, paysign, paytype, mCallback);
        }
    }


    /**
     * Verifies the typed code for the current mode, ignoring the press while an earlier check is
     * unfinished; it uses the same number choice as getValidateCode.
     */
    private void checkRegisterCode() {
        if (registerTask != null &&
                !MyAsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
            return;
        }

        mProggressBar.setVisibility(View.VISIBLE);
        if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile_text())) {
            mobile = codeBean.getMobile_text();
        } else {
            mobile = phoneEdit.getText().toString().trim();
        }
        initRegisterCallback();
        registerTask = UserManager.getInstance().requestCheckCode(type, mobile, validateCode,
                paytype, paysign, registerCallback);
    }

    /**
     * On code 1000 each mode stores the returned sign, where the branch calls setSignData, and
     * moves on. Recovery and register open their next screens without finishing, so this screen
     * stays until an event closes it; other modes finish here. Any failure shows the message and
     * clears the code for re-entry.
     */
    private void initRegisterCallback() {
        registerCallback = new ResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                mProggressBar.setVisibility(View.GONE);
                if (handle()) {
                    JPUtils.getInstance().showShort(R.string.network_error2);
                    clearCodeInput();
                } else {
                    String info = mapBean.getMsg();
                    if ("1000".equals(code)) {
                        if (type == 1) { // 找回密码成功
                            JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserRegisterPhoneActivity.this, mobile, validateCode);
                        } else if (type == 0) {// 注册
                            JPUserRegisterInfoActivity.startUserRegisterInfoAct(JPUserRegisterPhoneActivity.this, mobile, validateCode, null);
                        } else if (type == 2) { // 绑定手机
                            setSignData(mapBean, info);
                            LoginRefreshManager.getInstance().post("user_change", "user_change");
                            // Coming from the wallet (formMoeyBag 1), the balance screen is
                            // reopened with CLEAR_TOP before this screen finishes.
                            if (formMoeyBag == 1) {// 提现
                                Intent intent = new Intent(JPUserRegisterPhoneActivity.this, MoneyBagBalanceActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            finish();
                        } else if (type == 3) {
                            setSignData(mapBean, info);
                            finish();
                        } else if (type == 8) {
                            setSignData(mapBean, info);
                            JPModifyPasswordActivity.startModifyPasswordAct(JPUserRegisterPhoneActivity.this, 0);
                            finish();
                        } else if (type == 9) {
                            setSignData(mapBean, info);
                            LoginRefreshManager.getInstance().post("author_mobile", "author_mobile");
                            finish();
                        } else if (type == 10) {
                            setSignData(mapBean, info);
                            LoginRefreshManager.getInstance().post("protect_change", "protect_change");
                            EventBus.getDefault().post("refreshscore");
                            finish();
                        } else if (type == 20) {
                            setSignData(mapBean, info);

                            // Types 20 and 22 read the same isSetPsd extra but branch on it in
                            // opposite senses; the chosen launch decides the next payment step.
                            if (getIntent().getBooleanExtra("isSetPsd", false)) {
                                PayPasswordActivity.startPayPasswordAct(JPUserRegisterPhoneActivity.this, 1, 2, paysign, paytype, balanceItemBean);
                            } else {
                                PayPasswordActivity.startPayPasswordAct(JPUserRegisterPhoneActivity.this, 1, paysign, paytype, balanceItemBean);
                            }

                            finish();
                        } else if (type == 21) {
                            setSignData(mapBean, info);
                            ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(JPUserRegisterPhoneActivity.this, mobile, paysign, paytype);
                            finish();
                        } else if (type == 22) {
                            setSignData(mapBean, info);
                            if (!getIntent().getBooleanExtra("isSetPsd", false)) {
                                PayPasswordActivity.startPayPasswordAct(JPUserRegisterPhoneActivity.this, 1, 1, paysign, paytype, balanceItemBean);
                            } else {
                                BalancePayHelper.startBalancePay(JPUserRegisterPhoneActivity.this, paytype, paysign, balanceItemBean);
                            }

                            finish();
                        }
                    } else {
                        JPUtils.getInstance().showShort(info);
                        clearCodeInput();
                    }

                }
            }
        };
    }


    /**
     * Type 7 change of number: sends the new number, oldMobile and the typed code; a repeat press
     * is ignored while the previous request is unfinished.
     */
    private void updateBindMobile() {
        if (updateMobileTask != null &&
                !MyAsyncTask.Status.FINISHED.equals(updateMobileTask.getStatus())) {
            return;
        }

        mProggressBar.setVisibility(View.VISIBLE);

        updateMobileCallback = new ResponseCallback() {

            @Override
            public void handleResponse(String code, MapBean maps) {

                mProggressBar.setVisibility(View.GONE);
                // On failure or error the code field is cleared and refocused so the user can type
                // a fresh code.
                if (handle()) {
                    JPUtils.getInstance().showShort(R.string.network_error2);
                    clearCodeInput();
                } else {
                    String info = maps.getMsg();
                    if ("1000".equals(code)) {
                        String mobile = maps.getString("username");

                        // On success the new sign is stored, a user_change refresh is posted and
                        // the screen closes.
                        setSignData(maps, info);

                        LoginRefreshManager.getInstance().post("user_change", "user_change");
                        finish();
                    } else {
                        JPUtils.getInstance().showLong(info);
                        clearCodeInput();
                    }
                }
            }
        };

        String requestUrl = JPApi.getURL("qimimemberuserremobile");
        updateMobileTask = UserManager.getInstance().requestUpdateMobile(requestUrl, mobile, oldMobile, validateCode, updateMobileCallback);
    }

    /**
     * Saves the sign only when the response holds a non-empty one, leaving any stored sign
     * otherwise; the message is toasted in either case.
     */
    final void setSignData(MapBean mapBean, String info) {
        String sign = mapBean.getString("sign");
        if (!TextUtils.isEmpty(sign)) {
            UserPrefs.getInstance(mContext).setSign(sign);
        }
        JPUtils.getInstance().showShort(info);
    }

    /**
     * Empties and refocuses the code field with the keyboard shown, so the next code can be typed
     * at once after a rejected submit.
     */
    final void clearCodeInput() {
        codeClean.setVisibility(View.GONE);
        inputCode.setText("");
        inputCode.requestFocus();
        JPUtils.getInstance().showSoftInput(inputCode);
    }

    /**
     * 来自钱包 finish 变量
     */
    int formMoeyBag;

    /**
     * Each launcher sets only its own extras; onCreate supplies the defaults for any extra left
     * out.
     */
    public static void startUserRegisterPhoneAct(Activity activity, int type) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, int formMoeyBag) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("formMoeyBag", formMoeyBag);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, String paytype, String paysign, BalanceBean bean) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("paytype", paytype);
        intent.putExtra("paysign", paysign);
        intent.putExtra("balanceBean", bean);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, String paytype, String paysign) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("paytype", paytype);
        intent.putExtra("paysign", paysign);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, boolean isSetPsd, String paytype, String paysign, BalanceItemBean bean) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isSetPsd", isSetPsd);
        intent.putExtra("paytype", paytype);
        intent.putExtra("paysign", paysign);
        intent.putExtra("balanceItemBean", bean);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, boolean isSetPsd, String paytype, String paysign) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isSetPsd", isSetPsd);
        intent.putExtra("paytype", paytype);
        intent.putExtra("paysign", paysign);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, String oldMobile) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("oldMobile", oldMobile);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Leaving a wallet-started flow posts a withdrawal event, and a positive inherited
        // push_noti opens the main activity before the normal back handling.
        if (formMoeyBag == 1) {
            EventBus.getDefault().post("withdrawalSussessTag", "withdrawalSussessTag");
        }
        if (phoneEdit != null) {
            JPUtils.getInstance().hideSoftInput(phoneEdit);
        }
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

    /**
     * Used with a prefilled number: codeBean locks the phone field and supplies the number sent in
     * requests.
     */
    public static void startUserRegisterPhoneAct(Activity activity, int type, JPValidateCodeBean bean) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("codeBean", bean);
        activity.startActivity(intent);
    }

    /**
     * Cancels only the get-code task; the other tasks are left to finish.
     */
    private void cancleTask() {
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
    }
}
