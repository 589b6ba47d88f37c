/*
 * Builds the settings screen and wires its rows: four toggle switches for data saving, sign-in
 * reminders, push messages and the official-version option, plus rows for clearing data, checking
 * the version, recommended apps, store rating and logout. init finds the views and calls one setup
 * method per switch, each setting the switch from stored prefs or shared static flags before
 * attaching its listener. Taps on the other rows reach onClick, which dispatches on the view id.
 * Two rows are shown or hidden by ConfigPrefs values, and the logout row follows login state,
 * refreshed on start, after logout and on UserBean events from the LoginRefreshManager
 * registration paired in onCreate and onDestroy.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.SignPushManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Cons;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.util.JPClearCache;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import org.simple.eventbus.Subscriber;

public class JPSettingActivity extends BaseActivity {

    /**
     * Created in init with clearDateText, which it receives to update; onCreate then asks it for
     * the package info of a fixed package name.
     */
    private JPClearCache clearCache;
    private Context mContext;
    private RelativeLayout clearData, checkVer, officialItem, jp_comment;
    /**
     * Each switch shows its setting inverted: checked means the feature is off, matching how every
     * init method below sets and reads it.
     */
    private SwitchButton pushCheck, signSwith,mSaveFlowSwitch,officialVersionSwitch;
    private TextView appRecommend,clearDateText,verText;
    private LinearLayout logout;
    private View setting_line;

    private String page_name = "page_fit";

    public static void startSettingAct(Activity in) {
        Intent intent = new Intent(in, JPSettingActivity.class);
        in.startActivity(intent);
    }

    /**
     * Callable from a non-activity Context, which is why FLAG_ACTIVITY_NEW_TASK is set; push_noti
     * makes the screen run a version check at once and open the main activity on back.
     */
    public static void startSettingAct(Context mContext, boolean update_noti) {
        Intent intent = new Intent(mContext, JPSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", update_noti);
        mContext.startActivity(intent);
    }

    /**
     * True only when launched with the push_noti extra; onBackPressed clears it after acting on
     * it.
     */
    private boolean push_noti = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_setting);
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.setting);
        JPUmeng.getInstance().onEvent(mContext, "Setting_Views");

        Intent intent = getIntent();
        // A missing extra leaves it false, so the plain launcher keeps the notification behaviour
        // off.
        if (intent != null)
            push_noti = intent.getBooleanExtra("push_noti", false);

        init();
        if(null != clearCache){
            clearCache.getpkginfo("com.ixrevia.jiukuaiyou.ui");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Version status 1 shows the new-version label with a marker icon; any other value shows
        // the installed version name with no icon. It is read on every resume, so a check finished
        // while the screen was away is reflected on return.
        int status = prefs.getVersionStatus();
        if (status == 1) {
            verText.setText("有新版本可用");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.pelvolin.lib.R.drawable.ic_setting_new_icon, 0);
        } else {
            String verName = JPUtils.getInstance().getVerName(mContext);
            verText.setText("已是最新版本V" + verName);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        // The page is marked active, the statistic is sent, the page is marked inactive, and
        // source is cleared so a later report from this screen starts without it.
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    private void init() {
        mSaveFlowSwitch = (SwitchButton) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_flow);
        initSaveFlowSwitch();
        signSwith = (SwitchButton) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_sign);
        initSignSwith();
        pushCheck = (SwitchButton) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_push);
        initPushSet();
        officialItem = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_officialVer_item);
        // The official-version row is shown only when the config value is exactly 1.
        if (ConfigPrefs.getInstance(getApplicationContext()).getApp_guid_toswitch() == 1) {
            officialItem.setVisibility(View.VISIBLE);
        } else {
            officialItem.setVisibility(View.GONE);
        }
        officialVersionSwitch = (SwitchButton) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_officialVer);
        initOfficialVersionSwitch();
        clearDateText = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_clearData_label);
        clearData = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_clearData);
        clearData.setOnClickListener(this);
        clearCache = new JPClearCache(this,clearDateText);
        checkVer = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_checkVersion);
        checkVer.setOnClickListener(this);
        verText = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_ver);

        // When launched from the update notification, the version check runs immediately, as if
        // its row had been tapped.
        if (push_noti)
            onClick(checkVer);

        appRecommend = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_recommendapp);
        appRecommend.setOnClickListener(this);

        jp_comment = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_comment);
        setting_line = findViewById(com.ixrevia.jiukuaiyou.ui.R.id.setting_line);
        // A comment switch of 0 hides the rating row and its divider and gives the row no click
        // listener; any other value shows both and wires the click.
        if (ConfigPrefs.getInstance(mContext).getCommentSwitch() == 0) {
            setting_line.setVisibility(View.GONE);
            jp_comment.setVisibility(View.GONE);
        } else {
            setting_line.setVisibility(View.VISIBLE);
            jp_comment.setVisibility(View.VISIBLE);
            jp_comment.setOnClickListener(this);
        }

        logout = (LinearLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_logout);
        logout.setOnClickListener(this);
        setLogInOrOutState();
    }

    private void setLogInOrOutState() {
        // The logout row is visible only while JPAPP.isLogin is set; this runs at start, after
        // logout and on each login event.
        if (JPAPP.isLogin) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_clearData:
                JPUmeng.getInstance().onEvent(mContext, "Me_Clear");
                clearCache.clearData();
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_recommendapp:
                JPUmeng.getInstance().onEvent(mContext, "Me_Recommend");
                JPAppRecoActivity.startAppRecAct(this);
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_checkVersion:
                JPUmeng.getInstance().onEvent(mContext, "Setting_VerCheck");
                new JPVersionCheckUtil(this).checkVerData(true);
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_comment:
                try {
                    // Opens the app's own store page through the market scheme; when no installed
                    // app handles it, ActivityNotFoundException is caught and an error toast is
                    // shown instead.
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    JPUtils.getInstance().showShort(com.ixrevia.jiukuaiyou.ui.R.string.Guide_score_error, mContext);
                }
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_setting_logout:
                JPUmeng.getInstance().onEvent(mContext, "Setting_Logout");
                statistical.actionStatist(mContext, "click_fit_out", "", source);
                // The confirm dialog is built only while the activity is not finishing, so none is
                // shown for a closing window.
                if (!isFinishing()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            mContext);
                    builder.setTitle(com.ixrevia.jiukuaiyou.ui.R.string.notice_title_exit)
                            .setIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.exit_icon)
                            .setMessage(com.ixrevia.jiukuaiyou.ui.R.string.sure_to_logout)
                            .setPositiveButton(com.pelvolin.lib.R.string.logout,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The success toast is shown first, then exitBCLogin
                                            // and LoginManager.exitLogin run, the logout row is
                                            // refreshed, the login screen is opened and settings
                                            // closes.
                                            JPUtils.getInstance().showShort("退出登录成功！", mContext);
                                            AliBaiChuanUtils.getInstance().exitBCLogin(JPSettingActivity.this);
                                            LoginManager.getInstance().exitLogin(mContext);
                                            setLogInOrOutState();
                                            JPUserLoginActivity.startUserLoginActivity(JPSettingActivity.this);
                                            finish();
                                        }
                                    })
                            .setNegativeButton(com.ixrevia.jiukuaiyou.ui.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    CustomDialog alert = builder.create();
                    // Tapping outside dismisses the logout dialog just as the cancel button does.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean userbean) {
        setLogInOrOutState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    private void initPushSet() {
        // The switch is set inverted from Cons.isPushMsg before the listener is attached, so
        // restoring it does not run the toggle handling.
        if (Cons.isPushMsg) {
            pushCheck.setChecked(false);
        } else {
            pushCheck.setChecked(true);
        }

        if (pushCheck instanceof Checkable) {
            pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Checking means turning push off, but the stored flags change only when the
                    // user presses the dialog button, and the dialog cannot be dismissed by
                    // tapping outside. If the activity is finishing, no dialog appears and the
                    // stored push state stays unchanged.
                    if (isChecked) {
                        JPUmeng.getInstance().onEvent(mContext, "Setting_Push_Close");
                        statistical.actionStatist(mContext, "click_fit_infooff", "", source);
                        if (!isFinishing()) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(
                                    mContext);
                            builder.setTitle(
                                    com.pelvolin.sell.R.string.notice_title_notice)
                                    .setIcon(com.pelvolin.sell.R.drawable.dialog_notice_icon)
                                    .setMessage(com.ixrevia.jiukuaiyou.ui.R.string.close_push_notice)
                                    .setPositiveButton(
                                            com.ixrevia.jiukuaiyou.ui.R.string.I_see,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Cons.isPushMsg = false;
                                                    PushPrefs.getInstance(mContext).setIsPushed(false);
                                                    NotificationManage.initPush(mContext, true);
                                                }
                                            });
                            CustomDialog alert = builder.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                    } else {
                        JPUmeng.getInstance().onEvent(mContext, "Setting_Push_Open");
                        statistical.actionStatist(mContext, "click_fit_infoon", "", source);
                        // Unchecking turns push on at once with no confirmation: the in-memory
                        // flag and PushPrefs are both set before initPush is called.
                        Cons.isPushMsg = true;
                        PushPrefs.getInstance(mContext).setIsPushed(true);
                        NotificationManage.initPush(mContext, true);
                    }
                }
            });
        }

    }

    private void initSignSwith() {
        // The sign-notice flag is reloaded from prefs into the shared JPAPP field before the
        // switch is set, so other code reading that field sees the stored value.
        JPAPP.isSignNotice = prefs.isSignNotice();
        if (JPAPP.isSignNotice) {
            signSwith.setChecked(false);
        } else {
            signSwith.setChecked(true);
        }
        if (signSwith instanceof Checkable) {
            signSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Checked turns the reminder off and unchecked turns it on; each branch
                    // updates the shared flag and SignPushManager and shows a centred toast.
                    if (isChecked) {
                        JPUmeng.getInstance().onEvent(mContext, "Setting_SignNotice_Close");
                        statistical.actionStatist(mContext, "click_fit_checkout", "", source);
                        JPAPP.isSignNotice = false;
                        SignPushManager.getInstance().setSignNotice(false);
                        JPUtils.getInstance().showCenterToast("关闭签到提醒", null, JPSettingActivity.this, 0);
                    } else {
                        JPUmeng.getInstance().onEvent(mContext, "Setting_SignNotice_Open");
                        statistical.actionStatist(mContext, "click_fit_checkin", "", source);
                        JPAPP.isSignNotice = true;
                        SignPushManager.getInstance().setSignNotice(true);
                        JPUtils.getInstance().showCenterToast("开启签到提醒", "每天19：00提醒你签到", JPSettingActivity.this, 0);
                    }
                }
            });
        }

    }

    private void initSaveFlowSwitch() {
        // The stored value defaults to true when absent, so the switch starts unchecked; checked
        // writes false and unchecked writes true, keeping the inversion.
        boolean isOpen = PreferencesManager.getBoolean("save_flow_model", true);
        mSaveFlowSwitch.setChecked(!isOpen);
        mSaveFlowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesManager.putBoolean("save_flow_model", false);
                } else {
                    PreferencesManager.putBoolean("save_flow_model", true);
                }
            }
        });
    }

    private void initOfficialVersionSwitch() {
        // Checked when isToSwitch is false; on a change the new state is handed, together with the
        // switch itself, to CustomDialogUtils, and nothing is stored here.
        boolean isOpen = ConfigPrefs.getInstance(mContext).isToSwitch();
        if (isOpen) {
            officialVersionSwitch.setChecked(false);
        } else {
            officialVersionSwitch.setChecked(true);
        }
        officialVersionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CustomDialogUtils.getInstance().showOpenOfficialVersionSwitch(JPSettingActivity.this, isChecked, officialVersionSwitch);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, a screen opened from the notification also starts the
        // main activity, and the flag is cleared first so this happens once; finish is then called
        // in every case.
        super.onBackPressed();
        if (push_noti){
            push_noti = false;
            JPMainActivity.startMainAct(this);
        }
        finish();
    }
}
