/*
 * Hosts a WebFragment that loads a URL taken from the launch Intent, and reacts to the page's
 * title, share and back events. onCreate calls checkDataType before super.onCreate, so a type "68"
 * launch can finish early or switch off animation, progress and pull-to-refresh before the base
 * setup runs. initData then settles the link: from a hot-zip resource or the "url"/"content"
 * extras, passed through NetEngine.resolveUrl and cookie attachment. initViews sets up the title
 * bar and adds the fragment, with a JPWebPresenter as its listener and JS object. A back press
 * first tries web history, then a confirm dialog, a payment-abandon dialog or a normal finish. The
 * static ReadyEventManager.isShowingTransparentWebView flag stops a second type "68" page from
 * opening while one is shown.
 */
package com.pelvolin.ui.webview.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.base.http.ActivityRouteTable;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.ActivityHelper;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.TimeUtil;
import com.base.ib.view.CustomDialog;
import com.base.ib.webview.CookieSyncHelper;
import com.base.ib.webview.core.WebController;
import com.base.ib.webview.gui.WebFragment;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.CommandManager;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.orderpay.gui.MerchantsBankPayActivity;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.manager.HotZipManager;
import com.pelvolin.ui.start.manager.ReadyEventManager;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.webview.manager.JPJsObject;
import com.pelvolin.ui.webview.manager.JPWebPresenter;
import com.pelvolin.ui.webview.manager.RNJavascriptInterface;
import com.pelvolin.ui.webview.view.JPWebViewTitle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.simple.eventbus.Subscriber;

/**
 * Implements WebController, whose callbacks are overridden below, and is handed to the fragment
 * through setHost. TitleClick sends title bar taps to onClick.
 */
public class JPWebViewActivity extends RxActivity implements WebController, JPWebViewTitle.TitleClick {

    private WebFragment mWebFragment;// 网页内容
    private JPWebPresenter mWebPresener;

    private JPWebViewTitle mTitleView;

    private EntryPresenter entry;
    private boolean isEntryShow;

    /**
     * For type "68", link is set only by checkDataType; initData leaves it as is for that type. If
     * checkDataType never set it, it stays "" when it reaches resolveUrl.
     */
    private String link = "", titles, rightImgBtnJumpUrl;
    private String type;
    private String confirm, confirmmsg, left, right;
    private String hidemorebtn;
    private String navbgcolor;
    private String customer_flag, script_code, script_url;

    /**
     * Read from the "flag" extra, -1 when absent. 7 turns off swipe-back and shows the payment
     * dialog on back, 1 freezes the title text, 0 skips the share extras, and 3 and 6 change share
     * text and cart refresh.
     */
    private int flag = -1;

    /**
     * These start as "", but initData overwrites them with getStringExtra results, which are null
     * for absent extras. Later checks use TextUtils.isEmpty, so null and "" behave the same.
     */
    private String share_title = "", share_subject = "", share_pic_url = "";

    /**
     * All three default to on and are passed to newInstanceWithScripts. checkDataType clears
     * showProgress and isPullToRefresh for transparent pages.
     */
    private boolean showProgress = true;
    private boolean isPullToRefresh = true;
    /**
     * Records that this instance set the global transparent flag, so only this instance clears it
     * in onDestroy.
     */
    private boolean isTransparentOwner = false;

