/*
 * Runs the settings screen, with rows that open the profile, credentials and bank-card pages and
 * one that toggles a TaokeLoginHelper session. Cache size reaches the label through the
 * "Cache_Get_Size" and "Cache_Clear_Success" event subscribers after JPCacheUtil calls. onResume
 * refreshes the version row from a stored preference, and the bank-card label comes from a server
 * call made only while logged in. The logout row is visible only while UserPrefs reports a login;
 * untagged UserBean events and a confirmed logout both refresh it.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.config.AppConfig;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.http.utils.AppSwitch;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.gui.MyBankcardActivity;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.CacheManager;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.ui.personalcenter.manager.UserAccountManager;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JkySettingActivity extends SwipeBackActivity {

    /**
     * Key passed to PageTrackManager at page start and end.
     */
    private String page_name="page_fit";
    private TextView clearDateText,tbNickName,logout,jp_setting_ver_label;
    private ContentLayout mContentLayout;
    /**
     * Built lazily on the first getSettingConfig call and reused on every later resume.
     */
    private BaseCallback mCallBack;

    private TextView verText;//当前版本号

    private TextView mBandCardLabel;

    /**
     * Starts this screen from the given activity with a plain explicit intent.
     */
    public static void startSettingAct(Activity act){
        Intent intent = new Intent(act, JkySettingActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jky_setting);
        // Both registrations are undone in onDestroy; init's cache-size request reports back
        // through the Cache_Get_Size subscriber, so registering first lets that result reach this
        // activity.
        EventBusManager.getInstance().register(this);
        CacheManager.getInstance().register(this);
        // Uses the application context, so analytics, the switch lookup and the logout broadcast
        // do not hold on to this activity.
        mContext = AppEngine.getApplication();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored 1 switches the row to a download prompt with a marker icon and shows the extra
        // label. Any other value, including the default 0 when nothing is stored, shows the
        // up-to-date text and hides the label.
        if(PreferenceUtils.getIntWithDefault("update_state_key", 0) == 1){
            verText.setText("当前版本V"+MiscUtils.getChannel()+" 下载新版本");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.default_icon_new, 0);
            jp_setting_ver_label.setVisibility(View.VISIBLE);
        }else{
            String version=MiscUtils.getChannel();
            verText.setText("已是最新版本V"+version);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            jp_setting_ver_label.setVisibility(View.GONE);
        }
        // Refreshed on each resume because the Taoke login can change in another screen.
        tbNickName.setText(TaokeLoginHelper.getNick());

        // The bank-card label is requested only for a logged-in user; otherwise it keeps whatever
        // text it had.
        if (UserPrefs.getInstance(JkySettingActivity.this).isLoggedIn()){
            getSettingConfig();
        }
    }

    @Override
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
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,"");
    }
    /**
     * Finds the rows, wires their clicks to onClick, requests the cache size and sets the logout
     * button's visibility; onResume depends on verText and tbNickName being assigned here.
     */
    private void init() {
        mContentLayout = (ContentLayout)findViewById(R.id.content_layout);
        findViewById(R.id.jp_person_data).setOnClickListener(this);

        findViewById(R.id.credential_info).setOnClickListener(this);

        findViewById(R.id.jp_setting_tbauthor).setOnClickListener(this);
        tbNickName = (TextView) findViewById(R.id.jp_setting_tbauthor_label);
        tbNickName.setText(TaokeLoginHelper.getNick());

        findViewById(R.id.jp_setting_bank_card).setOnClickListener(this);
        mBandCardLabel = (TextView) findViewById(R.id.jp_setting_bank_card_label);

        clearDateText = (TextView) findViewById(R.id.jp_setting_clearData_label);
        RelativeLayout cacheLayout = (RelativeLayout) findViewById(R.id.jp_setting_clearData);
        cacheLayout.setOnClickListener(this);
        // The size is not returned here; it arrives later in getCacheResult.
        JPCacheUtil.getInstance().getCacheSize();

       RelativeLayout jp_checkVersion = (RelativeLayout) findViewById(R.id.jp_setting_checkVersion);
       jp_checkVersion.setOnClickListener(this);

        verText = (TextView) findViewById(R.id.jp_setting_ver);

        jp_setting_ver_label = (TextView)findViewById(R.id.jp_setting_ver_label);
        // push_noti is inherited; a positive value runs the version check right away, as if the
        // row had been tapped.
        if(push_noti>0){
            onClick(jp_checkVersion);
        }
        RelativeLayout jp_comment = (RelativeLayout) findViewById(R.id.jp_comment);
        int value = AppSwitch.getInstance(mContext).getCommentSwitch();
        // A switch value of 0 hides the rating row and leaves it without a click listener, so
        // jp_comment can only be clicked when visible.
        if (value == 0) {
            jp_comment.setVisibility(View.GONE);
        } else {
            jp_comment.setVisibility(View.VISIBLE);
            jp_comment.setOnClickListener(this);
        }
        logout = (TextView) findViewById(R.id.jp_setting_logout);
        logout.setOnClickListener(this);
        setLogInOrOutState();
    }

    private void setLogInOrOutState(){
        // Visibility follows the stored login flag; it is called from init, the UserBean
        // subscriber and the logout confirmation.
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        if(userPrefs.isLoggedIn()){
            logout.setVisibility(View.VISIBLE);
        }else{
            logout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a Taoke session this starts a login and shows the nick only on success. With a
     * session it asks for confirmation, then logs out and clears the nick only if the logout
     * succeeds.
     */
    private void switchTbSession() {
        if(!TaokeLoginHelper.isLogin2()){
            TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback() {
                @Override
                protected void onResult(boolean isSuccess) {
                    if(isSuccess){
                        tbNickName.setText(TaokeLoginHelper.getNick());
                    }
                }
            });
        }else{
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("取消淘宝授权")
                    .setMessage("确认取消淘宝授权？");

            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaokeLoginHelper.logout2(new TaokeLoginHelper.ResultCallback() {
                                @Override
                                protected void onResult(boolean isSuccess) {
                                    if(isSuccess){
                                        tbNickName.setText("");
                                    }
                                }
                            });
                        }
                    });
            builder.setNegativeButton("取消",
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jp_person_data:
                // Source "1" makes JPUserInfoActivity show the "个人资料" title and hide its own
                // logout and agreement buttons.
                Intent intent = Controller.getIntentByName("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
                intent.putExtra("source", "1");
                intent.putExtra("title", "个人资料");
                Controller.start(intent);
                break;
            case R.id.jp_setting_tbauthor:
                // The Taoke session can only be changed after an app login; otherwise the login
                // screen opens instead.
                if(!UserPrefs.getInstance(JkySettingActivity.this).isLoggedIn()){
                    Controller.startByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                }else{
                    switchTbSession();
                }
                break;
            case R.id.jp_setting_bank_card:
                toBankCard();
                break;
            case R.id.credential_info:
                Controller.startByName("com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity");
                break;
            case R.id.jp_setting_checkVersion://检查更新
                UmengAnalytics.getInstance().trackEventId(mContext,"Setting_VerCheck");
                // Flavors with these prefixes open a fixed store detail page, and AppConfig.isJky
                // picks which one. If starting that intent throws, the manual version check runs
                // instead.
                if(AppConfig.flavor.startsWith("jiukuaiyouFlavor101221") || AppConfig.flavor.startsWith("juanpiFlavor101221")){//OPPO商店
                    try {
                        Uri oppouri = null;
                        if(AppConfig.isJky){
                            oppouri = Uri.parse("http://m.store.oppomobile.com/app/detail.html?i=680826&pos=3&sc=3412");
                        }else{
                            oppouri = Uri.parse("http://m.store.oppomobile.com/app/detail.html?i=679577&pos=3&sc=3412");
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW,oppouri));
                    } catch (Exception e) {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }
                }else{
                    // Other flavors use the self-update SDK when the manager enables it, and
                    // otherwise the manual check; an SDK exception is only printed.
                    if (JPUpdateVersionManager.getManager().isTMSelfUpdate()) {
                        try {
                            TMSelfUpdateSDK.getInstance().startSaveUpdate(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }
                }
                break;
            case R.id.jp_setting_clearData://清除缓存
                UmengAnalytics.getInstance().trackEventId(mContext,"Me_Clear");
                // Compares the displayed label text, so this depends on the cache events writing
                // sizes in the same "0M" format.
                if("0M".equals(clearDateText.getText().toString().trim())){
                    ToastUtil.showShortToast("缓存为0M，无须清理");
                }else{
                    JPCacheUtil.getInstance().clearCache(this);
                }
                break;
            case R.id.jp_setting_logout://退出登录
                UmengAnalytics.getInstance().trackEventId(mContext,"Setting_Logout");
                StatistFacade.logEventWithLabel("click_fit_out","");
                if(!isFinishing()){
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle(R.string.notice_title_exit)
                            .setIcon(R.drawable.exit_icon)
                            .setMessage(R.string.sure_to_logout)
                            .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showShortToast("退出登录成功！");
                                    EventBus.getDefault().post("", "exit_im");
                                    LoginManager.getInstance().exitLogin(mContext);
                                    // Hides the logout button right after the login is cleared,
                                    // before the events, broadcast and finish that follow.
                                    setLogInOrOutState();
                                    EventBus.getDefault().post("loginOut", "loginOut");

                                    Intent intent = new Intent(MiscUtils.getPackageName2() + ".login.status");
                                    intent.putExtra("isLogin", false);
                                    mContext.sendBroadcast(intent);
                                    Controller.startByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                                    TaokeLoginHelper.logout2(null);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                break;
            case R.id.jp_comment://给好评
                try {
                    // Opens the market: scheme page for this package in a new task; with no app to
                    // handle it, an error toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent comment = new Intent(Intent.ACTION_VIEW, uri);
                    comment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(comment);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToastRes(R.string.Guide_score_error);
                }
                break;
            default:
                break;
        }
    }

    private void toBankCard(){
        MyBankcardActivity.openCardPage();
    }

    @Subscriber(tag = "Cache_Clear_Success")
    private void clearCacheResult(String cacheSizeStr) {
        // The label shows the size text carried by the event, and a toast confirms the cleanup.
        clearDateText.setText(cacheSizeStr);
        ToastUtil.showShortToast("清理成功");
    }

    @Subscriber(tag = "Cache_Get_Size")
    private void getCacheResult(String cacheSizeStr) {
        // Fills the label asynchronously after the size request made in init.
        clearDateText.setText(cacheSizeStr);
    }

    /**
     * 登录状态
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Any untagged UserBean post re-checks the logout button's visibility.
        setLogInOrOutState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        CacheManager.getInstance().unRegister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling; when the screen came with a positive push_noti, the
        // main activity is started with that value.
        if(push_noti>0){
            MainPresenter.startMainActivityWithPush(this, push_noti);
        }

    }

    private void getSettingConfig() {
        if (mCallBack == null) {
            mCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String url, MapBean mapBean) {
                    // Switches to layer 1 on any response, and the label changes only when the
                    // response code reports success, using the "bankcard_txt" field.
                    mContentLayout.setViewLayer(1);
                    if (mapBean.isCodeSuccess()) {
                        String bank_card_txt = mapBean.getString("bankcard_txt");
                        mBandCardLabel.setText(bank_card_txt);
                    }
                }
            };
        }

        // Shows layer 0 while the request is in flight; the callback switches the layout to layer
        // 1 when it completes.
        mContentLayout.showLayer(0);
        UserAccountManager.getSettingConfig(mCallBack);
    }
}
