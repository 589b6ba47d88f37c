/*
 * Runs a phone-number sign-in screen that changes shape with the account state of the number
 * typed. When eleven characters are typed into the focused phone field, the server is asked
 * whether the number is registered and has a password. That answer either shows a password field,
 * so submit logs in directly, or shows an SMS code field, so submit checks the code and opens the
 * set-password screen. Sending the SMS code may first require a picture captcha in a dialog, whose
 * text and id are kept in fields and resent with the next request. A Timer and Handler drive a
 * 60-second resend countdown, and each request kind runs at most once at a time.
 */
package com.pelvolin.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPSetLoginPwdActivity;
import com.pelvolin.ui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速登录
 */
public class JPNoPwdLoginFragment extends BaseFragment implements View.OnFocusChangeListener {
    /**
     * Page name sent with every page-info call to JPStatistParams and used for the page statistics
     * reported on pause or hide.
     */
    private String page_name = "page_login_shortcut";
    /**
     * Captcha text typed in the dialog, sent with the SMS code request; cleared when the resend
     * button is tapped or the dialog's close icon is pressed, so the next request goes out without
     * a captcha.
     */
    private String validatecode = "";//图形验证码
    /**
     * Id returned with a 2110 response and sent back with the captcha text; whether it is empty
     * while a dialog exists decides if the dialog is replaced or the typed captcha is treated as
     * wrong.
     */
    private String verifyid = "";//验证码id
    /**
     * Set by getRegInfoByMobile from the lookup result and sent with both the SMS code request and
     * the code check.
     */
    private String referer = "5";//未注册时为5，已注册未设密码时为6
    /**
     * The three input fields below are re-read from the EditTexts on every text change and then
     * used by the requests and the focus handler.
     */
    private String phoneNum;
    private String password;
    private String validateCode;
    private Context mContext;
    private EditText inputPhone, inputPwd, inputCode;
    private ProgressBar mProggressBar;
    private View loadingView;
    private ImageView phoneClean, pwdClean, codeClean;
    private TextView getValidateCode, findPassword;
    private RelativeLayout submitPhone, validateContainer;
    private LinearLayout passwordContainer;
    /**
     * True only after the lookup reports a registered number with a password; switchToNextPage
     * uses it to pick password login over the SMS code check.
     */
    private boolean isSetPwd = false;
    /**
     * Seconds left in the resend countdown; decremented on the Timer thread and read by the
     * Handler when it updates the button.
     */
    private int TIME = 60;
    /**
     * Null means no captcha dialog has been built since the last resend tap; the 2110 branch of
     * getValidateCode relies on this.
     */
    private CustomDialog dialog;
    /**
     * One Timer for the whole fragment; stopTimeTask cancels it during onDestroy.
     */
    private Timer timer = new Timer();
    private String source = "";
    /**
     * When this is 1, the source is passed to the page statistics; otherwise an empty source is
     * sent.
     */
    private int push_noti = 0;
    /**
     * Each task field holds the latest request of its kind; a new one of that kind starts only
     * when the field is null or the old task has FINISHED, so taps during a pending or running
     * request are ignored.
     */
    private AsyncTask<Void, Void, MapBean> registerTask;
    private AsyncTask<Void, Void, MapBean> checkTask;
    private AsyncTask<Void, Void, MapBean> codeTask;
    private AsyncTask<Void, Void, MapBean> shortLoginTask;
    /**
     * Set in onFocusChange. The text watcher uses them to show a clear icon only on the focused
     * field and to run the registration lookup only while the phone field has focus.
     */
    private boolean isPhoneEditOnFocus, isPwdEditOnFocus, isCodeEditOnFocus;
    private String mMobile = null;
    /**
     * Makes the soft keyboard open for the phone field on the first visible resume only.
     */
    private boolean isFirst = true;