    /**
     * The URL goes into the "content" extra, which initData and setStatusBar read when "url" is
     * absent. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. When the route table
     * disables this page, WebViewActivity handles the URL instead.
     */
    public static void startWebViewAct(Context context, String url) {
        if (ActivityRouteTable.jpWebViewEnabled) {
            Intent intent = new Intent(context, JPWebViewActivity.class);
            intent.putExtra("content", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            WebViewActivity.startWebViewAct(context, url);
        }
    }

    /**
     * A caller flag of 1 becomes intent flag 7, for example 1 → 7 → swipe-back off and the
     * pay-abandon dialog on back. Any other value adds no extra, so initData sees -1. The fallback
     * passes the caller's original flag to MerchantsBankPayActivity.
     */
    public static void startWebViewAct(Context context, String url, int flag) {
        if (ActivityRouteTable.jpWebViewEnabled) {
            Intent intent = new Intent(context, JPWebViewActivity.class);
            intent.putExtra("content", url);
            if (flag == 1) {
                intent.putExtra("flag", 7);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            MerchantsBankPayActivity.startMerchantsBankActivity(context, url, flag);
        }
    }

    /**
     * The reflective reset runs after super has saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        invokeFragmentManagerNoteStateNotSaved();
    }

    // 通过反射调用FragmentManager的noteStateNotSaved，重置已保存状态标记
    private void invokeFragmentManagerNoteStateNotSaved() {
        // Climbs the superclass chain to the class named "Activity", because that is where the
        // mFragments field is looked up. Any failure is caught and only logged, such as a missing
        // field or method, or the chain running past Object into null.
        try {
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));

            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            Class fmCls = fragmentMgr.getClass();

            // getDeclaredMethod only finds a method declared on the manager's exact runtime class,
            // not on its superclasses.
            Method noteStateNotSavedMethod = fmCls.getDeclaredMethod("noteStateNotSaved", new Class[]{});
            noteStateNotSavedMethod.invoke(fragmentMgr);
            LogUtils.logWarning("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex) {
            LogUtils.logWarning("DLOutState", "Exception on worka FM.noteStateNotSaved" + ex);
        }
    }

    /**
     * checkDataType must run before super.onCreate so showAnimation and the progress flags are set
     * first. finish() does not return from onCreate, so initData and initViews still run after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkDataType();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        ActivityHelper.setup(this);
        initData();
        initViews();
    }

    /**
     * The URL comes from "url", falling back to "content". "fullscreen=1" makes the status bar
     * translucent, type "68" skips the base styling entirely, and all others use the default.
     */
    @Override
    protected void setStatusBar() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("content");
        }
        if (url != null && url.contains("fullscreen=1")) {
            StatusBarUtil.applyTranslucentToView(this, null);
        } else if (!"68".equals(getIntent().getStringExtra("type"))) {
            super.setStatusBar();
        }
    }

