/*
 * Runs a screen where the user binds a phone number: typing an 11-character number while that
 * field has focus triggers a server check, and a success reply enables the button that requests an
 * SMS code. When the code request answers with 2110, a dialog shows a picture code and resends the
 * request with the typed text and the verifyid from the reply. Submitting sends the number, the
 * SMS code, invite_code and union_id; success stores the returned sign and leaves through
 * backToEnterPage, which skip, back and the title bar also use. A Timer posts ticks to the
 * main-thread handler, which counts down TIME and re-enables the code button at zero. Each network
 * step keeps one MyAsyncTask field and starts a new request only when that field is null or its
 * task is FINISHED.
 */
package com.pelvolin.ui.login.gui;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *          输入手机绑定页面
 *  简化流程只输入手机号和验证码
 */
public class JPBindMobileActivity extends SwipeBackActivity implements View.OnFocusChangeListener, TitleBar.OnTitleBarClickListener {
    /**
     * invite_code and union_id come from the launch Intent and are only forwarded to the bind
     * request in checkRegisterCode.
     */
    private String invite_code;
    private String union_id;
    /**
     * Set by onTouchEvent from the last ACTION_DOWN and ACTION_MOVE positions.
     */
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    /**
     * phoneNum and validateCode are refreshed, trimmed, from both fields on every text change of
     * either field; the requests read these fields rather than the views.
     */
    private String phoneNum;// 手机号码
    private String validateCode;//输入的验证码
    /**
     * validatecode and verifyid go out with every code request; both are empty for a plain request
     * and are filled once the server has asked for a picture code.
     */
    private String validatecode = "";//弹窗验证码
    private String verifyid = "";//验证码id

    /**
     * Set to null by stopTimeTask, after which startTimeTask returns at once, so no countdown can
     * start again on this instance.
     */
    private Timer timer = new Timer();
    private Handler handler;
    private Context mContext;
    private String page_name = "page_verifynumber_old";

    private ImageView phoneClean;
    private ImageView codeClean;
    private TextView getValidateCode;
    private RelativeLayout submitPhone;
    private TextView skipPhone;
    private EditText inputPhone;
    private boolean isPhoneEditOnFocus;//判断手机输入框是否是focus状体
    private boolean isCodeEditOnFocus;//判断验证码框是否是focus状体
    private EditText inputCode;
    private View loadingView;
    private ProgressBar mProggressBar;

    //验证码弹窗相关的属性
    CustomDialog dialog;
    /**
     * Replaced in startTimeTask before anything is scheduled; this first instance is only what
     * cancleCheckTask and stopTimeTask cancel if no countdown has run yet.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = TIME_TASK;
            handler.sendMessage(message);
        }
    };
    /**
     * Each callback is rebuilt by its init method right before its request starts, so the dialog
     * views captured in codeCallback belong to the current call.
     */
    private BaseCallback codeCallback;
    private BaseCallback checkCallback;
    private BaseCallback registerMobileCallback;
    /**
     * One task per request kind; a new request starts only when the field is null or the task is
     * FINISHED, so taps during a running request are ignored.
     */
    private MyAsyncTask<Void, Void, MapBean> codeTask;
    private MyAsyncTask<Void, Void, MapBean> checkTask;
    private MyAsyncTask<Void, Void, MapBean> checkMobileTask;

    /**
     * Seconds left in the code countdown; reset to 60 by startTimeTask and cancleCheckTask and
     * lowered by one on each tick in the handler.
     */
    private int TIME = 60;// 获取验证码的倒计时时间

    /**
     * Launches the screen with the two values that onCreate reads back under the same extra keys.
     */
    public static void startBindMobileActivity(Activity activity, String inviteCode, String unionId) {
        Intent intent = new Intent(activity, JPBindMobileActivity.class);
        intent.putExtra("invite_code", inviteCode);
        intent.putExtra("union_id", unionId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_mobile);
        mContext = this;

        invite_code = getIntent().getStringExtra("invite_code");
        union_id= getIntent().getStringExtra("union_id");
        initViews();
        // handler() must run before any countdown tick or back press, since both send messages
        // through the handler field.
        handler();
    }

