/*
 * Runs a phone-number screen that asks the server for a verification code and then submits that
 * code, with the flow chosen by the integer type taken from the launching Intent. A text watcher
 * on both fields shows or hides the clear icons. Once the number is 11 characters long and the
 * phone field has focus, it runs a mobile check, and code 1000 from that check enables the
 * get-code button. Requests for a code use mCallBack, which initCallBack rebuilds before each call
 * so that replies update either the page or an image-check dialog. A code-1000 reply starts a
 * 60-second countdown whose Timer ticks reach the UI through handler, and submit sends the code
 * through updateBindMobile or checkRegisterCode.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPValidateCodeBean;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

/**
 * @Description:手机号注册第一步页面
 */
public class JPUserRegisterPhoneActivity extends BaseActivity implements View.OnFocusChangeListener {
    private ImageView phoneClean, codeClean;
    private EditText phoneEdit, inputCode;
    /**
     * Both values are refreshed from the two fields on every text change; getValidateCode and
     * checkRegisterCode overwrite mobile with codeBean's mobile text when that is present.
     */
    private String mobile, validateCode;
    /**
     * Read from the Intent only for type 7, and sent with the new number in the remobile request.
     */
    private String oldMobile;
    private TextView getValidateCode;
    private View loadingView;
    private int type; //0--注册，1--修改密码，2--绑定手机,7--更换手机号
    /**
     * Seconds left in the resend countdown. The Timer thread decrements it and handler reads it on
     * the main thread; startTimeTask and cancleCheckTask reset it to 60.
     */
    private int TIME = 60;
    private Context mContext;
    private RelativeLayout submitBtn;
    /**
     * Read from the "codeBean" extra. When its mobile is non-empty, the phone field is prefilled
     * and locked, and focus is pushed to the code field.
     */
    private JPValidateCodeBean codeBean;
    private TextView submitText;
    /**
     * Each task reference acts as a single-flight guard: a new request starts only when the field
     * is null or its task is FINISHED, so taps while a request runs are ignored.
     */
    private AsyncTask<Void, Void, MapBean> codeTask;
    private AsyncTask<Void, Void, MapBean> registerTask;
    private AsyncTask<Void, Void, MapBean> updateMobileTask;
    private TextView tvTip;

    /**
     * Page key for statistics; onCreate replaces it according to type.
     */
    private String page_name = "page_register";

    private ProgressBar mProggressBar;

    private AsyncTask<Void, Void, MapBean> checkMobileTask;
    /**
     * validatecode is the answer typed into the image-check dialog and verifyid is the id returned
     * with code 2110. Both are sent with each get-code request and are empty for a plain request.
     * They are separate from validateCode, which holds the typed verification code.
     */
    String validatecode = "", verifyid = "";