    /**
     * Built with no Looper argument, so it runs on the thread that created the fragment and the
     * timer ticks touch the button there. Example: from 60, the first tick makes TIME 59 and shows
     * "59s…"; the tick that reaches 0 cancels the task and re-enables the button with the retry
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getValidateCode.setText(TIME + "s后重新获取");
                    getValidateCode.setEnabled(false);
                    // The clamp keeps the label from showing a negative number if a tick arrives
                    // after zero.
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
     * Never scheduled itself: startTimeTask makes a fresh TimerTask before each schedule, because
     * a TimerTask can be scheduled only once. This one only gives the cancel calls an object.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            TIME--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Stores the values in an arguments Bundle, which onCreate reads back, so they survive the
     * fragment being recreated.
     */
    public static final BaseFragment newInstance(String source, String mMobile,int push_noti) {

        JPNoPwdLoginFragment mFragment = new JPNoPwdLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("mMobile", mMobile);
        bundle.putInt("push_noti", push_noti);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments is non-null only when the fragment was built through newInstance.
        source = getArguments().getString("source");
        mMobile = getArguments().getString("mMobile");
        push_noti = getArguments().getInt("push_noti",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the base class's view field, which initView and the other methods read; no
        // parent is passed, so the root is not attached to the container here.
        view = inflater.inflate(R.layout.jp_shortcut_login, null);
        initView();
        return view;

    }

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
        // The progress bar and loading view come from resource classes of other packages, unlike
        // the rest of the layout ids.
        mProggressBar = (ProgressBar) view.findViewById(com.pelvolin.sell.R.id.progress);
        loadingView = view.findViewById(com.pelvolin.lib.R.id.loading);
        findPassword = (TextView) view.findViewById(R.id.short_login_findpass);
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


        // Both start disabled: showValideCodeArea enables the resend button, and the text watcher
        // enables submit once the visible field has text.
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);

