/*
 * Collects an SMS verification code for a wallet-balance payment and passes it back through the
 * subject held by the WindControlHelper singleton. Tapping the get-code button calls requestCode.
 * Its response can start a 60-second resend countdown, switch to an image-captcha dialog, or close
 * the screen; a captcha answer and its verifyId go out with the next request. The countdown runs
 * on a Timer thread that decrements a shared counter and sends message 1 to a main-thread Handler,
 * which updates the button; onDestroy cancels the timer and clears pending messages. Confirm emits
 * the trimmed code and completes the subject before finishing.
 */
package com.pelvolin.ui.moneybag.gui;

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

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.SimpleRxActivity;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.moneybag.request.WindControlHelper;
import com.pelvolin.ui.register.manager.JPValidateCodeHandle;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * 使用钱包支付风控校验手机验证码弹框
 */
public class PurseWindControlDialogActivity extends SimpleRxActivity implements View.OnClickListener,JPValidateCodeHandle.OnDownTimeListener {


    /**
     * Launches the dialog for the given phone number, stored under the "mobile" extra that
     * readIntent reads back. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an
     * application context, start it.
     */
    public static void start(Context context,String mobile) {
        Intent intent = new Intent(context,PurseWindControlDialogActivity.class);
        intent.putExtra("mobile",mobile);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Phone number from the launch intent; it is passed to sendMsgCode and shown masked in the
     * prompt.
     */
    private String mobile;

    private Activity activity;
    private ContentLayout contentLayout;

    private LinearLayout messageCodeLayout;
    private TextView messageText;
    private EditText codeEdit;
    private TextView getCodeButton;
    private ImageView cleanButton;
    private Button confirmButton;
    private Button cancelButton;
    private ImageDialog imageDialog;

    /**
     * Holds the typed SMS code, or the image-captcha answer before a captcha submission. It is
     * sent as the third argument of sendMsgCode and reset to empty when the get-code button starts
     * a fresh request.
     */
    private String validateCode;
    /**
     * Id taken from a 2110 response for the captcha being shown. Empty means no captcha round is
     * in progress, so a 2110 arriving in that state does not toast its message.
     */
    private String verifyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_purse_wind_control_dialog);
        activity = this;
        // readIntent must run before initViews because the prompt text masks mobile.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
    }

    private void initViews() {

        contentLayout = (ContentLayout)findViewById(R.id.content_layout);

        messageCodeLayout = (LinearLayout)findViewById(R.id.purse_wind_control_message_code);
        messageText = (TextView)findViewById(R.id.message);
        // The masked number is wrapped in a font tag so Html.fromHtml renders it in red inside the
        // prompt.
        String messageStr = "为了您的资金安全，使用余额支付请验证手机验证码验证码发送到<font color=\"#ff464e\">"+ MiscUtils.maskPhone(mobile)+"</font>";
        messageText.setText(Html.fromHtml(messageStr));

        getCodeButton = (TextView)findViewById(R.id.register_validate_btn);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText)findViewById(R.id.register_validate_code);
        // Registered before cleanButton and confirmButton are looked up; this works because
        // onTextChanged only fires on later edits, after initViews has assigned them.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or whitespace-only input hides the clear icon and disables confirm, so
                // confirm can only be tapped while there is non-blank text.
                validateCode = codeEdit.getText().toString().trim();
                if(TextUtils.isEmpty(validateCode)){
                    cleanButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                }else{
                    cleanButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cleanButton = (ImageView)findViewById(R.id.register_validate_clean);
        cleanButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.positiveButton);
        cancelButton = (Button)findViewById(R.id.negativeButton);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.negativeButton:
                finish();
                break;
            case R.id.positiveButton:
                validateCode = codeEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(validateCode)){
                    // Emits the code to the subscriber of the helper's subject and then completes
                    // it, so that subscriber gets exactly one value. Blank input does nothing and
                    // keeps the dialog open.
                    WindControlHelper.getInstance().getSubject().onNext(validateCode);
                    WindControlHelper.getInstance().getSubject().onCompleted();
                    finish();
                }
                break;
            case R.id.register_validate_btn:
                // Clearing verifyId and validateCode makes this a plain SMS request with no
                // captcha answer attached. Passing no progress bar makes the content layout show
                // the loading state.
                this.verifyId = "";
                this.validateCode = "";
                requestCode((ProgressBar) null);
                break;
            case R.id.register_validate_clean:
                // Setting empty text also runs the watcher, which disables confirm.
                codeEdit.setText("");
                codeEdit.requestFocus();
                cleanButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread and drops queued tick messages, so the handler does not update
        // views of a destroyed activity.
        cancelCountdown();
        if(handler != null){
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //***********************************获取短信验证码  Start********************************************
    private void requestCode(final ProgressBar progressBar) {
        // A non-null progressBar comes from the captcha dialog and shows progress there. Null
        // means the request came from this screen: the content layout's loading state is used,
        // then hidden with the keyboard raised for code entry.
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            contentLayout.showLoading(0);
        }
        // Sends mobile, verifyId and validateCode; the MapBean response is handled by its code
        // field below.
        WindControlHelper.sendMsgCode(mobile, verifyId,validateCode).compose(RxTransformers.bindUntilDestroy(mContext)).subscribe(new Action1() {
            @Override
            public void call(Object obj) {
                handleResponse((MapBean)obj);
            }

            public void handleResponse(MapBean data) {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }else{
                    contentLayout.hideLoading(0);
                    MiscUtils.showKeyboard(codeEdit);
                }
                String msg = data.getMsg();
                String code = data.getCode();

                // When toastOnError returns true for the HTTP status, the response code is not
                // examined.
                if (LayoutStateHelper.toastOnError("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
                    return;
                }

                // 验证码发送成功
                if ("1000".equals(code)) {

                    // Code 1000 means the SMS was sent. If a captcha dialog was used, it is
                    // dismissed and the SMS area slides back in; then the resend countdown starts.
                    if(imageDialog != null) {
                        imageDialog.dismiss();
                        showMessageCode();
                    }

                    startCountdown();

                    ToastUtil.showShortToast(msg);
                }
                // 图形验证码 显示
                else if ("2110".equals(code)) {

                    // Code 2110 asks for an image captcha: the SMS area slides away, the dialog
                    // opens after 200 ms with imgurl, and verifyid is kept for the answer
                    // submission. The message is toasted only when verifyId was already set, as on
                    // a repeated 2110 after a submitted answer, not on the first one.
                    if(messageCodeLayout.isShown()) {
                        hideMessageCode();
                    }
                    retryImageCode(data.getString("imgurl"));

                    if (!TextUtils.isEmpty(verifyId)) {
                        ToastUtil.showShortToast(msg);
                    }
                    verifyId = data.getString("verifyid");


                }else if ("3010".equals(code)) {
                    // Code 3010 toasts and closes the dialog without emitting anything on the
                    // subject.
                    ToastUtil.showShortToast(msg);
                    activity.finish();
                }

                else {

                    // Any other code closes an open captcha dialog and shows the server message,
                    // leaving the get-code button usable.
                    if(imageDialog != null) {
                        imageDialog.dismiss();
                    }

                    ToastUtil.showShortToast(msg);


                }
            }

            private void retryImageCode(final String url){
                // 延迟 200ms 后显示图形验证码
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showImageCode(url);
                    }
                }, 200);
            }
        });
    }

    /**
     * Resend lock length in seconds.
     */
    private static final int COUNTDOWN_TIME = 60;
    private int countdown = COUNTDOWN_TIME;
    /**
     * Single Timer whose thread runs each countdown task; cancelCountdown, called from onDestroy,
     * cancels it, after which it accepts no new tasks.
     */
    private Timer timer = new Timer();
    /**
     * 定时器任务对象
     **/
    private TimerTask timerTask = new TimerTask() {
        // This initial task is never scheduled; startCountdown replaces it, and until then it only
        // gives cancelCountdown a non-null task to cancel.
        @Override
        public void run() {
            countdown--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * 倒计时开始
     */
    public void startCountdown() {
        // Each call restarts from 60 and schedules a fresh task with no delay and a 1000 ms
        // period, since a TimerTask can be scheduled only once. The first run drops the count to
        // 59 at once, so the button shows 59s; about 59 seconds later a tick reaches 0 and
        // re-enables it.
        countdown = COUNTDOWN_TIME;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 0, 1000);
        // Disabled right away so a second tap cannot start another request before the first tick
        // message arrives.
        getCodeButton.setEnabled(false);
    }

    /**
     * These OnDownTimeListener callbacks set the same button states as the handler: onFinish
     * restores the resend label and enables it, and onTick shows the remaining seconds and keeps
     * it disabled.
     */
    @Override
    public void onFinish(boolean fromLeft) {
        getCodeButton.setText("重新获取");
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onTick(String value) {
        getCodeButton.setText(value + "s后重新获取");
        getCodeButton.setEnabled(false);
    }

    /**
     * 取消对象和停止服务
     */
    private void cancelCountdown() {
        if (timer != null) {
            if (timerTask != null) {
                // Cancelling the task and then the Timer ends the countdown; timer is created with
                // the field and not reassigned.
                timerTask.cancel();
            }
            // 取消全部任务
            timer.cancel();
        }
    }

    /**
     * Created on the main thread with the activity, so messages sent from the Timer thread and the
     * delayed runnables run on the UI thread, where views can be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新按钮的时间描述
                case 1:
                    getCodeButton.setText(countdown + "s后重新获取");
                    getCodeButton.setEnabled(false);
                    // At zero the counter is held at 0, the task is cancelled and the button is
                    // re-enabled with the resend label.
                    if (countdown <= 0) {
                        countdown = 0;
                        timerTask.cancel();
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText("重新获取");
                    }
                    break;
            }
        }
    };

    //************************************获取短信验证码  End*********************************************


    //***********************************图片验证码对话框  Start***********************************
    private void showImageCode(String url){

        // The first captcha creates and shows the dialog and wires its callbacks; later rounds
        // reuse it, loading the new image url and showing it again.
        if(imageDialog == null) {
            imageDialog = new ImageDialog(mContext, R.style.MyDialog,url);
            imageDialog.show();
            imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void close(ProgressBar progressBar) {
                    // Closing abandons the captcha: verifyId is cleared so the next get-code tap
                    // starts clean, and the SMS area slides back in.
                    imageDialog.dismiss();
                    verifyId = "";
                    showMessageCode();
                }

                @Override
                public void commit(String content, ProgressBar progressBar) {

                    // The captcha answer travels in validateCode alongside the stored verifyId,
                    // with the dialog's own progress bar as the loading indicator.
                    validateCode = content;
                    requestCode(progressBar);
                }

                @Override
                public void clear(ProgressBar progressBar) {
                }
            });
        }else{
            imageDialog.freshImg(url);
            imageDialog.show();
        }
    }

    private void hideMessageCode() {
        // Slides the SMS code area up by its own height over 250 ms; visibility becomes GONE at
        // once while the animation plays on the view.
        Animation messageAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,  -1.0f);
        messageAnim.setDuration(250);
        messageCodeLayout.startAnimation(messageAnim);
        messageCodeLayout.setVisibility(View.GONE);
    }

    private void showMessageCode() {

        // 延迟 200ms 后滑入短信验证码区域
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 200 ms the area slides down from one own height above into place over 200
                // ms and becomes visible.
                Animation messageAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
                messageAnim.setDuration(200);
                messageCodeLayout.startAnimation(messageAnim);
                messageCodeLayout.setVisibility(View.VISIBLE);
            }
        }, 200);

    }
    //************************************图片验证码对话框  End*********************************************
}