    private void initViews() {
        inputPhone = (EditText) findViewById(R.id.bind_input_phone);
        phoneClean = (ImageView) findViewById(R.id.bind_phone_clean);
        inputCode = (EditText) findViewById(R.id.bind_validate_code);
        codeClean = (ImageView) findViewById(R.id.bind_validate_code_clean);
        getValidateCode = (TextView) findViewById(R.id.bind_validate_tv);
        submitPhone = (RelativeLayout) findViewById(R.id.bind_phone_submit);
        // This progress bar sits inside the submit button and is shown only while the bind request
        // runs.
        mProggressBar = (ProgressBar)submitPhone.findViewById(R.id.progress);
        skipPhone = (TextView) findViewById(R.id.bind_phone_skip);
        loadingView = findViewById(R.id.loading);

        mProggressBar.setVisibility(View.GONE);

        inputPhone.addTextChangedListener(textChangedListener);
        inputCode.addTextChangedListener(textChangedListener);
        submitPhone.setOnClickListener(this);
        skipPhone.setOnClickListener(this);
        getValidateCode.setOnClickListener(this);
        phoneClean.setOnClickListener(this);
        codeClean.setOnClickListener(this);
        inputPhone.setOnFocusChangeListener(this);
        inputCode.setOnFocusChangeListener(this);

        // Both buttons start disabled; the mobile check enables code fetching and the text watcher
        // enables submit.
        submitPhone.setEnabled(false);
        getValidateCode.setEnabled(false);

        // Swipe-back is off, so leaving the screen goes through backToEnterPage via back, skip or
        // the title bar.
        setSwipeBackEnable(false);
        inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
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
        PageTrackManager.getInstance().trackPage(true, page_name,"");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name,"");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name,"");
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this handler; each case is keyed by the view id.
        switch (v.getId()) {
            case R.id.bind_phone_clean:
                // Clearing the phone also clears the code and resets the countdown and buttons,
                // since a code belongs to the number it was sent for.
                inputPhone.setText("");
                inputCode.setText("");
                inputPhone.requestFocus();
                phoneClean.setVisibility(View.GONE);
                cancleCheckTask();
                break;
            case R.id.bind_validate_code_clean:
                inputCode.setText("");
                inputCode.requestFocus();
                codeClean.setVisibility(View.GONE);
                break;
            case R.id.bind_validate_tv:
                //获取验证码
                validatecode = "";
                verifyid = "";
                // Dropping dialog makes a 2110 reply open a new picture-code dialog instead of
                // being treated as a wrong entry.
                dialog = null;
                getValidateCode(null,null,null);
                break;
            case R.id.bind_phone_submit:
                // Starts the bind request with the current phoneNum and validateCode; the keyboard
                // is hidden right after.
                checkRegisterCode();
                MiscUtils.hideKeyboard(v);
                StatistFacade.logEventWithLabel("click_set_complete","");
                break;
            case R.id.bind_phone_skip:
                // Skipping leaves the same way as a successful bind, including the login-success
                // broadcast.
                backToEnterPage();
                MiscUtils.hideKeyboard(v);
                StatistFacade.logEventWithLabel("click_set_skip","");
                break;
            default:
                break;
        }
    }

    /**
     * Resets the code flow: stops the countdown task, restores the button text, disables both
     * buttons and aborts a running mobile check, hiding its loading view. The Timer itself stays
     * alive, so startTimeTask can schedule again.
     */
    private void cancleCheckTask() {
        // Cancelling the TimerTask stops further ticks, and removing TIME_TASK drops ticks already
        // queued, so the label cannot change back after the reset.
        if (task != null) task.cancel();
        if (handler != null) handler.removeMessages(TIME_TASK);
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        // Only a RUNNING check is cancelled; the field is nulled so the next 11-character entry
        // can start a fresh check.
        if (checkMobileTask != null && MyAsyncTask.Status.RUNNING.equals(checkMobileTask.getStatus())) {
            if (loadingView != null && loadingView.isShown()) loadingView.setVisibility(View.GONE);
            checkMobileTask.cancel(true);
            checkMobileTask = null;
        }
    }

    /**
     * Starts the resend countdown after a code was sent. A TimerTask cannot be scheduled twice, so
     * a new one is made each time. With delay 0 and period 1000 the first tick comes at once and
     * drops TIME to 59, so the label reads 59s first and reaches 0 after 60 ticks.
     */
    private void startTimeTask() {
        if (timer == null) return;
        TIME = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, so it only posts a message. The
                // countdown and the views are changed in the handler on the main thread.
                Message message = new Message();
                message.what = TIME_TASK;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
        // Disables the code button right away instead of waiting for the first tick.
        getValidateCode.setEnabled(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows each clear icon only while its field has focus and holds text, and records the
        // focus flags that the text watcher reads.
        switch (v.getId()) {
            //操作bind父控件下的手机输入框
            case R.id.bind_input_phone:
                if (hasFocus) {
                    isPhoneEditOnFocus = true;
                    // phoneNum is the value from the last text change, so a field that was never
                    // edited shows no clear icon.
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneClean.setVisibility(View.GONE);
                    isPhoneEditOnFocus = false;
                }
                break;
            //操作bind父控件下的验证码输入框
            case R.id.bind_validate_code:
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
        }
    }

    /**
     * Shared by both input fields, so it runs on every change to either one and re-reads both.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        // Guards re-entry: clearing inputCode below fires this same watcher again, and with the
        // flag set that nested call skips the reset.
        private boolean isChanged = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNum = inputPhone.getText().toString().trim();
            validateCode = inputCode.getText().toString().trim();
            // The clear icons follow the same rule as in onFocusChange: text present and field
            // focused.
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
            Pattern pattern = Pattern.compile("^(1(([3578][0-9])|(47)))\\d{8}$");
            Matcher match = pattern.matcher(phoneNum);
            // Only the length is checked here, so any 11-character entry counts as complete; e.g.
            // typing the 11th digit with the phone field focused calls getMobileCheck, which
            // itself skips the call while a check is running.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                // Edits made from the code field leave this flag false, so typing a code does not
                // repeat the mobile check.
                if (isPhoneEditOnFocus) {//判断此刻手机输入框是否被点击状体
                    getMobileCheck();
                }
                // Submit needs both a complete number and a non-empty code.
                if (!TextUtils.isEmpty(validateCode)) {
                    submitPhone.setEnabled(true);
                } else {
                    submitPhone.setEnabled(false);
                }
            } else {
                // Any length other than 11 resets the code flow, so shortening the number after a
                // code was sent disables both buttons and resets the countdown.
                if (!isChanged) {
                    cancleCheckTask();
                    isChanged = true;
                    // The code is cleared only while the user is editing the phone field.
                    if (isPhoneEditOnFocus) inputCode.setText("");//判断此刻手机输入框是否被点击状体
                    isChanged = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 此接口用来验证手机号获取验证码时,验证当前手机号是否已经绑定
     */
    public void getMobileCheck() {
        // Skips the request while a previous check is pending or running; the loading view stays
        // up until the callback hides it.
        if (checkMobileTask == null || MyAsyncTask.Status.FINISHED.equals(checkMobileTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            initCheckMobileCallback();
            // The reply arrives in registerMobileCallback, which is rebuilt just above.
            checkMobileTask = LoginManager.getInstance().requestMobileChcekInfo(phoneNum,"3","","",registerMobileCallback);
        }
    }

    private void initCheckMobileCallback() {
        registerMobileCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean map) {
                // The loading view is hidden first, for success and failure alike.
                loadingView.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = map.getMsg();
                    // Only this reply enables the code button and moves focus to the code field.
                    if ("1000".equals(code)) {//该手机尚未被注册，获取验证码
                        getValidateCode.setEnabled(true);
                        inputCode.requestFocus();
                    } else if ("3010".equals(code)) {
                        // This reply closes the screen directly with finish, without the
                        // backToEnterPage broadcast.
                        finish();
                    } else {
                        if ("2004".equals(code)) {//手机号码不合法
                            inputPhone.setText("");
                            inputPhone.requestFocus();
                        }
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * 获取登录验证码,
     */
    public void getValidateCode(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        // Requests an SMS code for phoneNum with verifyid and validatecode. The three arguments
        // are the dialog's own views when called from its submit button and null from the main
        // screen; they decide which progress indicator is shown and which field the callback
        // focuses and clears.
        if (codeTask == null || MyAsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
            initCodeCallback(progressBar, etCode, closeClear);
            // The URL is built from the relative path by ApiUrls; the result arrives in
            // codeCallback.
            codeTask = UserManager.getInstance().requestBindRegisterCodeData(ApiUrls.buildUrl("register/mobilebindcode"), phoneNum, verifyid,validatecode, codeCallback);
        }
    }

    /**
     * 用于查询验证码
     */
    private void initCodeCallback(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        // Builds the code reply handler around the views passed in, so a reply updates the dialog
        // when the request came from it and the main screen otherwise.
        codeCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean map) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    etCode.requestFocus();
                } else {
                    loadingView.setVisibility(View.GONE);
                    MiscUtils.showKeyboard(inputCode);
                }
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String toast = map.getMsg();
                    // Success dismisses any picture-code dialog and starts the 60-second
                    // countdown.
                    if ("1000".equals(code)) {
                        if(null!=dialog) dialog.dismiss();
                        if (null !=inputCode) inputCode.requestFocus();
                        startTimeTask();
                        ToastUtil.showShortToast(toast);
                    } else if ("2110".equals(code)) {//验证码丢失或错误，
                        // Image URL and verifyid come from the reply. No dialog yet opens one; a
                        // dialog with empty verifyid, as after its close button, is replaced by a
                        // new one; a dialog with verifyid set means the typed picture code was
                        // wrong, so its input is cleared and it stays open.
                        String imageurl = map.getString("imgurl");
                        if (null == dialog) {
                            verifyid = map.getString("verifyid");
                            showCodeDialog(imageurl);
                        } else {
                            if (TextUtils.isEmpty(verifyid)){
                                verifyid = map.getString("verifyid");
                                if(null!=dialog) dialog.dismiss();
                                showCodeDialog(imageurl);
                            } else {
                                clearTextContent(etCode, closeClear);
                                ToastUtil.showShortToast("验证码错误，请重新输入");
                            }
                        }

                    } else {
                        // Other replies close the dialog, clear its input when present and show
                        // the server message.
                        if(null!=dialog) dialog.dismiss();
                        clearTextContent(etCode, closeClear);
                        ToastUtil.showShortToast(toast);
                    }
                }
            }
        };
    }

    /**
     * Builds the picture-code dialog. Typing stores the raw text into validatecode and enables
     * submit only when it is non-empty; submit trims it and resends the code request through the
     * dialog's own progress bar and fields; tapping the image reloads it from the same URL.
     */
    private void showCodeDialog(final String imageurl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.jp_verification_code, null);
        builder.setContentView(layout);
        builder.setCancelable(false);
        final RelativeLayout submit = (RelativeLayout) layout.findViewById(R.id.register_validate_commit);
        final ImageView closeButton = (ImageView)layout.findViewById(R.id.close_code_image);
        final ImageView image = (ImageView) layout.findViewById(R.id.register_validate_image);
        final ImageView closeClear = (ImageView) layout.findViewById(R.id.register_validate_code_clean);
        final EditText etCode = (EditText) layout.findViewById(R.id.register_validate_code_input);
        // A local progress bar that shadows the field of the same name and is used only for dialog
        // submits.
        final ProgressBar mProggressBar = (ProgressBar) layout.findViewById(R.id.progress);
        submit.setEnabled(false);
        LoginManager.getInstance().showCodeImage(image, imageurl);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showCodeImage(image, imageurl);
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validatecode = etCode.getText().toString();
                if (TextUtils.isEmpty(validatecode)) {
                    submit.setEnabled(false);
                    closeClear.setVisibility(View.GONE);
                } else {
                    submit.setEnabled(true);
                    closeClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        closeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCode.setText("");
                etCode.requestFocus();
                closeClear.setVisibility(View.GONE);
                submit.setEnabled(false);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatecode = etCode.getText().toString().trim();
                getValidateCode(mProggressBar, etCode, closeClear);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the picture-code state, so the next 2110 reply opens a fresh
                // dialog.
                if(null!=dialog) dialog.dismiss();
                validatecode = "";
                verifyid = "";
            }
        });

        // The dialog field is what the code callback checks to choose between opening a new dialog
        // and reporting a wrong entry.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * 检测输入到验证码是否正确
     */
    private void checkRegisterCode() {
        // Same single-request guard as the other tasks; the in-button progress bar shows until the
        // reply. The number, SMS code, invite_code and union_id go out together and the reply goes
        // to checkCallback.
        if (checkTask == null || MyAsyncTask.Status.FINISHED.equals(checkTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            initCheckCallback();
            checkTask = UserManager.registerMobileBind(phoneNum, validateCode, invite_code,union_id, checkCallback);
        }
    }

    private void initCheckCallback() {
        checkCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean map) {
                mProggressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                    // On a network error or any server rejection the code field is emptied and
                    // focused for another try.
                    clearCodeInput();
                } else {
                    String toast = map.getMsg();
                    if ("1000".equals(code)) {
                        String sign = map.getString("sign");
                        // A non-empty sign is written to UserPrefs before leaving; an empty one is
                        // not written.
                        if (!TextUtils.isEmpty(sign)){
                            UserPrefs.getInstance(mContext).setSign(sign);
                        }
                        ToastUtil.showShortToast(toast);
                        backToEnterPage();
                    } else {
                        ToastUtil.showShortToast(toast);
                        clearCodeInput();
                    }
                }
            }
        };
    }

    /**
     * Common exit: stops the countdown timer for good, sends the login-success broadcast with a
     * new UserBean, and closes the screen.
     */
    private void backToEnterPage() {
        stopTimeTask();
        LoginManager.getInstance().sendLoignSuccessBroadcast(JPBindMobileActivity.this, new UserBean());
        finish();
    }

    private void clearCodeInput() {
        codeClean.setVisibility(View.GONE);
        // Setting empty text runs the shared watcher, which disables submit because validateCode
        // becomes empty.
        inputCode.setText("");
        inputCode.requestFocus();
        MiscUtils.showKeyboard(inputCode);
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer and drops every pending handler message, so no tick or queued back
        // message runs after destruction.
        super.onDestroy();
        stopTimeTask();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 停止倒计时
     */
    private void stopTimeTask() {
        // Cancels the task and the Timer, then nulls timer so later calls do nothing and
        // startTimeTask cannot start again.
        if (timer != null) {
            if (task != null)
                task.cancel();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 处理消息
     */
    private static final int TIME_TASK = 1;
    /**
     * Message codes for the handler: countdown ticks and the deferred exit used by the back key.
     */
    private static final int BACK_ENTER_PAGE=2;
    /**
     * The Handler is created on the main thread in onCreate, so handleMessage runs there and may
     * touch views.
     */
    private void handler() {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case TIME_TASK:
                        // Each tick lowers TIME by one and shows it; e.g. 60 becomes 59 and the
                        // label reads 59s后重新获取.
                        TIME--;
                        getValidateCode.setText(TIME + "s"+"后重新获取");
                        getValidateCode.setEnabled(false);
                        // At zero or below, TIME is held at 0, the task is cancelled and the
                        // button is re-enabled with the resend label.
                        if (TIME <= 0) {
                            TIME = 0;
                            task.cancel();
                            getValidateCode.setEnabled(true);
                            getValidateCode.setText("重新获取");
                        }
                        break;
                    case BACK_ENTER_PAGE:
                        backToEnterPage();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it hides the keyboard and posts BACK_ENTER_PAGE, so
        // leaving goes through backToEnterPage and its broadcast.
        if (inputPhone != null){
            MiscUtils.hideKeyboard(inputPhone);
        }
        handler.sendEmptyMessage(BACK_ENTER_PAGE);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records touch positions on down and move; returning true consumes every touch event the
        // activity receives.
        int ea = event.getAction();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:// 当手指按下的时候
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:// 当手指移动的时候
                endX = (int) event.getX();
                endY = (int) event.getY();
                break;
        }
        return true;
    }
    @Override
    public void disposeTitleBarBtn(int id) {
        // Any title-bar button id leaves through backToEnterPage.
        backToEnterPage();
    }

    /**
     * Does nothing unless both views are given, which is the case only for requests sent from the
     * dialog; main-screen requests pass null.
     */
    private void clearTextContent(EditText etCode, ImageView closeClear) {
        if (null != etCode && null != closeClear) {
            etCode.setText("");
            etCode.requestFocus();
            closeClear.setVisibility(View.GONE);
        }
    }
}
