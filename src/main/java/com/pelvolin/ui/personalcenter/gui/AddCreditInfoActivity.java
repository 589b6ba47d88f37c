/*
 * Lets the user enter a real name and an identity number and submit them as a new credential. The
 * Save text in the title bar starts grey and disabled. Two identical TextWatchers enable it only
 * while both trimmed fields are non-empty. Tapping Save sends both values through
 * UserManager.addCredentialInfo. On status "1000" the screen posts an
 * "add_credential_info_success" event on EventBus and closes; on any other status it shows the
 * server message and stays open. Page start and end are reported to PageTrackManager under
 * page_name.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.EventBus;

public class AddCreditInfoActivity extends SwipeBackActivity {
    private ContentLayout contentLayout;
    private JPBaseTitle mTitle;
    private TextView rightText;
    private EditText edtRealname;
    private EditText edtIdentityNum;
    private Activity mContext;

    /**
     * Holds the last submit request; it is checked before another request is sent.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback addCallback;

    /**
     * Page key sent with every tracking call in onPageStart and onPageEnd.
     */
    private String page_name="page_identification_add";

    /**
     * Starts this screen with no extras, since everything it needs is typed by the user.
     */
    public static void startAddCreditAct(Activity acti) {
        Intent intent = new Intent(acti, AddCreditInfoActivity.class);
        acti.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit);
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle = (JPBaseTitle) findViewById(R.id.m_title);
        // The activity is passed as the right text's click listener, so a tap arrives in onClick
        // below with the id tv_right.
        mTitle.setRightText("保存", 14, mContext.getResources().getColor(R.color.common_grey_db), this);
        rightText = mTitle.getRightText();
        // Stays disabled until both fields have content, matching the grey colour set just above.
        rightText.setEnabled(false);
        mTitle.showCenterText("添加证件信息");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        edtRealname = (EditText) findViewById(R.id.edt_realname);
        edtIdentityNum = (EditText) findViewById(R.id.edt_identity_num);


        // Reload only switches the content layout back to layer 1; nothing is refetched, because
        // this screen loads no data.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                contentLayout.setViewLayer(1);
            }
        });

        edtRealname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks both fields, not just this one, so the button state is right whichever
                // field changed last. For example, a name of "  " with a number of "123" trims to
                // an empty name and keeps Save disabled.
                if (TextUtils.isEmpty(edtRealname.getText().toString().trim()) || TextUtils.isEmpty(edtIdentityNum.getText().toString().trim())) {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_db));
                    rightText.setEnabled(false);
                } else {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                    rightText.setEnabled(true);
                }
            }
        });
        edtIdentityNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same rule as the name watcher; both watchers are needed because
                // editing either field can change the result.
                if (TextUtils.isEmpty(edtRealname.getText().toString().trim()) || TextUtils.isEmpty(edtIdentityNum.getText().toString().trim())) {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_db));
                    rightText.setEnabled(false);
                } else {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                    rightText.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                addCredentialInfo();
                break;
        }
    }

    /**
     * [addCredentialInfo add card]
     */
    private void addCredentialInfo() {
        // Starts a request only when MyAsyncTask.isFinish reports the previous one as finished;
        // otherwise the tap does nothing and shows no feedback.
        if (MyAsyncTask.isFinish(task)) {
            // The loading overlay is hidden at the top of the callback, before any branch, so it
            // clears on success, on server error and on network failure alike.
            contentLayout.showLoading(0);
            addCallback = new BaseCallback() {

                @Override
                public void handleResponse(String status, MapBean bodyDataBean) {
                    contentLayout.hideLoading(0);
                    // handle() comes from BaseCallback; a true result is treated as a network
                    // failure and shown with the generic network_error2 toast.
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        if ("1000".equals(status)) {
                            showMsg();
                            // CredentialDetailsActivity posts this same tag after a delete, so a
                            // subscriber to it hears about both adds and deletes.
                            EventBus.getDefault().post("add_credential_info_success", "add_credential_info_success");
                            finish();
                        } else {
                            showMsg();
                        }
                    }
                }
            };
            // Both values are trimmed before sending, the same trim used to enable Save, so
            // surrounding spaces never reach the request.
            task = UserManager.getInstance().addCredentialInfo(edtRealname.getText().toString().trim(), edtIdentityNum.getText().toString().trim(), addCallback);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
    }

    @Override
    protected void onPageEnd() {
        // Runs after the base class and reports the page end to PageTrackManager, with
        // StatistFacade logging the page's start and end times.
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,"");
    }
}
