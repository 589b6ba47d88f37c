/*
 * Shows a dialog-styled screen that asks the user to confirm a balance payment with an SMS code
 * sent to a masked mobile number. Tapping the send control calls
 * PurseWindControlManager.requestRegisterCodeData, and the response code decides the next step. It
 * may start a 60-second resend countdown, swap the code row for an image-code dialog whose input
 * is sent back through the same request, or close the screen. Submitting emits the typed code on
 * the manager's subject and then completes it. The countdown ticks on a java.util.Timer thread and
 * is handed to the main-thread Handler, which makes every label change.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.orderpay.manager.PurseWindControlManager;
import com.pelvolin.util.JPUtils;
import com.pelvolin.ui.register.manager.JPValidateCodeHandle;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * Description:短息验证码验证
 */

public class PurseWindControlDialogActivity extends RxActivity implements View.OnClickListener,JPValidateCodeHandle.OnDownTimeListener{

    ContentLayout mContentLayout;
    Activity mActivity;
    /**
     * Holds the typed SMS code, or during an image-code round the code typed in the dialog;
     * getValidateCode sends it as the third request argument.
     */
    String validateCode;
    EditText validateCodeEdit;
    private Button negativeBtn;
    TextView validateBtn;
    LinearLayout messageCodeLayout;
    Button submitBtn;
    ImageView cleanBut;
    /**
     * Empty until a "2110" response supplies a value. It is sent with the next request and reset
     * to empty on a fresh send tap or when the image dialog is closed.
     */
    String verifyid = "";
    private String mobile;
    private TextView message;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the "mobile" extra is
     * read back in init.
     */
    public static void startPayPasswordDialogAct(Context context, String mobileStr){
        Intent purseWindControlIntent = new Intent(context,PurseWindControlDialogActivity.class);
        purseWindControlIntent.putExtra("mobile",mobileStr);
        purseWindControlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(purseWindControlIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_purse_wind_control_dialog);
        mActivity = this;
        // init must run before initView, because initView builds the message from mobile.
        init();
        initView();
    }

    private void init() {
        mobile = getIntent().getStringExtra("mobile");
    }

    private void initView() {
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        messageCodeLayout = (LinearLayout) findViewById(R.id.purse_wind_control_message_code);
        message = (TextView) findViewById(R.id.message);
        // The number is masked by convertHiddenText and wrapped in a font tag, so Html.fromHtml
        // renders it in red.
        String messageStr = "为了您的资金安全，使用余额支付请验证手机验证码验证码发送到<font color=\"#ff464e\">"+Utils.getInstance().convertHiddenText(mobile)+"</font>";
        message.setText(Html.fromHtml(messageStr));

        validateBtn = (TextView) findViewById(R.id.register_validate_btn);
        validateBtn.setOnClickListener(this);

        validateCodeEdit = (EditText) findViewById(R.id.register_validate_code);
        // Submit stays enabled only while the trimmed input is non-empty; for example "  " trims
        // to empty, which hides the clear icon and disables submit. cleanBut and submitBtn are
        // assigned below, before any text change can fire this watcher.
        validateCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validateCode = validateCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(validateCode)) {
                    cleanBut.setVisibility(View.GONE);
                    submitBtn.setEnabled(false);
                } else {
                    cleanBut.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cleanBut = (ImageView) findViewById(R.id.register_validate_clean);
        cleanBut.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.positiveButton);
        negativeBtn = (Button) findViewById(R.id.negativeButton);

        submitBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register_validate_btn:
                // A fresh send clears any pending image code and verifyid. Passing null selects
                // the full-screen loading layer instead of a dialog progress bar.
                validateCode = "";
                verifyid = "";
                getValidateCode(null);
                break;
            case R.id.register_validate_clean:
                validateCodeEdit.setText("");
                validateCodeEdit.requestFocus();
                cleanBut.setVisibility(View.GONE);
                break;

