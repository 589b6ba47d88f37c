/*
 * Drives a screen where the user types a code that was sent to a mobile number or an email
 * address. An integer type from the launching intent chooses the title, tips, request endpoints
 * and what follows a successful check. Sending a code goes through getValidateCode with a callback
 * built by initCallBack, and that callback may open an image captcha dialog whose answer and id go
 * back with the next request. The resend countdown runs either on a Timer that posts to a
 * main-thread Handler, or on the shared JPValidateCodeHandle, which calls onTick and onFinish.
 * Submitting calls one of three checks by type, and each check starts only when no earlier request
 * of its kind is still running.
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
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.ui.register.manager.JPValidateCodeHandle;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

/**
 * Implements the countdown listener so the shared code handle can drive the resend button's text
 * and state.
 */
public class JPUserRegisterValidateActivity extends BaseActivity implements JPValidateCodeHandle.OnDownTimeListener {

    /**
     * Statistics page key reported in onResume and onPause; onCreate overwrites it per type, and
     * every type except 4 ends up with the same key.
     */
    private String page_name = "page_temai_freeregcode";
    private Context mContext;
    private EditText validateCodeEdit;
    private ImageView cleanBut;
    private TextView validateBtn;
    private RelativeLayout submitBtn;
    private TextView validateMobileText;
    private TextView submitText;
    private TextView bottomTip;
    /**
     * Id of the image captcha the server asked for; empty until a 2110 reply supplies one, and
     * cleared when a fresh send starts or the captcha dialog is closed.
     */
    private String verifyid = "";
    /**
     * Text typed into the captcha dialog, sent together with verifyid; not the same as
     * validateCode below, which holds the main code field.
     */
    private String validatecode = "";
    /**
     * Code from the main input, refreshed on each change and sent by all three submit checks.
     */
    private String validateCode;
    private String mobile;
    private ProgressBar mProggressBar;
    private View loadingView;
    /**
     * Touch points of the current gesture, compared by onTouchEvent to detect a right swipe.
     */
    private int startX = 0, startY = 0, endX = 0, endY = 0;
    /**
     * Seconds left before another code may be requested; lowered on the Timer's thread and read by
     * the handler on the main thread.
     */
    private int TIME = 60;
    /**
     * One timer for the whole page; once cancelled in onDestroy it accepts no new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Flow selector from the intent, defaulting to 0; onCreate, getValidateCode, the submit branch
     * in onClick and onBackPressed all branch on it.
     */
    private int type;
    /**
     * One task field per request kind; a new request starts only when the previous one is null or
     * FINISHED, so taps while a request runs send nothing.
     */
    private AsyncTask<Void, Void, MapBean> netTask;
    private AsyncTask<Void, Void, MapBean> registerTask;
    private AsyncTask<Void, Void, MapBean> noRegisterTask;
    private AsyncTask<Void, Void, MapBean> identityTask;
    /**
     * Image captcha dialog; null means none has been opened since the last fresh send, which
     * initCallBack uses to decide how to treat a 2110 reply.
     */
    CustomDialog dialog;
    /**
     * Cleared only by handler message 2, after which onBackPressed leaves without asking again.
     */
    private boolean showBackNotice = true;
    /**
     * Delivery info from the first start method; when present the mobile number is read from it
     * instead of the "mobile" extra.
     */
    private JPDeliverInfo info;
    /**
     * Callback for code-send requests, rebuilt by initCallBack before each request so the reply
     * updates the right progress bar and input.
     */
    private CallBack<MapBean> mCallBack;

    /**
     * Starts the page from any Context; the new-task flag is what Android requires when the
     * Context is not an Activity.
     */
    public static void startUserRegisterValidateAct(Context mContext, JPDeliverInfo deliverInfo, int type, String state) {
        Intent registerIntent = new Intent(mContext, JPUserRegisterValidateActivity.class);
        registerIntent.putExtra("deliverInfo", deliverInfo);
        registerIntent.putExtra("type", type);
        registerIntent.putExtra("state", state);
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(registerIntent);
    }

