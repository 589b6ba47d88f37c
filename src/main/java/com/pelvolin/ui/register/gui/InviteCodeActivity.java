/*
 * Invite-code step of registration, reached either from the plain register screen or from a
 * third-party login that still needs a phone binding. The user either types a code, which the
 * server checks before moving on, or confirms the platform default code in a dialog, which skips
 * the check. start routes the chosen code by the type extra: 1 goes to mobile-account binding with
 * the third-party bean, 2 to mobile binding, and any other value to user registration with the
 * animation flag and callback URL. The screen also closes when a UserBean event arrives on the
 * event bus.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.clipboard.ClipboardHelper;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.gui.JPBindMobileAccountActivity;
import com.pelvolin.ui.login.gui.JPBindMobileActivity;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.start.bean.Config;

import org.simple.eventbus.Subscriber;

/**
 * 输入邀请码注册
 */

public class InviteCodeActivity extends SwipeBackActivity {

    private ImageView mCleanBtn;
    private TextView mUseBtn;
    private TextView mNextStepBtn;
    private TextView mTipsView;
    private EditText mInviteCodeEdit;
    private JPBaseTitle mTitleBar;
    private BaseCallback mCallback;
    private ThirdLoginBean bean;
    /**
     * union_id comes from the third-party launcher; invite_code is also overwritten by each server
     * check and read back by its callback.
     */
    private String union_id,invite_code;
    /**
     * Defaults to 0 when the extra is absent, which selects the plain registration route in start.
     */
    private int mType;

    /**
     * Set only by the plain-flow launcher and passed on unchanged to JPUserRegisterActivity.
     */
    private boolean anima = false;
    private Config.InviteInfo info;
    private String regcallbackurl;