    /**
     * One Timer serves every countdown. stopTimeTask cancels it and sets it to null, after which
     * startTimeTask returns without scheduling anything.
     */
    private Timer timer = new Timer();
    /**
     * The countdown task currently in use. startTimeTask replaces it with a task that tags its
     * tick messages with itself, and cancleCheckTask clears it.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {

            // The decrement runs on the Timer thread, so the label update is posted to handler,
            // because views may only be touched on the main thread.
            TIME--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * what 0 resets the form (handler is passed to the JPDialogUtils phone dialogs); what 1 is a
     * countdown tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // Forces the soft keyboard when the input method is not active, then empties
                    // both fields and returns focus to the phone field.
                    InputMethodManager imm = (InputMethodManager) phoneEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (!imm.isActive()) {
                        imm.showSoftInput(phoneEdit,
                                InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(
                                InputMethodManager.SHOW_FORCED,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    phoneEdit.setText("");
                    inputCode.setText("");
                    phoneEdit.requestFocus();
                    phoneClean.setVisibility(View.GONE);
                    codeClean.setVisibility(View.GONE);
                    break;

                case 1:
                    // Drops any tick whose obj is not the current task. A message queued by a task
                    // that cancleCheckTask cleared, or that a newer countdown replaced, therefore
                    // cannot change the label.
                    if (msg.obj != task) {
                        break;
                    }
                    getValidateCode.setText(TIME + "s后重新获取");
                    getValidateCode.setEnabled(false);
                    // Example: the task is scheduled with 0 ms delay and a 1000 ms period, so the
                    // first tick shows 59 and the 60th tick brings TIME to 0. Clamping to 0 guards
                    // against an extra queued tick. Only the task is cancelled; the timer stays
                    // alive for the next countdown.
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
     * The same watcher is attached to both fields, so an edit to either one recomputes both values
     * and the submit state.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        // Re-entrancy guard. inputCode.setText("") below fires onTextChanged again on this
        // watcher; while the flag is true, that nested call skips the cancel block.
        private boolean isChanged = false;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mobile = phoneEdit.getText().toString();
            validateCode = inputCode.getText().toString();

            // The phone clear icon appears only when there is text, the phone field has focus, and
            // codeBean holds no locked number.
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

            if (!TextUtils.isEmpty(validateCode) && isCodeEditOnFocus) {
                codeClean.setVisibility(View.VISIBLE);
            } else {
                codeClean.setVisibility(View.GONE);
            }

            // Example: with an 11-character number, a keystroke in the phone field starts a mobile
            // check, while typing in the code field only updates submit. getMobileCheck itself
            // skips the call while a check is still running.
            if (!TextUtils.isEmpty(mobile) && mobile.trim().length() == 11) {
                if (isPhoneEditOnFocus)
                    getMobileCheck();

                if (!TextUtils.isEmpty(validateCode)) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }

            } else {
                // At any other length the countdown and a running check are cancelled and both
                // buttons are disabled. The code field is also emptied when the phone field is
                // being edited, so a code sent to the previous number is dropped.
                if (!isChanged) {
                    cancleCheckTask();
                    isChanged = true;
                    if (isPhoneEditOnFocus)
                        inputCode.setText("");
                    isChanged = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Launchers put type (and optionally oldMobile or codeBean) into the Intent that onCreate
     * reads back.
     */
    public static void startUserRegisterPhoneAct(Activity activity, int type) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void startUserRegisterPhoneAct(Activity activity, int type, String oldMobile) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("oldMobile", oldMobile);
        activity.startActivity(intent);
    }

    /**
     * A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startUserRegisterPhoneAct(Context context, int type) {
        Intent intent = new Intent(context, JPUserRegisterPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * codeBean is read back with getSerializableExtra and cast to JPValidateCodeBean.
     */
    public static void startUserRegisterPhoneAct(Activity activity, int type, JPValidateCodeBean codeBean) {
        Intent intent = new Intent(activity, JPUserRegisterPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("codeBean", codeBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_register_phone);
        // Registered here and unregistered in onDestroy; a UserBean event delivered to
        // updateLoginUI closes the page.
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        // initViews must run first because the branches below write to tvTip, phoneEdit and
        // submitText. The setText on phoneEdit at the codeBean branch fires the text watcher,
        // which starts a mobile check only if the phone field reports focus.
        initViews();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        codeBean = (JPValidateCodeBean) intent.getSerializableExtra("codeBean");
        // A type outside 0, 1, 2 and 7 keeps the default page name, hint and title.
        if (type == 1) {
            getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.find_pass);
            phoneEdit.setHint("请输入手机号码");
            page_name = "page_forget";
        } else if (type == 0) {
            getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.regist);
            phoneEdit.setHint("请输入手机号码");
            page_name = "page_register";
        } else if (type == 2) {
            getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.bindphone);
            phoneEdit.setHint("请输入手机号码");
            page_name = "page_code";
            submitText.setText("认证");
        } else if (type == 7) {
            getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.bindphone);
            oldMobile = intent.getStringExtra("oldMobile");
            phoneEdit.setHint("请输入新的手机号码");
            page_name = "page_info_verifyphone";
            submitText.setText("认证");
        }

        // Every branch sets the same tip text. Only the locked-number branch differs: it enables
        // get-code directly, since no mobile check will run for a disabled field.
        if (codeBean != null) {
            if (!TextUtils.isEmpty(codeBean.getMobile())) {
                tvTip.setText(com.ixrevia.jiukuaiyou.ui.R.string.anti_robot_unbind_txt);
                phoneEdit.setText(codeBean.getMobile());
                phoneClean.setVisibility(View.GONE);
                getValidateCode.setEnabled(true);
                phoneEdit.setEnabled(false);
                submitBtn.setEnabled(false);
            } else {
                tvTip.setText(com.ixrevia.jiukuaiyou.ui.R.string.anti_robot_unbind_txt);
                submitBtn.setEnabled(false);
            }
        } else {
            tvTip.setText(com.ixrevia.jiukuaiyou.ui.R.string.anti_robot_unbind_txt);
            submitBtn.setEnabled(false);
        }
    }

    private boolean isPhoneEditOnFocus;
    private boolean isCodeEditOnFocus;
    private CallBack<MapBean> mCallBack;

    /**
     * Rebuilds mCallBack around either the dialog's views or three nulls. It must be called before
     * getValidateCode, which passes mCallBack to the request when it is made. A null progressBar
     * means a request from the page itself: the reply hides loadingView and shows the keyboard on
     * inputCode.
     */
    private void initCallBack(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        mCallBack = new BaseCallBack() {

            @Override
            public void handleResponse(String code, MapBean response) {
                JPLog.i(JPUserRegisterPhoneActivity.this.TAG, "response  httpcode=" + response.getHttpCode());
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    // progressBar and etCode come together from the dialog's submit, so etCode is
                    // non-null here.
                    etCode.requestFocus();
                } else {
                    loadingView.setVisibility(View.GONE);
                    JPUtils.getInstance().showSoftInput(inputCode);
                }

                // When handle returns true, only the network toast is shown and no code branch
                // runs.
                if (handle(code, response)) {
                    Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    String info = response.getMsg();
                    // Code 1000 closes any image-check dialog, moves focus to the code field and
                    // starts the 60-second countdown.
                    if ("1000".equals(code)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (inputCode != null) {
                            inputCode.requestFocus();
                        }
                        startTimeTask();
                        JPUtils.getInstance().showShort(info, mContext);
                    } else if ("2002".equals(code)) {
                        if (type == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            JPDialogUtils.getInstance().showPhoneUsed(JPUserRegisterPhoneActivity.this, info, handler, mobile);
                        } else {
                            JPUtils.getInstance().showShort(info, mContext);
                        }
                    } else if ("2100".equals(code)) {
                        if (type == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            JPDialogUtils.getInstance().showNoRegistPhoneUsed(JPUserRegisterPhoneActivity.this, info, handler, mobile);
                        }
                    } else if ("2110".equals(code)) {
                        String url = response.getString("imgurl");
                        if (dialog == null) {
                            verifyid = response.getString("verifyid");
                            showCodeDialog(url);
                        } else if (TextUtils.isEmpty(verifyid)) {
                            verifyid = response.getString("verifyid");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            showCodeDialog(url);
                        } else {
                            if (etCode != null && closeClear != null) {
                                etCode.setText("");
                                etCode.requestFocus();
                                closeClear.setVisibility(View.GONE);
                            }
                            JPUtils.getInstance().showShort("验证码错误，请重新输入", mContext);
                        }
                    } else {
                        // With the page's null views this only shows the server message; with the
                        // dialog's views it also clears the dialog entry.
                        if (etCode != null && closeClear != null) {
                            etCode.setText("");
                            etCode.requestFocus();
                            closeClear.setVisibility(View.GONE);
                        }
                        JPUtils.getInstance().showShort(info, mContext);
                    }
                }
            }
        };
    }

    /**
     * The activity handles clicks for the two clear icons, get-code and submit. The phone field
     * accepts digits only.
     */
    private void initViews() {
        tvTip = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_nobindphone_title);
        phoneEdit = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone);
        inputCode = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone_validate_code);
        phoneEdit.addTextChangedListener(textChangedListener);
        inputCode.addTextChangedListener(textChangedListener);
        loadingView = findViewById(com.pelvolin.lib.R.id.loading);
        phoneClean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone_clean);
        codeClean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone_validate_code_clean);
        getValidateCode = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone_validate_tv);
        submitBtn = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone_submit);
        submitText = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_phone_text);
        mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        phoneEdit.setOnFocusChangeListener(this);
        inputCode.setOnFocusChangeListener(this);
        phoneClean.setOnClickListener(this);
        codeClean.setOnClickListener(this);
        getValidateCode.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code field takes plain text, so it is not limited to digits.
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * The open image-check dialog. get-code taps reset it to null, so a 2110 reply then opens a
     * fresh one.
     */
    CustomDialog dialog;

    /**
     * Builds the image-check dialog for imageUrl. Its submit stores the typed answer, points
     * mCallBack at the dialog's own progress bar and field, and reissues getValidateCode with the
     * saved verifyid.
     */
    private void showCodeDialog(final String imageUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final View view = LayoutInflater.from(mContext).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.jp_verification_code, null);
        builder.setView(view);
        builder.setTitleVisible(false);
        final RelativeLayout submit = (RelativeLayout) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_commit);
        ImageView close = (ImageView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.close_code_image);
        final ImageView image = (ImageView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_image);
        final ImageView closeClear = (ImageView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_code_clean);
        final EditText etCode = (EditText) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_code_input);
        // This local bar shadows the page's mProggressBar, so the dialog's requests show progress
        // inside the dialog.
        final ProgressBar mProggressBar = (ProgressBar) view.findViewById(com.pelvolin.sell.R.id.progress);

        submit.setEnabled(false);
        final String url = imageUrl;
        JPUtils.getInstance().showCodeImage(image, url);
        // Tapping the image loads it again from the same url.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPUtils.getInstance().showCodeImage(image, url);
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit stays disabled while the entry is empty, so an empty answer is never
                // sent.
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
                initCallBack(mProggressBar, etCode, closeClear);
                getValidateCode(mProggressBar);
            }
        });
        // Closing clears validatecode and verifyid, so the next request goes out without an image
        // answer. Touching outside also dismisses the dialog but leaves both values as they are.
        close.setOnClickListener(new View.OnClickListener() {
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Finishes the page when a UserBean event arrives.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.register_phone_clean:
                phoneEdit.setText("");
                inputCode.setText("");
                phoneEdit.requestFocus();
                phoneClean.setVisibility(View.GONE);
                cancleCheckTask();
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.register_phone_validate_tv:
                // A fresh get-code tap drops any earlier image answer and id, and sets dialog to
                // null so that a 2110 reply opens a new dialog.
                validatecode = "";
                verifyid = "";
                dialog = null;
                initCallBack(null, null, null);
                getValidateCode(null);
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.register_phone_validate_code_clean:
                inputCode.setText("");
                inputCode.requestFocus();
                codeClean.setVisibility(View.GONE);
                break;

            case com.ixrevia.jiukuaiyou.ui.R.id.register_phone_submit:
                // Type 7 changes the bound number; every other type verifies the code through
                // checkRegisterCode.
                if (type == 7) {
                    updateBindMobile();
                } else {
                    checkRegisterCode();
                }
                // The keyboard is hidden whichever request was started.
                JPUtils.getInstance().hideSoftInput(v);
                break;
            default:
                break;
        }
    }


    /**
     * Stops the countdown and removes queued ticks. A tick posted after this carries a task other
     * than the now-null field, so handler drops it. It also resets the label and disables get-code
     * and submit. get-code is enabled again by a mobile check that returns code 1000.
     */
    private void cancleCheckTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        handler.removeMessages(1);
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitBtn.setEnabled(false);

        // Only a RUNNING check is cancelled; a pending or finished task is left alone.
        if (checkMobileTask != null) {
            if (AsyncTask.Status.RUNNING.equals(checkMobileTask
                    .getStatus())) {
                if (loadingView != null && loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }

                checkMobileTask.cancel(true);
                checkMobileTask = null;
            }
        }
    }

    /**
     * Creates a new TimerTask every time, because java.util.Timer throws IllegalStateException
     * when asked to schedule a cancelled task. Setting message.obj to this lets handler accept
     * ticks only from the current task.
     */
    private void startTimeTask() {
        if (timer == null) {
            return;
        }
        TIME = 60;
        task = new TimerTask() {

            @Override
            public void run() {
                TIME--;
                Message message = new Message();
                message.what = 1;
                message.obj = this;
                handler.sendMessage(message);
            }
        };
        // A zero delay makes the first tick arrive at once, so the label switches to the countdown
        // right away.
        timer.schedule(task, 0, 1000);
        getValidateCode.setEnabled(false);
    }

    /**
     * After timer.cancel this Timer accepts no more tasks. It is called from onBackPressed, just
     * before the page finishes, and from onDestroy.
     */
    private void stopTimeTask() {
        if(timer != null) {
            if (task != null)
                task.cancel();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps the two focus flags that the text watcher reads, and shows each clear icon only while
     * its field has focus and holds text.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.register_phone:
                if (hasFocus) {
                    isPhoneEditOnFocus = true;
                    // When the number comes from codeBean, focus is bounced straight to the code
                    // field.
                    if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile())) {
                        inputCode.requestFocus();
                        phoneClean.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(mobile)) {
                            phoneClean.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    phoneClean.setVisibility(View.GONE);
                    isPhoneEditOnFocus = false;
                }
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.register_phone_validate_code:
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

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page name, sends page statistics through the inherited fields, then marks
        // the page as left and clears source.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");

        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // Stops the timer and removes queued messages so handler does not touch views after
        // destruction.
        stopTimeTask();
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    /**
     * Sends type as a string: 0 becomes "1", 1 becomes "2", 2 becomes "3" and 7 becomes "4"; any
     * other type sends "". A new check starts only when none is in progress.
     */
    public void getMobileCheck() {
        if (checkMobileTask == null
                || AsyncTask.Status.FINISHED.equals(checkMobileTask
                .getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            String strType = "";
            if (type == 0) {
                strType = "1";
            } else if (type == 1) {
                strType = "2";
            } else if (type == 2) {
                strType = "3";
            } else if (type == 7) {
                strType = "4";
            }
            checkMobileTask = LoginManager.getInstance().requestMobileChcekInfo(mobile, strType, new BaseCallBack() {
                        @Override
                        public void handleResponse(String code, MapBean response) {
                            loadingView.setVisibility(View.GONE);
                            if (handle(code, response)) {
                                JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                            } else {
                                String msg = response.getMsg();
                                if ("1000".equals(code)) {
                                    // Code 1000 enables get-code. The countdown's end and the
                                    // locked-number path in onCreate also enable it.
                                    getValidateCode.setEnabled(true);
                                    inputCode.requestFocus();
                                } else {
                                    // Dialogs for 2002 and 2100 appear only while registering;
                                    // every other non-1000 reply becomes a toast.
                                    if (type == 0) {
                                        if ("2002".equals(code)) {
                                            JPDialogUtils.getInstance().showPhoneUsed(JPUserRegisterPhoneActivity.this, msg, handler, mobile);
                                        } else if ("2100".equals(code)) {
                                            JPDialogUtils.getInstance().showNoRegistPhoneUsed(JPUserRegisterPhoneActivity.this, msg, handler, mobile);
                                        } else {
                                            JPUtils.getInstance().showShort(msg, mContext);
                                        }
                                    } else {
                                        JPUtils.getInstance().showShort(msg, mContext);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Shows progress in the dialog when progressBar is given, otherwise on the page. It picks the
     * endpoint by type and sends mobile, verifyid and validatecode through whichever mCallBack
     * initCallBack built last.
     */
    public void getValidateCode(ProgressBar progressBar) {
        if (codeTask == null || AsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
            JPLog.i(TAG, "getValidateCode requestData");
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The mobile text from codeBean is used in place of the field; this is a different
            // getter from the getMobile used for the locked field.
            if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile_text())) {
                mobile = codeBean.getMobile_text();
            } else {
                mobile = phoneEdit.getText().toString().trim();
            }

            String url = "";
            if (type == 1) {
                url = "forget/password/mobile/code";
            } else if (type == 0) {
                url = "register/mobile/code";
            } else if (type == 2) {
                url = "register/mobile/bind/code";
            } else if (type == 7) {
                url = "msgcode/send";
            }
            // Type 7 also sends the type as a string through requestRegisterCodeData; the other
            // types use requestValidateData.
            if (type == 7) {
                codeTask = UserManager.getInstance().requestRegisterCodeData(url,
                        mobile, verifyid, validatecode, String.valueOf(type), mCallBack);
            } else {
                codeTask = UserManager.getInstance().requestValidateData(url,
                        mobile, verifyid, validatecode, mCallBack);
            }
        }
    }

    /**
     * On code 1000 it goes on by type. Type 1 opens the password page and type 0 opens the
     * register info page, both with mobile and the code, and this page stays open. Types 2 and 3
     * store the sign and finish.
     */
    private void checkRegisterCode() {
        if (registerTask == null || AsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile_text())) {
                mobile = codeBean.getMobile_text();
            } else {
                mobile = phoneEdit.getText().toString().trim();
            }
            registerTask = UserManager.getInstance().requestCheckCode(type, mobile, validateCode, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        // On a network failure or a non-1000 code, the typed code is cleared for
                        // another try.
                        clearCodeInput();
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            if (type == 1) {
                                JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserRegisterPhoneActivity.this, mobile, validateCode);
                            } else if (type == 0) {
                                JPUserRegisterInfoActivity.startUserRegisterInfoAct(JPUserRegisterPhoneActivity.this, mobile, validateCode);
                            } else if (type == 2) {
                                setSignData(response, msg);
                                finish();
                            } else if (type == 3) {
                                setSignData(response, msg);
                                finish();
                            }
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                            clearCodeInput();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends mobile as last set by the watcher or by getValidateCode, together with oldMobile and
     * the typed code. On code 1000 it stores the sign and finishes; otherwise it shows a centered
     * toast for 3000 ms.
     */
    private void updateBindMobile() {
        if (updateMobileTask == null || AsyncTask.Status.FINISHED.equals(updateMobileTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            updateMobileTask = UserManager.getInstance().requestUpdateMobile("member/user/remobile", mobile, oldMobile, validateCode, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        clearCodeInput();
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            setSignData(response, msg);
                            finish();
                        } else {
                            JPUtils.getInstance().showCenterToast(msg, null, JPUserRegisterPhoneActivity.this, 3000);
                            clearCodeInput();
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves the sign to UserPrefs and to the static JPAPP.sign only when the response has a
     * non-empty sign. The message toast is shown in either case.
     */
    private void setSignData(MapBean response, String msg) {
        String sign = response.getString("sign");
        if (!TextUtils.isEmpty(sign)) {
            UserPrefs.getInstance(mContext).setSign(sign);
            JPAPP.sign = sign;
        }
        JPUtils.getInstance().showShort(msg, mContext);
    }

    /**
     * Empties the code field, focuses it and opens the keyboard so the user can retype.
     */
    private void clearCodeInput() {
        codeClean.setVisibility(View.GONE);
        inputCode.setText("");
        inputCode.requestFocus();
        JPUtils.getInstance().showSoftInput(inputCode);
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown and cancels a pending code request before the page goes back.
        stopTimeTask();
        cancleTask();
        if (phoneEdit != null) {
            JPUtils.getInstance().hideSoftInput(phoneEdit);
        }
        super.onBackPressed();
    }

    private void cancleTask() {
        if (codeTask != null) {
            // cancel(true) lets the running request be interrupted; the null reference lets a
            // later getValidateCode start a new task.
            codeTask.cancel(true);
            codeTask = null;
        }
    }
}
