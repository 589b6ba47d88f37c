/*
 * Builds the settings screen: it reads saved preferences, server flags and login state to set up
 * each switch and row, and sends taps to the matching action, such as clearing the cache, checking
 * for a new version, logging out, uploading logs, rating the app or opening another account
 * screen. Results that arrive later come back two ways: the cache size and the cache-cleared
 * result arrive as tagged event-bus messages, and sign reminder, sign status and log upload
 * results arrive through callbacks. Those callbacks update the switches and hide the loading view
 * in the shared ContentLayout. The buses are registered in onCreate before init runs and released
 * in onDestroy. A launch extra can open the version check on start and send the back key to the
 * main screen.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.config.AppConfig;
import com.base.ib.config.PushSettings;
import com.base.ib.gui.SwipeBackActivity;
import com.base.notification.LocalNotificationScheduler;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.AnalyticsTracker;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.PushPrefs;
import com.base.http.utils.ServerConfig;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.SignPushManager;
import com.pelvolin.ui.common.util.DialogHelper;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.logupload.LogUploadManager;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.CacheManager;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.start.manager.CustomDialogUtils;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Several switches are inverted: for the push, auto-update, save-flow and official-version
 * switches, the checked state means the stored setting is off.
 */
public class JPSettingActivity extends SwipeBackActivity {
    private TextView verText;
    private TextView jp_setting_ver_label;
    private TextView logout;
    private TextView clearDateText;
    private SwitchButton pushCheck;
    private SwitchButton autoUpdate;
    private SwitchButton jp_setting_open;
    private SwitchButton signSwith;
    private SwitchButton mSaveFlowSwitch;
    private SwitchButton officialVersionSwitch;

    /**
     * Request for the sign reminder change; setSignStatus starts a new one only when this is null
     * or finished, so repeated taps cannot start overlapping requests.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private LinearLayout llSign;
    private ContentLayout mContentLayout;
    private EntryPresenter entry;
    /**
     * Page key passed to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_fit";
    private BaseCallback signCallback, signStatusCallback;
    /**
     * Set from the "push_noti" launch extra; when true, init starts the version check and the
     * first back press opens the main screen.
     */
    private boolean push_noti = false;

    /**
     * Convenience launcher that starts this screen from any activity, with no extras.
     */
    public static void startSettingAct(Activity activity) {
        activity.startActivity(new Intent(activity,
                JPSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_setting);
        // Both buses are registered before init, because init asks JPCacheUtil for the cache size
        // and that answer comes back through the Cache_Get_Size subscriber.
        EventBusManager.getInstance().register(this);
        CacheManager.getInstance().register(this);
        mContext = AppEngine.getApplication();
        AnalyticsTracker.getInstance().onEvent(mContext, "Setting_Views");
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra reads as false, so an ordinary launch never starts the version check
            // or changes back navigation.
            push_noti = intent.getBooleanExtra("push_noti", false);
        }

        getTitleBar().setTitle(com.pelvolin.ui.R.string.setting);
        // init runs after push_noti is read, because it uses that flag to decide whether to start
        // the version check right away.
        init();
        addShopingBagView();

    }

    /**
     * Inflates the entry layout and adds it on top of the content at full width and height (-1 is
     * MATCH_PARENT), with the presenter subscribed to cart updates. onDestroy unsubscribes the
     * presenter, so it depends on this method having run.
     */
    private void addShopingBagView() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryView = (EntryView) contentView.findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(this, entryView);
        entry.applyLayoutMode(true);
        entry.subscribeCartUpdates();
        addContentView(contentView, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Refreshes the version row every time the screen comes back, so a state saved while the user
     * was away, such as a new version being found, shows without recreating the activity.
     */
    protected void onResume() {
        super.onResume();
        // A stored update state of 1 shows the new-version text, the trailing icon and the extra
        // label; any other value, including the default 0, shows the up-to-date text with no icon
        // and hides the label.
        if (PreferenceUtils.getIntWithDefault("update_state_key", 0) == 1) {
            verText.setText("当前版本V" + MiscUtils.getChannel() + " 下载新版本");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.default_icon_new, 0);
            jp_setting_ver_label.setVisibility(View.VISIBLE);
        } else {
            String version = MiscUtils.getChannel();
            verText.setText("已是最新版本V" + version);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            jp_setting_ver_label.setVisibility(View.GONE);
        }

    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
    }

