/*
 * Shows a web page inside a fragment under a configurable title bar, choosing the URL from launch
 * extras. onCreate runs checkDataType first, then initData, initViews and addWebViewFragment, each
 * reading fields the step before it set. Pages of type "68" are transparent overlays loaded from a
 * hot-update resource. At most one such overlay shows at a time, guarded by the static
 * ReadyEventManager.isShowingTransparentWebView flag, which only the instance that set it clears.
 * Back presses go to the web history first, then to an optional confirm dialog, then to follow-ups
 * that depend on push_noti, flag and customer_flag.
 */
package com.pelvolin.ui.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.TimeUtil;
import com.base.ib.view.CustomDialog;
import com.base.ib.webview.CookieSyncHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.CommandManager;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.manager.HotZipManager;
import com.pelvolin.ui.start.manager.ReadyEventManager;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.webview.manager.WebViewFragmentPresenter;
import com.pelvolin.ui.webview.view.JPWebViewTitle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.simple.eventbus.Subscriber;

public class WebViewActivity extends RxActivity implements JPWebViewTitle.TitleClick {

    /**
     * True only when the resolved link contains "qminkview=1"; entry is created and RedCountBus
     * registration made only in that case, so every use of entry is gated on this field.
     */
    private boolean isEntryShow;

    /**
     * These four are read only for type "35"; confirm equal to "1" makes back show backDialog
     * instead of leaving.
     */
    private String confirm;
    private String confirmmsg;
    private String left;
    private String right;
    /**
     * Set by setTitleRightBtn and opened when the right image (click id 3) is tapped.
     */
    private String rightImgBtnJumpUrl;

    private JPWebViewTitle mTitleView;
    private WebViewFragmentPresenter mWebViewFragment;

    private EntryPresenter entry;

    /**
     * Filled by checkDataType for type "68" or by initData otherwise, then handed to the fragment
     * and reused as the share URL.
     */
    private String link = "";
    /**
     * Defaults to -1 when the extra is absent; 1 hides title text, 0 skips the share extras, 3
     * changes the share text and 6 marks the cart cache on back.
     */
    private int flag = -1;
    private String type;// 用于区分功能类型

    private String titles;
    private String share_title = "";
    private String share_subject = "";
    private String share_pic_url = "";
    private String navbgcolor;
    private String hidemorebtn;

    /**
     * Both become false for a type "68" overlay and are passed to the fragment in
     * addWebViewFragment.
     */
    private boolean showProgress = true;
    private boolean isPullToRefresh = true;

    private String customer_flag; /* 用户为个人中心加个flag 用于红点处理 */

    /**
     * Lets onDestroy clear the shared overlay flag only when this instance set it, not when it was
     * finished because another overlay was showing.
     */
    private boolean ownsTransparentFlag;

    public static void startWebViewAct(Context context, String link) {
        // Uses push_noti 0, flag -1 and no new task.
        startWebViewAct(context, link, 0, -1, false);
    }

