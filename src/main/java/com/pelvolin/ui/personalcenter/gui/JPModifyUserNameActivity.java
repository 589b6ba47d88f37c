/*
 * Edits the user's nickname. The current name arrives in the "nickName" extra, and a text watcher
 * enables submit only when the trimmed input differs from that name and
 * UserManager.getNameInputByteLength gives 5 to 25. Submit sends requestModifyUserNameData with a
 * ToastCallback built fresh for each attempt. On "1000" it posts a "user_change" event and
 * finishes, and otherwise it toasts the server message. The extras "type" and "isBack" can disable
 * leaving by swipe or title-bar back.
 */
package com.pelvolin.ui.personalcenter.gui;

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

import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.ToastCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;

/**
 * 修改昵称界面
 */
public class JPModifyUserNameActivity extends SwipeBackActivity implements View.OnFocusChangeListener {

    /**
     * userName is the raw latest input, trimmed only when checked or sent; currUserName is the
     * original name from the intent.
     */
    private EditText nickName;
    private ImageView clean;
    private MyAsyncTask<Void, Void, MapBean> task;
    private String userName;
    private String currUserName;
    private RelativeLayout submit;
    private ToastCallback signCallBack;
    private ProgressBar mProggressBar;
    private String page_name = "page_information_nickname";

    /**
     * Puts only the "nickName" extra; "type" and "isBack" are not set here, so back stays enabled.
     */
    public static void startModifyUserNameActivityy(Context mContext, String nickName) {
        Intent intent = new Intent(mContext, JPModifyUserNameActivity.class);
        intent.putExtra("nickName", nickName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_nickname);
        getTitleBar().setTitle(R.string.modify_nickname_title);
        // initViews must run first, because setContent's setText fires the watcher, which uses
        // clean and submit.
        initViews();
        setContent();
    }

    private void initViews() {
        nickName = (EditText) findViewById(R.id.modify_username);
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userName = nickName.getText().toString();
                // The length is measured on the trimmed name, and the bounds allow 5 to 25: a
                // length of 4 or 26 keeps submit disabled, while 5 enables it.
                final int len = UserManager.getInstance().getNameInputByteLength(userName.trim());
                if (!TextUtils.isEmpty(userName)) {
                    clean.setVisibility(View.VISIBLE);
                    // Resubmitting the unchanged name is blocked even when its length is in range.
                    if (userName.trim().equals(currUserName)) {
                        submit.setEnabled(false);
                    } else if (len > 4 && len < 26) {
                        submit.setEnabled(true);
                    } else {
                        submit.setEnabled(false);
                    }
                } else {
                    clean.setVisibility(View.GONE);
                    submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nickName.setOnFocusChangeListener(this);
        clean = (ImageView) findViewById(R.id.modify_username_clean);
        submit = (RelativeLayout) findViewById(R.id.modify_username_submit);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        submit.setOnClickListener(this);
        clean.setOnClickListener(this);
        // Submit starts disabled and only the watcher enables it.
        submit.setEnabled(false);
    }

    private void setContent() {
        final String type = getIntent().getStringExtra("type");
        // Only type "47" reacts here. When it comes with isBack "0", swipe-back and the title-bar
        // back arrow are turned off and a hint toast is shown.
        if (!TextUtils.isEmpty(type) && "47".equals(type)) {
            final String back = getIntent().getStringExtra("isBack");
            if ("0".equals(back)) {
                setSwipeBackEnable(false);
                getTitleBar().setBackVisible(false);
            }
            ToastUtil.showToastRes(R.string.nickname_bottom_tip);
        }
        currUserName = getIntent().getStringExtra("nickName");
        if (!TextUtils.isEmpty(currUserName)) {
            // setText fires the watcher, which sets userName; because the text equals
            // currUserName, submit stays disabled.
            nickName.setText(currUserName);
            clean.setVisibility(View.VISIBLE);
            nickName.setSelection(currUserName.length());
        }
        MiscUtils.showKeyboard(nickName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_username_clean:
                // Clearing fires the watcher too, which disables submit.
                nickName.setText("");
                nickName.requestFocus();
                clean.setVisibility(View.GONE);
                break;
            case R.id.modify_username_submit:
                modifyUserName();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.modify_username:
                // On focus the clear icon shows only if there is text; losing focus always hides
                // it.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(userName))
                        clean.setVisibility(View.VISIBLE);
                } else clean.setVisibility(View.GONE);
                break;
        }
    }

    private void modifyUserName() {
        // Taps while a request is running are ignored; each accepted tap builds a new callback
        // before sending.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            initCallback();
            task = UserManager.getInstance().requestModifyUserNameData(userName.trim(), signCallBack);
        }

    }

    private void initCallback() {
        signCallBack = new ToastCallback() {

            @Override
            public void handleResponse(String result, MapBean mapBean) {
                // The progress bar is hidden before the handle() check so it disappears whatever
                // the outcome.
                mProggressBar.setVisibility(View.GONE);
                if (!handle()) {
                    final String msgContent = mapBean.getMsg();
                    if ("1000".equals(result)) {
                        ToastUtil.showShortToast(msgContent);
                        // On success the "user_change" tag is posted before finish() closes the
                        // screen; on other results the screen stays open for another try.
                        EventBusManager.getInstance().postWithTag("user_change", "user_change");
                        finish();
                    } else {
                        ToastUtil.showShortToast(msgContent);
                    }
                }
            }
        };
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
        // starttime, endtime and push_noti are inherited from the base activity, not set in this
        // class.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    public void onBackPressed() {
        MiscUtils.hideKeyboard(nickName);
        // A running rename request is cancelled on back, so its callback does not act after the
        // screen closes.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        // When push_noti is positive, the home tab is opened before the screen closes.
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }
        super.onBackPressed();
    }
}
