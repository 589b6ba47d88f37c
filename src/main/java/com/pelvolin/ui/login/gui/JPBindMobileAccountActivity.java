/*
 * Lets a user who signed in through a third-party account bind a phone number to it. When the
 * phone field holds 11 characters while focused, the screen asks the server whether the number is
 * registered, then shows either a password area or an SMS-code area; isSetPwd records which, and
 * the submit button sends the matching request. Requesting an SMS code may first require an
 * image-code dialog, and success starts a one-second countdown in which a Timer posts ticks to the
 * main-thread handler. Each request is kept in a MyAsyncTask field so a second one is ignored
 * while the first runs. A UserBean event on the event bus closes the screen.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.PageTrackManager;
import com.base.ib.config.AppConfig;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.view.DialogHelper;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

/**
 * Clicks from every button land in onClick and focus changes from all three inputs land in
 * onFocusChange, so one switch on view id handles each of them.
 */
public class JPBindMobileAccountActivity extends SwipeBackActivity implements View.OnFocusChangeListener {

    private Context mContext;
    private View loadingView;
    private EditText inputPhone;
    private EditText inputPwd;
    private EditText inputCode;
    private LinearLayout passwordContainer;
    private RelativeLayout validateContainer;
    private ImageView phoneClean;
    private ImageView pwdClean;
    private ImageView codeClean;
    private TextView getValidateCode;
    private ProgressBar mProggressBar;
    private CheckBox showPassword;
    private RelativeLayout login_findpass;
    private TextView bind_mobile_tip;
    private RelativeLayout submitPhone;
    private ImageDialog authImageDialog;

    /**
     * True only after showPasswordArea runs; switchToNextPage reads it to choose a password bind
     * or an SMS-code check.
     */
    private boolean isSetPwd = false;
    /**
     * phoneNum, validateCode and password are refreshed by the text watcher on every edit to any
     * of the three inputs; phone and code are trimmed, the password is not.
     */
    private String phoneNum;
    private String validateCode;
    private String password;
    private ThirdLoginBean bean;
    private String invite_code;
    private String union_id;

    /**
     * Image-code answer and id sent with each SMS-code request. They differ from validateCode,
     * which is the SMS code the user types. Both are cleared before a fresh request from the send
     * button, and verifyid is filled from a 2110 reply.
     */
    private String validatecode = "";
    private String verifyid = "";
    /**
     * Defaults used for an unregistered number; the lookup reply sets both to "9"/"1" for
     * registered numbers. referer is sent with SMS-code requests and action with the bind check.
     */
    private String referer = "10";
    private String action = "2";

    private String page_name = "page_verifynumber_new";
    /**
     * Each request is kept so a new one starts only when none exists or the last has FINISHED, and
     * so it can be cancelled later.
     */
    private MyAsyncTask<Void, Void, MapBean> bindTask, codeTask, checkTask, registerTask;
    private BaseCallback codeCallback, bindCallback, checkCallback, registerCallback;

    /**
     * Set by onFocusChange; the text watcher and showPasswordClean read them so a clear icon
     * appears only on the field being edited.
     */
    private boolean isPhoneEditOnFocus, isPwdEditOnFocus, isCodeEditOnFocus;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void startBindMobileAccountActivity(Activity context, ThirdLoginBean bean, String invite_code, String union_id) {
        Intent intent = new Intent(context, JPBindMobileAccountActivity.class);
        intent.putExtra("invite_code", invite_code);
        intent.putExtra("union_id", union_id);
        intent.putExtra("thirdbean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_bind_mobile);
        // Registration lets updateLoginUI receive events; onDestroy unregisters.
        EventBusManager.getInstance().register(this);
        // May be null; thirdBindLogin checks for that before binding.
        bean = (ThirdLoginBean) getIntent().getSerializableExtra("thirdbean");
        invite_code = getIntent().getStringExtra("invite_code");
        union_id = getIntent().getStringExtra("union_id");
        mContext = this;
        initView();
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
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    /**
     * Both action buttons start disabled: the send-code button waits for a lookup that shows the
     * code area, and submit waits for the text watcher to see a full phone number and a filled
     * input.
     */
    private void initView() {
        inputPhone = (EditText) findViewById(R.id.bind_mobile_input_mobile);
        inputPwd = (EditText) findViewById(R.id.bind_mobile_input_pwd);
        inputCode = (EditText) findViewById(R.id.bind_mobile_validate_code);
        passwordContainer = (LinearLayout) findViewById(R.id.bind_mobile_password_container);
        validateContainer = (RelativeLayout) findViewById(R.id.bind_mobile_validate_container);
        phoneClean = (ImageView) findViewById(R.id.bind_mobile_mobile_clean);
        pwdClean = (ImageView) findViewById(R.id.bind_mobile_pwd_clean);
        codeClean = (ImageView) findViewById(R.id.bind_mobile_validate_code_clean);
        getValidateCode = (TextView) findViewById(R.id.bind_mobile_validate_tv);
        mProggressBar = (ProgressBar) findViewById(R.id.bind_mobile_progress);
        loadingView = findViewById(R.id.loading);
        showPassword = (CheckBox) findViewById(R.id.bind_show_password);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);
        login_findpass = (RelativeLayout) findViewById(R.id.login_findpass);
        login_findpass.setOnClickListener(this);
        bind_mobile_tip = (TextView) findViewById(R.id.bind_mobile_tip);
        submitPhone = (RelativeLayout) findViewById(R.id.bind_mobile_submit);
        getValidateCode.setOnClickListener(this);
        phoneClean.setOnClickListener(this);
        pwdClean.setOnClickListener(this);
        codeClean.setOnClickListener(this);
        submitPhone.setOnClickListener(this);
        inputPhone.addTextChangedListener(textChangedListener);
        inputCode.addTextChangedListener(textChangedListener);
        inputPwd.addTextChangedListener(textChangedListener);

        inputPhone.setOnFocusChangeListener(this);
        inputCode.setOnFocusChangeListener(this);
        inputPwd.setOnFocusChangeListener(this);
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        // Numeric keypad for the phone; the password keeps the password variation so it starts
        // masked.
        inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);

        MiscUtils.showKeyboard(inputPhone);
    }

