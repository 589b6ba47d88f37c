/*
 * Shows an account or profile screen whose rows are built by UserAccountPresenter. The activity
 * implements UserAccountContract, so the presenter calls back into builderView, updateBirthday,
 * setAvatar and getContentLayout. The "source" and "title" intent extras choose the header text.
 * The same source, together with AppConfig.isJky, decides whether logout and agreement buttons
 * appear. Data reloads on every onResume, on a ContentLayout reload, on a "user_change" event and
 * on any UserBean event. The event-bus registration made in onCreate and the shopping-bag cart
 * subscription are both released in onDestroy.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.ib.bean.UserBean;
import com.base.ib.config.AppConfig;
import com.base.ib.clipboard.ClipboardHelper;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.bean.UserAccountBean;
import com.pelvolin.ui.personalcenter.manager.UserAccountPresenter;
import com.pelvolin.ui.personalcenter.view.UserAccountAvatarView;
import com.pelvolin.ui.personalcenter.view.UserAccountContentView;
import com.pelvolin.ui.personalcenter.view.UserAccountView;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.taoke.TaokeLoginHelper;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JPUserInfoActivity extends SwipeBackActivity implements UserAccountContract{
    /**
     * Key passed to PageTrackManager when the page starts and ends.
     */
    private String page_name="page_information";

    /**
     * Container that builderView empties and refills on every load; the later tag lookups for
     * "birthday" and "avatar" search only inside it.
     */
    private LinearLayout tab;
    private UserAccountPresenter presenter;
    private ContentLayout content;
    private JPBaseTitle titleBar;

    /**
     * Set only in initData and read after each rebuild by showLoginOut and showPolicy; both stay
     * false unless the source is neither "1" nor "3" and AppConfig.isJky is set.
     */
    private boolean mIsShowLoginOut;
    private boolean mIsShowPolicy;

    //购物袋控件
    private EntryPresenter entry;//购物袋控制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelvolin.ui.R.layout.jp_userinfo);
        // Enables the updateUserInfo and updateLoginUI subscribers; onDestroy unregisters to
        // match.
        EventBusManager.getInstance().register(this);

        tab= (LinearLayout) findViewById(com.pelvolin.ui.R.id.tab);
        titleBar = (JPBaseTitle)findViewById(com.pelvolin.ui.R.id.title_bar);
        content = (ContentLayout)findViewById(com.pelvolin.ui.R.id.content);

        // Must run after titleBar is found, because it sets the title; it also creates the
        // presenter, and loadData does nothing until then.
        initData();

        // mContext is the inherited field used later by toLogout and the logout dialog callbacks.
        mContext=this;
        addShopingBagView();
        //重新加载
        content.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload after an error simply repeats the presenter load.
                loadData();
            }
        });
    }

    /**
     * Example: no title extra with source "3" gives "基础信息" and no extra buttons. With no source
     * and AppConfig.isJky true, the title is "我的帐户" and both the logout and agreement buttons are
     * enabled.
     */
    private void initData(){
        boolean isPelvolin = getIntent().getBooleanExtra("isPelvolin", false);
        String source = getIntent().getStringExtra("source");
        String title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title)){
            if("1".equals(source)){
                title="个人资料";
            }else if("3".equals(source)){
                title="基础信息";
            }else{
                title="我的帐户";
            }
        }

        if(!"1".equals(source) && !"3".equals(source) && AppConfig.isJky){
            mIsShowLoginOut = true;
            mIsShowPolicy = true;
        }

        titleBar.showCenterText(title);

        // The activity passes itself as the contract view, so the presenter's results come back
        // through builderView and the other overrides.
        presenter = new UserAccountPresenter(this,source);
        presenter.isPelvolin(isPelvolin);
    }

    /**
     * 购物袋
     */
    private void addShopingBagView() {

        // Inflated without a parent, then laid over the whole window with MATCH_PARENT params
        // through addContentView, so it sits above the jp_userinfo layout.
        View entryLayout = LayoutInflater.from(this).inflate(com.pelvolin.ui.R.layout.jp_entry_layout, null);
        EntryView userFavor = (EntryView) entryLayout.findViewById(com.pelvolin.ui.R.id.user_favor_entry);
        entry = new EntryPresenter(this, userFavor);

        entry.applyLayoutMode(true);
        entry.subscribeCartUpdates();
        this.addContentView(entryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, so changes made in other screens show up; this is also where the
        // first load happens after onCreate.
        loadData();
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
     * 用户信息变更
     */
    @Subscriber(tag = "user_change")
    public void updateUserInfo(String message) {
        loadData();
    }

    /**
     * 登录状态
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        loadData();
    }

    public void loadData() {
        // Guards against events or a reload arriving before initData has created the presenter.
        if(presenter!=null) {
            presenter.loadData();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(entry!=null){
            entry.unsubscribe();
        }

        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public ContentLayout getContentLayout() {
        return content;
    }

    @Override
    public Activity getDepend() {
        return this;
    }

    @Override
    public void builderView(List<UserAccountBean> list) {
        // Old rows are removed first so repeated loads do not stack duplicate account views.
        tab.removeAllViews();

        UserAccountView accountView=new UserAccountView(this);
        accountView.builderView(list,presenter);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        tab.addView(accountView,-1,-2);
        // Button visibility is re-checked after every rebuild; both buttons are found on the whole
        // activity, not inside tab.
        showLoginOut();
        showPolicy();
    }

    @Override
    public void updateBirthday(String date){
        // If no row carries this tag, or it is not a UserAccountContentView, the date is silently
        // dropped.
        View birthdayView=tab.findViewWithTag("birthday");
        if(birthdayView instanceof UserAccountContentView){
            UserAccountContentView accountContentView=(UserAccountContentView)birthdayView;
            accountContentView.setValueText(date);
        }
    }
    @Override
    public void setAvatar(){
        View accountView=tab.findViewWithTag("avatar");
        if(accountView instanceof UserAccountAvatarView){
            UserAccountAvatarView avatarView=(UserAccountAvatarView)accountView;
            // The avatar comes from UserPrefs rather than a parameter, so the stored value must
            // already be updated before this is called.
            avatarView.setAvatar(UserPrefs.getInstance(this).getAvatar());
        }
    }

    //显示退出登陆按钮
    public void showLoginOut(){
        if(mIsShowLoginOut){
            findViewById(com.pelvolin.ui.R.id.jky_setting_logout).setVisibility(View.VISIBLE);
            // Clicks route to this activity's onClick, which switches on the view id.
            findViewById(com.pelvolin.ui.R.id.jky_setting_logout).setOnClickListener(this);
        }
    }

    //显示协议按钮
    public void showPolicy(){
        if(mIsShowPolicy){
            findViewById(com.pelvolin.ui.R.id.jky_setting_agreement).setVisibility(View.VISIBLE);
            findViewById(com.pelvolin.ui.R.id.jky_setting_agreement).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the two buttons shown by showLoginOut and
        // showPolicy are dispatched.
        super.onClick(v);
        switch (v.getId()){
            case com.pelvolin.ui.R.id.jky_setting_agreement:
                Controller.startByName("com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy");
                break;
            case com.pelvolin.ui.R.id.jky_setting_logout:
                toLogout();
                break;
        }
    }

    private void toLogout(){
        // Analytics are recorded when the button is pressed, before the dialog, so a cancelled
        // logout is counted too.
        UmengAnalytics.getInstance().trackEventId(mContext,"Setting_Logout");
        StatistFacade.logEventWithLabel("click_fit_out","");
        // No dialog is built once the activity is finishing, since it would be attached to a
        // window that is going away.
        if(!isFinishing()){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(com.pelvolin.ui.R.string.notice_title_exit)
                    .setIcon(com.pelvolin.ui.R.drawable.exit_icon)
                    .setMessage(com.pelvolin.ui.R.string.sure_to_logout)
                    .setPositiveButton(com.pelvolin.ui.R.string.logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order runs: "exit_im" event, clear the login, "loginOut" event,
                            // a package-scoped "login.status" broadcast with isLogin false, open
                            // the login screen, end the Taoke session with no callback, turn off
                            // the register-command flag, and finally close this screen.
                            ToastUtil.showShortToast("退出登录成功！");
                            EventBus.getDefault().post("", "exit_im");
                            LoginManager.getInstance().exitLogin(mContext);
                            EventBus.getDefault().post("loginOut", "loginOut");

                            Intent intent = new Intent(MiscUtils.getPackageName2() + ".login.status");
                            intent.putExtra("isLogin", false);
                            mContext.sendBroadcast(intent);
                            Controller.startByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                            TaokeLoginHelper.logout2(null);
                            ClipboardHelper.getInstance().setShowRegisterCommand(false);
                            finish();
                        }
                    })
                    .setNegativeButton(com.pelvolin.ui.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            // Touching outside closes the dialog without logging out, the same as the cancel
            // button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

}
