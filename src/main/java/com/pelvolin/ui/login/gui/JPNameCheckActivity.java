/*
 * Asks the user to type a consignee name for a verification step and submits it with the UserBean
 * passed in by startNameCheckAct. A text watcher and a focus listener keep the submit button and
 * clear icon in step with the input. nameCheck runs at most one LoginManager request at a time and
 * handles the result codes in its callback, while cancleTask aborts a pending request. The screen
 * closes when a UserBean is posted on the event bus, and page start and end are tracked with
 * page_name and uid.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.view.DialogHelper;

import org.simple.eventbus.Subscriber;

public class JPNameCheckActivity extends SwipeBackActivity implements View.OnFocusChangeListener {

    private EditText nameEdit;
    private String name;
    private TextView nameCheckWay;
    private ImageView nameClean;
    private ProgressBar mProgressBar;
    private RelativeLayout submitBtn;
    private boolean isAccountEditOnFocus;
    private UserBean userBean;
    /**
     * The pending request. When it is null or FINISHED, nameCheck may start a new one; this is how
     * duplicate submissions are blocked.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback mCallback;
    private Context mContext;

    private String page_name = "page_verification_consignee";
    /**
     * Used in page tracking and in the 2011 dialog; it stays "0" unless the passed UserBean has a
     * non-empty uid.
     */
    private String uid = "0";

    /**
     * 启动姓名验证界面
     */
    public static void startNameCheckAct(Activity activity, UserBean userBean) {
        Intent intent = new Intent(activity, JPNameCheckActivity.class);
        // onCreate reads this back with getSerializableExtra, so the round trip relies on UserBean
        // being Serializable.
        intent.putExtra("userBean", userBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_name_check);
        EventBusManager.getInstance().register(this);
        mContext = this;
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null && !TextUtils.isEmpty(userBean.getUid())) {
            uid = userBean.getUid();
        }
        getTitleBar().setTitleRes(R.string.device_check_title);
        initViews();
    }

    private void initViews() {

        nameEdit = (EditText) findViewById(R.id.name_check);
        nameCheckWay = (TextView) findViewById(R.id.name_check_way);
        nameClean = (ImageView) findViewById(R.id.name_check_clean);
        submitBtn = (RelativeLayout) findViewById(R.id.name_check_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        // Stays disabled until the text watcher sees a non-empty trimmed name.
        submitBtn.setEnabled(false);

        submitBtn.setOnClickListener(this);
        nameCheckWay.setOnClickListener(this);
        nameClean.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The name is trimmed and that trimmed value is what gets sent. Input of only
                // spaces keeps submit disabled, and "  ab " is submitted as "ab".
                name = nameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }

                // The clear icon needs both focus and text; onFocusChange applies the same rule
                // when focus moves.
                if (isAccountEditOnFocus && !TextUtils.isEmpty(name)) {
                    nameClean.setVisibility(View.VISIBLE);
                } else {
                    nameClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nameEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name_check_way:
                // This option just closes the screen and returns to whatever launched it.
                finish();
                break;
            case R.id.name_check_submit:
                nameCheck();
                break;
            case R.id.name_check_clean:
                // Clearing also cancels any pending request and restores the clickability
                // nameCheck removed while that request was running.
                nameEdit.setText("");
                nameEdit.requestFocus();
                cancleTask();
                submitBtn.setClickable(true);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.name_check:
                if (hasFocus) {
                    isAccountEditOnFocus = true;
                    if (!TextUtils.isEmpty(this.name)) {
                        nameClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isAccountEditOnFocus = false;
                    nameClean.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 登陆成功关闭界面
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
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
        // Page start and page end both report page_name and uid.
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, uid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, uid);
        // Logs the inherited starttime and endtime between two trackPage calls, the last of which
        // passes false.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, uid);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus and cancels any pending request so it does not outlive
        // the screen.
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        cancleTask();
    }

    /**
     * 姓名验证
     */
    private void nameCheck() {
        // A request starts only when none exists or the last one has FINISHED, so taps during a
        // running request do nothing. Submit is also made unclickable until the callback runs.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            submitBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean result) {
                    submitBtn.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);

                    // handle() is checked first. When it returns true, a network error toast is
                    // shown and the response code is not examined.
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String msg = result.getMsg();
                        if ("1000".equals(code)) {
                            UserBean userBean = (UserBean) result.get("userBean");
                            // Code 1000 with a locationUrl navigates there through Controller;
                            // code 1000 without one only shows the server message.
                            if (!TextUtils.isEmpty(userBean.getLocationUrl())) {
                                Intent intent = Controller.buildIntent(userBean.getLocationUrl());
                                Controller.startIntent(intent);
                            } else {
                                ToastUtil.showShortToast(msg);
                            }
                        } else if ("2011".equals(code)) {
                            // Code 2011 opens a DialogHelper prompt saying the name is wrong,
                            // passing uid. Any exception while building it is caught and printed.
                            try {
                                DialogHelper.otherFuntion(JPNameCheckActivity.this, "收货人姓名不正确，7天内不能使用此方式进行身份验证", 0, 2, "", "", String.valueOf(uid), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };
            // Passes the UserBean, an empty string, the literal "2" and the trimmed name. The
            // returned task is kept so the guard above and cancleTask can see it.
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, "", "2", name, mCallback);
        }
    }

    private void cancleTask() {
        // Hides the spinner if it is showing, then cancels and drops the task so the next
        // nameCheck passes its guard.
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
