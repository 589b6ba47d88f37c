/*
 * Acts as the view for UserVerifyCodePresenter on a verification-code screen: the typed code and
 * button clicks go to the presenter, which calls back into this activity's setters for title,
 * tips, progress and button text. After a code is requested, the resend button counts down 60
 * seconds. The local Timer posts its ticks to a main-thread Handler; for type 4 the shared
 * JPValidateCodeHandle counts instead and reports through onTick and onFinish. The type cached
 * from the presenter decides which countdown runs and whether back presses and right swipes open a
 * confirm dialog. The page closes on a UserBean or "modify_password" event from the bus.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.register.manager.IUserVerityCodeView;
import com.pelvolin.ui.register.manager.JPValidateCodeHandle;
import com.pelvolin.ui.register.manager.UserVerifyCodePresenter;
import com.pelvolin.ui.register.view.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

public class JPUserVerifyCodeActivity extends RxActivity implements IUserVerityCodeView, JPValidateCodeHandle.OnDownTimeListener {
    private UserVerifyCodePresenter mPresenter;

    private TextView validateMobileText;
    private EditText validateCodeEdit;
    private TextView validateBtn;
    private TextView submitText;
    private ImageView cleanBut;
    private RelativeLayout submitBtn;

    private ProgressBar mProggressBar;

    private View loadingView;
    private TextView bottomTip;

    /**
     * Cached from the presenter once in onCreate; compared against fixed values in startTimeTask,
     * onBackPressed and onTouchEvent.
     */
    private int type;


    /**
     * Coordinates of the current gesture, compared when the finger lifts.
     */
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;

    /**
     * Seconds left in the local countdown; decremented on the Timer thread and read by the handler
     * on the main thread.
     */
    private int TIME = 60;
    /**
     * Cancelled for good in onDestroy; Timer.schedule on a cancelled Timer throws
     * IllegalStateException.
     */
    private Timer timer = new Timer();
    /**
     * Becomes true on the first countdown tick; while true, a back press for a type not exempted
     * in onBackPressed shows the back dialog instead of leaving.
     */
    private boolean showBackNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_register_validate);
        EventBusManager.getInstance().register(this);//注册EventBus
        // With swipe-back off, a right swipe does not leave the page; onTouchEvent checks right
        // swipes itself.
        setSwipeBackEnable(false);
        mPresenter = new UserVerifyCodePresenter(this);
        initViews();
        // type is read only after the presenter has been given the intent.
        mPresenter.initParamAndTitle(getIntent());
        type = mPresenter.getType();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void startCountTime() {
        // Schedules the field task at once with a one-second period; a TimerTask can be scheduled
        // only once, so this task must not have been scheduled before.
        timer.schedule(task, 0, 1000);
        validateBtn.setText(TIME + "s后重新获取");
        validateBtn.setEnabled(false);
    }

    private void initViews() {
        validateMobileText = (TextView) findViewById(R.id.register_validate_mobile);
        validateCodeEdit = (EditText) findViewById(R.id.register_validate_code);
        validateCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code is trimmed, so spaces alone leave submit disabled; the presenter gets
                // the code on every change.
                String smsCode = validateCodeEdit.getText().toString().trim();
                mPresenter.setSmsCode(smsCode);
                if (TextUtils.isEmpty(smsCode)) {
                    cleanBut.setVisibility(View.GONE);
                    submitBtn.setEnabled(false);
                } else {
                    cleanBut.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bottomTip = (TextView) findViewById(R.id.register_validate_bottom_tip);
        cleanBut = (ImageView) findViewById(R.id.register_validate_clean);
        cleanBut.setOnClickListener(this);
        validateBtn = (TextView) findViewById(R.id.register_validate_btn);
        validateBtn.setOnClickListener(this);
        submitBtn = (RelativeLayout) findViewById(R.id.register_validate_submit);
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.register_validate_text);

        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        mProggressBar.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading);
        MiscUtils.showKeyboard(validateCodeEdit);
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
        mPresenter.onPageStartStatist();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        mPresenter.onPageEndStatist(starttime, endtime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeTask();
        mPresenter.cancleTask();
        EventBusManager.getInstance().unregister(this);//注销EventBus
        // Removes queued tick messages so none reach the views after destroy.
        if (null != handler) handler.removeCallbacksAndMessages(null);
    }

    private void stopTimeTask() {
        if (null != timer) {
            // Cancels the current task first, then the Timer itself.
            if (null != task) {
                task.cancel();
            }
            timer.cancel();
        }
    }


    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    @Subscriber(tag = "modify_password")
    public void closeIdentityPage(String data) {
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
            case R.id.register_validate_btn:
                mPresenter.clickGetVerificationCode();
                break;
            case R.id.register_validate_submit:
                mPresenter.clickSubmitVerificationCode();
                MiscUtils.hideKeyboard(v);
                break;
            case R.id.register_validate_bottom_tip:
                mPresenter.clickBottomTips();
                break;
        }
    }

    @Override
    public void startTimeTask() {
        // Reset on every start so each resend begins a full 60-second countdown.
        TIME = 60;

        if (type == 4) {
            // Type 4 hands the 60000 ms countdown to the shared JPValidateCodeHandle, which calls
            // back onTick and onFinish; the local Timer is not used.
            JPValidateCodeHandle.getInstance().postCodeHandler(TIME * 1000, this);

        } else {
            // A new TimerTask each time, because one that was already scheduled cannot be
            // scheduled again.
            task = new TimerTask() {
                @Override
                public void run() {
                    // Decrements before posting, so the first tick, at zero delay, shows 59s and
                    // the sixtieth shows 0s, then resend is re-enabled.
                    TIME--;
                    // 需要做的事:发送消息
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };

            try {
                timer.schedule(task, 0, 1000); // 以手机当前时间开始计时，每秒钟更新一次
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        validateBtn.setEnabled(false);
    }

    @Override
    public void startCountDownTimer() {
        // Shows the remaining whole seconds at once, for example 42500 ms gives "42", then hands
        // this activity to JPValidateCodeHandle with zero delay.
        onTick(String.valueOf(JPValidateCodeHandle.getInstance().getMillTime() / 1000L));
        JPValidateCodeHandle.getInstance().postCodeHandler(0L, this);
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views even
     * though the Timer posts from its own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showBackNotice = true;
                    validateBtn.setText(TIME + "s后重新获取");
                    validateBtn.setEnabled(false);
                    // At zero the task is cancelled and resend is re-enabled; TIME is held at 0 in
                    // case more ticks ran before this message was handled.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateBtn.setEnabled(true);
                        validateBtn.setText("重新获取");
                    }
                    break;
                case 2:
                    showBackNotice = false;//这样点确定键后，就不会弹出对话框
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * The default task used by startCountTime; startTimeTask replaces it with a new instance for
     * types other than 4.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            TIME--;
            // 需要做的事:发送消息
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void setProgressVisible(int visible) {
        if (null != mProggressBar) {
            mProggressBar.setVisibility(visible);
        }
    }

    @Override
    public void setLoadingProgressVisible(int visible, boolean show) {
        // When the progress bar exists, loadingView and show are ignored; otherwise loadingView is
        // toggled, and the keyboard opens when it is hidden with show true.
        if (null != mProggressBar) {
            mProggressBar.setVisibility(visible);
        } else {
            loadingView.setVisibility(visible);
            if (visible == View.GONE && show) {
                MiscUtils.showKeyboard(validateCodeEdit);
            }
        }

    }

    @Override
    public void showCodeDialog(String mobile) {
        mPresenter.showCodeDialog(mobile);
    }

    @Override
    public void setTitleText(String title) {
        getTitleBar().setTitle(title);
    }

    @Override
    public void setTitleText(int title) {
        getTitleBar().setTitle(title);
    }

    @Override
    public void setBottomTips(int visible, CharSequence tips) {
        bottomTip.setVisibility(visible);
        // The text is replaced only when the tip is shown; hiding it keeps the old text.
        if (visible == View.VISIBLE) bottomTip.setText(tips);
    }

    @Override
    public void setBottomTipsGravity(int gravity) {
        bottomTip.setGravity(gravity);
    }

    @Override
    public void setBottomTipsClick() {
        bottomTip.setOnClickListener(this);
    }

    @Override
    public void setSubmitText(String submit) {
        submitText.setText(submit);
    }

    @Override
    public void setVerifyBtnText(boolean enable, String verify) {
        validateBtn.setText(verify);
        validateBtn.setEnabled(enable);
    }

    @Override
    public void validateMobileText(String title) {
        validateMobileText.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (null != validateCodeEdit) MiscUtils.hideKeyboard(validateCodeEdit);
        // These types always leave at once; other types ask through the dialog, but only after the
        // countdown has ticked.
        if (type == 4 || type == 8 || type == 11 || type == 12 || type == 13 || type == 14) {
            super.onBackPressed();

        } else {
            if (showBackNotice) {
                DialogHelper.showBackDialog(this, handler);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://当屏幕检测到第一个触点按下之后就会触发到这个事件。
                startX = (int) event.getX();
                startY = (int) event.getY();
                // End is set equal to start, so a tap without movement gives zero offsets.
                endX = startX;
                endY = startY;
                break;
            case MotionEvent.ACTION_MOVE:
                endX = (int) event.getX();
                endY = (int) event.getY();
                break;
            // For example, down at (100,300) and up at (190,320) gives dx 90 and dy 20, so types 0
            // to 3 get the dialog.
            case MotionEvent.ACTION_UP:
                // 向右滑动超过68且纵向偏移小于68时弹出返回确认框
                if ((type == 0 || type == 1 || type == 2 || type == 3) && (endX - startX > 68) && (Math.abs(endY - startY) < 68)) {
                    DialogHelper.showBackDialog(this, handler);
                }
                break;
        }
        // Returning true consumes every touch event that reaches the activity.
        return true;
    }

    @Override
    public void onFinish(boolean isNoReceive) {
        // Listener callback at the end of the shared countdown; isNoReceive is not used here.
        validateBtn.setText("重新获取");
        validateBtn.setEnabled(true);
    }

    @Override
    public void onTick(String time) {
        validateBtn.setText(time + "s后重新获取");
        validateBtn.setEnabled(false);
    }

    @Override
    public void clearCodeInput() {
        // Emptying the field fires the watcher, which disables submit and passes an empty code to
        // the presenter.
        cleanBut.setVisibility(View.GONE);
        validateCodeEdit.setText("");
        validateCodeEdit.requestFocus();
        MiscUtils.showKeyboard(validateCodeEdit);
    }
}
