/*
 * Lets the user check and submit real-name verification. It loads the current status and, when the
 * user is not yet verified, accepts a name and an ID number to submit. getData queries the status
 * through RealNameAuthMangar, and setData either locks the fields and shows masked values or
 * enables input. The TextWatcher copies the edit boxes into name and idcard and gates the submit
 * button. requestAuth sends those values; on success it posts an EventBus event, masks the shown
 * values and closes the screen three seconds later.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.personalcenter.bean.RealNameAuthenticationBean;
import com.pelvolin.ui.personalcenter.manager.RealNameAuthMangar;

import org.simple.eventbus.EventBus;

public class JPRealNameAuthActivity extends SwipeBackActivity {

    private JPBaseTitle mTitleBar;
    private View mSubmitBtn;
    private EditText mNameEdit;
    private EditText mIdCardEdit;
    private TextView mMsgText;
    private ProgressBar mProgressBar;
    private ContentLayout mContentLayout;

    private LayoutCallback mQueryCallback;
    private MyAsyncTask mQueryTask;
    private BaseCallback mAddCallback;
    private MyAsyncTask mAddTask;

    private String name;
    /**
     * Both fields are refreshed on every text change and are the values requestAuth submits; the
     * name is trimmed but the ID number is not.
     */
    private String idcard;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_account_auth);
        initViews();
        // Passing true shows the loading layer before the first query.
        getData(true);
    }

    private void initViews() {
        mTitleBar = (JPBaseTitle) findViewById(R.id.title);
        mTitleBar.showCenterText("实名认证");
        mTitleBar.hideMoreBtn();
        
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
        
        mNameEdit = (EditText) findViewById(R.id.authentication_name);
        mNameEdit.addTextChangedListener(textChangedListener);
        mIdCardEdit = (EditText) findViewById(R.id.authentication_idcard);
        mIdCardEdit.addTextChangedListener(textChangedListener);
        
        mMsgText = (TextView) findViewById(R.id.authentication_msg);
        
        mSubmitBtn = findViewById(R.id.authentication_submit);
        // The button stays disabled until both fields hold text (see textChangedListener).
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setOnClickListener(this);
        
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setVisibility(View.GONE);
    }
    //获取认证信息
    private void getData(boolean usecache) {
        // The query is skipped while a previous one is still running, so repeated reloads cannot
        // stack up requests.
        if (MyAsyncTask.isFinish(mQueryTask)) {
            if (usecache) {
                // When the flag is false, no loading layer is shown and the current layer stays
                // visible during the request.
                mContentLayout.setViewLayer(0);
            }
            mQueryCallback = new LayoutCallback(mContentLayout) {
                @Override
                public void handleResponse(String url, MapBean result) {
                    if (!handle()) {
                        if (result.isCodeSuccess()) {
                            mContentLayout.setViewLayer(1);
                            // The bean is read from the "authentication" entry of the response
                            // map.
                            RealNameAuthenticationBean mRealNameAuthenticationBean=(RealNameAuthenticationBean) result.getOfType("authentication");
                            setData(mRealNameAuthenticationBean);
                        } else {
                            handleError();
                        }
                    }
                }
            };
            mQueryTask = RealNameAuthMangar.getCertificationList(mQueryCallback);
        }
    }

    //设置提交信息
    private void setData(RealNameAuthenticationBean mRealNameAuthenticationBean) {
        // When is_real_name is 1, the fields become read-only with masked values and the submit
        // button is hidden; any other value hides nothing and makes the fields focusable.
        if (mRealNameAuthenticationBean.getIs_real_name()==1)
        {
            mSubmitBtn.setVisibility(View.GONE);
            mNameEdit.setFocusable(false);
            mIdCardEdit.setFocusable(false);

            //隐藏姓名和身份证信息
            mNameEdit.setText(convertHiddenCardName(mRealNameAuthenticationBean.getCardname()));
            mIdCardEdit.setText(convertHiddenCardId(mRealNameAuthenticationBean.getCardid()));
        }
        else
        {
            mSubmitBtn.setVisibility(View.VISIBLE);
            mNameEdit.setFocusable(true);
            mIdCardEdit.setFocusable(true);
        }
        // The server message is rendered as HTML in both branches.
        mMsgText.setText(Html.fromHtml(mRealNameAuthenticationBean.getMsg()));
    }

    //认证成功
    private void authSuccess() {
        mSubmitBtn.setVisibility(View.GONE);
        mMsgText.setText("你已通过实名认证");
        mNameEdit.setFocusable(false);
        mIdCardEdit.setFocusable(false);

        //隐藏姓名和身份证信息
        mNameEdit.setText(convertHiddenCardName(mNameEdit.getText().toString().trim()));
        mIdCardEdit.setText(convertHiddenCardId(mIdCardEdit.getText().toString().trim()));

        // Posting on the button's handler closes the screen three seconds after a success.
        mSubmitBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }
    /** 隐藏姓名，只保留最后一个字，其余为星号 */
    private static String convertHiddenCardName(String cardId) {
        // Null or empty names and names of one character are returned unchanged; otherwise every
        // character but the last becomes a star, so a length of 3 gives "**" plus the last
        // character.
        if(!TextUtils.isEmpty(cardId) && cardId.length()>1){
            int length=cardId.length();
            int n = length -1;
            String star = getStar(n);
            String last = cardId.substring(cardId.length() - 1);
            cardId = star + last;
        }
        return cardId;
    }
    /** 隐藏身份证中间位数为星号 */
    private static String convertHiddenCardId(String cardId) {
        // Values of four characters or fewer are returned as they are; longer ones keep their
        // first two and last two characters, so an 18-character ID becomes 2 characters, 14 stars
        // and 2 characters.
        if(!TextUtils.isEmpty(cardId) && cardId.length()>4){
            int length=cardId.length();
            int n = length -4;
            String star = getStar(n);
            String first = cardId.substring(0, 2);
            String last = cardId.substring(cardId.length() - 2);
            cardId = first + star + last;
        }
        return cardId;
    }

    /** 输入n个星号返回 */
    private static String getStar(int n) {
        // An n of zero or less gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append("*");
        }
        return sb.toString();
    }



    private void requestAuth() {
        // A second tap while a submit is still running does nothing.
        if (MyAsyncTask.isFinish(mAddTask)) {
            mProgressBar.setVisibility(View.VISIBLE);
            mAddCallback = new BaseCallback() {
                @Override
                public void handleResponse(String url, MapBean result) {
                    mProgressBar.setVisibility(View.GONE);
                    // showMsg is called for every response, whether it succeeded or not.
                    showMsg();
                    if (result.isCodeSuccess()) {
                        // Subscribers to the "realname_auth_success" tag are notified before this
                        // screen masks its fields.
                        EventBus.getDefault().post("", "realname_auth_success");
                        authSuccess();
                    }
                }
            };
            mAddTask = RealNameAuthMangar.addCertification(name, idcard, mAddCallback);
        }
    }

    /** 取消任务 */
    private void cancleTask() {
        // This acts only when a submit task exists; the task is cancelled and the field cleared,
        // so the next requestAuth finds no pending task.
        if (mAddTask != null) {
            mAddTask.cancel(true);
            mAddTask = null;
            if (mProgressBar != null && mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.GONE);
            }
            mSubmitBtn.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.authentication_submit:
                MiscUtils.hideKeyboard(v);
                requestAuth();
                break;
        }
    }

    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            name = mNameEdit.getText().toString().trim();
            idcard = mIdCardEdit.getText().toString();
            if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)){
                mSubmitBtn.setEnabled(false);
                // Emptying either field while a submit is in flight cancels that submit.
                cancleTask();
            }else{
                mSubmitBtn.setEnabled(true);
                mSubmitBtn.setClickable(true);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };
    
    /**
     * Page identifier sent with each trackPage call.
     */
    private static final String page_name="page_realname_recognition";
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.reportPageDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }
}