    /**
     * Starts the page with only a number (an email address for type 3), in which case onCreate
     * begins the countdown at once unless type is 8.
     */
    public static void startUserRegisterValidateAct(Activity activity, String mobile, int type) {
        Intent validateIntent = new Intent(activity, JPUserRegisterValidateActivity.class);
        validateIntent.putExtra("mobile", mobile);
        validateIntent.putExtra("type", type);
        activity.startActivity(validateIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_register_validate);
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        setSwipeBackEnable(false);
        // Views are bound before the type branches below, because those branches set their text.
        initViews();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        info = (JPDeliverInfo) intent.getSerializableExtra("deliverInfo");
        // Type 8 gets its own title; every other type shares the second one.
        if (type == 8) {
            getTitleBar().showCenterText("验证身份");
        } else {
            getTitleBar().showCenterText("填写验证码");
        }
        if (type == 0) {
            bottomTip.setText("点击下一步，验证成功后即可注册");
            page_name = "page_info_verifycode";
        } else if (type == 1) {
            bottomTip.setText("点击下一步，验证成功后即可修改密码");
            page_name = "page_info_verifycode";
        } else if (type == 4) {
            bottomTip.setText("手机验证通过后，将自动登录");
            bottomTip.setGravity(Gravity.CENTER);
            submitText.setText("提交");
            page_name = "page_temai_freeregcode";
        } else if (type == 8) {
            String tiptext = "每月仅限修改1次，请谨慎修改！";
            SpannableStringBuilder style = new SpannableStringBuilder(tiptext);
            // Colours the single character at index 6 of the tip with the common_app colour.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_app)), 6, 7, 0);
            bottomTip.setText(style);
            submitText.setText("下一步");
            validateBtn.setText("获取验证码");
            validateBtn.setEnabled(true);
            page_name = "page_info_verifycode";
        } else {
            submitText.setText("认证");
            page_name = "page_info_verifycode";
        }
        // Without delivery info the number comes from the "mobile" extra, and the text shows where
        // the code went; for type 8 the number is passed through convertHiddenText.
        if (info == null) {
            mobile = intent.getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                if (type == 3) {
                    validateMobileText.setText("验证码邮箱已发往" + mobile);
                } else if (type == 8) {
                    String mobileTip = "当前手机号码  " + JPUtils.getInstance().convertHiddenText(mobile);
                    validateMobileText.setText(mobileTip);
                } else {
                    validateMobileText.setText("验证短信已发往" + mobile);
                }
            }
            // Every type except 8 starts the 60-second countdown at once; type 8 waits for the
            // user to press the button that was enabled above.
            if (type != 8) {
                startCountTime();
            }
        } else {
            mobile = info.getMobile();
            validateMobileText.setText("验证短信将发往手机号：" + mobile);
            validateBtn.setText("");
            // If the shared handle is still counting, its remaining milliseconds are shown as
            // whole seconds, e.g. 42000 ms gives "42". postCodeHandler is then called with zero
            // time and this page as listener, and the button stays disabled until onFinish.
            if (JPValidateCodeHandle.getInstance().isDowning()) {
                onTick(JPValidateCodeHandle.getInstance().getMillTime() / 1000L + "");
                JPValidateCodeHandle.getInstance().postCodeHandler(0L, this);
                validateBtn.setEnabled(false);
            } else {
                validateBtn.setText("获取验证码");
                validateBtn.setEnabled(true);
            }
        }
    }

    /**
     * Schedules the initial task with no delay and a one-second period, so the first run drops
     * TIME to 59 straight away. After 60 runs TIME reaches 0, and the handler cancels the task and
     * re-enables the button.
     */
    private void startCountTime() {
        timer.schedule(task, 0L, 1000L);
        validateBtn.setText(TIME + "s后重新获取");
        validateBtn.setEnabled(false);
    }

    private void initViews() {
        validateMobileText = (TextView) findViewById(R.id.register_validate_mobile);
        validateCodeEdit = (EditText) findViewById(R.id.register_validate_code);
        validateCodeEdit.addTextChangedListener(new EditInputTextListener());
        bottomTip = (TextView) findViewById(R.id.register_validate_bottom_tip);
        cleanBut = (ImageView) findViewById(R.id.register_validate_clean);
        cleanBut.setOnClickListener(this);
        validateBtn = (TextView) findViewById(R.id.register_validate_btn);
        validateBtn.setOnClickListener(this);
        submitBtn = (RelativeLayout) findViewById(R.id.register_validate_submit);
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.register_validate_text);
        mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        loadingView = findViewById(com.pelvolin.lib.R.id.loading);
        JPUtils.getInstance().showSoftInput(validateCodeEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    /**
     * Records the page visit between the two setPageInfo calls, using the starttime, endtime and
     * source fields of the base activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
    }

    /**
     * Cancelling the timer stops further ticks posting to the handler; the registration made in
     * onCreate is dropped as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    /**
     * Receives a UserBean event through the subscriber registration made in onCreate and closes
     * the page.
     */
    @Subscriber()
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_validate_clean:
                validateCodeEdit.setText("");
                validateCodeEdit.requestFocus();
                cleanBut.setVisibility(View.GONE);
                break;
            // A fresh request starts without captcha data or dialog, and the null arguments make
            // the reply hide the page-level loading view rather than a dialog's progress bar.
            case R.id.register_validate_btn:
                validatecode = "";
                verifyid = "";
                dialog = null;
                initCallBack(null, null, null);
                getValidateCode(null);
                break;
            // Each of the three checks hides this bar again in its reply handler.
            case R.id.register_validate_submit:
                mProggressBar.setVisibility(View.VISIBLE);
                if (type == 4) {
                    checkNoOrderRegisterCode();
                } else if (type == 8) {
                    checkMobileIdentity();
                } else {
                    checkRegisterCode();
                }
                JPUtils.getInstance().hideSoftInput(v);
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the resend countdown at 60 seconds after a send reply of 1000.
     */
    public void startTimeTask() {
        TIME = 60;
        // Type 4 counts on the shared handle with 60 × 1000 = 60000 ms, passing this page as its
        // OnDownTimeListener.
        if (type == 4) {
            JPValidateCodeHandle.getInstance().postCodeHandler(TIME * 1000, this);
        } else {
            // A new task replaces the field, so the handler's task.cancel() stops this countdown
            // rather than the earlier, already cancelled one.
            task = new TimerTask() {
                @Override
                public void run() {
                    TIME--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // The timer is cancelled in onDestroy, and a reply that arrives after it cannot be
            // scheduled.
            try {
                timer.schedule(task, 0L, 1000L);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        validateBtn.setEnabled(false);
    }

    /**
     * First countdown task, scheduled by startCountTime; each run lowers TIME and posts message 1,
     * because only the main thread may touch the views.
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
     * Created on the main thread together with the activity, so its messages run there and may
     * update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick shows the current count, e.g. "59s" after the first run; the tick that
                // brings TIME to 0 cancels the current task and shows the retry text on an enabled
                // button.
                case 1:
                    validateBtn.setText(TIME + "s后重新获取");
                    validateBtn.setEnabled(false);
                    // Clamped so the stored count never stays below 0 once the countdown ends.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateBtn.setEnabled(true);
                        validateBtn.setText("重新获取");
                    }
                    break;
                case 2:
                    // Leaving was confirmed in the back dialog
                    showBackNotice = false;
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Caches the field text in validateCode for the submit checks, and shows the clear button and
     * enables submit only while that text is non-empty.
     */
    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {
        validateCode = validateCodeEdit.getText().toString();
        if (TextUtils.isEmpty(validateCode)) {
            cleanBut.setVisibility(View.GONE);
            submitBtn.setEnabled(false);
        } else {
            cleanBut.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(true);
        }
    }

    /**
     * Builds the reply handler for code-send requests. A null progressBar means the request came
     * from the page's button; a non-null one means it came from the captcha dialog, whose input
     * and clear button are passed too.
     */
    private void initCallBack(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        mCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                JPLog.i(TAG, "response  httpcode=" + response.getHttpCode());
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    etCode.requestFocus();
                } else {
                    loadingView.setVisibility(View.GONE);
                    JPUtils.getInstance().showSoftInput(validateCodeEdit);
                }
                // A true result from the inherited handle check is treated as a network failure
                // and only shows a toast.
                if (handle(code, response)) {
                    Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    String info = response.getMsg();
                    // 1000 means the code was sent, so any open captcha dialog closes and the
                    // countdown restarts.
                    if ("1000".equals(code)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startTimeTask();
                        JPUtils.getInstance().showShort(info, JPUserRegisterValidateActivity.this);
                    } else if ("2110".equals(code)) {
                        // An image captcha is required before the code is sent
                        String url = response.getString("imgurl");
                        // With no dialog yet, the new id is stored and a dialog opens. A dialog
                        // that exists while verifyid is empty, as after its close button, is
                        // dismissed and replaced. Otherwise the captcha answer was wrong, and the
                        // dialog input is cleared.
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
                        // Any other code shows the server message and, for dialog requests, clears
                        // the captcha input.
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
     * Sends a code request unless one is still running; the type picks both the endpoint and the
     * UserManager method that builds the request.
     */
    private void getValidateCode(ProgressBar progressBar) {
        JPLog.i(TAG, "getValidateCode begin!" + type);
        if (netTask == null || AsyncTask.Status.FINISHED.equals(netTask.getStatus())) {
            JPLog.i(TAG, "getValidateCode requestData");
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
            // Types 0 to 4 have their own endpoint; any other type, such as 7 or 8, uses the same
            // one as type 4.
            String url;
            if (type == 1) {
                url = "forget/password/mobile/code";
            } else if (type == 2) {
                url = "register/mobile/bind/code";
            } else if (type == 3) {
                url = "register/email/bind/code";
            } else if (type == 4) {
                url = "msgcode/send";
            } else if (type == 0) {
                url = "register/mobile/code";
            } else {
                url = "msgcode/send";
            }
            // Type 3 goes through the email request with only the address. Types 4, 7 and 8 also
            // pass the type as a string, and the rest send mobile, verifyid and validatecode.
            if (type == 3) {
                netTask = UserManager.getInstance().requestForgetEmailData(url, mobile, mCallBack);
            } else if (type == 4 || type == 7 || type == 8) {
                netTask = UserManager.getInstance().requestRegisterCodeData(url, mobile, verifyid, validatecode, String.valueOf(type), mCallBack);
            } else {
                netTask = UserManager.getInstance().requestValidateData(url, mobile, verifyid, validatecode, mCallBack);
            }
        }
    }

    /**
     * Opens the image captcha dialog for the given URL; its submit resends the code request with
     * the typed answer and the verifyid stored by initCallBack.
     */
    private void showCodeDialog(final String imageUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.jp_verification_code, null);
        builder.setView(view);
        builder.setTitleVisible(false);
        final RelativeLayout submit = (RelativeLayout) view.findViewById(R.id.register_validate_commit);
        final ImageView close = (ImageView) view.findViewById(R.id.close_code_image);
        final ImageView image = (ImageView) view.findViewById(R.id.register_validate_image);
        final ImageView closeClear = (ImageView) view.findViewById(R.id.register_validate_code_clean);
        final EditText etCode = (EditText) view.findViewById(R.id.register_validate_code_input);
        // The dialog's own progress bar, shadowing the field, so the reply hides this one instead
        // of the page's loading view.
        final ProgressBar mProggressBar = (ProgressBar) view.findViewById(com.pelvolin.sell.R.id.progress);
        submit.setEnabled(false);
        String url = imageUrl;
        JPUtils.getInstance().showCodeImage(image, url);
        // Tapping the image loads it again from the same URL.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPUtils.getInstance().showCodeImage(image, imageUrl);
            }
        });
        // Each change is written straight into validatecode, and submit trims it once more before
        // sending.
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
        closeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCode.setText("");
                etCode.requestFocus();
                closeClear.setVisibility(View.GONE);
                submit.setEnabled(false);
            }
        });
        // Rebinds the shared callback to this dialog's views before sending, so a wrong answer
        // clears this input.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatecode = etCode.getText().toString().trim();
                initCallBack(mProggressBar, etCode, closeClear);
                getValidateCode(mProggressBar);
            }
        });
        // Closing drops the captcha state, so a later 2110 reply finds verifyid empty and opens a
        // fresh dialog.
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
        // Stored in the field so initCallBack can dismiss or replace it.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Type 4 check using the delivery info and typed code. Codes 1000 through 1005 all count as
     * success and open order confirmation while this page stays open; anything else clears the
     * input.
     */
    private void checkNoOrderRegisterCode() {
        if (noRegisterTask == null || AsyncTask.Status.FINISHED.equals(noRegisterTask.getStatus())) {
            noRegisterTask = LoginManager.getInstance().requestNoRegisterCode(info, validateCode, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        clearCodeInput();
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code) || "1001".equals(code)
                                || "1002".equals(code)
                                || "1003".equals(code)
                                || "1004".equals(code)
                                || "1005".equals(code)) {
                            JPUtils.getInstance().showShort(msg, JPUserRegisterValidateActivity.this);
                            OrderConfirmActivityPresenter.startOrderConfirmAct(JPUserRegisterValidateActivity.this, "", "1", "");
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
     * Check for the remaining types, sending the type with mobile and code; what follows a 1000
     * reply depends on the type.
     */
    private void checkRegisterCode() {
        if (registerTask == null || AsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
            registerTask = UserManager.getInstance().requestCheckCode(type, mobile, validateCode, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        clearCodeInput();
                    } else {
                        String msg = response.getMsg();
                        // On success, types 0 and 1 move on to the next step with the mobile and
                        // code; types 2 and 3 save the returned sign before closing.
                        if ("1000".equals(code)) {
                            if (type == 1) {
                                JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserRegisterValidateActivity.this, mobile, validateCode);
                            } else if (type == 0) {
                                JPUserRegisterInfoActivity.startUserRegisterInfoAct(JPUserRegisterValidateActivity.this, mobile, validateCode);
                            } else if (type == 2 || type == 3) {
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
     * Type 8 check against "msgcode/check". On success the phone-number page opens with type 7 and
     * the mobile, and this page closes.
     */
    private void checkMobileIdentity() {
        if (identityTask == null || AsyncTask.Status.FINISHED.equals(identityTask.getStatus())) {
            identityTask = UserManager.getInstance().requestMobileIdentityCode("msgcode/check", mobile, validateCode, String.valueOf(type), new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    mProggressBar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        clearCodeInput();
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPUserRegisterValidateActivity.this, 7, mobile);
                            finish();
                        } else{
                            // Failures show a centred toast for 3000 ms before the input is
                            // cleared.
                            JPUtils.getInstance().showCenterToast(msg,null, JPUserRegisterValidateActivity.this, 3000);
                            clearCodeInput();
                        }
                    }
                }
            });
        }
    }

    /**
     * Types 4 and 8 leave at once. Other types ask first through the back dialog, which is given
     * the handler and leads to message 2, until showBackNotice has been cleared.
     */
    @Override
    public void onBackPressed() {
        if (validateCodeEdit != null) {
            JPUtils.getInstance().hideSoftInput(validateCodeEdit);
        }
        if (type == 4 || type == 8) {
            super.onBackPressed();
        } else if (showBackNotice) {
            JPDialogUtils.getInstance().showBackDialog(this, handler);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Consumes every touch; on release, a right swipe in types 0 to 3 opens the same back dialog
     * as the back key.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                endX = startX;
                endY = startY;
                break;
            case MotionEvent.ACTION_MOVE:
                endX = (int) event.getX();
                endY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A horizontal right swipe asks whether to leave the page
                if (type == 0 || type == 1 || type == 2 || type == 3) {
                    // Needs more than 68 px to the right with under 68 px of vertical drift. For
                    // example, (100,200) to (180,230) gives dx 80 and dy 30, so the dialog opens,
                    // while (100,200) to (160,200) gives dx 60 and does not.
                    if (endX - startX > 68 && Math.abs(endY - startY) < 68) {
                        JPDialogUtils.getInstance().showBackDialog(this, handler);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Called by the shared countdown handle; either way it stopped, the button returns to its
     * retry state.
     */
    @Override
    public void onFinish(boolean isAutoStop) {
        validateBtn.setText("重新获取");
        validateBtn.setEnabled(true);
    }

    /**
     * Receives the remaining seconds as text, in the same form onCreate passes them, and keeps the
     * button disabled.
     */
    @Override
    public void onTick(String countDown) {
        validateBtn.setText(countDown + "s后重新获取");
        validateBtn.setEnabled(false);
    }

    /**
     * A non-empty sign from the reply is saved both in preferences and in the static JPAPP field;
     * the server message is shown either way.
     */
    private void setSignData(MapBean response, String msg) {
        String sign;
        sign = response.getString("sign");
        if (!TextUtils.isEmpty(sign)) {
            UserPrefs.getInstance(mContext).setSign(sign);
            JPAPP.sign = sign;
        }
        JPUtils.getInstance().showShort(msg, mContext);
    }

    /**
     * Empties the code field after a failed check and restores focus and the keyboard for another
     * try.
     */
    private void clearCodeInput() {
        cleanBut.setVisibility(View.GONE);
        validateCodeEdit.setText("");
        validateCodeEdit.requestFocus();
        JPUtils.getInstance().showSoftInput(validateCodeEdit);
    }
}
