/*
 * Hosts the app's main screen: a ViewPager whose fragments come from a configured tab list, a
 * scrolling indicator above it, title-bar buttons (sliding-menu toggle, home logo, sign-in gift
 * icon), a favourites entry area with red dots, and floating banners. onCreate registers
 * listeners, reads the launch extras and builds the views in init, then starts auto login or a
 * version check. onResume calls getTabData, which builds the pager only while isInit is true; the
 * "refresh_main" broadcast sets isInit again and clears the cached default tab so the pager is
 * rebuilt. tabList and mFragments are both read by the same tab position, and seldefault caches
 * the default tab's index.
 */
package com.pelvolin.ui;

import com.pelvolin.ui.activitycenter.gui.JPSignActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.base.http.MapBean;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.bean.UserBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.ResponseHeader;
import com.pelvolin.presenter.FloatActivityPersenter;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.statist.StatistHanlder;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.BaseMenuActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.MainTab;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.FloatBannerView;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Fields used without a declaration here (prefs, statistical, mFrag, source, TAG) are inherited
 * through BaseMenuActivity, which also provides the sliding menu and title bar.
 */
public class JPMainActivity extends BaseMenuActivity implements TitleBar.TitleItemClickLinstener,
        ViewPagerIndicator.OnVPICommonListener, ViewPagerIndicator.OnRedHotListener {

    /**
     * A new adapter is created each time setTabAndPager runs, so a rebuild replaces every tab
     * fragment.
     */
    private PagerAdapter fragmentAdapter;

    private ViewPager mViewPager;

    private ViewPagerIndicator mViewPagerIndicator;

    /**
     * overridePendingTransition is called after startActivity so the slide animation applies to
     * this launch.
     */
    public static void startMainAct(Activity activity) {
        Intent intent = new Intent(activity, JPMainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.pelvolin.sell.R.anim.push_right_in, com.pelvolin.sell.R.anim.push_left_out);
    }

    /**
     * A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK, so the flag
     * is set here and no transition is applied.
     */
    public static void startMainAct(Context mContext) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * fromWhere is read in onCreate and onNewIntent: 1 (FROM_MENU) closes an open sliding menu on
     * the next resume, and 2 plays the fade-in animation.
     */
    public static void startMainAct(Activity activity, int fromWhere) {
        Intent intent = new Intent(activity, JPMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.pelvolin.sell.R.anim.push_right_in, com.pelvolin.sell.R.anim.push_left_out);
    }

    public static void startMainAct(Context mContext, int fromWhere) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void startMainAct(Context mContext, int fromWhere, boolean isFirstTab) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Returns the intent without starting it; the push extras and NEW_TASK flag are added only
     * when push_noti is non-zero, so push_noti 0 yields an intent that carries only "content".
     */
    public static Intent getMainActIntent(Context mContext, int push_noti, String item, String source) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.putExtra("content", item);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    private ContentLayout contentLayout;
    /**
     * Built in initCallBack; refreshMain hands it to the config request so the loading layer is
     * hidden when the response arrives.
     */
    private ContentCallBack callBack;// 接口回调

    /**
     * True means the next getTabData call rebuilds the tabs; set in onCreate and by the
     * refresh_main broadcast, cleared inside getTabData.
     */
    private boolean isInit;
    private List<MenuBean> tabList;
    private ArrayList<Fragment> mFragments;
    private ConfigPrefs mConfigPrefs;
    private Context mContext;

    private ImageView jp_main_home_pic;
    private PicLogo hometitle;
    private PicLogo homepic;
    private EntryView entry;

    private boolean refreshMain;
    /**
     * Kept so refreshMain can skip starting a request while the previous one is still running.
     */
    private AsyncTask<Void, Void, MapBean> task;// 抓取配置列表异步类

    private int YUGAO_POSITION = 0;// 预告红点的位置，默认为0号tab

    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long exitTime = 0;
    /**
     * Records whether the gift icon currently shows its red dot, so a click on the icon knows
     * whether to store the click time.
     */
    private boolean giftRedDotShow = false;

    /**
     * Passed to each list fragment when the adapter creates it.
     */
    private int push_noti = 0;
    private int fromWhere = 0;
    private static final int FROM_MENU = 1;
    private static final int EVENT_SHOW_SIGN_TIPS = 100;
    private static final int EVENT_HIDE_SIGN_TIPS = 101;
    /**
     * Set in onDestroy; the handler and the delayed popup runnable check it so they do no popup
     * work after destruction.
     */
    private boolean isDestory = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_main);
        LoginRefreshManager.getInstance().register(this);
        EventBus.getDefault().register(this);

        mContext = this;
        mConfigPrefs = ConfigPrefs.getInstance(mContext);

        AliBaiChuanUtils.getInstance().setBCSessionListen(this);

        JPUmeng.getInstance().onEvent(mContext, "Start_Mainactivity_Touch");
        getTitleBar().setLayoutTvColor();
        // 当天第一次打开app时，做一次日志记录的时间清理
        if (JPAPP.sIsFirstToday) {
            // 172800000 ms is 48 hours, so statistics logs older than two days, measured from the
            // current time plus the stored delta, are deleted.
            long time = System.currentTimeMillis() + mConfigPrefs.getDeltatime() - 172800000L;
            JPDBUtils.getInstance().deleteStatistLogByTime(time);
        }

        // app打开这个需要开启，不然之前存本地的日志不会往服务器发
        if (!"0".equals(StatistPrefs.getInstance(mContext).getPolicy_type())) {
            StatistHanlder.getInstance(getApplicationContext()).postHandler();
        }
        isInit = true;
        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti", 0);
        fromWhere = intent.getIntExtra("fromWhere", 0);
        // source must be read before init(), because init passes it to EntryView and the click
        // handlers pass it to statistics.
        source = intent.getStringExtra("source");
        // fromWhere 为2时播放入场动画
        if (2 == fromWhere) {
            startFullAnimation();
        }
        // init must run before the login branches, because autoLogin and getUserTypeAndMessage can
        // call entry.requestMessage and entry is created in init.
        init();
        if (JPAPP.isLogin) {
            autoLogin();
        } else {
            new JPVersionCheckUtil(this).checkVerData(false);
            getUserTypeAndMessage();
        }
        FloatBannerView mBottomFloatBannerView = (FloatBannerView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bottomFloatBannerView);
        FloatBannerView mMiddleFloatBannerView = (FloatBannerView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.middleFloatBannerView);

        // Shared by both banners: any show change closes an open sliding menu, and a banner of
        // kind "0" also disables sliding while it is visible and enables it again when it hides.
        FloatBannerView.IsShowListner mIsShowListner = new FloatBannerView.IsShowListner() {
            @Override
            public void showChange(boolean isShow, String kind) {
                // 关闭侧滑
                if (getSlidingMenu().isMenuShowing()) {
                    getSlidingMenu().toggle();
                }
                if ("0".equals(kind)) {
                    getSlidingMenu().setSlidingEnabled(!isShow);
                }
            }
        };
        mBottomFloatBannerView.setOnShowChangeListener(mIsShowListner);
        mMiddleFloatBannerView.setOnShowChangeListener(mIsShowListner);
        FloatActivityPersenter.getInstance().checkAndShowBanner(this);
    }

    private void autoLogin() {
        // handle (inherited) decides success; on success the version check runs and push is
        // initialised. On failure the version check still runs, code "1000" keeps the login and
        // only fetches the message dot, and any other code logs out and refetches data as a
        // logged-out user.
        LoginManager.getInstance().requestAutoLoginData(new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                if (handle(code, response)) {
                    new JPVersionCheckUtil(JPMainActivity.this).checkVerData(false);
                    NotificationManage.initPush(JPMainActivity.this, true);
                } else {
                    new JPVersionCheckUtil(JPMainActivity.this).checkVerData(false);
                    if ("1000".equals(code)) {
                        int request_redpoint = ConfigPrefs.getInstance(mContext).getRedpointSwitch();
                        if (1 == request_redpoint) {
                            entry.requestMessage();
                        }
                    } else {
                        LoginManager.getInstance().exitLogin(JPMainActivity.this);
                        getUserTypeAndMessage();
                    }
                }
            }
        });
    }

    /**
     * 根据开关获取用户类型和消息红点
     */
    public void getUserTypeAndMessage() {
        // Each switch acts only when its value is 1; any other value skips that request.
        int request_redpoint = ConfigPrefs.getInstance(mContext).getRedpointSwitch();
        int is_get_utype = ConfigPrefs.getInstance(mContext).getUtypeSwitch();
        if (1 == is_get_utype) {
            LoginManager.getInstance().getUserType();
        }
        if (1 == request_redpoint) {
            entry.requestMessage();
        }
    }

    /**
     * Builds the content callback, title logo, home picture and entry view; the entry view must
     * exist before onResume refreshes its dots.
     */
    private void init() {
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_horizontal_scrollview);
        jp_main_home_pic = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_main_home_pic);

        initCallBack();
        ResponseHeader.getInstance().setCurrentVersionForLocal();

        setGiftShow();
        hometitle = SiteConfig.getInstance().getHomeTitle();
        if (hometitle != null) {
            getTitleBar().setCenterLogo(hometitle.getLogo());
        }
        homepic = SiteConfig.getInstance().getHomePic();
        if (homepic != null) {
            jp_main_home_pic.setOnClickListener(this);
            jp_main_home_pic.setVisibility(View.VISIBLE);
            sethomePic(homepic.getLogo());
        } else {
            jp_main_home_pic.setVisibility(View.GONE);
        }

        ViewGroup entryLy = (ViewGroup) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.user_favor_entry);
        entry = new EntryView(this, entryLy, source);
        entry.registerReceiver();

        // The same receiver is registered for two actions; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(refreshReciever, new IntentFilter("android.intent.action.shopping.refresh_action"));
        registerReceiver(refreshReciever, new IntentFilter("android.intent.action.refresh_main"));
    }

    public void setLeftTopDotShow(boolean isShow) {
        getTitleBar().setLeftDotShow(isShow);
    }

    /**
     * The sign-tips popup is scheduled at most once per stored flag: the flag is cleared right
     * after scheduling, so later calls (for example from the refresh broadcast) do nothing until
     * the preference is set true again. Its total delay is 500 ms here plus 800 ms in
     * showSignTips.
     */
    private void setGiftShow() {
        if (mConfigPrefs.getSignin() == 1) {
            getTitleBar().setRightIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.jp_top_giftbtn);
            if (prefs.getSignTips()) {
                mHandler.sendEmptyMessageDelayed(EVENT_SHOW_SIGN_TIPS, 500);
                prefs.setSignTips(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JPLog.i(TAG, TAG + "onResume");
        setSwipeBackEnable(false);
        // Re-evaluates the gift dot on each resume; getTabData builds the tabs only on the first
        // resume or after a refresh_main broadcast.
        setGiftNotice();
        getTabData();
        // fromWhere is reset after closing the menu so that later resumes leave the menu alone.
        if (FROM_MENU == fromWhere && getSlidingMenu().isMenuShowing()) {
            toggle();
            fromWhere = 0;
        }

        // The entry badges are refreshed on each resume because their counts can change on other
        // screens.
        entry.setFavorDot();
        entry.refreshShoppingBag();
        entry.refreshNoPayOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras overwrite push_noti and fromWhere. The pager then moves to the
        // tab the intent names (the default tab unless type is "33"), and the default tab's
        // fragment scrolls to top; that cast requires the fragment to implement
        // OnBackToTopBtnLinstener.
        super.onNewIntent(intent);

        if (intent != null) {
            push_noti = intent.getIntExtra("push_noti", 0);
            fromWhere = intent.getIntExtra("fromWhere", 0);
            refreshMain = intent.getBooleanExtra("refreshMain", false);
        }
        // The flag is cleared before the request so it does not carry over to the next intent.
        if (refreshMain) {
            refreshMain = false;
            refreshMain();
        }
        if (null != mViewPager) {
            mViewPager.setCurrentItem(getTabPosition(intent));
        }
        if (!JPUtils.getInstance().isEmpty(mFragments)) {
            ((OnBackToTopBtnLinstener) mFragments.get(getTabPositonBySeldefault())).backToTopBtn();
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        setGiftNotice();
        if (!Utils.getInstance().isEmpty(mFragments)) {
            BaseFragment mainFragment = (BaseFragment) mFragments.get(getTabPositonBySeldefault());
            mainFragment.doRequest();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and init registered, and dismisses any visible sign popup.
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        isDestory = true;
        dismissSignTips();
        StatistHanlder.getInstance(getApplicationContext()).removeHandler();
        unregisterReceiver(refreshReciever);
        entry.unregisterReceiver();
    }

    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    /*
     * 入场动画--开场
     */
    protected void startFullAnimation() {
        overridePendingTransition(com.ixrevia.jiukuaiyou.ui.R.anim.alpha_anim_out,
                com.ixrevia.jiukuaiyou.ui.R.anim.alpha_anim_in);
    }

    /**
     * Acts only when sign-in is enabled (getSignin() == 1). If isFirstToday holds for the stored
     * icon-click time, the dot is hidden only for a signed-in user who has signed and has no
     * "isRed" flag; otherwise the dot shows when a signed-in, unsigned user has the
     * switch-account-sign preference set, or when "isRed" is set.
     */
    public void setGiftNotice() {
        getTitleBar().setTitleLeftImg(true);
        if (mConfigPrefs.getSignin() == 1) {
            if (JPUtils.getInstance().isFirstToday(prefs.getClickTimeWithGiftIcon())) {// 记录点击签到icon的首日
                // The condition reduces to isLogin && hasSign != 0 && !isRed; for example, logged
                // in with hasSign 1 and isRed false gives no dot.
                if (JPAPP.isLogin && !(JPAPP.isLogin && JPAPP.hasSign == 0) && !PreferencesManager.getBoolean("isRed")) {// 已登录且已签到
                    giftRedDotShow = false;
                    getTitleBar().setRightIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.jp_top_giftbtn);
                } else {
                    giftRedDotShow = true;
                    getTitleBar().setRightIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.jp_top_giftbtn, true);
                }
            } else {
                // 首页有签到显示小红点&没有点击icon的时候显示小红点
                if ((JPAPP.isLogin && JPAPP.hasSign == 0 && prefs.getSwitchAccountSign())
                        || PreferencesManager.getBoolean("isRed")) {
                    giftRedDotShow = true;
                    getTitleBar().setRightIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.jp_top_giftbtn, true);
                } else {
                    giftRedDotShow = false;
                    getTitleBar().setRightIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.jp_top_giftbtn);
                }
            }
        }
    }

    /**
     * Rebuilding reloads tabList, refreshes the left menu list, then recreates the adapter and
     * indicator; isInit is cleared first so a resume does not rebuild again.
     */
    private void getTabData() {
        if (isInit) {
            isInit = false;
            tabList = MainTab.getInstance().getTabList(mContext);
            mFrag.initMenuLeftList();// 侧滑列表初始化
            setTabAndPager();
        }
    }

    private boolean isInitDefaultTab = true;

    /**
     * Returns the current flag and sets it back to true for the next caller.
     */
    public boolean isInitDefaultTab() {
        boolean isInitTab = isInitDefaultTab;
        isInitDefaultTab = true;
        return isInitTab;
    }

    /**
     * 获取menu在主界面的tab位置
     */
    private int getTabPosition(Intent in) {
        // Starts from the default tab. Type "26" keeps it, and type "33" looks up the "content"
        // item with init=true, so an unknown item falls back to 0. Example: type "33" with content
        // "yugao" at index 2 gives 2.
        int tabPosi = getTabPositonBySeldefault();
        if (in != null) {
            // 通知后首页刷新的逻辑
            String type = in.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {

                if ("26".equals(type)) { // 功能模块、侧滑的跳转以及签到跳转
                } else if ("33".equals(type)) { // menu
                    tabPosi = getTabPositonByItem(in.getStringExtra("content"), true);
                }
            }
        }
        return tabPosi;
    }

    /**
     * 主界面的fragmentAdapter以及main指示器的初始化
     */
    private void setTabAndPager() {
        // 主界面的fragmentAdapter
        fragmentAdapter = new JPMainFragmentAdapter(getSupportFragmentManager());
        // setAdapter has to come before setCurrentItem, or the pager has no pages to select.
        mViewPager = (ViewPager) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.pager);
        // mViewPager is assigned before this lookup, so getTabPositonByItem can resolve a "33"
        // intent on the first build as well as after a refresh_main rebuild.
        int initTabPositon = getTabPosition(getIntent());
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setCurrentItem(initTabPositon);
        // A limit equal to the tab count keeps every tab's fragment alive while swiping; with 5
        // tabs, no page is destroyed when it leaves the screen.
        mViewPager.setOffscreenPageLimit(tabList.size());

        // 主界面顶部的指示器
        int tabSpacing = JPUtils.getInstance().dip2px(mContext, 20);
        // 20 dp tab spacing and 8 dp cursor padding are converted to pixels; the title and icon
        // arrays line up with tabList by index.
        int cursorPadding = JPUtils.getInstance().dip2px(mContext, 8);
        mViewPagerIndicator.setParams(tabSpacing, cursorPadding, initTabPositon, getArrFromList(0), getArrFromList(1), null,
                mViewPager, true, true, true, this, this);// 支持字体变色、彩色图标及底部线

    }

    /**
     * Type 0 gives titles and type 1 gives icons; any other type returns an array of the same size
     * filled with nulls.
     */
    private String[] getArrFromList(int type) {
        int size = tabList.size();
        String[] TabArr = new String[size];
        if (type == 0) {
            for (int i = 0; i < size; i++) {
                TabArr[i] = tabList.get(i).getTitle();
            }
        } else if (type == 1) {
            for (int i = 0; i < size; i++) {
                TabArr[i] = tabList.get(i).getIcon();
            }
        }
        return TabArr;
    }

    /**
     * Linear search that returns the first tab whose item matches. When the pager is not built
     * yet, the item is empty or nothing matches, it returns 0 if init is true and -1 otherwise, so
     * navigation callers can tell that no tab matched.
     */
    public int getTabPositonByItem(String item, boolean init) {
        if (null != mViewPager && !TextUtils.isEmpty(item)) {
            if (!JPUtils.getInstance().isEmpty(tabList)) {
                for (int i = 0; i < tabList.size(); i++) {
                    if (item.equals(tabList.get(i).getItem())) {
                        return i;
                    }
                }
            }
        }
        if (init) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 入参是数据中对应本模块的标识位置，供外部调用
     */
    public void openPageByItem(String item) {
        // A -1 result leaves the current tab unchanged.
        int position = getTabPositonByItem(item, false);
        if (-1 != position) {
            mViewPager.setCurrentItem(position);
            return;
        }
    }

    /**
     * Cached index of the default tab; -1 means not computed yet, and the refresh_main broadcast
     * resets it to -1 so the rebuilt tab list is searched again.
     */
    private int seldefault = -1;

    /**
     * 获取默认首页在主界面的tab位置
     */
    public int getTabPositonBySeldefault() {
        // Returns the first tab with seldefault 1. When none has it, 0 is returned without
        // caching, so the search repeats on each call.
        if (-1 == seldefault) {
            if (!JPUtils.getInstance().isEmpty(tabList)) {
                for (int index = 0; index < tabList.size(); index++) {
                    if (1 == tabList.get(index).getSeldefault()) {
                        seldefault = index;
                        return seldefault;
                    }
                }
            }
            return 0;
        } else {
            return seldefault;
        }
    }

    /**
     * No wraparound: with 4 tabs and the current tab 3, nextTab is 4, which is not less than 4, so
     * nothing changes.
     */
    public void switchNextTab() {
        if (null != mViewPager && !JPUtils.getInstance().isEmpty(tabList)) {
            int nextTab = mViewPager.getCurrentItem() + 1;
            if (nextTab < tabList.size()) {
                mViewPager.setCurrentItem(nextTab);
            }
        }
    }

    /**
     * 是否显示预告红点
     */
    private boolean isShowYuGaoRedHot() {
        // Shows the "yugao" dot when the day has changed since the last dot click and the local
        // hour is from 16 up to 21.
        boolean showNotice = false;

        // Day number of the last click, using the zone's raw offset, so daylight saving is not
        // applied.
        long preDay = (prefs.getClickTomorrowTime() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;

        // nowDay counts hours, not days: nowDay / 24 is today's day number and nowDay % 24 is the
        // hour.
        long nowDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600;
        // Example: a click yesterday at 17:00 and now 18:30 today gives a later day and hour 18,
        // so the dot shows; at 22:00 the hour test fails.
        if (nowDay / 24 > preDay && ((nowDay % 24) >= 16 && (nowDay % 24) < 22)) {
            showNotice = true;
        }

        return showNotice;
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread that builds the
     * activity; both message types are ignored after destroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestory) {
                return;
            }
            switch (msg.what) {
                case EVENT_SHOW_SIGN_TIPS:
                    showSignTips();
                    break;
                case EVENT_HIDE_SIGN_TIPS:
                    dismissSignTips();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the home picture is handled: it opens its link through jump and logs a click with
        // the picture's id.
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_main_home_pic:
                if (null != homepic) {
                    jump(homepic);
                    statistical.actionStatist(mContext, "click_ad_rightcorner", String.valueOf(homepic.getId()), source);
                }
                break;
        }
    }

    /**
     * 主界面上头部UI的事件分发，包括圆形更多按钮、首页logo及签到icon
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        // Handles the three title-bar buttons: the menu button toggles the sliding menu, the logo
        // follows hometitle's link, and the gift icon opens the sign-in screen.
        switch (resId) {
            case com.pelvolin.score.R.id.jp_title_back:// 标题栏圆形更多按钮
                JPUmeng.getInstance().onEvent(mContext, "Mainactivity_Sanhenggan_Touch");
                statistical.actionStatist(mContext, "click_home_navigation", "", source);
                getSlidingMenu().toggle();
                break;
            case com.pelvolin.sell.R.id.jp_title_logo:// 首页logo
                if (null != hometitle) {
                    jump(hometitle);
                    statistical.actionStatist(mContext, "click_ad_top", String.valueOf(hometitle.getId()), source);
                }
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_title_rightLy:// 签到icon
                JPSignActivity.startSignAct(this);
                // 显示小红点时记录点击签到icon的时间
                if (giftRedDotShow) {
                    // The click time is stored only while the dot is shown; setGiftNotice later
                    // checks it with isFirstToday.
                    prefs.setClickTimeWithGiftIcon(System.currentTimeMillis());
                }
                JPUmeng.getInstance().onEvent(mContext, "Signactivity_Touch");
                statistical.actionStatist(mContext, "click_home_check", "", source);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps run in order: close the sliding menu, else return to the default tab, else a
        // first press shows a toast and records the time, and a second press within 2000 ms
        // dismisses the popup, finishes and calls the app's exit. Every back key-down returns
        // true, so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle();
            } else if (null != mViewPager && mViewPager.getCurrentItem() != getTabPositonBySeldefault()) {
                mViewPager.setCurrentItem(getTabPositonBySeldefault());
            } else if ((System.currentTimeMillis() - exitTime) > 2000) {
                JPUtils.getInstance().showShort(com.ixrevia.jiukuaiyou.ui.R.string.exit_toast, mContext);
                exitTime = System.currentTimeMillis();
            } else {
                dismissSignTips();
                finish();
                JPAPP.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigned only when the delayed runnable runs, so a dismiss call before then finds null or an
     * older popup.
     */
    private PopupWindow mPopupWindow;

    /**
     * The popup appears 800 ms after this call and hides 3000 ms later through
     * EVENT_HIDE_SIGN_TIPS.
     */
    private void showSignTips() {
        final View v = LayoutInflater.from(this).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.popup_view, null);

        final View anchor = (View) findViewById(com.pelvolin.sell.R.id.jp_main_ly);

        // The runnable checks isDestory again because the activity can be destroyed during the 800
        // ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestory) {
                    return;
                }
                mPopupWindow = JPDialogUtils.getInstance().showPopupWindow(JPMainActivity.this, v, anchor);
                mHandler.sendEmptyMessageDelayed(EVENT_HIDE_SIGN_TIPS, 3000);
            }
        }, 800);

        // Tapping the popup acts like tapping the gift icon, then closes the popup.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disposeTitleBarBtn(com.ixrevia.jiukuaiyou.ui.R.id.jp_title_rightLy);
                dismissSignTips();
            }
        });
    }

    /**
     * Does nothing when no popup exists or it is already hidden, so onDestroy and the back handler
     * can call it at any time.
     */
    private void dismissSignTips() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void toggle() {
        getSlidingMenu().toggle();
    }

    /**
     * An empty URL leaves the image view unchanged; top_logo_icon is used both as the placeholder
     * and as the error image.
     */
    public void sethomePic(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().displayImage(this, url, com.pelvolin.sell.R.drawable.top_logo_icon,
                    com.pelvolin.sell.R.drawable.top_logo_icon, jp_main_home_pic);
        }
    }

    /**
     * Type 1 opens a sort list titled with the logo's title and type 2 opens a web view; an empty
     * link or any other type does nothing.
     */
    public void jump(PicLogo logo) {
        if (null != logo && !TextUtils.isEmpty(logo.getLink())) {
            if (1 == logo.getType()) {
                JPSortListActivity.startSortListAct(this, logo.getTitle(), logo.getLink(), "");
            } else if (2 == logo.getType()) {
                JPWebViewActivity.startWebViewAct(mContext, logo.getLink(), 0, false, 3);
            }
        }
    }

    /**
     * Position 0 is the first tab, not necessarily the default one; it gets touch mode 1 and every
     * other tab gets mode 0.
     */
    public void setCanSliding(int position) {
        // 首页
        if (position == 0) {
            getSlidingMenu().setTouchModeAbove(1);

        } else {
            getSlidingMenu().setTouchModeAbove(0);

        }
    }

    /*
     * 主界面各tab对应的fragment适配器
     */
    class JPMainFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Fills the shared mFragments list, replacing the previous one. Tab type "1" maps to a
         * list, "2" to a brand list, "3" to the "yugao" list and "4" to a web view; a tab of any
         * other type gets no fragment.
         */
        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);

            mFragments = new ArrayList<Fragment>();
            for (int i = 0; i < tabList.size(); i++) {
                String type = tabList.get(i).getType();
                String item = tabList.get(i).getItem();
                String link = tabList.get(i).getLink();
                if ("1".equals(type)) {
                    mFragments.add(JPListActivity.newInstance(push_noti, item, link));
                } else if ("2".equals(type)) {
                    mFragments.add(JPBrandZkListActivity.newInstance(push_noti, item, link));
                } else if ("3".equals(type)) {
                    mFragments.add(JPYuGaoListActivity.newInstance(push_noti, item, link));
                } else if ("4".equals(type)) {
                    mFragments.add(JPWebViewFragment.newInstance(link, 0, true));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in the constructor instead of creating new ones, so the
            // activity's mFragments list and the pages stay the same objects.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Item id of the selected tab, updated on each tab change.
     */
    private String classify;

    /**
     * tab切换时记录当前分类并设置侧滑模式
     */
    @Override
    public void refreshTabPosition(int position) {
        // Reads tabList at the selected position, so the position must be within the current tab
        // list.
        classify = tabList.get(position).getItem();
        setCanSliding(position);
        JPLog.i("vpi", "main refreshTabPosition:" + classify);
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {
    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        // Tapping the tab that is already selected scrolls its fragment to top, if it supports
        // that.
        if (isCurrTab) {
            Fragment curFrag = mFragments.get(position);
            if (curFrag != null && (curFrag instanceof OnBackToTopBtnLinstener)) {
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
            }
        }
    }

    @Override
    public void initRedHot(int position) {
        // Remembers the "yugao" tab's position for handleRedHotTab and shows its dot while
        // isShowYuGaoRedHot is true.
        if ("yugao".equals(tabList.get(position).getItem())) {
            YUGAO_POSITION = position;
            if (isShowYuGaoRedHot()) {
                mViewPagerIndicator.getTabArr()[position].findViewById(com.pelvolin.lib.R.id.vpi_tab_redhot).setVisibility(View.VISIBLE);
                JPLog.i("vpi", "main initYuGaoRedHot: OK!!");
            }
        }
    }

    @Override
    public void handleRedHotTab(int position) {
        JPLog.i("vpi", "main clickYuGaoRedHotTab:");
        if (isShowYuGaoRedHot() && position == YUGAO_POSITION) {
            JPLog.i("vpi", "main clickYuGaoRedHotTab: in ");
            // Storing the current time makes preDay equal to today, so after a click at 17:00 the
            // dot stays hidden until 16:00 the next day.
            long nowHour = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600;
            if ((nowHour % 24) >= 16) {
                prefs.setClickTomorrowTime(System.currentTimeMillis());
                JPLog.i("vpi", "main clickYuGaoRedHotTab: OK!!");
            }
        }
    }

    /**
     * Makes each "yugao" tab's list fragment reload its data; fragments of any other class are
     * skipped.
     */
    public void freshYuGaoFragmnet() {
        for (int i = 0; i < tabList.size(); i++) {
            if ("yugao".equals(tabList.get(i).getItem())) {
                Fragment fragment = mFragments.get(i);
                if (fragment instanceof JPYuGaoListActivity) {
                    ((JPYuGaoListActivity) fragment).getData(true, true);
                }
            }
        }

    }

    private BroadcastReceiver refreshReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Refresh action: shows the entry area, the menu's bottom buttons and the gift icon
            // again, and redraws the gift dot.
            if ("android.intent.action.shopping.refresh_action".equals(intent.getAction())) {
                JPLog.i("entry_s", "广播更新7控件");
                entry.resetEntryShow();
                mFrag.resetBottom3BtnsShow();
                setGiftShow();
                setGiftNotice();
            } else if ("android.intent.action.refresh_main".equals(intent.getAction())) {
                JPLog.i("", "menu_version refresh");
                // Clearing the cache and setting isInit makes getTabData rebuild the pager from
                // the new tab list at once.
                seldefault = -1;
                isInit = true;
                getTabData();
            }
        }
    };

    /**
     * EventBus subscriber for the "RedMainFresh" tag; the string payload is ignored and only the
     * gift dot is redrawn.
     */
    @Subscriber(tag = "RedMainFresh")
    public void onRefreshCount(String what) {
        setGiftNotice();
    }

    private void initCallBack() {
        contentLayout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.content_layout);
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // The response code is not checked, so the loading layer is hidden on success and
                // on failure alike.
                contentLayout.hideViewLayer(0);
            }
        };
    }

    /**
     * 根据intent中的refreshMain标识重新请求配置，刷新主页面。
     */
    private void refreshMain() {
        // Skipped while the previous task is unfinished, so repeated refreshMain intents do not
        // stack requests; layer 0 stays visible until the callback hides it.
        if (MyAsyncTask.isFinish(task)) {
            // 显示加载动画
            contentLayout.showViewLayer(0);
            task = ConfigureManager.requestSettingStartMgr("setting/init", callBack);
        }
    }

}
