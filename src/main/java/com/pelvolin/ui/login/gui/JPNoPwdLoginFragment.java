/*
 * Runs phone-number login with two paths: SMS code or password. When the phone field has focus and
 * holds 11 digits, the text watcher asks the server about the number. The reply chooses which
 * input area to show, and whether submit logs in with a password, does a quick login, or checks an
 * SMS code and then opens the set-password screen. Code requests start a 60-second countdown: a
 * Timer thread posts ticks to a Handler that updates the button. Image captcha dialogs carry
 * verifyid and validatecode into repeated requests. Field mirrors such as phoneNum are shared by
 * all listeners and are refreshed on every edit.
 */
package com.pelvolin.ui.login.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.MyAsyncTask.Status;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragment;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.view.DialogHelper;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class JPNoPwdLoginFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * Page tag passed to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_login_shortcut";
    private Context mContext;
    private EditText inputPhone;
    private EditText inputPwd;
    private EditText inputCode;
    private ImageView phoneClean;
    private ImageView pwdClean;
    private ImageView codeClean;
    private RelativeLayout submitPhone;
    private TextView getValidateCode;
    /**
     * Trimmed text of the phone field, rewritten by textChangedListener on every edit. It starts
     * empty so onFocusChange can test it before any typing.
     */
    private String phoneNum = "";
    /**
     * password and validateCode mirror the password and SMS code fields. They stay null until the
     * first text change, which TextUtils.isEmpty treats as empty.
     */
    private String password;
    private String validateCode;
    /**
     * The image-captcha answer and its server-issued id. They are sent with code and login
     * requests, and are reset to "" before each fresh code request and whenever a captcha dialog
     * closes.
     */
    private String validatecode = "";
    private String verifyid = "";
    private TextView findPassword;
    private LinearLayout passwordContainer;
    private RelativeLayout validateContainer;
    private CheckBox showPassword;

    /**
     * True only after the number lookup shows the password area; switchToNextPage uses it to route
     * submit to password login.
     */
    private boolean isSetPwd = false;
    /**
     * Focus flags kept by onFocusChange. Clean icons show only on the focused, non-empty field.
     * The lookup fires only while the phone field has focus, so text set in code while it is
     * unfocused does not start one.
     */
    private boolean isPhoneEditOnFocus;
    private boolean isPwdEditOnFocus;
    private boolean isCodeEditOnFocus;
    /**
     * Seconds left in the code countdown. The timer thread decrements it and the handler reads it
     * on the main thread.
     */
    private int TIME = 60;
    /**
     * One Timer is shared by every countdown. Once stopTimeTask cancels it, it cannot schedule
     * again, so that call belongs only to teardown.
     */
    private Timer timer = new Timer();
    /**
     * Makes the keyboard pop up only on the first visible resume.
     */
    private boolean isFirst = true;
    private int push_noti = 0;
    /**
     * Sent with code requests and code checks; initRegisterCallback sets it to "5" or "6" from the
     * lookup reply.
     */
    private String referer = "5";

    public JPNoPwdLoginFragment() {
        super();
    }

    /**
     * Puts source, mobile and push_noti into the argument bundle. onCreate reads "mMobile" and
     * "push_noti" back, so create the fragment this way rather than with the bare constructor.
     */
    public static final BaseFragment newInstance(String source, String mobile, int push_noti) {
        JPNoPwdLoginFragment fragment = new JPNoPwdLoginFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putString("mMobile", mobile);
        args.putInt("push_noti", push_noti);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments() returns null if no bundle was set, so this line needs the arguments from
        // newInstance.
        mMobile = getArguments().getString("mMobile");
        push_noti = getArguments().getInt("push_noti", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the root in the inherited view field, which initView reads to find every widget.
        view = inflater.inflate(R.layout.jp_shortcut_login, null);
        initView();
        return view;
    }

    /**
     * Binds the widgets and wires the listeners. All clicks go to onClickListener, all three edit
     * fields share one textChangedListener, and focus changes come back to this fragment. The code
     * button and submit start disabled; showValideCodeArea and the text watcher enable them later.
     */
    private void initView() {
        inputPhone = (EditText) view.findViewById(R.id.shortcut_login_input_mobile);
        inputPwd = (EditText) view.findViewById(R.id.shortcut_login_input_pwd);
        inputCode = (EditText) view.findViewById(R.id.shortcut_login_validate_code);
        passwordContainer = (LinearLayout) view.findViewById(R.id.shortcut_login_password_container);
        validateContainer = (RelativeLayout) view.findViewById(R.id.shortcut_login_validate_container);
        phoneClean = (ImageView) view.findViewById(R.id.shortcut_login_mobile_clean);
        pwdClean = (ImageView) view.findViewById(R.id.shortcut_login_pwd_clean);
        codeClean = (ImageView) view.findViewById(R.id.shortcut_login_validate_code_clean);
        getValidateCode = (TextView) view.findViewById(R.id.shortcut_login_validate_tv);
        mProggressBar = (ProgressBar) view.findViewById(R.id.progress);
        loadingView=view.findViewById(R.id.loading);
        findPassword = (TextView) view.findViewById(R.id.short_login_findpass);
        showPassword = (CheckBox) view.findViewById(R.id.shortcut_login_show_password);
        submitPhone = (RelativeLayout) view.findViewById(R.id.shortcut_login_submit);
        getValidateCode.setOnClickListener(onClickListener);
        phoneClean.setOnClickListener(onClickListener);
        pwdClean.setOnClickListener(onClickListener);
        codeClean.setOnClickListener(onClickListener);
        submitPhone.setOnClickListener(onClickListener);
        findPassword.setOnClickListener(onClickListener);
        inputPhone.addTextChangedListener(textChangedListener);
        inputCode.addTextChangedListener(textChangedListener);
        inputPwd.addTextChangedListener(textChangedListener);
        inputPhone.setOnFocusChangeListener(this);
        inputCode.setOnFocusChangeListener(this);
        inputPwd.setOnFocusChangeListener(this);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        // Numeric keypad for the phone; the text watcher treats exactly 11 characters as a
        // complete number.
        inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard only once, the first time the fragment resumes while visible.
        // setPhoneNum then applies any number passed in through setNoPswPhoneNum before the views
        // existed.
        if (getUserVisibleHint() && isFirst) {
            MiscUtils.showKeyboard(inputPhone);
            isFirst = false;
        }
        setPhoneNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        // inputPhone is null if the view was never created, so the null check keeps the keyboard
        // call from failing.
        if (getUserVisibleHint() && inputPhone != null) {
            MiscUtils.hideKeyboard(inputPhone);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 统计
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Marks the page as started in page tracking.
        PageTrackManager.getInstance().trackPageState(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Marks the page, logs an event using the inherited starttime and endtime, and then clears
        // the tracked state with false.
        PageTrackManager.getInstance().trackPageState(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        //清空
        PageTrackManager.getInstance().trackPageState(false, page_name, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so the handler does not touch views after destroy.
        // backToEnterPage then stops the timer and cancels the pending network tasks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        backToEnterPage();
    }


    /**
     * Chooses what submit does. In password mode it clears captcha state and drops imageDialog, so
     * a later captcha builds a fresh dialog, then logs in. Otherwise is_quick_login "1" leads to
     * setQuickLogin, and anything else verifies the SMS code through checkRegisterCode.
     */
    private void switchToNextPage() {
        if (isSetPwd) {
            validatecode = "";
            verifyid = "";
            imageDialog = null;
            commonShortLogin(null);
        } else {
            if ("1".equals(is_quick_login)) {
                setQuickLogin();
            } else {
                checkRegisterCode();
            }
        }
    }


    /**
     * Initial task so cancel calls have an object to act on. startTimeTask replaces it before
     * anything is scheduled.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {

            TIME--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * A fresh TimerTask is built each time because java.util.Timer rejects a task that was already
     * scheduled. The delay is 0, so the first tick runs at once: TIME goes 60 to 59 and the label
     * reads 59. Sixty ticks later TIME is 0 and the handler stops the task.
     */
    private void startTimeTask() {
        TIME = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                TIME--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
        getValidateCode.setEnabled(false);
    }

    /**
     * Cancels both the current task and the Timer itself. After this, startTimeTask would fail, so
     * only backToEnterPage calls it, from onDestroy.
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
     * Stops the countdown and cancels the login, code-check and code-request tasks, nulling each
     * field so the single-flight checks see them as free.
     */
    private void backToEnterPage() {
        stopTimeTask();
        if (shortLoginTask != null) {
            shortLoginTask.cancel(true);
            shortLoginTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
    }

    /**
     * On gaining focus, shows the field's clean icon only if the field has text; on losing focus,
     * always hides it. The matching focus flag that the text watcher reads is updated here too.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.shortcut_login_input_mobile:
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
            case R.id.shortcut_login_input_pwd:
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
            case R.id.shortcut_login_validate_code:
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

    private String is_quick_popup;
    private String customer_url;
    /**
     * In-memory copy of the count saved under Verification_Code_RequestCount. The code-button
     * click reloads it from preferences before each use.
     */
    private int codeRequstCount = 1;//一天请求验证码的次数
    private String is_quick_login;
    /**
     * Preference keys for the persisted code-request count and the time of the last counted
     * request.
     */
    private String Verification_Code_RequestCount = "Verification_Code_RequestCount";
    private String Verification_Code_RequestTime = "Verification_Code_RequestTime";
    /**
     * Number waiting to be written into the phone field; setPhoneNum applies it once and clears
     * it.
     */
    private String noPswPhoneNum;
    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. This is how timer-thread ticks reach the UI thread to update the code
     * button.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getValidateCode.setText(TIME + "s" + "后重新获取");
                    getValidateCode.setEnabled(false);
                    // At or below zero, clamps TIME, cancels the current task so no more ticks
                    // arrive, and restores the button as a retry option.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        getValidateCode.setEnabled(true);
                        getValidateCode.setText("重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Single-flight: a new request starts only when no code task exists or the last one is
     * FINISHED. A non-null progressBar (the captcha dialog passes mProggressBar) is shown;
     * otherwise the full loading overlay is. The callback is rebuilt each call so it hides the
     * same indicator.
     */
    public void getValidateCode(ProgressBar progressBar) {
        if (codeTask == null || Status.FINISHED.equals(codeTask.getStatus())) {
            if(progressBar!=null){
                progressBar.setVisibility(View.VISIBLE);
            }else{
                loadingView.setVisibility(View.VISIBLE);
            }
            initCodeCallback(progressBar);
            codeTask = UserManager.getInstance().requestRegisterCodeData(ApiUrls.getUrl("msgcode/send"), phoneNum, verifyid, validatecode, referer, "", "", codeCallBack);
        }
    }

    private void initCodeCallback(final ProgressBar progressBar) {
        codeCallBack = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean beanInfo) {
                // Hides whichever indicator getValidateCode showed. The overlay path also raises
                // the keyboard on the code field.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    loadingView.setVisibility(View.GONE);
                    MiscUtils.showKeyboard(inputCode);
                }
                // When the inherited handle() returns true, a generic network-error toast replaces
                // any use of beanInfo.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String message = beanInfo.getMsg();
                    //1000：验证码下发成功
                    if ("1000".equals(code)) {
                        if (authImageDialog != null) {
                            authImageDialog.dismiss();
                        }
                        if (inputCode != null) {
                            inputCode.requestFocus();
                        }
                        startTimeTask();
                        ToastUtil.showShortToast(message);
                        // The last request time defaults to now when none is saved, so a
                        // first-ever request counts as today. Example: the click reloads count 1,
                        // is_quick_popup is "1", and the time is today, so count becomes 2 and is
                        // saved with the current server time. Any other case saves 1.
                        Long requstTime = PreferenceUtils.getLongWithDefault(Verification_Code_RequestTime, TimeUtil.getServerTimeMillis());
                        try {
                            if ("1".equals(is_quick_popup) && TimeUtil.isToday(TimeUtil.formatDateTime(requstTime))) {
                                codeRequstCount++;
                            } else {
                                codeRequstCount = 1;
                            }
                            PreferenceUtils.saveInt(Verification_Code_RequestCount, codeRequstCount);
                            PreferenceUtils.saveLong(Verification_Code_RequestTime, TimeUtil.getServerTimeMillis());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if ("2110".equals(code)) {//2110：图形验证码
                        String url = beanInfo.getString("imgurl");
                        showCodeDialog(url);
                        verifyid = beanInfo.getString("verifyid");
                        ToastUtil.showShortToast(message);
                    } else {
                        if (authImageDialog != null) {
                            authImageDialog.dismiss();
                        }
                        ToastUtil.showShortToast(message);
                    }
                }
            }
        };
    }

    /**
     * Verifies the typed SMS code against phoneNum with the current referer. It is single-flight
     * like the other requests, and the code clean icon is hidden while the check runs.
     */
    private void checkRegisterCode() {
        if (checkTask == null || Status.FINISHED.equals(checkTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            codeClean.setVisibility(View.GONE);
            checkCallback();
            checkTask = UserManager.getInstance().requestCheckRegisterCode(phoneNum, validateCode, referer, checkCallBack);
        }
    }

    private void checkCallback() {
        checkCallBack = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean beanInfo) {
                mProggressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String message = beanInfo.getMsg();
                    //1000：验证成功
                    if ("1000".equals(code)) {
                        // On success, opens the set-password screen with the verified code and
                        // phone. On failure, clearing the code field re-fires the text watcher,
                        // which disables submit because the code area is visible and the code is
                        // now empty.
                        JPSetLoginPwdActivity.startSetLoginPwdActivity(getActivity(), validateCode, phoneNum, "");
                    } else {
                        ToastUtil.showShortToast(message);
                        phoneClean.setVisibility(View.GONE);
                        codeClean.setVisibility(View.GONE);//清除验证码
                        inputCode.setText("");
                        inputCode.requestFocus();//输入验证码框获取焦点
                        MiscUtils.showKeyboard(inputCode);
                    }
                }
            }
        };
    }

    /**
     * Used when the lookup marked the number for quick login. It sends phone, password and SMS
     * code through requestSetLoginPwd. On success it zeroes the saved count and time, so the daily
     * tally in the code callback starts over.
     */
    private void setQuickLogin() {
        if (quickLoginTask == null || Status.FINISHED.equals(quickLoginTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            quickLoginCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean beanInfo) {
                   mProggressBar.setVisibility(View.GONE);
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String message = beanInfo.getMsg();
                        if ("1000".equals(code)) {
                            //设置成功
                            ToastUtil.showShortToast(message);
                            PreferenceUtils.saveInt(Verification_Code_RequestCount, 0);
                            PreferenceUtils.saveLong(Verification_Code_RequestTime, 0L);
                        } else {
                            ToastUtil.showShortToast(message);
                        }
                    }
                }
            };
            quickLoginTask = LoginManager.getInstance().requestSetLoginPwd(phoneNum, password, validateCode, "", quickLoginCallBack);
        }
    }

    /**
     * Password login carrying any captcha state. progressBar comes from the login captcha dialog,
     * or is null to use the fragment's own bar; the callback hides the same one.
     */
    private void commonShortLogin(ProgressBar progressBar) {
        if (shortLoginTask == null || Status.FINISHED.equals(shortLoginTask.getStatus())) {
            if(progressBar!=null){
                progressBar.setVisibility(View.VISIBLE);
            }else{
                mProggressBar.setVisibility(View.VISIBLE);
            }
            initCallback(progressBar);
            shortLoginTask = LoginManager.getInstance().requestLoginData(phoneNum, password, verifyid, validatecode,
                    shortLoginCallBack);
        }
    }

    private void initCallback(final ProgressBar progressBar) {
        shortLoginCallBack = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean beanInfo) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    mProggressBar.setVisibility(View.GONE);
                }
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String message = beanInfo.getMsg();
                    // 1000：登录成功 2110：图形验证码 2210：身份验证
                    if ("1000".equals(code)) {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        // The cast expects a "userBean" entry on success. A non-empty location URL
                        // is opened through Controller; otherwise only the message is shown.
                        UserBean userBean = (UserBean) beanInfo.get("userBean");
                        if (!TextUtils.isEmpty(userBean.getLocationUrl())) {
                            Controller.startActivity(Controller.parseUrl(userBean.getLocationUrl()));
                        } else {
                            ToastUtil.showShortToast(message);
                        }
                    } else if ("2110".equals(code)) {
                        // The toast shows only when a verifyid already existed, which means an
                        // earlier captcha round was rejected; a first captcha demand opens the
                        // dialog silently. The check must run before verifyid is overwritten with
                        // the new id.
                        String url = beanInfo.getString("imgurl");
                        showDialog(url);
                        if (!TextUtils.isEmpty(verifyid)) {
                            ToastUtil.showShortToast(message);
                        }
                        verifyid = beanInfo.getString("verifyid");
                    } else if ("2210".equals(code)) {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        UserBean userBean = (UserBean) beanInfo.get("userBean");
                        if (userBean != null && !TextUtils.isEmpty(userBean.getMobile())) {
                            DialogHelper.showIdentifyDialog(getActivity(), phoneNum, userBean);
                        } else {
                            ToastUtil.showShortToast(message);
                        }
                    } else {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        ToastUtil.showShortToast(message);
                    }
                }
            }
        };
    }

    /**
     * One click handler for every tappable view, switched on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Resets all three fields and returns to the code area. cancleRegisterTask resets
                // the countdown, disables both buttons and cancels a running lookup.
                case R.id.shortcut_login_mobile_clean:
                    inputPhone.setText("");
                    inputCode.setText("");
                    inputPwd.setText("");
                    inputPhone.requestFocus();
                    phoneClean.setVisibility(View.GONE);
                    passwordContainer.setVisibility(View.GONE);
                    findPassword.setVisibility(View.GONE);
                    validateContainer.setVisibility(View.VISIBLE);
                    cancleRegisterTask();
                    break;
                // Clearing the password also cancels a password login that is still running.
                case R.id.shortcut_login_pwd_clean:
                    inputPwd.setText("");
                    inputPwd.requestFocus();
                    pwdClean.setVisibility(View.GONE);
                    cancleTask();
                    break;
                case R.id.shortcut_login_validate_code_clean:
                    inputCode.setText("");
                    inputCode.requestFocus();// 输入验证码框获取焦点
                    codeClean.setVisibility(View.GONE);
                    break;
                // Routes the submit first, then hides the keyboard and logs the click with the
                // phone number.
                case R.id.shortcut_login_submit:
                    switchToNextPage();
                    MiscUtils.hideKeyboard(v);
                    StatistFacade.logEventWithLabel("click_mobile_login_btn", phoneNum);
                    break;
                // Reloads the saved count and clears captcha state so the request starts without a
                // captcha. Example: count 3 with is_quick_popup "1" shows the help dialog instead
                // and saves 4 with the current time; the next tap, at 4, requests normally. The
                // test is exact equality with 3.
                case R.id.shortcut_login_validate_tv:
                    codeRequstCount = PreferenceUtils.getIntWithDefault(Verification_Code_RequestCount, 1);
                    validatecode = "";
                    verifyid = "";
                    LogUtils.logVerbose(TAG, "codeRequstCount = " + codeRequstCount + " is_quick_popup = " + is_quick_popup);
                    if (codeRequstCount == 3 && "1".equals(is_quick_popup)) {
                        showRepeatCodeDialog();
                        codeRequstCount++;
                        PreferenceUtils.saveInt(Verification_Code_RequestCount, codeRequstCount);
                        PreferenceUtils.saveLong(Verification_Code_RequestTime, TimeUtil.getServerTimeMillis());
                    } else {
                        getValidateCode(null);
                    }
                    StatistFacade.logEventWithLabel("click_login_requet_verifycode", phoneNum);
                    break;
                case R.id.short_login_findpass:
                    UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(1);
                    StatistFacade.logEventWithLabel("click_login_forget", "");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Toggles between plain and masked password display, focusing the field first and putting the
     * cursor at the end of the current password.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            inputPwd.requestFocus();
            if (isChecked) {
                inputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (!TextUtils.isEmpty(password)) {
                inputPwd.setSelection(password.length());
            }
            StatistFacade.logEventWithLabel("click_account_login_eyes", "");
        }
    };


    /**
     * One watcher for all three fields. Each change re-reads every field, so the mirrors and
     * button states stay consistent whichever field fired.
     */
    private TextWatcher textChangedListener = new TextWatcher() {

        // Re-entry guard: the setText calls in the reset block fire this same watcher again.
        // Example: the phone drops to 10 digits, the block sets isChanged to true, and clearing
        // the code field re-enters onTextChanged, which skips the block.
        private boolean isChanged = false;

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
            // For a complete 11-digit number, starts the lookup when the phone field has focus;
            // getRegInfoByMobile ignores it while one is running. Submit is then enabled by the
            // visible area's field. Example: code area visible and code "1234" enables it; an
            // empty code disables it.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.trim().length() == 11) {
                if (isPhoneEditOnFocus) {
                    getRegInfoByMobile();
                }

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
            } else {
                // An incomplete number returns to the code area and cancels the countdown and
                // lookup. The code and password are cleared only when the user is editing the
                // phone field.
                if (!isChanged) {
                    passwordContainer.setVisibility(View.GONE);
                    findPassword.setVisibility(View.GONE);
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
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Cancels the password login only while it is RUNNING, hiding the main progress bar if it is
     * shown.
     */
    public void cancleTask() {
        if (shortLoginTask != null && Status.RUNNING.equals(shortLoginTask.getStatus())) {
            if (mProggressBar != null && mProggressBar.isShown()) {
                mProggressBar.setVisibility(View.GONE);
            }
            shortLoginTask.cancel(true);
            shortLoginTask = null;
        }
    }

    /**
     * Cancels the login task whatever its status and hides the captcha dialog's progress bar.
     */
    private void cancleShortTask(ProgressBar progressBar) {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (shortLoginTask != null) {
            shortLoginTask.cancel(true);
            shortLoginTask = null;
        }
    }

    /**
     * imageDialog serves captchas during login and authImageDialog serves captchas during code
     * requests. Each is built once and then reused through freshImg.
     */
    private ImageDialog imageDialog;
    private ImageDialog authImageDialog;

    /**
     * The first call builds and shows the dialog and registers its listener. Commit stores the
     * answer and repeats the code request with the stored verifyid; close clears the captcha
     * state. Later calls only load the new image and show the dialog again.
     */
    private void showCodeDialog(String url) {

        if (authImageDialog == null) {

            authImageDialog = new ImageDialog(mContext, R.style.MyDialog, url);

            authImageDialog.show();

            authImageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {

                @Override
                public void commit(String getCodeFromInput, final ProgressBar progressBar) {
                    validatecode = getCodeFromInput;
                    getValidateCode(mProggressBar);
                }

                @Override
                public void clear(final ProgressBar progressBar) {
                }

                @Override
                public void close(final ProgressBar progressBar) {
                    authImageDialog.dismiss();
                    verifyid = "";
                    validatecode = "";
                }
            });
        } else {
            authImageDialog.freshImg(url);
            authImageDialog.show();
        }
    }


    /**
     * Only when no external progress bar is given, shows the password clean icon if the field is
     * focused and not empty.
     */
    private void showPasswordClean(ProgressBar progressBar) {
        if (progressBar == null) {
            if (isPwdEditOnFocus && !TextUtils.isEmpty(password)) {
                pwdClean.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The back button cannot cancel the dialog, but a tap outside it can. The positive button
     * casts the host to JPUserLoginActivity to switch to password login. The negative button opens
     * customer_url only if the lookup supplied one.
     */
    private void showRepeatCodeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("登录遇到问题？")
                .setCancelable(false)
                .setPositiveButton("密码登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatistFacade.logEventWithLabel("click_login_passward", "");
                        ((JPUserLoginActivity) getActivity()).switchToLogin();
                    }
                }).setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatistFacade.logEventWithLabel("click_login_serviceonline", "");
                if (!TextUtils.isEmpty(customer_url)) {
                    Controller.openUrl(customer_url);
                }
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reuses the login captcha dialog if it exists. Commit retries login with the answer and the
     * dialog's own progress bar; clear and close cancel the login task, and close also clears the
     * captcha state.
     */
    private void showDialog(String url) {
        if (imageDialog != null) {
            imageDialog.freshImg(url);
            imageDialog.show();
        } else {
            imageDialog = new ImageDialog(mContext, R.style.MyDialog, url);
            imageDialog.show();
            imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void commit(String getCodeFromInput, final ProgressBar progressBar) {
                    validatecode = getCodeFromInput;
                    commonShortLogin(progressBar);
                }

                @Override
                public void clear(final ProgressBar progressBar) {
                    cancleShortTask(progressBar);
                }

                @Override
                public void close(final ProgressBar progressBar) {
                    imageDialog.dismiss();
                    verifyid = "";
                    validatecode = "";
                    cancleShortTask(progressBar);
                }
            });
        }
    }


    /**
     * Each task field also works as a single-flight guard: a new request starts only when it is
     * null or FINISHED. Each callback is rebuilt just before its request.
     */
    private BaseCallback registerCallBack;
    private BaseCallback checkCallBack;
    private BaseCallback quickLoginCallBack;
    private BaseCallback shortLoginCallBack;
    private BaseCallback codeCallBack;
    private MyAsyncTask<Void, Void, MapBean> registerTask;
    private MyAsyncTask<Void, Void, MapBean> codeTask;
    private MyAsyncTask<Void, Void, MapBean> shortLoginTask;
    private MyAsyncTask<Void, Void, MapBean> quickLoginTask;
    private MyAsyncTask<Void, Void, MapBean> checkTask;
    private ProgressBar mProggressBar;
    private View loadingView;

    /**
     * Asks the server about phoneNum behind the loading overlay, skipping the call while an
     * earlier lookup is unfinished.
     */
    private void getRegInfoByMobile() {
        if (registerTask == null || Status.FINISHED.equals(registerTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            initRegisterCallback();
            registerTask = UserManager.getInstance().requestRegistInfoByMobile(phoneNum, "", "2", registerCallBack);
        }
    }

    /**
     * Maps the lookup reply to a UI mode. is_quick_login "1" wins and shows the code area with
     * referer "5". A registered number with a password shows the password area. A registered
     * number without one shows the code area with referer "6". An unregistered number shows the
     * code area with referer "5".
     */
    private void initRegisterCallback() {
        registerCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean beanInfo) {
                loadingView.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = beanInfo.getMsg();
                    if ("1000".equals(code)) {
                        is_quick_login = beanInfo.getString("is_quick_login");
                        String isReg = beanInfo.getString("is_reg");
                        String isPasswordSet = beanInfo.getString("is_passwd_set");
                        is_quick_popup = beanInfo.getString("is_quick_popup");
                        customer_url = beanInfo.getString("customer_url");
                        if ("1".equals(is_quick_login)) {
                            referer = "5";
                            showValideCodeArea();
                        } else if ("1".equals(isReg)) {
                            if ("1".equals(isPasswordSet)) {
                                ToastUtil.showShortToast("手机号已注册\n请输入密码登录");
                                showPasswordArea();
                            } else {
                                referer = "6";
                                showValideCodeArea();
                            }
                        } else {
                            referer = "5";
                            showValideCodeArea();
                        }
                    } else {
                        ToastUtil.showShortToast(msg);
                        phoneClean.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Unchecks show-password so the field is masked again. Clearing the text re-fires the watcher,
     * which disables submit until a password is typed. Submit then goes to password login.
     */
    private void showPasswordArea() {
        validateContainer.setVisibility(View.GONE);
        passwordContainer.setVisibility(View.VISIBLE);
        findPassword.setVisibility(View.VISIBLE);
        inputPwd.requestFocus();
        showPassword.setChecked(false);
        inputPwd.setText("");
        isSetPwd = true;
    }

    /**
     * Switches to code mode and enables the code button. Clearing the code re-fires the watcher,
     * which keeps submit disabled until a code is typed.
     */
    private void showValideCodeArea() {
        validateContainer.setVisibility(View.VISIBLE);
        passwordContainer.setVisibility(View.GONE);
        findPassword.setVisibility(View.GONE);
        inputCode.requestFocus();
        inputCode.setText("");
        isSetPwd = false;
        getValidateCode.setEnabled(true);
    }

    /**
     * Cancels the current countdown task and resets TIME and the button label. Both buttons are
     * disabled, and the number lookup is cancelled only while it is RUNNING.
     */
    private void cancleRegisterTask() {
        if (task != null) {
            task.cancel();
        }
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);

        if (registerTask != null && Status.RUNNING.equals(registerTask.getStatus())) {
            if(loadingView!=null&&loadingView.isShown()){
                loadingView.setVisibility(View.GONE);
            }
            registerTask.cancel(true);
            registerTask = null;
        }

    }

    /**
     * Mobile number read from the arguments in onCreate.
     */
    private String mMobile = null;

    /**
     * The number is kept until the view exists. It is applied here if the view is ready, otherwise
     * in onResume.
     */
    public void setNoPswPhoneNum(String noPswPhoneNum) {
        this.noPswPhoneNum = noPswPhoneNum;
        setPhoneNum();
    }

    /**
     * Fills the phone field, puts the cursor at the end and clears the pending value so it is
     * applied once. The setText also fires the text watcher.
     */
    public void setPhoneNum() {
        if (inputPhone != null && !TextUtils.isEmpty(noPswPhoneNum)) {
            inputPhone.setText(noPswPhoneNum);
            inputPhone.setSelection(noPswPhoneNum.length());
            noPswPhoneNum = null;
        }
    }
}
