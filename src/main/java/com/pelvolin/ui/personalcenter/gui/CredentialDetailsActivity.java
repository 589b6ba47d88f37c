/*
 * Shows one stored credential with its name and identity number partly masked, plus a rule text,
 * and lets the user delete it. The CredentialInfoBean and the rule arrive as Intent extras from
 * startCredentialDetailsAct. The bean must be present, because initView reads its fields at once.
 * Delete opens a confirmation dialog, and confirming calls UserManager.delCredentialInfo with the
 * bean's paperid. Status "1000" posts the "add_credential_info_success" EventBus tag and closes
 * the screen; any other status shows the server message.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.personalcenter.bean.CredentialInfoBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.EventBus;

public class CredentialDetailsActivity extends SwipeBackActivity {
    private ContentLayout contentLayout;
    private JPBaseTitle mTitle;
    private TextView tvRealName;
    private TextView tvIdentityNum;
    private TextView tvDelete;
    private TextView tvRules;
    private String paperid;
    private Activity mContext;
    private String rule;

    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback deleCallback;

    private CredentialInfoBean bean;

    private String page_name="page_identification_detail";

    /**
     * Puts the bean under "bean" and the rule text under "rule", the same keys onCreate reads
     * back.
     */
    public static void startCredentialDetailsAct(Activity acti, CredentialInfoBean bean, String rule) {
        Intent intent = new Intent(acti, CredentialDetailsActivity.class);
        intent.putExtra("rule", rule);
        intent.putExtra("bean", bean);
        acti.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_details);
        // Read before initView, because initView uses bean straight away.
        bean = (CredentialInfoBean) getIntent().getSerializableExtra("bean");
        rule = getIntent().getStringExtra("rule");
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle = (JPBaseTitle) findViewById(R.id.m_title);
        mTitle.showCenterText("证件详情");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        tvRealName = (TextView) findViewById(R.id.tv_realname);
        tvIdentityNum = (TextView) findViewById(R.id.tv_identity_num);

        // Masking affects only the display; the bean keeps the full values, and the delete request
        // uses paperid rather than these strings.
        tvRealName.setText(nameConvert(bean.getCardname()));
        tvIdentityNum.setText(idConvert(bean.getCardid()));


        tvDelete = (TextView) findViewById(R.id.tv_delete);

        tvRules = (TextView) findViewById(R.id.tv_rules);
        tvRules.setText(rule);

        // The activity is the click listener, and onClick sends tv_delete taps to the confirmation
        // dialog.
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delete:
                comfirmDialog();
                break;
        }
    }

    /**
     * [delCredentialInfo delete card]
     */
    private void delCredentialInfo(String id) {
        // Ignores the request while an earlier delete task is still unfinished, as reported by
        // MyAsyncTask.isFinish.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLoading(0);
            deleCallback = new BaseCallback() {

                @Override
                public void handleResponse(String status, MapBean bodyDataBean) {
                    contentLayout.hideLoading(0);
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        // Unlike the add screen, success here closes without calling showMsg; only
                        // a failure status shows the message.
                        if ("1000".equals(status)) {
                            // Reuses the add-success tag, so a subscriber to it is told about
                            // deletions too.
                            EventBus.getDefault().post("add_credential_info_success", "add_credential_info_success");
                            finish();
                        } else {
                            showMsg();
                        }
                    }
                }
            };
            task = UserManager.getInstance().delCredentialInfo(id, deleCallback);
        }
    }

    // 删除确认弹框
    private void comfirmDialog() {
        // Skips the dialog when the activity is finishing, since Android can fail to show a dialog
        // on a finishing activity.
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.fav_edit_del)
                    .setMessage("确定删除吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts only from the positive button; cancel and taps
                            // outside the dialog just dismiss it.
                            delCredentialInfo(bean.getPaperid());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Keeps the first and last characters and replaces everything between with stars: "AB" gives
     * "A*" and "ABCD" gives "A**D". Empty and one-character names come back unchanged, and null is
     * returned as null.
     */
    private String nameConvert(String name) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            if (name.length() == 2) {
                name = name.substring(0, 1) + "*";
            } else if (name.length() >= 3) {
                sb.append(name.substring(0, 1));
                for (int i = 0; i < (name.length() - 2); i++) {
                    sb.append("*");
                }
                sb.append(name.substring(name.length() - 1));
                name = sb.toString();
            }
        }
        return name;
    }

    /**
     * An id longer than 10 characters keeps its first 6 and last 3 characters with exactly 9 stars
     * between, so the result is always 18 characters. An 18-character id keeps its length, and an
     * 11-character one grows to 18. Ids of 10 or fewer characters are returned unchanged.
     */
    private String idConvert(String id) {
        if (id.length() > 10) {
            id = id.substring(0, 6) + "*********" + id.substring(id.length() - 3);
        }
        return id;
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
    }

    @Override
    protected void onPageEnd() {
        // Follows the same tracking sequence as the add screen, keyed by this page's name.
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,"");
    }
}