    public static void startWebViewAct(Context context, String link, int push_noti, int flag, boolean isHander) {
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra("push_noti", push_noti);
        it.putExtra("content", link);
        it.putExtra("flag", flag);

        // Android requires FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
        if (isHander)
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * A page of the user centre: customerFlag marks it for the centre's red-dot refresh when the
     * page ends; titles is the page's title. showMenu and close are the older screen's options,
     * which this screen does not have.
     */
    public static void startWebViewCustomAct(Activity activity, String link, int push_noti, boolean showMenu, int flag,
                                             String close, String titles, boolean isNewTask, String customerFlag) {
        Intent it = new Intent(activity, WebViewActivity.class);
        it.putExtra("push_noti", push_noti);
        it.putExtra("content", link);
        it.putExtra("flag", flag);
        it.putExtra("title", titles);
        // Compared with UserRefreshRedCountManager.REFRESH_USER_REDCOUNT on back to decide whether
        // to post a red-count change.
        it.putExtra("customer_flag", customerFlag);
        if (isNewTask)
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super has written the state, so the fragment manager is marked not saved
        // again and fragment transactions after this point are not refused as state-loss errors.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * 通过反射调用 FragmentManager 的 noteStateNotSaved()
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        try {
            Class cls = getClass();
            // Climbs superclasses until the one whose simple name is "Activity", which declares
            // the private mFragments field; if none matches, getSuperclass reaches null and the
            // resulting exception lands in the catch below.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            Class cls2 = fragmentMgr.getClass();

            // getDeclaredMethod looks only at the exact runtime class, so a method declared in a
            // superclass gives NoSuchMethodException.
            Method noteStateNotSavedMethod = cls2.getDeclaredMethod("noteStateNotSaved");

            noteStateNotSavedMethod.invoke(fragmentMgr);
            LogUtils.logWarning("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex) {
            LogUtils.logWarning("DLOutState", "Exception on worka FM.noteStateNotSaved" + ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that showAnimation and the other fields it sets are in
        // place when the base class's onCreate runs; finish() here does not stop the steps that
        // follow.
        checkDataType();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        // initData must precede initViews, which reads link, type, navbgcolor and hidemorebtn, and
        // addWebViewFragment comes last because it needs the final link, flag and loading options.
        initData();
        initViews();

        addWebViewFragment();
    }

    @Override
    protected void setStatusBar() {
        // Same precedence as initData: "url" first, "content" if it is empty.
        String tempStr = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(tempStr)) {
            tempStr = getIntent().getStringExtra("content");
        }
        if (tempStr != null && tempStr.contains("fullscreen=1")) {
            StatusBarUtil.applyTranslucentToView(this, null);
        } else if (!"68".equals(getIntent().getStringExtra("type"))) {
            super.setStatusBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // entry is non-null only when isEntryShow is true.
        if (isEntryShow) {
            entry.hideFavorDot();
        }
        // Runs on every resume, including returning from other apps.
        CommandManager.getInstance().checkClipboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared by the page that set it so a later type 68 link can show again.
        if (ownsTransparentFlag) {
            ReadyEventManager.isShowingTransparentWebView = false;// 隐藏透明链接
        }

        // Undoes the subscription and bus registration made in initViews.
        if (isEntryShow) {
            entry.unsubscribe();
            RedCountBus.getInstance().unregister(this);
        }
    }

    /**
     * The notification text is ignored; any event with this tag refreshes the count when the entry
     * is shown.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String notification) {
        if (isEntryShow) {
            entry.refreshPersonNum();
        }
    }

    /**
     * Acts only for type "68": it either finishes the screen or sets link to a hot-update URL with
     * animation, progress and pull-to-refresh turned off.
     */
    private void checkDataType() {
        Intent intent = getIntent();

        type = intent.getStringExtra("type");

        if ("68".equals(type)) {
            if (ReadyEventManager.isShowingTransparentWebView) {// 同时只能显示一个透明链接
                finish();
            } else {
                String key = intent.getStringExtra("key");
                String ver = intent.getStringExtra("ver");
                String start = intent.getStringExtra("start");
                String end = intent.getStringExtra("end");
                String count = intent.getStringExtra("count");
                // One counter per campaign, e.g. key "k", ver "2", start "100", end "200" gives
                // the preference key "k_2_100_200".
                String saveKey = key + "_" + ver + "_" + start + "_" + end;
                // Server time in seconds, so start and end are compared as seconds; both bounds
                // are exclusive.
                long currentTime = TimeUtil.getServerTimeMillis() / 1000;
                int hadInNum = PreferenceUtils.getIntWithDefault(saveKey, 0);
                // With count "3", stored counts 0, 1 and 2 pass, so the overlay shows three times
                // and the fourth launch finishes.
                if (currentTime > MiscUtils.toLong(start) && currentTime < MiscUtils.toLong(end) && hadInNum < MiscUtils.toInt(count)) {
                    String url = HotZipManager.searchHotZipResource(key, ver);

                    if (!TextUtils.isEmpty(url)) {
                        // The counter is raised only when a resource was found, so a failed lookup
                        // does not use up a showing.
                        PreferenceUtils.saveInt(saveKey, hadInNum + 1);
                        ReadyEventManager.isShowingTransparentWebView = true;// 记录正在显示透明链接
                        ownsTransparentFlag = true;
                        showAnimation = false;
                        showProgress = false;
                        isPullToRefresh = false;
                        // initData skips the extras for type "68", so this URL survives and is
                        // then resolved like any other.
                        link = url;
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        titles = intent.getStringExtra("title");
        type = intent.getStringExtra("type");

        navbgcolor = getIntent().getStringExtra("navbgcolor");
        hidemorebtn = getIntent().getStringExtra("hidemorebtn");
        // confirm falls back to "0", so without an explicit "1" no dialog is shown on back.
        if ("35".equals(type)) {
            confirm = intent.getStringExtra("confirm");
            if (TextUtils.isEmpty(confirm)) {
                confirm = "0";
            }
            confirmmsg = intent.getStringExtra("confirmmsg");
            left = intent.getStringExtra("left");
            right = intent.getStringExtra("right");
        }

        // The fallback for type "66" is only the "url" extra, without the "content" fallback that
        // other types get.
        if ("66".equals(type)) {// 优先使用热更新资源替换链接
            String key = intent.getStringExtra("key");
            String ver = intent.getStringExtra("ver");
            String url = HotZipManager.searchHotZipResource(key, ver);
            if (!TextUtils.isEmpty(url)) {
                link = url;
            } else {
                link = intent.getStringExtra("url");
            }
        } else if (!"68".equals(type)) {
            link = intent.getStringExtra("url");
            if (TextUtils.isEmpty(link)) {
                link = intent.getStringExtra("content");
            }
        }

        /* 解析路由 */
        link = NetEngine.resolveUrl(link);
        /* 处理cookies */
        link = CookieSyncHelper.getInstance().processUrl(link);

        customer_flag = intent.getStringExtra("customer_flag");

        // The "title" extra serves both as the title bar text and as the share title.
        if (flag != 0) {

            share_title = intent.getStringExtra("title");
            share_subject = intent.getStringExtra("subject");
            share_pic_url = intent.getStringExtra("pic_url");
        }

    }

    private void initViews() {
        mTitleView = (JPWebViewTitle) findViewById(R.id.title);
        mTitleView.setTitleClick(this);

        // Placeholder only; setTitleBarText shows titles instead when present and nothing when
        // flag is 1.
        setTitleBarText("加载中...");

        if (!TextUtils.isEmpty(link)) {
            // These markers are checked on the resolved, cookie-processed link.
            isEntryShow = link.contains("qminkview=1");// 是否显示浮动按钮

            if (link.contains("qmtitleview=1")) {
                setTitleBarVisible(false);
            }
        }
        if ("68".equals(type)) {
            setSwipeBackEnable(false);// 透明链接 禁用侧滑
            setTitleBarVisible(false);
            findViewById(R.id.jp_tbinfo_mainLy).setBackgroundColor(Color.TRANSPARENT);
        }

        if (isEntryShow) {
            // The stub is inflated only here, which is why entry exists only when isEntryShow is
            // true.
            EntryView entryView = (EntryView) ((ViewStub) findViewById(R.id.user_favor_entry)).inflate();
            entry = new EntryPresenter(this, entryView);
            entry.applyLayoutMode(false);
            entry.subscribeCartUpdates();

            RedCountBus.getInstance().register(this);
        }
        // A coloured bar gets white text, a matching back icon, no bottom line and no more button.
        if (!TextUtils.isEmpty(navbgcolor)) {
            mTitleView.getCenterText().setTextColor(Color.WHITE);
            mTitleView.setBaseTitleBackground(MiscUtils.toColor(navbgcolor));
            mTitleView.setBackBtnImg(R.drawable.web_vip_card_back);
            mTitleView.setBaseTitleLineVis(false);
            mTitleView.hideMoreBtn();
        }
        if ("1".equals(hidemorebtn)) {
            mTitleView.hideMoreBtn();
        }

    }

    private void addWebViewFragment() {
        // The fragment is cast both to its presenter type and, below, to Fragment, so the created
        // object must be both.
        mWebViewFragment = (WebViewFragmentPresenter) WebViewFragment.newInstance(link, flag, true, showProgress, isPullToRefresh, "");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container, (Fragment) mWebViewFragment);
        // Allows the commit even if state was already saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * titles from the intent always wins over text, and flag 1 suppresses the centre text
     * entirely; a NullPointerException here is swallowed.
     */
    public void setTitleBarText(String text) {

        try {
            if (flag != 1) {
                if (TextUtils.isEmpty(titles)) {
                    mTitleView.showCenterText(text);
                } else {
                    mTitleView.showCenterText(titles);
                }
            }
        } catch (NullPointerException e) {

        }

    }

    /**
     * These setters post to the UI thread so they can be called from any thread; the null check
     * covers calls before initViews has run.
     */
    public void setShareBtnVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitleView != null) {
                    mTitleView.setShareBtnVisible(visible);
                }
            }
        });
    }

    public void setShareBtnRes(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitleView != null) {
                    mTitleView.setRightIcon(res);
                }
            }
        });
    }

    public void setTitleBarVisible(final boolean isVisible) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTitleView != null) {
                    // The animations move the whole header container, not just the title view.
                    ViewGroup ll = (ViewGroup) findViewById(R.id.jp_tbinfo_mainLy);
                    if (isVisible) {
                        mTitleView.animationDownIn(ll);
                    } else {
                        mTitleView.animationUpOut(ll);
                    }
                }

            }
        });
    }

    public void setTitleRightBtn(final String imgUrl, final String jumpUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitleView != null) {
                    // The image appears only after the bitmap loads, while the jump URL is stored
                    // at once; an empty image or URL hides the button and leaves any earlier jump
                    // URL in place.
                    if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(jumpUrl)) {
                        // 加载出图片再显示出来
                        GlideImageManager.getInstance().loadBitmap(mContext, imgUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                mTitleView.setRightImgVisibility(true);
                                mTitleView.setRightImg(resource);
                            }
                        });
                        rightImgBtnJumpUrl = jumpUrl;
                    } else {
                        mTitleView.setRightImgVisibility(false);
                    }
                }
            }
        });

    }

    public int getPushNoti() {
        return push_noti;
    }

    /**
     * 设置支持侧滑的焦点
     */
    public void setSlidingFocus(boolean isHttp) {
        // Swipe-back is off for http pages, push launches (push_noti above 0) and type "68"
        // overlays, and on otherwise.
        if (isHttp || push_noti > 0 || "68".equals(type)) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
    }

    @Override
    public void onClick(View view, int id) {
        switch (id) {
            case 1:
                // false here means the title bar back button leaves the screen without stepping
                // back through web history.
                onBackPressed(false);
                break;
            case 2:
                JPShareViewBean webJsShareBean = mWebViewFragment.getWebJsShareBean();
                // When the page's script supplied neither a share image nor a share URL, the share
                // is built from the launch link; otherwise the script's bean is shared as given.
                if (TextUtils.isEmpty(webJsShareBean.getShareWXImgUrl()) && TextUtils.isEmpty(webJsShareBean.getShare_url())) {
                    if (!TextUtils.isEmpty(link)) {
                        String share_url = link;
                        if (link.contains("mobile=1")) {
                            // Drops the "mobile=1" parameter with its separator, wherever it
                            // stands. For example, "…/a&mobile=1" becomes "…/a".
                            share_url = link.replace("?mobile=1&", "?").replace("&mobile=1", "").replace("?mobile=1", "");
                        }

                        // Intent share texts are used when present; otherwise the text is a string
                        // resource (sharetitle for flag 3, app name for others) and the content is
                        // the page's title.
                        if (!TextUtils.isEmpty(share_title)) {
                            LogUtils.logWarning("分享文案-----------------", share_subject + share_title + link);
                            webJsShareBean.setShare_content(share_title);
                            webJsShareBean.setShare_text(share_subject);

                        } else {
                            if (flag == 3) {
                                webJsShareBean.setShare_text(mContext.getString(R.string.sharetitle));
                            } else {
                                webJsShareBean.setShare_text(mContext.getString(R.string.app_name));
                            }
                            webJsShareBean.setShare_content(mWebViewFragment.getWebViewTitle());
                        }

                        webJsShareBean.setShare_url(share_url);
                        webJsShareBean.setShare_image(share_pic_url);
                        JPShareManager.startShareActivity(webJsShareBean, 3, getShareAction(), null);
                    } else {
                        // With no link there is nothing page-specific to share, so the app itself
                        // is shared.
                        JPShareManager.shareApp();
                    }
                    // Only this built path tells the fragment the shared target URL.
                    mWebViewFragment.setTargetUrl(link);
                } else {
                    JPShareManager.startShareActivity(webJsShareBean, 3, getShareAction(), null);
                }
                break;
            case 3:// 右侧标题栏按钮点击
                if (!TextUtils.isEmpty(rightImgBtnJumpUrl))
                    Controller.startActivityByUrl(rightImgBtnJumpUrl);
                break;
        }
    }

    public void backDialog() {
        // Missing texts fall back to fixed defaults; these fields are set only for type "35".
        if (confirmmsg == null) {
            confirmmsg = "您确认要退出吗";
        }
        if (left == null) {
            left = "取消";
        }
        if (right == null) {
            right = "确定";
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setCancelable(false).setMessage(confirmmsg)
                .setPositiveButton(right, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A push launch has no screen below, so the main screen is started before
                        // this one finishes.
                        if (push_noti > 0) {// 推送启动首页
                            MainPresenter.startMainActivityWithPush(WebViewActivity.this, push_noti);
                        }
                        finish();
                    }
                }).setNegativeButton(left, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(true);

        builder.create().show();
    }

    public String getShareAction() {
        return "com.pelvolin.web_share_action";
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    public void onBackPressed(boolean onKeyEvent) {
        // Only the system back key steps back through web history; when the page can go back,
        // nothing else happens.
        if (onKeyEvent && mWebViewFragment.onWebViewCanGoBack()) {// 只有按下系统返回键，WebView才会后退，点击左上角，不进行后退操作
            return;
        }

        if (!TextUtils.isEmpty(confirm) && "1".equals(confirm)) {
            backDialog();
        } else {
            // super.onBackPressed finishes the screen, and the follow-ups run after it.
            super.onBackPressed();
            if (push_noti > 0) {// 推送启动首页
                MainPresenter.startMainActivityWithPush(WebViewActivity.this, push_noti);
            } else if (flag == 6) {
                // Puts 1 into the cart cache under Integer.class when leaving a flag 6 page.
                CartManager.getInstance().getValueCache().put(Integer.class, 1);
            }
            if (UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(customer_flag)) {
                UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to the fragment, which started the requests such as file choosing.
        mWebViewFragment.onActivityResult(requestCode, resultCode, intent);
    }

}
