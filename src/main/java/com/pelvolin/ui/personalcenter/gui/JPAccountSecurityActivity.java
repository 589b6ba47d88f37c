/*
 * Stand-alone login-protection screen with a single switch, started with the phone-verified and
 * protection flags passed as Intent extras. Tapping the switch row uses the same rules as the
 * account-info screen: a confirm dialog to disable, a phone-verification prompt when the phone is
 * unverified, otherwise a direct request. The switch changes only after the server replies "1000".
 * It registers with the event bus in onCreate and unregisters in onDestroy, where any pending
 * request is also cancelled.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.ToastCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import org.simple.eventbus.Subscriber;

public class JPAccountSecurityActivity extends SwipeBackActivity {


    private SwitchButton mSecuritySwitch;
    private Context mContext;
    private View loadingView;
    /**
     * Both start from the Intent extras and stay null if the caller left them out; mobile_auth can
     * later be set to "1" by the event handler.
     */
    private String mobile_auth ,switch_protect;
    private ToastCallback signCallBack;
    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Needs an Activity context; both flags are passed as the raw server strings.
     */
    public static void startAccountSecurityAct(Activity ctx , String mobile_auth ,String switch_protect) {
        Intent intent = new Intent(ctx, JPAccountSecurityActivity.class);
        intent.putExtra("mobile_auth", mobile_auth);
        intent.putExtra("switch_protect", switch_protect);
        ctx.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_account_security);
        getTitleBar().setTitle(R.string.account_security);
        // Registration lets updateState receive "protect_change" events while the screen exists;
        // onDestroy pairs it with unregister.
        EventBusManager.getInstance().register(this);
        mContext = this;
        mobile_auth = getIntent().getStringExtra("mobile_auth");
        switch_protect = getIntent().getStringExtra("switch_protect");
        initViews();
    }

    private void initViews() {
        mSecuritySwitch = (SwitchButton)findViewById(R.id.jp_security_switch);

        loadingView =  findViewById(R.id.loading);

        LinearLayout switchLayout = (LinearLayout)findViewById(R.id.jp_switch_ll);
        // Same mapping as the account-info screen: only "1" shows the switch unchecked, and null
        // or any other value shows it checked.
        if ("1".equals(switch_protect)) {
            mSecuritySwitch.setChecked(false);
        } else {
            mSecuritySwitch.setChecked(true);
        }
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the account-info screen, no login check is made here; a checked switch
                // with a verified phone sends type "1", and other cases open a dialog first.
                if(mSecuritySwitch.isChecked()){
                    if ("1".equals(mobile_auth)) {
                        checkMobileIdentity("1");
                    }else {
                        openProtectSwitch();
                    }

                } else{
                    closeProtectSwitch();
                }
            }
        });

    }

    /**
     * Disabling needs explicit confirmation; only the positive button sends type "0", and
     * dismissing by tapping outside does nothing.
     */
    private void closeProtectSwitch() {
        if(!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false).setMessage(R.string.close_identity_tip)
                    .setPositiveButton(R.string.confirm_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    checkMobileIdentity("0");
                                }
                            }
                    ).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog mCustomDialog = builder.create();
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }

    /**
     * Asks an unverified user to verify the phone in mode 10 first and sends no protection
     * request.
     */
    private void openProtectSwitch() {
        if(!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false).setMessage(R.string.security_identity_tip)
                    .setPositiveButton(R.string.instant_identity_tip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(10);
                                }
                            }

                    ).setNegativeButton(R.string.not_identity_tip,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog mCustomDialog = builder.create();
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }

    /**
     * Runs one request at a time: a tap while the last task is unfinished is ignored. The loading
     * view is shown here and hidden on every reply.
     */
    private void checkMobileIdentity(final String type) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(
                task.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            signCallBack = new ToastCallback() {


                @Override
                public void handleResponse(String statusCode, MapBean mapBean) {
                    loadingView.setVisibility(View.GONE);
                    if (!handle()) {
                        String msg = mapBean.getMsg();
                        if ("1000".equals(statusCode)) {
                            // On success type "1" leaves the switch unchecked and "0" leaves it
                            // checked; on failure only the server message is shown, so the switch
                            // stays as it was.
                            if ("1".equals(type)) {
                                mSecuritySwitch.setChecked(false);
                            }else{
                                mSecuritySwitch.setChecked(true);
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };
            // The fixed "1" is passed to UserManager alongside the type.
            task = UserManager.getInstance().requestOpenLoginCheckData(type , "1" , signCallBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Cancelling the pending task and clearing the field after unregistering keeps a late
        // reply from updating views of a destroyed screen.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A "protect_change" event marks the phone as verified, so the next tap on a checked switch
     * sends the request directly instead of prompting.
     */
    @Subscriber(tag = "protect_change")
    public void updateState(String targetTag){
        mobile_auth = "1";
    }
}