    @Override
    protected void onPageEnd() {
        // The start-page event is logged again here, then the duration is recorded from the
        // inherited starttime and endtime, and then the page-end event is logged.
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
        StatistFacade.recordPageDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,"");
    }

    /**
     * Finds every row and switch, sets each one from its stored setting or server flag, and
     * attaches listeners. Most rows use this activity as their click listener and are handled in
     * onClick by view id.
     */
    private void init() {
        mSaveFlowSwitch = (SwitchButton) findViewById(com.pelvolin.ui.R.id.jp_setting_flow);
        // Each init helper sets the switch's checked state before it attaches the listener, so the
        // first setChecked call does not run the listener and write the setting back.
        initSaveFlowSwitch();

        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);

        signSwith = (SwitchButton) findViewById(com.pelvolin.ui.R.id.jp_setting_sign);
        llSign = (LinearLayout) findViewById(com.pelvolin.ui.R.id.ll_sign);
        initSignSwith();

        pushCheck = (SwitchButton) findViewById(com.pelvolin.ui.R.id.jp_setting_push);
        initPushSet();

        autoUpdate = (SwitchButton) findViewById(com.pelvolin.ui.R.id.jp_setting_update);
        initAutoUpdateSwitch();

        /**
         * 查看正式版本
         */
        if (AppConfig.flavorFlag && ServerConfig.getInstance(getApplicationContext()).getTesterLevel() == 1) {
            ((RelativeLayout) findViewById(R.id.jp_setting_officialVer_item)).setVisibility(View.VISIBLE);
            // officialVersionSwitch is only assigned inside this branch and stays null otherwise,
            // so initOfficialVersionSwitch must not be called anywhere else.
            officialVersionSwitch = (SwitchButton) findViewById(R.id.jp_setting_officialVer);
            initOfficialVersionSwitch();
        }

        // clearDateText must be assigned before getCacheSize is called, since the Cache_Get_Size
        // subscriber writes the size into this label.
        clearDateText = (TextView) findViewById(com.pelvolin.ui.R.id.jp_setting_clearData_label);
        RelativeLayout clearDate = (RelativeLayout) findViewById(com.pelvolin.ui.R.id.jp_setting_clearData);
        clearDate.setOnClickListener(this);
        // Starts the size lookup without waiting for it; the size arrives later through
        // getCacheResult.
        JPCacheUtil.getInstance().getCacheSize();

        jp_setting_open = (SwitchButton) findViewById(com.pelvolin.ui.R.id.jp_setting_open);
        initOpenswitch();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.pelvolin.ui.R.id.jp_setting_checkVersion);
        relativeLayout.setOnClickListener(this);

        verText = (TextView) findViewById(com.pelvolin.ui.R.id.jp_setting_ver);
        jp_setting_ver_label = (TextView) findViewById(R.id.jp_setting_ver_label);
        // When launched with push_noti, this runs the same path as tapping the version row, so the
        // check starts as soon as the screen opens. verText is already assigned above this call.
        if (push_noti) {
            onClick(relativeLayout);
        }
        TextView apprec = (TextView) findViewById(com.pelvolin.ui.R.id.jp_setting_recommendapp);
        apprec.setOnClickListener(this);

        RelativeLayout jp_comment = (RelativeLayout) findViewById(R.id.jp_comment);

        // The rate row is hidden when the server comment flag is 0, and it only gets a click
        // listener when it is shown.
        if (ServerConfig.getInstance(mContext).getCommentFlag() == 0) {
            jp_comment.setVisibility(View.GONE);
        } else {
            jp_comment.setVisibility(View.VISIBLE);
            jp_comment.setOnClickListener(this);
        }

        TextView uploadlog = (TextView) findViewById(R.id.jp_setting_uploadlog);
        uploadlog.setOnClickListener(this);
        // The upload-log row is shown only when the flag is non-zero, an upload uid is set and the
        // upload level is non-zero. If any one of these fails, the row stays hidden.
        if (ServerConfig.getInstance(mContext).getUploadLogFlag() == 0 || TextUtils.isEmpty(ServerConfig.getInstance(this).getUploadLogUid())) {
            uploadlog.setVisibility(View.GONE);
        } else {
            if (ServerConfig.getInstance(mContext).getUploadLogLevel() == 0) {
                uploadlog.setVisibility(View.GONE);
            } else {
                uploadlog.setVisibility(View.VISIBLE);
            }
        }

        logout = (TextView) findViewById(com.pelvolin.ui.R.id.jp_setting_logout);
        logout.setOnClickListener(this);
        setLogInOrOutState();

        RelativeLayout rl_sign_notify = (RelativeLayout) findViewById(R.id.rl_sign_notify);
        // The sign reminder row is hidden by the layout unless the user is logged in, and the
        // server's current sign status is only requested for logged-in users.
        if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
            rl_sign_notify.setVisibility(View.VISIBLE);
            getSignStatus();
        }
        // For channels that start with any of these prefixes, the recommend-app row is hidden.
        if (AppConfig.channel.startsWith("jiukuaiyouFlavor000001")
                || AppConfig.channel.startsWith("juanpiFlavor000001")
                || AppConfig.channel.startsWith("juanpiFlavor101210")
                || AppConfig.channel.startsWith("juanpiFlavor101212")
                || AppConfig.channel.startsWith("juanpiFlavor101225")
                || AppConfig.channel.startsWith("juanpiFlavor103489")
                || AppConfig.channel.startsWith("jiukuaiyouFlavor101210")
                || AppConfig.channel.startsWith("jiukuaiyouFlavor101212")
                || AppConfig.channel.startsWith("jiukuaiyouFlavor102031")
                || AppConfig.channel.startsWith("juanpiFlavor102031")
                || AppConfig.channel.startsWith("jiukuaiyouFlavor101225")
                || AppConfig.channel.startsWith("jiukuaiyouFlavor103489")) {
            findViewById(R.id.jp_setting_recommendapp).setVisibility(View.GONE);
        }
        findViewById(R.id.jp_person_data).setOnClickListener(this);
        findViewById(R.id.jp_userinfo_address).setOnClickListener(this);
        findViewById(R.id.credential_info).setOnClickListener(this);

        // The no-secret-payment row appears and becomes clickable only when the stored value is
        // exactly "1"; null or any other value hides it.
        RelativeLayout rl_no_secret_payment = (RelativeLayout) findViewById(R.id.no_secret_payment);
        String isFreepayment = UserPrefs.getInstance(this).getIsFreepayment();
        if ("1".equals(isFreepayment)) {
            rl_no_secret_payment.setVisibility(View.VISIBLE);
            rl_no_secret_payment.setOnClickListener(this);
        } else {
            rl_no_secret_payment.setVisibility(View.GONE);
        }
        findViewById(R.id.setting_agreement).setOnClickListener(this);
    }


    /**
     * Shows the logout button only while a user is logged in. It is called from init, after a
     * logout and whenever a UserBean event arrives.
     */
    private void setLogInOrOutState() {

        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            logout.setVisibility(View.VISIBLE);

        } else {
            logout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every row that uses this activity as its listener; init also calls it directly to
     * start the version check when push_noti is set.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.jp_person_data:
                intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
                intent.putExtra("source", "1");
                intent.putExtra("title", "个人资料");
                Controller.startActivity(intent);
                break;
            case R.id.jp_setting_clearData:
                AnalyticsTracker.getInstance().onEvent(mContext, "Me_Clear");
                // Compares the label text with "0M" after trimming, so an empty cache shows a
                // toast instead of running a clear. Any other text, including the label before the
                // size has arrived, starts a clear, and the new size comes back through
                // Cache_Clear_Success.
                if ("0M".equals(clearDateText.getText().toString().trim())) {
                    ToastUtil.showShortToast("缓存为0M，无须清理");
                } else {
                    JPCacheUtil.getInstance().clearCache(this);
                }
                break;
            case R.id.jp_setting_checkVersion:
                AnalyticsTracker.getInstance().onEvent(mContext, "Setting_VerCheck");
                // Channels starting with these two prefixes open a store page in a viewer instead
                // of the built-in update check; which page opens depends on flavorFlag.
                if (AppConfig.channel.startsWith("jiukuaiyouFlavor101221") || AppConfig.channel
                        .startsWith("juanpiFlavor101221")) {
                    try {
                        Uri uri = Uri.parse(AppConfig.flavorFlag ? "http://m.store.oppomobile" +
                                ".com/app/detail.html?i=680826&pos=3&sc=3412" :
                                "http://m.store.oppomobile.com/app/detail.html?i=679577&pos=3&sc=3412");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } catch (Exception e) {
                        // If no activity can show the page, or anything else throws, the app falls
                        // back to the manual version check.
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }
                } else {

                    // When the update manager reports the self-update mode, the self-update SDK is
                    // started and any failure is only printed; otherwise the manual version check
                    // runs.
                    if (JPUpdateVersionManager.getManager().isTMSelfUpdate()) {
                        try {
                            TMSelfUpdateSDK.getInstance().startSaveUpdate(
                                    getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }

                }


                break;
            case R.id.jp_setting_logout:
                AnalyticsTracker.getInstance().onEvent(mContext, "Setting_Logout");
                StatistFacade.logEventWithLabel("click_fit_out", "");
                // No dialog is built once the activity is finishing, since showing one on a
                // finishing activity can fail.
                if (!isFinishing()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle(R.string.notice_title_exit).setIcon(R.drawable.exit_icon)
                            .setMessage(R.string.sure_to_logout).
                            setPositiveButton(R.string.logout,
                                    new DialogInterface.OnClickListener() {
                                        // Runs the logout steps in order: post the IM exit event,
                                        // clear the login, update the logout button, post the
                                        // logout event, broadcast the new login status, open the
                                        // login screen, log out the helper and close this screen.
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            ToastUtil.showShortToast("退出登录成功！");
                                            EventBus.getDefault().post("", "exit_im");
                                            LoginManager.getInstance().exitLogin(mContext);
                                            setLogInOrOutState();
                                            EventBus.getDefault().post("loginOut", "loginOut");

                                            // The broadcast action is the package name plus
                                            // ".login.status", with isLogin set to false, so
                                            // receivers listening for that action learn that the
                                            // user has logged out.
                                            Intent intent = new Intent(MiscUtils.getPackageName2() + ".login.status");
                                            intent.putExtra("isLogin", false);
                                            mContext.sendBroadcast(intent);
                                            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                                            TaokeLoginHelper.logout2(null);
                                            // This screen is closed after the login screen is
                                            // started, so back from the login screen does not
                                            // return to the settings of the logged-out user.
                                            JPSettingActivity.this.finish();

                                        }
                                    }).setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }


                break;

            case R.id.jp_setting_recommendapp:
                AnalyticsTracker.getInstance().onEvent(mContext, "Me_Recommend");
                JPAppRecoActivity.startAppRecAct(JPSettingActivity.this);
                break;
            case R.id.jp_setting_uploadlog:
                showUploadLogDialog();
                break;
            case R.id.jp_comment:

                try {
                    // Opens the app-store listing for this package through a market URI; if no
                    // installed app handles it, the ActivityNotFoundException below shows an error
                    // toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK starts the store activity in its own task.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToastRes(R.string.Guide_score_error);
                }


                break;
            case R.id.jp_userinfo_address:
                intent = Controller.createIntent("com.pelvolin.ui.address.gui.NewAddressListActivity");
                Controller.startActivity(intent);
                break;
            case R.id.credential_info:
                intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity");
                Controller.startActivity(intent);
                break;
            case R.id.no_secret_payment:
                intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity");
                Controller.startActivity(intent);
                break;
            case R.id.setting_agreement:
                Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy");
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before uploading logs. The dialog cannot be closed with back, but a
     * touch outside closes it, and only the positive button calls upload.
     */
    private void showUploadLogDialog() {
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setCancelable(false).setMessage("确定上传日志吗？").
                    setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    upload();
                                }
                            }).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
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
     * Current log upload task and its callback; upload uses the task to block a second upload
     * while one is still running.
     */
    MyAsyncTask<Void, Void, MapBean> mUploadlogTask;
    BaseCallback mUploadCallback;

    /**
     * Shows the loading view and starts a log upload, but only when no earlier upload task is
     * still running.
     */
    private void upload() {
        if (MyAsyncTask.isFinish(mUploadlogTask)) {
            mUploadCallback = new BaseCallback() {
                @Override
                public void handleResponse(String actionName, MapBean jsonBean) {
                    mContentLayout.hideLoading(0);
                    // Action "100100" means there was nothing to upload and shows a toast; any
                    // other result goes to showMsg.
                    if ("100100".equals(actionName)) {
                        ToastUtil.showShortToast("无日志");
                    } else {
                        showMsg();
                    }
                }
            };
            mContentLayout.showLoading(0);
            mUploadlogTask = LogUploadManager.getInstance().uploadLog(true, mUploadCallback);
        }
    }

    /**
     * Called on the event bus after the cache is cleared; the new size string replaces the label
     * and a success toast is shown.
     */
    @Subscriber(tag = "Cache_Clear_Success")
    private void clearCacheResult(String size) {
        clearDateText.setText(size);
        ToastUtil.showShortToast("清理成功");
    }

    /**
     * Receives the size requested in init and puts it in the label that onClick checks against
     * "0M".
     */
    @Subscriber(tag = "Cache_Get_Size")
    private void getCacheResult(String size) {
        clearDateText.setText(size);
    }

    /**
     * Any UserBean posted on the bus refreshes the logout button's visibility.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        setLogInOrOutState();
    }

    /**
     * Undoes what onCreate set up: it unsubscribes the entry presenter and unregisters from both
     * buses, so later events no longer reach this activity's views.
     */
    protected void onDestroy() {
        super.onDestroy();
        entry.unsubscribe();
        EventBusManager.getInstance().unregister(this);
        CacheManager.getInstance().unRegister(this);
    }

    /**
     * Checked means push is off: the switch starts checked when PushSettings.enabled is false.
     */
    private void initPushSet() {
        if (PushSettings.enabled) {
            pushCheck.setChecked(false);
        } else {
            pushCheck.setChecked(true);
        }
        if (pushCheck instanceof Checkable) {
            pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Turning push off only shows a notice at first; the flag, the stored
                    // preference and push setup change only when the user taps the dialog's
                    // button. The dialog has no cancel button and ignores touches outside it.
                    if (isChecked) {
                        AnalyticsTracker.getInstance().onEvent(mContext, "Setting_Push_Close");
                        StatistFacade.logEventWithLabel("click_fit_infooff", "");
                        if (!isFinishing()) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(JPSettingActivity.this);
                            builder.setTitle(R.string.notice_title_notice)
                                    .setIcon(
                                            R.drawable.dialog_notice_icon)
                                    .setMessage(R.string.close_push_notice)
                                    .setPositiveButton(R.string.I_see,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // The runtime flag and the stored preference are
                                                    // both updated before initPush, so push setup sees
                                                    // the new value.
                                                    PushSettings.enabled = false;
                                                    PushPrefs.getInstance(mContext).setPushEnabled(false);
                                                    NotificationManage.initPush(mContext, true);
                                                }

                                            });
                            CustomDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    } else {
                        // When the system check reports notifications as not allowed, a dialog
                        // offers to open the notification settings; push is still turned on either
                        // way.
                        if (!DeviceInfo.getInstance().isAppOpAllowedApi19()) {
                            DialogHelper.openNotificationDialog(JPSettingActivity.this);
                        }
                        AnalyticsTracker.getInstance().onEvent(mContext, "Setting_Push_Open");
                        StatistFacade.logEventWithLabel("click_fit_infoon", "");
                        PushSettings.enabled = true;
                        PushPrefs.getInstance(mContext).setPushEnabled(true);
                        NotificationManage.initPush(mContext, true);
                    }
                }
            });
        }
    }

    /**
     * The stored "auto_update_app" value defaults to true, and the switch is checked when it is
     * false. Each toggle saves the inverse of the checked state, so checked always means
     * auto-update is off.
     */
    private void initAutoUpdateSwitch() {
        boolean b = PreferenceUtils.getBooleanWithDefault("auto_update_app"
                , true);
        if (b) {
            autoUpdate.setChecked(false);
        } else {
            autoUpdate.setChecked(true);
        }
        autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferenceUtils.saveBoolean("auto_update_app", !isChecked);
            }
        });
    }

    /**
     * The switch is checked when AccountUtil does not report the sign notice as closed. Only the
     * row's click listener is set here, so the switch changes only after the server confirms.
     */
    private void initSignSwith() {
        if (AccountUtil.isSignNoticeClosed()) {
            signSwith.setChecked(false);
        } else {
            signSwith.setChecked(true);
        }
        // A row tap sends "1" while the switch is checked and "0" while it is not; the new state
        // is applied in setSignStatus's callback.
        llSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signSwith.isChecked()) {
                    setSignStatus("1");
                } else {
                    setSignStatus("0");
                }
            }
        });
    }

    /**
     * Sends the sign reminder change to the server with the given type and the fixed value "2",
     * and shows the loading view until the callback runs.
     */
    private void setSignStatus(final String type) {
        // A new request is sent only when there is no earlier task or it has finished; otherwise
        // the tap is ignored and no loading view is shown.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            signCallback = new BaseCallback() {
                public void handleResponse(String actionName, MapBean jsonBean) {
                    mContentLayout.hideLoading(0);
                    if (this.handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String msg = jsonBean.getMsg();
                        // Only "1000" flips the switch and updates SignPushManager. For example, a
                        // checked switch becomes unchecked and the notice is set to true, with a
                        // toast whose time depends on flavorFlag. Any other code shows the server
                        // message and leaves the switch as it was.
                        if ("1000".equals(actionName)) {
                            if (signSwith.isChecked()) {
                                signSwith.setChecked(false);
                                AnalyticsTracker.getInstance().onEvent(mContext, "Setting_SignNotice_Open");
                                StatistFacade.logEventWithLabel("click_fit_checkin", "");
                                SignPushManager.getInstance().setSignNotice(true);
                                ToastUtil.showShortToast("开启签到提醒\n" + (AppConfig.flavorFlag ? "每天19：00提醒你签到" : "每天20：00提醒你签到"));
                            } else {
                                signSwith.setChecked(true);
                                AnalyticsTracker.getInstance().onEvent(mContext, "Setting_SignNotice_Close");
                                StatistFacade.logEventWithLabel("click_fit_checkout", "");
                                SignPushManager.getInstance().setSignNotice(false);
                                ToastUtil.showShortToast("关闭签到提醒");
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };
            mContentLayout.showLoading(0);
            task = UserManager.getInstance().requestOpenLoginCheckData(type, "2", signCallback);
        }

    }

    /**
     * Reads the server's sign_push value and syncs the switch and SignPushManager with it. Only
     * logged-in users reach this, from init.
     */
    private void getSignStatus() {
        signStatusCallback = new BaseCallback() {
            public void handleResponse(final String actionName, final MapBean jsonBean) {
                mContentLayout.hideLoading(0);
                if (!this.handle()) {
                    if ("1000".equals(actionName)) {
                        String status = jsonBean.getString("sign_push");
                        // "0" sets the notice to false and checks the switch, and "1" does the
                        // reverse. Any other value or a missing value leaves both as they are.
                        if ("0".equals(status)) {
                            SignPushManager.getInstance().setSignNotice(false);
                            signSwith.setChecked(true);
                        } else if ("1".equals(status)) {
                            SignPushManager.getInstance().setSignNotice(true);
                            signSwith.setChecked(false);
                        }
                    } else {
                        showMsg();
                    }
                }

            }
        };
        mContentLayout.showLoading(0);
        UserManager.getInstance().getMemberCommonconfig(signStatusCallback);
    }

    /**
     * "save_flow_model" defaults to true, and the switch shows its inverse. Checking stores false
     * and unchecking stores true, so the stored value always equals !isChecked.
     */
    private void initSaveFlowSwitch() {
        boolean b = PreferenceUtils.getBooleanWithDefault("save_flow_model" , true);
        // Set before the listener is attached, so this starting value is not written back to
        // preferences.
        mSaveFlowSwitch.setChecked(!b);
        mSaveFlowSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        if(isChecked){
                            PreferenceUtils.saveBoolean("save_flow_model" , false);
                        } else {
                            PreferenceUtils.saveBoolean("save_flow_model" , true);
                        }
                    }
                });
    }

    /**
     * The clock-reminder switch is checked when AccountUtil does not report the clock push as
     * closed; toggling updates that flag and the daily alarm.
     */
    private void initOpenswitch() {
        if (AccountUtil.isClockPushClosed()) {
            jp_setting_open.setChecked(false);
        } else {
            jp_setting_open.setChecked(true);
        }
        if (jp_setting_open instanceof Checkable) {
            jp_setting_open
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(
                                CompoundButton buttonView,
                                boolean isChecked) {
                            // Checking clears the closed flag and schedules the "TYPE_CLOCK" alarm at
                            // 9:50:00, repeating every DAY_IN_MILLIS. Unchecking sets the flag and
                            // cancels that alarm.
                            if (isChecked) {
                                AccountUtil.setClockPushClosed(false);
                                LocalNotificationScheduler.scheduleDailyAlarm(JpNotificationIntent.getOpenClockNotificationIntent(),
                                        DateUtils.DAY_IN_MILLIS, "TYPE_CLOCK", 9, 50, 0);
                            } else {
                                AccountUtil.setClockPushClosed(true);
                                LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.getOpenClockNotificationIntent(), "TYPE_CLOCK");
                            }

                        }
                    });
        }
    }

    /**
     * ********************************* 查看正式版开关 ********************************
     */
    private void initOfficialVersionSwitch() {
        // Checked means the official-version setting is off: the switch starts unchecked when the
        // server config reports it enabled.
        if (ServerConfig.getInstance(mContext).isOfficialVersionEnabled()) {
            officialVersionSwitch.setChecked(false);
        } else {
            officialVersionSwitch.setChecked(true);
        }
        officialVersionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle is handed to CustomDialogUtils with the new state and the switch, so
                // the dialog there decides what happens to the setting and the switch.
                CustomDialogUtils.getInstance().showOpenOfficialVersionSwitch(JPSettingActivity.this, isChecked, officialVersionSwitch);
            }
        });
    }

    /**
     * After the normal back action, a screen opened with push_noti also opens the main screen. The
     * flag is cleared first, so this happens at most once per launch.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (push_noti) {
            push_noti = false;
            MainPresenter.startMainActivityWithPush(this, 1);
        }
    }

}