            case R.id.positiveButton:
                // Empty input does nothing and leaves the screen open. Otherwise the code is
                // emitted and the subject completed before the screen finishes.
                validateCode = validateCodeEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(validateCode)){
                    PurseWindControlManager.getInstance().getmPurseWindControlSubject().onNext(validateCode);
                    PurseWindControlManager.getInstance().getmPurseWindControlSubject().onCompleted();
                    finish();
                }
                break;
            // Cancelling finishes without emitting anything on the subject.
            case R.id.negativeButton:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the current task and the Timer itself; a cancelled java.util.Timer cannot schedule
     * again.
     */
    private void stopTimeTask() {
        if (timer != null) {
            if(task!=null){
                task.cancel();
            }
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeTask();
        if (handler!=null) {
            // Drops queued countdown messages so handleMessage does not update views after
            // destruction.
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取短信验证码
     */
    final void getValidateCode(final ProgressBar pb) {
        // A non-null pb means the call came from the image dialog, so that dialog's progress bar
        // is toggled. With null, the full-screen layer is used and the keyboard is shown when the
        // response arrives.
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.showViewLayer(0);
        }
        PurseWindControlManager.requestRegisterCodeData(mobile, verifyid, validateCode).
                compose(RxBaseDataHelper.applyBaseMapBeanData(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean responseBean) {
                        if (pb != null) {
                            pb.setVisibility(View.GONE);
                        } else {
                            mContentLayout.hideViewLayer(0);
                            JPUtils.getInstance().showSoftInput(validateCodeEdit);
                        }
                        String msg = responseBean.getMsg();
                        String code = responseBean.getCode();
                        // A true return from handleHttpCodeShowToast skips all business-code
                        // handling below.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "你的网络好像不太给力\n请稍后再试", responseBean.getHttpCode())) {
                            // Closes any image dialog and slides the SMS row back in, then starts
                            // the countdown and toasts the server message.
                            if ("1000".equals(code)) {
                                if (authImageDialog != null) {
                                    authImageDialog.dismiss();
                                    showLayout();
                                }
                                startTimeTask();
                                JPUtils.getInstance().showShort(msg);
                            } else if ("2110".equals(code)) {// 需要添加验证码
                                if (messageCodeLayout.isShown()) {
                                    hiddenLayout();
                                }
                                postDelayShowDialog(responseBean.getString("imgurl"));

                                if (!TextUtils.isEmpty(verifyid)) {
                                    JPUtils.getInstance().showShort(msg);
                                }
                                verifyid = responseBean.getString("verifyid");
                            } else if ("3010".equals(code)) {
                                if (authImageDialog != null) {
                                    authImageDialog.dismiss();
                                }
                                JPUtils.getInstance().showShort(msg);
                                mActivity.finish();
                            }
                            else {
                                if (authImageDialog != null) {
                                    authImageDialog.dismiss();
                                }
                                JPUtils.getInstance().showShort(msg);
                            }
                        }
                    }
                });
    }


    /**
     * Sends mobile with the current code; any code other than "1000" shows a long toast and clears
     * the input, while "1000" leaves the screen as it is.
     */
    private void checkMobileIdentity() {
        mContentLayout.showViewLayer(0);
        PurseWindControlManager.requestMobileIdentityCode(mobile,validateCode).compose(RxBaseDataHelper.applyBaseMapBeanData(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mContentLayout.hideViewLayer(0);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            String msg = mapBean.getMsg();
                            String code = mapBean.getCode();
                            if(!"1000".equals(code)){
                                JPUtils.getInstance().showLong(msg);
                                clearCodeInput();
                            }
                        }
                    }});
    }


    /**
     * Seconds left in the resend countdown. It is decremented on the timer thread and read on the
     * main thread in handleMessage.
     */
    int TIME = 60;

    /**
     * Builds a new TimerTask on every call, because a TimerTask cannot be scheduled twice. With
     * delay 0 the first tick fires at once: TIME 60 becomes 59, so the label first reads
     * "59s后重新获取", and after 60 ticks TIME reaches 0.
     */
    public void startTimeTask() {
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
        validateBtn.setEnabled(false);
    }

    private Timer timer = new Timer();

    /**
     * These listener callbacks set the same texts and enabled states as the handler's countdown.
     */
    @Override
    public void onFinish(boolean flag) {
        validateBtn.setText("重新获取");
        validateBtn.setEnabled(true);
    }

    @Override
    public void onTick(String time) {
        validateBtn.setText(time + "s后重新获取");
        validateBtn.setEnabled(false);
    }

    /**
     * Initial task, scheduled only by startCountTime; startTimeTask replaces it.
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
     * Created during construction, so it handles messages on the main thread where the views live.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    validateBtn.setText(TIME + "s后重新获取");
                    validateBtn.setEnabled(false);
                    // Clamps TIME at 0, cancels only the task so the Timer stays usable for the
                    // next startTimeTask, and re-enables resend.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateBtn.setEnabled(true);
                        validateBtn.setText("重新获取");
                    }
                    break;
            }
        }
    };


    private void startCountTime() {
        // Schedules the current task without resetting TIME, so the count continues from the value
        // it already has.
        timer.schedule(task, 0, 1000);
        validateBtn.setText(TIME + "s后重新获取");
        validateBtn.setEnabled(false);
    }

    ImageDialog authImageDialog;

    /**
     * Setting empty text fires the watcher, which also disables submit. The field is then
     * refocused and the keyboard reopened.
     */
    final void clearCodeInput() {
        cleanBut.setVisibility(View.GONE);
        validateCodeEdit.setText("");
        validateCodeEdit.requestFocus();
        JPUtils.getInstance().showSoftInput(validateCodeEdit);
    }

    final void showCodeDialog(final String imgurl) {
        // The dialog is built once and reused, and later rounds only refresh its image. commit
        // stores the image code in validateCode and resends using the dialog's progress bar. close
        // clears verifyid so the next send starts a new round, and slides the SMS row back in.
        if (authImageDialog == null) {
            authImageDialog = new ImageDialog(mContext,R.style.MyDialog, imgurl);
            authImageDialog.show();
            authImageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void clear(ProgressBar pb) {

                }

                @Override
                public void commit(String code, ProgressBar pb) {
                    validateCode = code;
                    getValidateCode(pb);
                }

                @Override
                public void close(ProgressBar pb) {
                    authImageDialog.dismiss();
                    verifyid = "";
                    showLayout();
                }
            });

        } else {
            authImageDialog.freshImg(imgurl);
            authImageDialog.show();
        }
    }

    final void hiddenLayout() {
        // Slides the row up by its own height (-1.0 relative to self) over 250 ms. Visibility
        // becomes GONE immediately after the animation starts.
        Animation hiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hiddenAction.setDuration(250);
        messageCodeLayout.startAnimation(hiddenAction);
        messageCodeLayout.setVisibility(View.GONE);
    }

    private void postDelayShowDialog(final String imgurl) {
        // Opens the dialog on the main thread 200 ms after the row starts hiding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCodeDialog(imgurl);
            }
        }, 200);
    }

    final void showLayout() {
        // After a 200 ms delay, slides the row down from one row-height above into place over 200
        // ms and makes it visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation showAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                showAction.setDuration(200);
                messageCodeLayout.startAnimation(showAction);
                messageCodeLayout.setVisibility(View.VISIBLE);
            }
        }, 200);
    }
}