    /**
     * A field's clear icon is shown only while the field has focus and its cached value is
     * non-empty, and it is hidden when focus leaves. The flags are recorded so the text watcher
     * applies the same rule.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.bind_mobile_input_mobile:
                if (hasFocus) {
                    isPhoneEditOnFocus = true;
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneClean.setVisibility(View.GONE);
                    isPhoneEditOnFocus = false;
                }
                break;
            case R.id.bind_mobile_input_pwd:
                if (hasFocus) {
                    isPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(password)) {
                        pwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isPwdEditOnFocus = false;
                    pwdClean.setVisibility(View.GONE);
                }
                break;
            case R.id.bind_mobile_validate_code:
                if (hasFocus) {
                    isCodeEditOnFocus = true;
                    if (!TextUtils.isEmpty(validateCode)) {
                        codeClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isCodeEditOnFocus = false;
                    codeClean.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any UserBean posted on the event bus finishes this screen, whatever the payload.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the phone also empties code and password, returns to code mode, and through
            // cancleRegisterTask stops the countdown and any running lookup.
            case R.id.bind_mobile_mobile_clean:
                inputPhone.setText("");
                inputCode.setText("");
                inputPwd.setText("");

                inputPhone.requestFocus();
                phoneClean.setVisibility(View.GONE);
                passwordContainer.setVisibility(View.GONE);
                validateContainer.setVisibility(View.VISIBLE);
                cancleRegisterTask();
                break;
            case R.id.bind_mobile_pwd_clean:
                inputPwd.setText("");
                inputPwd.requestFocus();
                pwdClean.setVisibility(View.GONE);
                break;
            case R.id.bind_mobile_submit:
                switchToNextPage();
                MiscUtils.hideKeyboard(v);
                break;
            case R.id.bind_mobile_validate_code_clean:
                inputCode.setText("");
                inputCode.requestFocus();
                codeClean.setVisibility(View.GONE);
                break;
            // Image-code state is dropped so this request goes without a captcha; passing null
            // makes getValidateCode use the full-screen loading view.
            case R.id.bind_mobile_validate_tv:
                validatecode = "";
                verifyid = "";
                getValidateCode(null);
                break;
            // Switches from password mode to binding by SMS code.
            case R.id.login_findpass:
                showLoginValideCodeArea();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are removed so no queued countdown tick touches views after
        // destruction.
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        cancleTask();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void cancleTask() {
        stopTimeTask();
        if (bindTask != null) {
            bindTask.cancel(true);
            bindTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    /**
     * Password mode binds directly; code mode checks the SMS code with the server.
     */
    private void switchToNextPage() {
        if (isSetPwd) {
            thirdBindLogin();
        } else {
            checkRegisterCode();
        }
    }