    /**
     * entry is non-null only when isEntryShow is true, so the guard protects hideFavorDot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isEntryShow) {
            // 进入后判断是否更新favor小红点
            entry.hideFavorDot();
        }
        // 判断是否有码数据需要跳转
        CommandManager.getInstance().checkClipboard();
    }

    /**
     * The global flag is cleared only by its owner. An instance that finished early because a
     * transparent page was already showing never set isTransparentOwner, so it cannot reset the
     * other page's flag. mWebPresener is always created in initViews during onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isTransparentOwner) {
            ReadyEventManager.isShowingTransparentWebView = false;
        }
        if (isEntryShow) {
            entry.unsubscribe();
            RedCountBus.getInstance().unregister(this);
        }
        mWebPresener.clear();
    }

    /**
     * Receives events only when initViews registered this activity on RedCountBus, which happens
     * only when isEntryShow is true.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String redCount) {
        if (isEntryShow) {
            entry.refreshPersonNum();
        }
    }

    /**
     * Only type "68" is handled here. The page is shown only if no transparent page is open, the
     * server time is inside the window, the show count is under the limit and a hot-zip resource
     * exists; otherwise the activity finishes.
     */
    private void checkDataType() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if ("68".equals(type)) {
            if (ReadyEventManager.isShowingTransparentWebView) {
                finish();
                return;
            }
            String key = intent.getStringExtra("key");
            String ver = intent.getStringExtra("ver");
            String start = intent.getStringExtra("start");
            String end = intent.getStringExtra("end");
            String count = intent.getStringExtra("count");

            // Each key/version/window combination gets its own counter, for example key "a", ver
            // "2", start "100", end "200" → "a_2_100_200".
            String preferenceKey = key + "_" + ver + "_" + start + "_" + end;
            // Server time is in seconds, and both window bounds are exclusive. Example: count "3"
            // with showCount 2 passes and saves 3; the next launch fails 3 < 3 and finishes.
            long current_time = TimeUtil.getServerTimeMillis() / 1000;
            int showCount = PreferenceUtils.getIntWithDefault(preferenceKey, 0);

            if (current_time > MiscUtils.toLong(start) && current_time < MiscUtils.toLong(end) && showCount < MiscUtils.toInt(count)) {
                String loadUrl = HotZipManager.searchHotZipResource(key, ver);
                // The counter is raised only when a local resource is found; a missing resource
                // finishes without counting.
                if (!TextUtils.isEmpty(loadUrl)) {
                    PreferenceUtils.saveInt(preferenceKey, showCount + 1);

                    // 透明页面不显示加载进度条，不支持下拉刷新
                    ReadyEventManager.isShowingTransparentWebView = true;
                    isTransparentOwner = true;

                    // showAnimation is inherited and is cleared before super.onCreate reads it.
                    showAnimation = false;
                    showProgress = false;
                    isPullToRefresh = false;

                    link = loadUrl;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }


    /**
     * type is read again here. Type "66" prefers the hot-zip resource and falls back to "url".
     * Type "68" keeps the link from checkDataType. All others use "url", then "content".
     */
    private void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        titles = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        navbgcolor = getIntent().getStringExtra("navbgcolor");
        hidemorebtn = getIntent().getStringExtra("hidemorebtn");

        // confirm defaults to "0", so only an explicit "1" brings up backDialog. confirmmsg, left
        // and right may stay null; backDialog fills in defaults for them.
        if ("35".equals(type)) {
            // for type 35
            confirm = intent.getStringExtra("confirm");
            if (TextUtils.isEmpty(confirm)) {
                confirm = "0";
            }
            confirmmsg = intent.getStringExtra("confirmmsg");

            left = intent.getStringExtra("left");
            right = intent.getStringExtra("right");
        }
        if ("66".equals(type)) {
            String key = intent.getStringExtra("key");
            String version = intent.getStringExtra("ver");
            String loadUrl = HotZipManager.searchHotZipResource(key, version);
            if (!TextUtils.isEmpty(loadUrl)) {
                link = loadUrl;
            } else {
                link = intent.getStringExtra("url");
            }
        } else if (!"68".equals(type)) {
            link = intent.getStringExtra("url");
            if (TextUtils.isEmpty(link)) {
                link = intent.getStringExtra("content");
            }
        }
        // 添加域名解析操作
        link = NetEngine.resolveUrl(link);
        // 添加cookie
        link = CookieSyncHelper.getInstance().attachCookies(link);

        // Compared with REFRESH_USER_REDCOUNT in onBackPressed to decide whether to post a
        // red-count refresh.
        customer_flag = intent.getStringExtra("customer_flag");

        // Both script extras go straight into newInstanceWithScripts.
        script_code = intent.getStringExtra("script_code");
        script_url = intent.getStringExtra("script_url");

        // With flag 0 the share fields stay "", so sharing falls back to the app name and the page
        // title.
        if (flag != 0) {
            share_title = intent.getStringExtra("title");
            share_subject = intent.getStringExtra("subject");
            share_pic_url = intent.getStringExtra("pic_url");
        }

    }

    /**
     * The title bar is set up first, then the URL switches and type/flag rules are applied, and
     * the fragment is added last. The placeholder title stays until the page reports its own
     * title.
     */
    private void initViews() {
        mTitleView = (JPWebViewTitle) findViewById(R.id.title);
        mTitleView.setTitleClick(this);
        setWebViewTitle("加载中...");
        if (!TextUtils.isEmpty(link)) {
            // "qminkview=1" in the link turns on the favor entry and red-count updates.
            isEntryShow = link.contains("qminkview=1");
            if (link.contains("qmtitleview=1")) {
                setTitleBarVisibility(false);
            }
        }
        // Transparent pages get a clear container background, no title bar and no swipe-back.
        if ("68".equals(type)) {
            setSwipeBackEnable(false);
            setTitleBarVisibility(false);
            findViewById(R.id.jp_tbinfo_mainLy).setBackgroundColor(Color.TRANSPARENT);
        }
        // 当标志为7的时候，显示返回对话框，不让用户直接返回
        if (flag == 7) {
            setSwipeBackEnable(false);
            mTitleView.hideMoreBtn();
        }

        // The ViewStub is inflated only here; otherwise entry stays null.
        if (isEntryShow) {
            ViewStub entryStub = (ViewStub) findViewById(R.id.user_favor_entry);
            EntryView layout = (EntryView) entryStub.inflate();
            entry = new EntryPresenter(this, layout);
            entry.applyLayoutMode(false);
            entry.subscribeCartUpdates();
            RedCountBus.getInstance().register(this);
        }

        // A custom nav colour switches the title to white text on that colour, uses a different
        // back icon, hides the divider line and hides the more button.
        if (!TextUtils.isEmpty(navbgcolor)) {
            mTitleView.getCenterText().setTextColor(Color.WHITE);
            mTitleView.setBaseTitleBackground(MiscUtils.toColor(navbgcolor));
            mTitleView.setBackBtnImg(R.drawable.web_vip_card_back);
            mTitleView.setBaseTitleLineVis(false);
            mTitleView.hideMoreBtn();
        }
        // The more button can be hidden either by the "hidemorebtn" extra or by "hidemorebtn=1" in
        // the URL.
        if ("1".equals(hidemorebtn) || (!TextUtils.isEmpty(link) && link.contains("hidemorebtn=1"))) {
            mTitleView.hideMoreBtn();
        }

        mWebFragment = (WebFragment) WebFragment.newInstanceWithScripts(
                link, flag, true, showProgress, isPullToRefresh, "", script_code, script_url);
        // This one presenter is the fragment's listener and the JS object's backing. onClick later
        // reads its share bean, and onDestroy clears it.
        mWebPresener = new JPWebPresenter(mWebFragment);
        mWebFragment.setWebViewListener(mWebPresener);
        mWebFragment.setJsObject(new JPJsObject(mWebPresener));
        mWebFragment.setRnBridge(new RNJavascriptInterface());
        mWebFragment.setHost(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, mWebFragment);
        // The commit allows state loss, so it does not throw if state was already saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Exposes push_noti, an inherited field not set in this class.
     */
    public int getPushNoti() {
        return push_noti;
    }

    /**
     * With flag 1 the title never changes. Otherwise a "title" extra beats the page title, for
     * example titles "Help" keeps "Help" whatever the page reports.
     */
    @Override
    public void setWebViewTitle(String title) {
        int falg = this.flag;
        try {
            if (falg != 1) {
                if (TextUtils.isEmpty(titles)) {
                    mTitleView.showCenterText(title);
                } else {
                    mTitleView.showCenterText(titles);
                }
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Posted with runOnUiThread, which runs at once if already on the UI thread. The animation
     * moves the title within the jp_tbinfo_mainLy container.
     */
    @Override
    public void setTitleBarVisibility(final boolean isVisible) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTitleView != null) {
                    ViewGroup parent = (ViewGroup) findViewById(R.id.jp_tbinfo_mainLy);
                    if (isVisible) {
                        mTitleView.animationDownIn(parent);
                    } else {
                        mTitleView.animationUpOut(parent);
                    }
                }
            }
        });
    }

