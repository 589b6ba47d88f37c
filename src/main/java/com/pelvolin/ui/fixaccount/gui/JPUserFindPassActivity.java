/*
 * Collects an email address, sends it to the forget/passwordsendemail endpoint and reacts to the
 * code the server returns. Typing keeps the trimmed text in email, enables submit only while it is
 * non-empty, and shows the clear icon only while the field has focus. Submit resets the
 * image-check state and calls forgotEmail, which starts at most one request at a time and builds a
 * fresh callback for it. A 2110 reply opens an ImageDialog whose commit calls forgotEmail again
 * with the typed code and the dialog's own progress bar. A 1000 reply opens JPUserEmailActivity,
 * and any UserBean posted on the event bus closes this screen.
 */
package com.pelvolin.ui.fixaccount.gui;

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

import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.Subscriber;

public class JPUserFindPassActivity extends SwipeBackActivity implements View.OnFocusChangeListener{

    private TextView findpassText;
    private EditText emailEdit;
    private ImageView emailClean;
    private RelativeLayout submitBtn;

    /**
     * Page key sent to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_find_passwords_email";

    private BaseCallback mCallback;
    /**
     * The request in flight; null or FINISHED means forgotEmail may start a new one, and
     * cancleTask sets it back to null.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ProgressBar mProgressBar;
    private String email;// 邮箱账户

    private ImageDialog imageDialog;//图片验证的dialog

    private Context mContext;

    /**
     * Written by onFocusChange and read by the text watcher, so the clear icon appears only for
     * the focused field.
     */
    private boolean isAccountEditOnFocus;//账号框是否有焦点

    public static void startUserFindPassAct(Activity act) {
        Intent intent = new Intent(act, JPUserFindPassActivity.class);
        act.startActivity(intent);
    }

    /**
     * piccode holds the code typed into the image dialog and verifyid the id from the last 2110
     * reply; both start empty and are cleared on each submit and on dialog close.
     */
    private String piccode = "";
    private String verifyid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_findpass);
        // Registration lets updateLoginUI receive UserBean events; onDestroy unregisters it.
        EventBusManager.getInstance().register(this);
        mContext = this;

        getTitleBar().setTitle(R.string.find_pass);

        initViews();
    }

    private void initViews() {
        emailEdit = (EditText)findViewById(R.id.findpass_email);
        findpassText = (TextView) findViewById(R.id.findpass_mobile);
        emailClean = (ImageView) findViewById(R.id.findpass_email_clean);
        submitBtn = (RelativeLayout) findViewById(R.id.findpass_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        // Submit stays disabled until the watcher sees non-empty trimmed text.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        findpassText.setOnClickListener(this);
        emailClean.setOnClickListener(this);

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = emailEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(email)) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }

                if (isAccountEditOnFocus) {
                    if (!TextUtils.isEmpty(email)) {
                        emailClean.setVisibility(View.VISIBLE);
                    } else {
                        emailClean.setVisibility(View.GONE);
                    }
                } else {
                    emailClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        emailEdit.setOnFocusChangeListener(this);
    }

    /**
     * Any UserBean on the event bus closes this screen, whatever it contains.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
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
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        // starttime and endtime are inherited from SwipeBackActivity; the page is tracked as
        // shown, the span is logged, then the page is tracked as ended.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Cancels a request still running so its callback does not act on a destroyed screen.
        cancleTask();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpass_mobile:
                finish();
                break;
            case R.id.findpass_email_clean:
                // Clearing the text fires the watcher, which disables submit and hides the icon;
                // any running request is cancelled too.
                emailEdit.setText("");
                emailEdit.requestFocus();
                cancleTask();
                break;

            case R.id.findpass_submit:
                // Dropping the dialog and both check values means a fresh submit goes out without
                // an image code and a later 2110 builds a new dialog.
                imageDialog = null;
                piccode = "";
                verifyid = "";
                forgotEmail(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.findpass_email:
                if (hasFocus) {
                    isAccountEditOnFocus = true;
                    if (!TextUtils.isEmpty(email)) {
                        emailClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isAccountEditOnFocus = false;
                    emailClean.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void forgotEmail(final ProgressBar progressBar) {
        // A second tap while a request runs does nothing.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // A non-null bar comes from the image dialog and only that bar is shown; a null bar
            // means the main screen, so submit is made unclickable and the screen's own bar is
            // shown.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                submitBtn.setClickable(false);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            initCallback(progressBar);
            task = UserManager.getInstance().requestForgetEmailData(ApiUrls.getUrl("forget/passwordsendemail"),
                    email, piccode, verifyid, mCallback);
        }
    }

    /**
     * The callback captures bar so it hides the same progress bar that forgotEmail showed, and
     * restores submit only on the main-screen path.
     */
    private void initCallback(final ProgressBar bar) {
        mCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    submitBtn.setClickable(true);
                }
                // When handle() returns true a network-error toast is shown and mapBean is not
                // read.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String message = mapBean.getMsg();
                    if ("1000".equals(code)) {
                        if (JPUserFindPassActivity.this.imageDialog != null) {
                            JPUserFindPassActivity.this.imageDialog.dismiss();
                        }

                        JPUserEmailActivity.startUserEmailAct(JPUserFindPassActivity.this, email,-1,"","");
                    } else if ("2110".equals(code)) {
                        String imgurl = mapBean.getString("imgurl");
                        showDialog(imgurl);
                        // verifyid is still empty on the first 2110 after a submit, so no toast
                        // appears; on a repeat 2110 after a typed code the server message is
                        // shown, then verifyid is replaced with the new one.
                        if (!TextUtils.isEmpty(verifyid)) {
                            ToastUtil.showShortToast(message);
                        }
                        verifyid = mapBean.getString("verifyid");

                    } else {
                        if (JPUserFindPassActivity.this.imageDialog != null) {
                            JPUserFindPassActivity.this.imageDialog.dismiss();
                        }
                        ToastUtil.showShortToast(message);
                    }
                }
            }
        };
    }

    private void showDialog(String imgUrl) {
        // An existing dialog is reused with the new image, so its listener is set only once.
        if (imageDialog != null) {
            imageDialog.freshImg(imgUrl);
            imageDialog.show();
        } else {
            imageDialog = new ImageDialog(mContext, R.style.MyDialog, imgUrl);
            imageDialog.show();
            imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void close(ProgressBar bar) {
                    // Closing drops both check values and cancels any request, so the next submit
                    // starts without an image code.
                    JPUserFindPassActivity.this.imageDialog.dismiss();
                    verifyid = "";
                    piccode = "";
                    cancleTask();
                }

                @Override
                public void commit(String checkCode, ProgressBar bar) {
                    // The typed code is stored before the call because forgotEmail sends piccode
                    // with the saved verifyid.
                    piccode = checkCode;
                    JPUserFindPassActivity.this.forgotEmail(bar);
                }

                @Override
                public void clear(ProgressBar bar) {
                    cancleTask();
                }
            });
        }
    }

    private void cancleTask() {
        // Hides the main bar and, when a task exists, cancels it, clears it and makes submit
        // clickable again.
        if (mProgressBar != null && mProgressBar.isShown()){
            mProgressBar.setVisibility(View.GONE);
        }
        if (task != null) {
            task.cancel(true);
            task = null;
            submitBtn.setClickable(true);
        }
    }
}