    /**
     * what 1 is a countdown tick from the Timer thread. what 0 resets the phone and code inputs,
     * forcing the soft keyboard up if the input manager is inactive; this handler is handed to
     * DialogHelper.showThirdPhoneUsed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    InputMethodManager manager = (InputMethodManager) inputPhone.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (!manager.isActive()) {
                        manager.showSoftInput(inputPhone, InputMethodManager.SHOW_FORCED);
                        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    inputPhone.setText("");
                    inputCode.setText("");
                    inputPhone.requestFocus();
                    phoneClean.setVisibility(View.GONE);
                    codeClean.setVisibility(View.GONE);
                    break;
                case 1:
                    // Ticks whose TimerTask is no longer the current task are dropped, so only one
                    // countdown changes TIME. For example, after cancleRegisterTask nulls task, a
                    // tick still queued from the old task is ignored.
                    if (msg.obj != task) {
                        break;
                    }
                    // The first tick runs at once, taking 60 to 59. After 60 ticks TIME reaches 0,
                    // the task is cancelled and the button is re-enabled with its retry label.
                    TIME--;
                    getValidateCode.setText(TIME + "s后重新获取");
                    getValidateCode.setEnabled(false);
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
     * Seconds left before another code can be requested; counted down in the handler, on the main
     * thread.
     */
    private int TIME = 60;
    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        public void run() {
            // This runs on the Timer thread; TIME and the views are touched only in the handler,
            // on the main thread.
            Message message = new Message();
            message.what = 1;
            message.obj = this;
            handler.sendMessage(message);
        }
    };

    /**
     * A new TimerTask is built on each call because a java.util.TimerTask can be scheduled only
     * once. Any exception from scheduling is caught and printed, and the button-disable line after
     * it is then skipped.
     */
    private void startTimeTask() {
        try {
            TIME = 60;
            task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = this;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(task, 0, 1000);
            getValidateCode.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the Timer itself ends its thread; it is reached only through cancleTask in
     * onDestroy.
     */
    private void stopTimeTask() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
    }

    /**
     * Does nothing while an earlier code request is still pending. A null progressBar means the
     * full-screen loading view is used. The image dialog's commit passes mProggressBar instead.
     * The callback is rebuilt each time so it hides the same indicator it showed.
     */
    public void getValidateCode(final ProgressBar progressBar) {
        if (codeTask == null || MyAsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
            initCodeCallback(progressBar);
            codeTask = UserManager.getInstance().requestRegisterCodeData(ApiUrls.getUrl("msgcode/send"), phoneNum, verifyid, validatecode, referer, "", "", codeCallback);
        }
    }

    private void initCodeCallback(final ProgressBar progressBar) {
        codeCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    // Only the send-button path moves the keyboard to the code input; the
                    // image-dialog path leaves focus alone.
                    MiscUtils.showKeyboard(inputCode);
                }

                // When handle() is true, only a network error toast is shown and data is not read.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = data.getMsg();
                    // 1000 closes any image dialog and starts the countdown. 2110 shows the image
                    // dialog with the returned imgurl and keeps verifyid for the resend. Any other
                    // code closes the dialog and shows the server message.
                    if ("1000".equals(code)) {
                        if (authImageDialog != null) {
                            authImageDialog.dismiss();
                        }
                        startTimeTask();
                        ToastUtil.showShortToast(msg);
                    } else if ("2110".equals(code)) {//需要图形验证码
                        String imgUrl = data.getString("imgurl");
                        showCodeDialog(imgUrl);
                        verifyid = data.getString("verifyid");
                        ToastUtil.showShortToast(msg);
                    } else {
                        if (authImageDialog != null) {
                            authImageDialog.dismiss();
                        }
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * Sends phone, SMS code, action, the third-party bean, invite code and union id; codeClean is
     * hidden while it runs.
     */
    private void checkRegisterCode() {
        if (checkTask == null || MyAsyncTask.Status.FINISHED.equals(checkTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            codeClean.setVisibility(View.GONE);
            initCheckCallback();
            checkTask = LoginManager.getInstance().requestThirdBindMobileData(phoneNum, validateCode, action, bean, invite_code, union_id, checkCallback);
        }
    }

    private void initCheckCallback() {
        checkCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                mProggressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                    // After a network error or a non-1000 reply the code input is emptied and
                    // refocused so the user can type a new code.
                    clearCodeInput();
                } else {
                    String msg = data.getMsg();
                    if ("1000".equals(code)) {
                        ToastUtil.showShortToast(msg);
                    } else {
                        ToastUtil.showShortToast(msg);
                        clearCodeInput();
                    }
                }
            }
        };
    }

    /**
     * Binds with phone and password. With no bean it only shows an error toast, and no request is
     * made.
     */
    private void thirdBindLogin() {
        if (bindTask == null || MyAsyncTask.Status.FINISHED.equals(bindTask.getStatus())) {
            if (bean == null) {
                mProggressBar.setVisibility(View.GONE);
                ToastUtil.showShortToast("数据错误,绑定手机失败");
            } else {
                pwdClean.setVisibility(View.GONE);
                mProggressBar.setVisibility(View.VISIBLE);
                initBindCallback();
                bindTask = LoginManager.getInstance().requestThirdBindLoginData(phoneNum, password, bean, bindCallback);
            }
        }
    }

    private void initBindCallback() {
        bindCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                mProggressBar.setVisibility(View.GONE);
                if (handle()) {
                    // The password clear icon was hidden when the request started; it comes back
                    // on failure if the field is focused and non-empty.
                    showPasswordClean();
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = data.getMsg();
                    if ("1000".equals(code)) {
                        ToastUtil.showShortToast(msg);
                    } else {
                        showPasswordClean();
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    private void showPasswordClean() {
        if (isPwdEditOnFocus && !TextUtils.isEmpty(password)) {
            pwdClean.setVisibility(View.VISIBLE);
        }
    }

    ///////////////////////////// UI //////////////////////////////

    private void showCodeDialog(String imgUrl) {
        // Nothing is shown once the activity is finishing. The dialog is built once on the first
        // 2110 reply; later replies reuse it with a fresh image.
        if (isFinishing()) {
            return;
        }
        if (authImageDialog == null) {
            authImageDialog = new ImageDialog(mContext, R.style.MyDialog, imgUrl);
            authImageDialog.show();
            authImageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void close(ProgressBar pb) {
                    // Closing drops the captcha state, so the next send-button request starts
                    // without one.
                    authImageDialog.dismiss();
                    verifyid = "";
                    validatecode = "";
                }

                @Override
                public void commit(String str, ProgressBar pb) {
                    validatecode = str;
                    getValidateCode(mProggressBar);
                }

                @Override
                public void clear(ProgressBar pb) {
                }
            });
        } else {
            authImageDialog.freshImg(imgUrl);
            authImageDialog.show();
        }
    }

    /**
     * Started from the text watcher when the focused phone field holds 11 characters; a lookup
     * still running blocks another.
     */
    private void getRegInfoByMobile() {
        if (registerTask == null || MyAsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            initRegisterCallback();
            registerTask = UserManager.getInstance().requestRegistInfoByMobile(phoneNum, bean.getClient(), "1", registerCallback);
        }
    }

    private void initRegisterCallback() {
        registerCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                loadingView.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    // The SMS-code login link is hidden before choosing a mode; only
                    // showPasswordArea shows it again.
                    login_findpass.setVisibility(View.GONE);
                    String msg = data.getMsg();
                    if ("1000".equals(code)) {
                        String is_reg = data.getString("is_reg");
                        String is_passwd_set = data.getString("is_passwd_set");
                        String is_bind_sametype = data.getString("is_bind_sametype");
                        // Reply flags pick the mode. If is_reg and is_bind_sametype are both "1",
                        // a dialog about the number is shown. If is_reg and is_passwd_set are both
                        // "1", referer/action become "9"/"1", then either the login prompt or the
                        // password area follows, per AppConfig.promptLoginIfRegistered. A
                        // registered number with no password gets "9"/"1" and the code area. An
                        // unregistered number gets "10"/"2" and the code area.
                        if ("1".equals(is_reg)) {
                            if ("1".equals(is_bind_sametype)) {
                                DialogHelper.showThirdPhoneUsed(JPBindMobileAccountActivity.this, bean.getClient(), phoneNum, is_passwd_set, handler);
                            } else {
                                if ("1".equals(is_passwd_set)) {
                                    referer = "9";
                                    action = "1";
                                    if (AppConfig.promptLoginIfRegistered) {
                                        showLogin();
                                    } else {
                                        ToastUtil.showShortToast("手机号已注册\n输入密码直接绑定账号");
                                        showPasswordArea();
                                    }
                                } else {
                                    referer = "9";
                                    action = "1";
                                    showValideCodeArea();
                                }
                            }
                        } else {
                            referer = "10";
                            action = "2";
                            showValideCodeArea();
                        }
                    } else {
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * Shows nothing once the activity is finishing. The negative button empties the phone, which
     * makes the text watcher reset the form; the positive one opens the login screen with this
     * number and closes this one.
     */
    public void showLogin() {
        if (isFinishing()) {
            return;
        }
        String message = "此手机号已经注册，请直接登录" + MiscUtils.getAppName();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(false).setMessage(message).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputPhone.setText("");
            }
        }).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JPUserLoginActivity.startUserLoginActivity(JPBindMobileAccountActivity.this, phoneNum, "示例账号登录");
                finish();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Focus moves to the password before its text is cleared, so the watcher run by setText sees
     * the phone unfocused and starts no new lookup. The empty password with its container visible
     * leaves submit disabled.
     */
    private void showPasswordArea() {
        bind_mobile_tip.setText(getString(R.string.bind_mobile_tip));
        validateContainer.setVisibility(View.GONE);
        passwordContainer.setVisibility(View.VISIBLE);
        login_findpass.setVisibility(View.VISIBLE);
        inputPwd.requestFocus();
        showPassword.setChecked(false);
        inputPwd.setText("");
        isSetPwd = true;
    }

    /**
     * Same focus-then-clear order as the password area; the send-code button is enabled here
     * because initView left it disabled.
     */
    private void showValideCodeArea() {
        bind_mobile_tip.setText(getString(R.string.bind_mobile_tip));
        validateContainer.setVisibility(View.VISIBLE);
        passwordContainer.setVisibility(View.GONE);
        inputCode.requestFocus();
        inputCode.setText("");
        isSetPwd = false;
        getValidateCode.setEnabled(true);
    }

    /**
     * Sets action to "1" for a login bind but leaves referer as the lookup set it.
     */
    private void showLoginValideCodeArea() {
        action = "1";
        bind_mobile_tip.setText("使用手机短信验证码登录绑定");
        validateContainer.setVisibility(View.VISIBLE);
        passwordContainer.setVisibility(View.GONE);
        login_findpass.setVisibility(View.GONE);
        inputCode.requestFocus();
        inputCode.setText("");
        isSetPwd = false;
        getValidateCode.setEnabled(true);
    }

    /**
     * Nulling task makes the handler drop any tick already queued. The label goes back to its
     * initial text, both buttons are disabled, and a lookup is cancelled only while RUNNING.
     */
    private void cancleRegisterTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        if (registerTask != null && MyAsyncTask.Status.RUNNING.equals(registerTask.getStatus())) {
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    /**
     * Switches between shown and masked password and moves the cursor to the end, using the length
     * cached by the text watcher.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            inputPwd.requestFocus();
            if (isChecked) {
                inputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                inputPwd.setSelection(password.length());
            } else {
                inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputPwd.setSelection(password.length());
            }
        }
    };

    /**
     * Shared by all three inputs; every change re-reads all three values, so each icon and the
     * submit state depend on the whole form.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        // Guards re-entry: the setText calls in the short-phone branch fire this watcher again,
        // and with the flag set that nested run skips the reset. For example, when the phone drops
        // from 11 to 10 characters, the reset runs once, and clearing the code re-enters without
        // resetting again.
        private boolean isChanged = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNum = inputPhone.getText().toString().trim();
            validateCode = inputCode.getText().toString().trim();
            password = inputPwd.getText().toString();

            if (!TextUtils.isEmpty(phoneNum) && isPhoneEditOnFocus) {
                phoneClean.setVisibility(View.VISIBLE);
            } else {
                phoneClean.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(validateCode) && isCodeEditOnFocus) {
                codeClean.setVisibility(View.VISIBLE);
            } else {
                codeClean.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(password) && isPwdEditOnFocus) {
                pwdClean.setVisibility(View.VISIBLE);
            } else {
                pwdClean.setVisibility(View.GONE);
            }
            // The lookup runs only while the phone field has focus, so edits to the code or
            // password never repeat it.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.trim().length() == 11) {
                if (isPhoneEditOnFocus) {
                    getRegInfoByMobile();
                }

                // Submit follows whichever container is visible: it is enabled when that area's
                // input is non-empty and disabled when it is empty.
                if (!TextUtils.isEmpty(validateCode) && validateContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(true);
                } else if (validateContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(false);
                }
                if (!TextUtils.isEmpty(password) && passwordContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(true);
                } else if (passwordContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(false);
                }
            } else if (!isChanged) {
                passwordContainer.setVisibility(View.GONE);
                validateContainer.setVisibility(View.VISIBLE);
                cancleRegisterTask();
                isChanged = true;
                if (isPhoneEditOnFocus) {
                    inputCode.setText("");
                    inputPwd.setText("");
                }
                isChanged = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen closes.
        MiscUtils.hideKeyboard(inputPhone);
        super.onBackPressed();
    }

    /**
     * Called after a failed code check; hides both clear icons, empties the code and gives it
     * focus and the keyboard.
     */
    private void clearCodeInput(){
        phoneClean.setVisibility(View.GONE);
        codeClean.setVisibility(View.GONE);
        inputCode.setText("");
        inputCode.requestFocus();
        MiscUtils.showKeyboard(inputCode);
    }
}