    /**
     * Swipe-back is on only when the page does not intercept, push_noti is not positive and the
     * type is not "68". For example, push_noti 5 keeps it off. The method always returns true.
     */
    @Override
    public boolean setSlidingFocus(boolean intercept) {
        if (!intercept && push_noti <= 0 && !"68".equals(type)) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
        return true;
    }

    @Override
    public boolean supportDownFlexibly() {
        return false;
    }

    /**
     * Posted to the UI thread and skipped while the title view is null.
     */
    @Override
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

    /**
     * Same UI-thread posting and null check as the share icon setter.
     */
    @Override
    public void setShareBtnVisible(final boolean b) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTitleView != null) {
                    mTitleView.setShareBtnVisible(b);
                }
            }
        });
    }

    /**
     * Both values must be non-empty. jumpUrl is stored at once, but the button only appears after
     * Glide delivers the bitmap. Empty input hides the button. A later tap goes through onClick
     * case 3.
     */
    @Override
    public void setTitleRightBtn(final String imgUrl, final String jumpUrl) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTitleView != null) {
                    if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(jumpUrl)) {
                        // 设置右侧按钮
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

    /**
     * Type 1 goes back without trying web history, 2 shares, and 3 opens the stored right-button
     * URL.
     */
    @Override
    public void onClick(View view, int clickType) {
        switch (clickType) {
            case 1:// 返回
                onBackPressed(false);
                break;
            case 2:// 分享
                JPShareViewBean shareBean = mWebPresener.getWebJsShareBean();

                // When the page supplied neither a WX image nor a share URL, the share data is
                // built from link and the intent extras instead.
                if (TextUtils.isEmpty(shareBean.getShareWXImgUrl()) && TextUtils.isEmpty(shareBean.getShare_url())) {
                    if (!TextUtils.isEmpty(link)) {
                        String share_url = link;
                        if (link.contains("mobile=1")) {
                            // Removes mobile=1 in every position, for example "a?mobile=1&b=2" →
                            // "a?b=2", "a?x=1&mobile=1" → "a?x=1", "a?mobile=1" → "a".
                            share_url = link.replace("?mobile=1&", "?").replace("&mobile=1", "").replace("?mobile=1", "");
                        }
                        if (!TextUtils.isEmpty(share_title)) {
                            LogUtils.logWarning("分享文案-----------------", share_subject + share_title + link);
                            shareBean.setShare_content(share_title);
                            shareBean.setShare_text(share_subject);
                        } else {
                            // Without a share title, flag 3 uses the sharetitle string, other
                            // flags use the app name, and the content is the fragment's current
                            // page title.
                            if (flag == 3) {
                                shareBean.setShare_text(mContext.getString(R.string.sharetitle));
                            } else {
                                shareBean.setShare_text(mContext.getString(R.string.app_name));
                            }
                            shareBean.setShare_content(mWebFragment.getWebTitle());
                        }

                        shareBean.setShare_url(share_url);
                        shareBean.setShare_image(share_pic_url);

                        JPShareManager.startShareActivity(shareBean, 3, getShareAction(), null);
                    } else {
                        // With no link at all, the app itself is shared.
                        JPShareManager.shareApp();
                    }
                } else {
                    JPShareManager.startShareActivity(shareBean, 3, getShareAction(), null);
                }


                break;
            case 3: // 跳转到相应页面

                if (!TextUtils.isEmpty(rightImgBtnJumpUrl)) {
                    Controller.openUrl(rightImgBtnJumpUrl);
                }
                break;
        }
    }

    /**
     * Missing text falls back to default labels. The right button relaunches the main screen when
     * push_noti is positive, then finishes; the left button only dismisses.
     */
    public void backDialog() {
        if (confirmmsg == null) {
            confirmmsg = "您确认要退出吗";
        }
        if (left == null) {
            left = "取消";
        }
        if (right == null) {
            right = "确定";
        }
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(mContext);
        dialogBuilder.setCancelable(false).setMessage(confirmmsg).setPositiveButton(right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (push_noti > 0) {
                    MainPresenter.startMainActivityWithPush(JPWebViewActivity.this, push_noti);
                }
                finish();
            }
        })
                .setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
        CustomDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Passed to JPShareManager as the action for share results from this page.
     */
    public String getShareAction() {
        return "com.pelvolin.web_share_action";
    }

    /**
     * A hardware back press tries the page's history first.
     */
    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * The order matters: web history (only when forced), then the type "35" confirm dialog, then
     * the flag 7 payment dialog, else a normal back.
     */
    public void onBackPressed(boolean isForceBackward) {
        if (isForceBackward && mWebFragment.goBackIfPossible()) {
            return;
        }
        // confirm is non-null only for type "35" launches.
        if (!TextUtils.isEmpty(confirm) && "1".equals(confirm)) {
            backDialog();
        } else if (flag == 7) {
            showDialog();
        } else {
            // After the default back, a positive push_noti relaunches the main screen. Otherwise
            // flag 6 puts 1 into CartManager's cache, and a matching customer_flag posts a
            // red-count change.
            super.onBackPressed();
            if (push_noti > 0) {
                MainPresenter.startMainActivityWithPush(this, push_noti);
            } else if (flag == 6) {// 如果是购物车，返回刷新
                CartManager.getInstance().getValueCache().put(Integer.class, 1);
            }

            if (UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(customer_flag)) {
                UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
            }
        }
    }

    /**
     * The "确定" button is wired to the negative slot. It reads pay and order numbers from
     * SellApiPrefs: non-H5 payments open the result screen with "CANCEL", while H5 payments jump
     * to the stored cancel URL and reset the H5 flag. Both paths then finish.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("确定要放弃支付吗？").setMessage("支付尚未完成，确定要放弃吗？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SellApiPrefs sellApi = SellApiPrefs.getInstance(JPWebViewActivity.this);
                String pay_no = sellApi.getPay_no();
                String order_no = sellApi.getOrder_no();
                if (!sellApi.getIsH5Pay()) {
                    PayResultPresenter.startJPPayResultActivity(JPWebViewActivity.this, pay_no, order_no, "CANCEL");
                } else {
                    SellUtils.payJump(JPWebViewActivity.this, sellApi.getCancelUrl());
                    sellApi.setH5Pay(false);
                }
                finish();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Every result is also forwarded to the web fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebFragment.onActivityResult(requestCode, resultCode, data);
    }
}