        // The phone field accepts digits only; the code field takes plain text and the password
        // field is masked.
        inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);



    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page visible to the user records page info and shows the keyboard, which
        // matters when several fragments are alive at once.
        if(getUserVisibleHint()) {
        	JPStatistParams.getInstance().setPageInfo(true, page_name,  "","");
        	 if(isFirst){
        		 JPUtils.getInstance().showSoftInput(inputPhone);
        		isFirst = false;
        	}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard, reports the page statistic and clears source so the same source is
        // not reported again on the next pause or hide.
        if(getUserVisibleHint()) {
        	if(inputPhone != null){
        		JPUtils.getInstance().hideSoftInput(inputPhone);
        	}
        	JPStatistParams.getInstance().setPageInfo(true, page_name,  "","");
            statistical.pageStatic(mContext, starttime, endtime,push_noti == 1 ? source:"");
            JPStatistParams.getInstance().setPageInfo(false, page_name,  "","");
            source = "";
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    		super.setUserVisibleHint(isVisibleToUser);
    		if(isVisibleToUser){
    			JPStatistParams.getInstance().setPageInfo(true,page_name , "","");
    		}else{
    			if(!TextUtils.isEmpty(starttime)){
                	JPStatistParams.getInstance().setPageInfo(true,page_name , "","");
                    statistical.pageStatic(mContext, starttime, endtime,push_noti == 1 ? source:"");
                    JPStatistParams.getInstance().setPageInfo(false, page_name,  "","");
                    source = "";
    			}
    		}
    	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
        	handler.removeMessages(1);
        }
        backToEnterPage();
    }

    private TextWatcher textChangedListener = new TextWatcher() {
        // Guards against re-entry: the setText calls in the reset block fire this same watcher,
        // and the flag stops the reset from running again inside those nested calls.
        private boolean isChanged = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One watcher serves all three fields, so every change re-reads all of them rather
            // than using s.
            phoneNum = inputPhone.getText().toString().trim();
            validateCode = inputCode.getText().toString();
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
            // Exactly 11 characters after trimming. Example: typing the 11th digit with the phone
            // field focused starts the lookup; if a lookup is still running, getRegInfoByMobile
            // does nothing.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.trim().length() == 11) {// 手机号输满11位
                if (isPhoneEditOnFocus) {
                    getRegInfoByMobile();// 根据手机获取注册信息
                }
                // Submit follows whichever container is visible: enabled when its field has text,
                // disabled when empty; if neither container is visible, submit is left as it was.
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
                findPassword.setVisibility(View.GONE);
                validateContainer.setVisibility(View.VISIBLE);
                cancleRegisterTask();
                isChanged = true;
                // The code and password fields are cleared only when the user is editing the phone
                // field, not when text changes in another field.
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
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Performs the same reset as shortening the number, and also empties every field
                // and puts focus back on the phone field.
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
                case R.id.shortcut_login_pwd_clean:
                    inputPwd.setText("");
                    inputPwd.requestFocus();
                    pwdClean.setVisibility(View.GONE);
                    break;
                // A resend starts clean: the captcha text, id and dialog reference are cleared,
                // and the null arguments make getValidateCode use the page's loading view instead
                // of a dialog's widgets.
                case R.id.shortcut_login_validate_tv:
                    validatecode = "";
                    verifyid = "";
                    dialog = null;
                    getValidateCode(null, null, null);
                    break;
                case R.id.shortcut_login_validate_code_clean:
                    inputCode.setText("");
                    inputCode.requestFocus();
                    codeClean.setVisibility(View.GONE);
                    break;
                case R.id.shortcut_login_submit:
                    switchToNextPage();
                    JPUtils.getInstance().hideSoftInput(v);
                    break;
                case R.id.short_login_findpass:
                    // Forgot-password opens the register-phone screen with mode argument 1 and
                    // records a click event.
                    JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(getActivity(), 1);
                    JPStatistical.getInstance().actionStatist(mContext, "click_login_forget", "",source);
                    break;
            }
        }
    };

    private void switchToNextPage() {
        if (isSetPwd) {
            commonShortLogin();
        } else {
            checkRegisterCode();
        }
    }

    /**
     * Resets the count to 60 and schedules a new task at once, repeating every 1000 ms, so the
     * label shows 59s right away.
     */
    private void startTimeTask() {
        TIME = 60;
        task = new TimerTask() {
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
     * After Timer.cancel the same Timer accepts no new schedules, so this runs only at teardown
     * through backToEnterPage.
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
     * Stops the countdown and cancels the login, check and code requests; the lookup request is
     * cancelled separately by cancleRegisterTask.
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


    //获取验证码
    public void getValidateCode(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        if (codeTask == null || AsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }

            // Sends the phone number, the captcha id and text, if any, and the referer; the
            // callback first hides whichever indicator was shown.
            codeTask = UserManager.getInstance().requestRegisterCodeData("msgcode/send", phoneNum, verifyid, validatecode, referer, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        etCode.requestFocus();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        JPUtils.getInstance().showSoftInput(inputCode);
                    }

                    // When handle returns true, only a network message is shown and the response
                    // is not read.
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else {
                        String info = response.getMsg();
                        // On 1000 any captcha dialog is closed, focus moves to the code field and
                        // the 60-second countdown starts.
                        if ("1000".equals(code)) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (inputCode != null) {
                                inputCode.requestFocus();
                            }
                            startTimeTask();
                            JPUtils.getInstance().showShort(info, mContext);
                        } else if ("2110".equals(code)) {
                            String url = response.getString("imgurl");
                            if (dialog == null) {
                                verifyid = response.getString("verifyid");
                                showCodeDialog(url);
                            } else {
                                // 对话框显示的时候，请求失败。需要重新请求验证码
                                if (TextUtils.isEmpty(verifyid)) {
                                    verifyid = response.getString("verifyid");
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    showCodeDialog(url);
                                } else {// 图形验证码输入错误
                                    if (etCode != null && closeClear != null) {
                                        etCode.setText("");
                                        etCode.requestFocus();
                                        closeClear.setVisibility(View.GONE);
                                    }
                                    JPUtils.getInstance().showShort("验证码错误，请重新输入", mContext);
                                }
                            }
                        } else {//其他错误，错误信息用msg
                            if (etCode != null && closeClear != null) {
                                etCode.setText("");
                                etCode.requestFocus();
                                closeClear.setVisibility(View.GONE);
                            }
                            JPUtils.getInstance().showShort(info, mContext);
                        }
                    }
                }
            });

        }
    }

    //校验注册验证码
    private void checkRegisterCode() {
        // Checks the typed SMS code against the phone number and referer; 1000 opens the
        // set-password screen with the code and number, and any other result clears the code field
        // for another try.
        if (checkTask == null || AsyncTask.Status.FINISHED.equals(checkTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            codeClean.setVisibility(View.GONE);
            checkTask = UserManager.getInstance().requestCheckRegisterCode(phoneNum, validateCode, referer, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            // 首次登陆---校验注册手机验证码成功，设置密码
                            JPSetLoginPwdActivity.startSetLoginPwdActivity(getActivity(), validateCode, phoneNum, "");
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                            phoneClean.setVisibility(View.GONE);
                            codeClean.setVisibility(View.GONE);
                            inputCode.setText("");
                            inputCode.requestFocus();
                            JPUtils.getInstance().showSoftInput(inputCode);
                        }
                    }
                }
            });
        }
    }

    // 极速登陆
    private void commonShortLogin() {
        // Password login for numbers that already have a password. When handle returns true, a
        // network check picks the offline message or a generic failure; otherwise the server
        // message is shown for both results.
        if (shortLoginTask == null || AsyncTask.Status.FINISHED.equals(shortLoginTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            pwdClean.setVisibility(View.GONE);
            shortLoginTask = LoginManager.getInstance().requestLoginData(phoneNum, password, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                            // 网络异常
                            JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        } else {
                            JPUtils.getInstance().showShort("登录失败", mContext);
                        }
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {// 直接登陆
                            JPUtils.getInstance().showShort(msg, mContext);
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the captcha dialog: tapping the image reloads the same URL, typing keeps validatecode
     * in step and enables submit, submit resends the SMS request with the dialog's widgets, and
     * close clears the captcha state. The dialog is kept in the field so getValidateCode can
     * dismiss it.
     */
    private void showCodeDialog(String imageUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

        View view = LayoutInflater.from(mContext).inflate(R.layout.jp_verification_code, null);
        builder.setView(view);
        builder.setTitleVisible(false);
        final RelativeLayout submit = (RelativeLayout) view.findViewById(R.id.register_validate_commit);
        ImageView close = (ImageView) view.findViewById(R.id.close_code_image);
        final ImageView image = (ImageView) view.findViewById(R.id.register_validate_image);
        final ImageView closeClear = (ImageView) view.findViewById(R.id.register_validate_code_clean);
        final EditText etCode = (EditText) view.findViewById(R.id.register_validate_code_input);
        // This local progress bar hides the field of the same name, so a request from the dialog
        // shows its spinner inside the dialog.
        final ProgressBar mProggressBar = (ProgressBar) view.findViewById(com.pelvolin.sell.R.id.progress);
        submit.setEnabled(false);
        final String url = imageUrl;
        JPUtils.getInstance().showCodeImage(image, url);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JPUtils.getInstance().showCodeImage(image, url);
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        closeClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etCode.setText("");
                etCode.requestFocus();
                closeClear.setVisibility(View.GONE);
                submit.setEnabled(false);
            }
        });
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed before sending, replacing the untrimmed value the watcher stored.
                validatecode = etCode.getText().toString().trim();
                getValidateCode(mProggressBar, etCode, closeClear);
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                validatecode = "";
                verifyid = "";
            }
        });

        dialog = builder.create();
        // Touching outside closes the dialog but, unlike the close icon, keeps verifyid and
        // validatecode.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // 根据mobile获取注册界面提交状态 referer
    private void getRegInfoByMobile() {
        // Looks up the number's state on the server and sets referer and the page mode from it; a
        // failure code only shows the message.
        if (registerTask == null || AsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            registerTask = UserManager.getInstance().requestRegistInfoByMobile(phoneNum, "", new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    loadingView.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            String is_reg = response.getString("is_reg");// 手机号是否已注册，1:已经注册
                            String is_passwd_set = response.getString("is_passwd_set");// 是否设置过密码，1:已设置过
                            if ("1".equals(is_reg)) {
                                // Registered with a password leads to password mode; registered
                                // without one sets referer 6 and code mode; not registered sets
                                // referer 5 and code mode.
                                if ("1".equals(is_passwd_set)) {// 输入密码---》登陆
                                    JPUtils.getInstance().showShort("手机号已注册\n请输入密码登录", mContext);
                                    showPasswordArea();
                                } else {// 看提示验证码---》设置密码---》登陆
                                    referer = "6";
                                    showValideCodeArea();
                                }
                            } else {
                                referer = "5";
                                showValideCodeArea();// 输入验证码---》设置密码---》登陆
                            }
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                            phoneClean.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Focus moves before the field is emptied, so the watcher call from setText sees the phone
     * field unfocused and does not repeat the lookup; it finds an empty password and disables
     * submit.
     */
    private void showPasswordArea() {
        validateContainer.setVisibility(View.GONE);
        passwordContainer.setVisibility(View.VISIBLE);
        findPassword.setVisibility(View.VISIBLE);
        inputPwd.requestFocus();
        inputPwd.setText("");
        isSetPwd = true;
    }

    /**
     * Same order as showPasswordArea for the code field, and it also enables the resend button,
     * which is the only place that button is enabled outside the countdown's end.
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

    // 清空页面时重置状态位
    private void cancleRegisterTask() {
        // Stops the countdown and puts the resend label, both buttons and the count back to their
        // start state; the lookup is cancelled only while RUNNING, so a pending lookup is left
        // alone.
        if (task != null) // 取消验证码计时器
        {
            task.cancel();
        }
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        if (registerTask != null && AsyncTask.Status.RUNNING.equals(registerTask.getStatus())) {
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            registerTask.cancel(true);
            registerTask = null;
        }
    }
}