    /**
     * Launcher for the plain registration flow; no type is put, so start goes to
     * JPUserRegisterActivity.
     */
    public static void startInviteCodeActivity(Activity act, boolean isAnima, String regcallbackurl) {
        Intent intent = new Intent(act, InviteCodeActivity.class);
        intent.putExtra("isAnima", isAnima);
        intent.putExtra("regcallbackurl", regcallbackurl);
        act.startActivity(intent);
    }
    /**
     * Launcher for third-party sign-up; type 1 or 2 picks the binding screen, and initData reads
     * loginBean back as a Serializable extra.
     */
    public static void startInviteCodeActivity(Activity act,int type, String union_id, ThirdLoginBean loginBean) {
        Intent intent = new Intent(act, InviteCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("union_id", union_id);
        intent.putExtra("thirdbean", loginBean);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        regcallbackurl = getIntent().getStringExtra("regcallbackurl");
        anima = getIntent().getBooleanExtra("isAnima", false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.distribution_invite_code_activity);
        // Registered for updateLoginUI and unregistered in onDestroy.
        EventBusManager.getInstance().register(this);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    private void initData() {
        bean = (ThirdLoginBean) getIntent().getSerializableExtra("thirdbean");
        mType = getIntent().getIntExtra("type",0);
        union_id = getIntent().getStringExtra("union_id");
        // Neither launcher above sets invite_code, so this prefill takes effect only when another
        // caller supplies it.
        invite_code = getIntent().getStringExtra("invite_code");
        LogUtils.logVerbose("", "initData# invite_code=" + invite_code);
        if(!TextUtils.isEmpty(invite_code)){
            // initData must run after initViews, because this setText fires the text watcher,
            // which uses the buttons looked up there.
            mInviteCodeEdit.setText(invite_code);
            // Puts the cursor at the end of the prefilled code.
            mInviteCodeEdit.setSelection(invite_code.length());
        }
    }

    private void initViews() {
        addCustomRightView();

        mInviteCodeEdit = (EditText) findViewById(R.id.invite_code_edit);
        mInviteCodeEdit.addTextChangedListener(textChangedListener);
        mCleanBtn = (ImageView) findViewById(R.id.invite_code_clean);
        // The activity itself is the click listener; onClick dispatches by view id.
        mCleanBtn.setOnClickListener(this);
        mUseBtn = (TextView) findViewById(R.id.invite_code_usebtn);
        mUseBtn.setOnClickListener(this);
        mNextStepBtn = (TextView) findViewById(R.id.invite_code_next_btn);
        mNextStepBtn.setOnClickListener(this);
        mTipsView = (TextView) findViewById(R.id.invite_code_tips);

        // When no invite info is cached, the tips keep their layout text and get no click
        // listener, so the copy branch in onClick is not reached.
        info = (Config.InviteInfo) CacheManager2.get("invite_info");
        if (info != null) {
            mTipsView.setText(MiscUtils.fromHtmlText(info.getInvite_tips()));
            mTipsView.setOnClickListener(this);
        }
    }

    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-blank input enables Next and disables the platform-code button; whitespace-only
            // input counts as empty because of trim.
            if (!TextUtils.isEmpty(mInviteCodeEdit.getText()
                    .toString().trim())) {
                mNextStepBtn.setEnabled(true);
                mUseBtn.setEnabled(false);
                mCleanBtn.setVisibility(View.VISIBLE);
            } else {
                mNextStepBtn.setEnabled(false);
                mUseBtn.setEnabled(true);
                mCleanBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void addCustomRightView() {
        mTitleBar = (JPBaseTitle) findViewById(R.id.mTitleBar);
        TextView textView = new TextView(this);
        textView.setText("已有账号？登录");
        textView.setTextSize(16f);
        textView.setTextColor(0xff333333);
        textView.setPadding(0, 0, MiscUtils.dpToPx(14f), 0);
        mTitleBar.addCustomRightView(textView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.hideKeyboard(mInviteCodeEdit);
                Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                finish();
            }
        });
    }

    /**
     * 读取平台邀请码，没有时使用默认值
     */
    private String getPlatformInviteCode() {
        String platformInviteCode = PreferenceUtils.getString("platform_invite_code");
        if(TextUtils.isEmpty(platformInviteCode)) {
            platformInviteCode = "864nao";
        }
        return platformInviteCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_code_clean://清除
                // Clearing the text fires the watcher, so Next is disabled and the platform-code
                // button is enabled again.
                mInviteCodeEdit.setText("");
                mInviteCodeEdit.requestFocus();
                mCleanBtn.setVisibility(View.GONE);
                break;
            case R.id.invite_code_usebtn://使用平台邀请码
                MiscUtils.hideKeyboard(mInviteCodeEdit);
                showDialog();
                break;
            case R.id.invite_code_next_btn://下一步
                // This local shadows the field; inviteCodeCheck stores it in the field.
                String invite_code = mInviteCodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(invite_code)) {
                    MiscUtils.hideKeyboard(mInviteCodeEdit);
                    inviteCodeCheck(invite_code);
                } else {
                    // Reached only if Next is clicked while the trimmed text is empty.
                    ToastUtil.showToast("请输入邀请码");
                }
                break;
            case R.id.invite_code_tips:
                if (info != null) {
                    ClipboardHelper.getInstance().copyText(info.getWechat_txt());
                }
                break;
        }
    }

    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setCancelable(false)
                .setMessage("没有邀请码？那就绑定平台邀请码吧，好物街带你一起购物省钱！")
                .setMessageGravity(3)
                .setPositiveButton("使用平台邀请码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The platform code goes straight to start without a server check.
                        start(getPlatformInviteCode());
                    }
                })
                .setNegativeButton("暂时不用了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void inviteCodeCheck(final String invite_code) {
        // the callback is reused, so it reads the code of the latest check from the field
        this.invite_code = invite_code;
        // The callback is created on the first check and kept in mCallback for later ones.
        if (mCallback == null) {
            mCallback = new BaseCallback() {

                @Override
                public void handleResponse(String response, MapBean map) {
                    // When handle() returns true, the response is not processed further.
                    if (handle()) {
                        return;
                    }
                    // A failed check keeps the user on this screen and calls showMsg.
                    if (map.isCodeSuccess()) {
                        start(InviteCodeActivity.this.invite_code);
                        finish();
                    } else {
                        showMsg();
                    }
                }
            };
        }
        UserManager.inviteCodeCheck(invite_code, mCallback);
    }

    /**
     * Every route finishes this activity afterwards, so going back from the next screen does not
     * return here.
     */
    private void start(String invite_code) {
        if (mType == 1) {
            JPBindMobileAccountActivity.startBindMobileAccountActivity(InviteCodeActivity.this, bean, invite_code, union_id);
        } else if (mType == 2) {
            JPBindMobileActivity.startBindMobileActivity(InviteCodeActivity.this, invite_code, union_id);
        } else {
            JPUserRegisterActivity.startUserRegisterAct(InviteCodeActivity.this, invite_code, anima, regcallbackurl);
        }
        finish();
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }
}
