/*
 * Shows a web page in a WebView and turns certain links the page navigates to into native actions.
 * The static launchers pack the URL and options into intent extras. onCreate reads them into
 * fields, derives flag, the statistics page name and the title-bar controls, sets cookies and
 * loads link. overrideUrlLoading intercepts the special navigations; of these, the go_login and
 * go_share ones leave redirect_url, targetUrl and map behind. updateLoginUI and shareCallback
 * later use these fields to reload the page, load a redirect or write a share_result cookie. init
 * and setPullToRefreshEnable read link, so they only work after onCreate has read link from the
 * intent.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserRefreshRedCountManager;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseWebViewActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.PullToRefreshLayout;
import com.mato.sdk.proxy.Proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class JPWebViewActivity extends BaseWebViewActivity implements TitleBar.TitleItemClickLinstener {

    /**
     * Root layout; it anchors every share popup and hosts the ViewStub for the entry view.
     */
    private RelativeLayout mainLy;
    /**
     * Passed to the goods-info lookup for a go_product_detail link.
     */
    private View loadingView;
    /**
     * Copied from the intent built for a custom-schema link; "1" means the target needs a
     * logged-in user.
     */
    private String needlogin;
    private String confirmmsg;
    /**
     * "1" makes a back press that would close the page ask for confirmation first; onCreate only
     * reads it, with confirmmsg, left and right, when the type extra is "35".
     */
    private String confirm;

    //分享弹出界面
    private PopupWindow sharePopupWin;
    /**
     * Parameters of the last parsed special link; overrideUrlLoading and shareCallback both
     * overwrite it.
     */
    private Map<String, String> map;

    private boolean showMenu;

    /**
     * Set by a go_login link; an empty value makes updateLoginUI reload the current page instead
     * of loading a new one.
     */
    private String redirect_url;

    private String targetUrl;//分享跳转目标地址

    private Context mContext;

    private EntryView entry;
    /**
     * True only when link contains qminkview=1; every use of entry is guarded by this flag,
     * because entry stays null otherwise.
     */
    private boolean isEntryShow;

    private String left;
    private String right;
    /**
     * When it equals UserRefreshRedCountManager.REFRESH_USER_REDCOUNT, closing the page by back
     * press posts a red-count refresh.
     */
    private String customer_flag;
    private String type;
    /**
     * "1" shows the share button even when link lacks qmshareview=1; it is only read from the
     * intent for type "35".
     */
    private String qmshareview = "0";
    /**
     * Non-null for goods pages; it switches the title bar to goods labels, blocks page-title
     * updates and makes the share button share the goods.
     */
    private JPGoodsBean3 goods;
    private String titles;

    private String share_title = "";//标题
    private String share_subject = "";//标题
    private String share_pic_url = "";//图片
    /**
     * The page URL, taken from the "url" extra, or from "content" when "url" is empty.
     */
    private String link = "";

    /**
     * Selects the page name and title-bar controls; -1 when absent, forced to 3 by any non-empty
     * type extra.
     */
    private int flag = -1;
    /**
     * Greater than zero when the page was opened from a push notification; closing the page then
     * starts the main activity first.
     */
    private int push_noti = 0;

    /**
     * Same as the six-argument form with isNewTask false.
     */
    public static void startWebViewAct(Context mContext, String url, int push_noti, boolean showMenu, int flag) {
        startWebViewAct(mContext, url, push_noti, showMenu, flag, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller whose context is not an Activity start the page.
     */
    public static void startWebViewAct(Context mContext, String url, int push_noti, boolean showMenu, int flag, boolean isNewTask) {
        Intent tbinfo_intent = new Intent(mContext, JPWebViewActivity.class);
        tbinfo_intent.putExtra("push_noti", push_noti);
        tbinfo_intent.putExtra("content", url);
        tbinfo_intent.putExtra("canShowMenu", showMenu);
        tbinfo_intent.putExtra("flag", flag);
        if (isNewTask) {
            tbinfo_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(tbinfo_intent);
    }

    public static void startWebViewAct(Context mContext, String url, boolean showMenu, boolean isNewTask) {
        // With push_noti 0 and flag -1, the page is counted as page_h5 and shows the share icon.
        startWebViewAct(mContext, url, 0, showMenu, -1, isNewTask);
    }

    /** A special topic's page, shared with its title, subject and picture. */
    public static void startWebViewAct(Context mContext, String title, String subject, String pic_url, String url,
                                       boolean showMenu, boolean isNewTask) {
        // No flag extra is put, so flag stays -1; the share button then shares using these title,
        // subject and picture extras.
        Intent tbinfo_intent = new Intent(mContext, JPWebViewActivity.class);
        tbinfo_intent.putExtra("title", title);
        tbinfo_intent.putExtra("subject", subject);
        tbinfo_intent.putExtra("pic_url", pic_url);
        tbinfo_intent.putExtra("content", url);
        tbinfo_intent.putExtra("canShowMenu", showMenu);
        if (isNewTask) {
            tbinfo_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(tbinfo_intent);
    }

    /**
     * Same as the eight-argument launcher, plus customer_flag for the red-count refresh on back.
     */
    public static void startWebViewCustomAct(Activity mContext, String url, int push_noti, boolean showMenu, int flag, String close, String titles, boolean isNewTask, String customerFlag) {
        Intent tbinfo_intent = new Intent(mContext, JPWebViewActivity.class);
        tbinfo_intent.putExtra("push_noti", push_noti);
        tbinfo_intent.putExtra("content", url);
        tbinfo_intent.putExtra("canShowMenu", showMenu);
        tbinfo_intent.putExtra("close", close);
        tbinfo_intent.putExtra("titles", titles);
        tbinfo_intent.putExtra("flag", flag);
        tbinfo_intent.putExtra("customer_flag", customerFlag);

        if (isNewTask) {
            tbinfo_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(tbinfo_intent);
    }

    public static void startWebViewAct(Context mContext, String url, int push_noti, boolean showMenu, int flag, String close, String titles, boolean isNewTask) {
        Intent tbinfo_intent = new Intent(mContext, JPWebViewActivity.class);
        tbinfo_intent.putExtra("push_noti", push_noti);
        tbinfo_intent.putExtra("content", url);
        tbinfo_intent.putExtra("canShowMenu", showMenu);
        tbinfo_intent.putExtra("close", close);
        tbinfo_intent.putExtra("titles", titles);
        tbinfo_intent.putExtra("flag", flag);

        if (isNewTask) {
            tbinfo_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(tbinfo_intent);
    }

    /**
     * Builds the intent without starting it. pic_url is only added when non-empty. A non-zero
     * push_noti both adds NEW_TASK and stores push_noti, and source is only reported on pause when
     * push_noti is 1.
     */
    public static Intent getStartWebViewActIntent(Context mContext, int push_noti, String url, String pic_url, boolean showMenu, int flag, String source, String close, String titles, String qmshareview) {
        Intent tbinfo_intent = new Intent(mContext, JPWebViewActivity.class);
        if (!TextUtils.isEmpty(pic_url)) {
            tbinfo_intent.putExtra("pic_url", pic_url);
        }
        tbinfo_intent.putExtra("content", url);
        tbinfo_intent.putExtra("canShowMenu", showMenu);
        tbinfo_intent.putExtra("flag", flag);
        tbinfo_intent.putExtra("close", close);
        tbinfo_intent.putExtra("titles", titles);
        tbinfo_intent.putExtra("qmshareview", qmshareview);
        tbinfo_intent.putExtra("source", source);

        if (push_noti != 0) {
            tbinfo_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tbinfo_intent.putExtra("push_noti", push_noti);
        }
        return tbinfo_intent;
    }

    /**
     * The goods bean travels serialized; without a Baichuan H5 URL, no content extra is put.
     */
    public static void startBCTbinfoAct(Activity activity, JPGoodsBean3 goods, int push_noti, boolean showMenu, int flag) {
        Intent in = new Intent(activity, JPWebViewActivity.class);
        in.putExtra("goods", goods);
        if (!TextUtils.isEmpty(goods.getBaichuan_h5_url())){
            in.putExtra("content", goods.getBaichuan_h5_url());
        }
        in.putExtra("canShowMenu", showMenu);
        in.putExtra("flag", flag);
        if (push_noti != 0) {
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        in.putExtra("push_noti", push_noti);
        activity.startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        share_action = getShareAction();
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_webview);
        LoginRefreshManager.getInstance().register(this);

        // The proxy is only attached to the WebView when the Maa preference is on.
        if (ConfigPrefs.getInstance(this).getMaa()) {
            Proxy.supportWebview(this);
        }

        mContext = this;

        // Placeholder title until setTitleBarText receives the page title.
        getTitleBar().showCenterText("加载中...");

        Intent intent_in = getIntent();

        link = intent_in.getStringExtra("url");
        if (TextUtils.isEmpty(link)) {
            link = intent_in.getStringExtra("content");
        }

        flag = intent_in.getIntExtra("flag", -1);
        close = intent_in.getStringExtra("close");
        titles = intent_in.getStringExtra("titles");
        type = intent_in.getStringExtra("type");
        // Confirm-on-exit settings come only with type "35"; a missing confirm becomes "0", so no
        // dialog is shown.
        if (type != null && "35".equals(type)) {
            qmshareview = intent_in.getStringExtra("qmshareview");
            confirm = intent_in.getStringExtra("confirm");
            if (TextUtils.isEmpty(confirm)) {
                confirm = "0";
            }
            confirmmsg = intent_in.getStringExtra("confirmmsg");
            left = intent_in.getStringExtra("left");
            right = intent_in.getStringExtra("right");
        }

        // Any non-empty type overrides the flag extra, so such pages count as page_active and get
        // the share icon.
        if (!TextUtils.isEmpty(type)) {
            flag = 3;
        }

        push_noti = intent_in.getIntExtra("push_noti", 0);
        source = intent_in.getStringExtra("source");

        goods = (JPGoodsBean3) intent_in.getSerializableExtra("goods");
        customer_flag = intent_in.getStringExtra("customer_flag");
        setTitleTmOrTb(goods);

        // Must come after link is read, because init checks link for qminkview=1 and refresh=0.
        init();

        initWebSetting();

        // Maps flag to the page name used by statistics; for example flag 2 gives
        // page_temai_explain, and -1 or any value above 5 gives page_h5.
        if (flag == 0) {
            page_name = "page_about";
        } else if (flag == 1) {
            page_name = "page_invite";
        } else if (flag == 2) {
            page_name = "page_temai_explain";
        } else if (flag == 3) {
            page_name = "page_active";
        } else if (flag == 4) {
            page_name = "page_temai_rule";
        } else if (flag == 5) {
            page_name = "page_tab";
        } else {
            page_name = "page_h5";
        }


        // Flag 1 gets a right text that opens the write-code page, and flag 0 gets no right
        // control. Every other flag gets a share icon, visible only if link contains qmshareview=1
        // or the qmshareview extra is "1".
        if (flag == 1) {
            getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.invite_code);
            getTitleBar().setRightText(mContext.getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.write_code_tip), null,
                    getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));
        } else if (flag != 0) {
            getTitleBar().setRightIcon(com.pelvolin.lib.R.drawable.sell_temai_detail_sharebtn);

            share_title = intent_in.getStringExtra("title");
            share_subject = intent_in.getStringExtra("subject");
            share_pic_url = intent_in.getStringExtra("pic_url");

            // For example, a subject "Shoes" becomes "【Shoes】卷皮专场".
            share_subject = "【" + share_subject + "】卷皮专场";

            if ((!TextUtils.isEmpty(link) && link.contains("qmshareview=1")) || "1".equals(qmshareview)) {
                getTitleBar().setRightBtnVisi(true);
            } else {
                getTitleBar().setRightBtnVisi(false);
            }
        }

        showMenu = intent_in.getBooleanExtra("canShowMenu", false);
        // With the menu, the sliding menu takes touches and swipe-back is off. Without it,
        // swipe-back stays on unless the page came from a push, so that a swipe cannot skip the
        // return to the main activity.
        if (showMenu) {
            getSlidingMenu().setTouchModeAbove(1);
            setSwipeBackEnable(false);
            getTitleBar().setTitleLeftImg(true);
        } else {
            getSlidingMenu().setTouchModeAbove(2);
            if (push_noti > 0) {
                setSwipeBackEnable(false);
            } else {
                setSwipeBackEnable(true);
            }
            getTitleBar().setTitleLeftImg(com.pelvolin.lib.R.drawable.sell_temai_detail_backbtn);
        }

        //设置cookie
        Utils.getInstance().setCookie(cookieManager, link, mContext);

        loadUrl(link, true, false);

        // The display-frame helper is only attached on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            VisibleDisplayFrameChangeHelper.assistActivity(this, bodyView);
        }
    }

    /**
     * App client 0 gets one broadcast action and any other client gets the second, so the final
     * return null is not reached.
     */
    public String getShareAction() {
        if (ConfigPrefs.getInstance(this).getAppClient() == 0) {
            return "com.pelvolin.web_share_action";
        } else if (ConfigPrefs.getInstance(this).getAppClient() != 0) {
            return "com.jky.web_share_action";
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this page and its link as the current page for statistics.
        JPStatistParams.getInstance().setPage_name(page_name);
        JPStatistParams.getInstance().setPage_extend_params(link);

        // Refreshes the badges of the inflated entry view each time the page returns to the
        // foreground.
        if (isEntryShow) {
            entry.setFavorDot();
            entry.refreshShoppingBag();
            entry.refreshNoPayOrder();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only active pages (flag 3) are recorded as key pages.
        if(flag == 3){
            JPStatistical.getInstance().addKeyPageInfo(mContext ,page_name, link);
        }
        // The page info is set with true before the page statistic is sent and with false after
        // it; source is only sent for push_noti 1 and is then cleared, so later pauses report it
        // as empty.
        JPStatistParams.getInstance().setPageInfo(true, page_name, link, mLoadingUrl);
        statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, link, mLoadingUrl);
        source = "";
    }

    private void init() {
        mainLy = (RelativeLayout) findViewById(com.pelvolin.lib.R.id.jp_tbinfo_mainLy);

        bodyView = (WebView) findViewById(com.pelvolin.score.R.id.jp_tbinfo_body);

        loadingView = findViewById(com.pelvolin.lib.R.id.loading);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Reads link, which onCreate has already set.
        setPullToRefreshEnable();

        initBottomBtn();

        noListText = (TextView) findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
        noListTextTips = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.refresh_tip);
        tbinfo_try_again = (TextView) findViewById(com.pelvolin.lib.R.id.tbinfo_try_again);

        bar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress_bar);
        // The same delayed message 6 is sent wherever the page is reloaded with the progress bar
        // shown.
        mhandler.sendEmptyMessageDelayed(6, 100);

        if (!TextUtils.isEmpty(link))
            isEntryShow = link.contains("qminkview=1");
        if (isEntryShow) {
            // The ViewStub is inflated once, only for qminkview=1 pages; inflate replaces the
            // stub, so this runs from init alone.
            ViewGroup entryLy = (ViewGroup) ((ViewStub) mainLy.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.user_favor_entry)).inflate();
            entry = new EntryView(this, entryLy, source);
            entry.registerReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // Only an inflated entry view registered its receiver.
        if (isEntryShow)
            entry.unregisterReceiver();
    }

    @Override
    protected void loadChange() {
        // Hides the page element with id smartAd through a JavaScript URL.
        bodyView.loadUrl("javascript:document.getElementById('smartAd').style.display='none';");
    }

    @Override
    protected void setTitleBarText(String title) {
        // Invite pages (flag 1) and goods pages keep their fixed titles; otherwise a titles extra
        // beats the page's own title.
        if (flag != 1 && goods == null) {
            try {
                if (TextUtils.isEmpty(titles)) {
                    getTitleBar().showCenterText(title);
                } else {
                    getTitleBar().showCenterText(titles);
                }
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    protected void setCookie(String url) {
        // Marks the smart banner as shown before the shared app cookies are added.
        cookieManager.setCookie(url, "_isSmartBannerShowed_=1;");//自动下载广告
        Utils.getInstance().setCookie(cookieManager, url, mContext);
    }

    /**
     * Writes share_result 1 or 0 as a cookie for the given URL and syncs it, so the page can read
     * the outcome after a share.
     */
    private void setShareCookie(String link, int share_result) {
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(link, "share_result=" + share_result + ";");
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in order: an open share popup is dismissed; web history is only
        // followed when close is "0"; confirm "1" asks first; anything else closes the page.
        if (sharePopupWin != null && sharePopupWin.isShowing()) {
            sharePopupWin.dismiss();
        } else if (bodyView.canGoBack() && "0".equals(close)) {
            bodyView.goBack();
        } else {
            if (!TextUtils.isEmpty(confirm) && "1".equals(confirm)) {
                backDialog();
            } else {
                if (push_noti > 0) {
                    JPMainActivity.startMainAct(this);
                }
                super.onBackPressed();
                // Posted only after the page has closed, and only for pages opened with the
                // red-count customer flag.
                if(UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(customer_flag)){
                    UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
                }
            }
        }
    }

    /**
     * Event-bus callback after a login. With no redirect_url it reloads the current page;
     * otherwise it loads redirect_url after adding the app cookies for it.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        bar.setVisibility(View.VISIBLE);
        mhandler.sendEmptyMessageDelayed(6, 100);
        if (TextUtils.isEmpty(redirect_url)) {
            bodyView.reload();
        } else {
            Utils.getInstance().setCookie(cookieManager, redirect_url, mContext);
            bodyView.loadUrl(redirect_url);
        }
    }

    /**
     * Returns true when the link was handled natively, which keeps the WebView from loading it.
     */
    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        boolean result;
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            // mailto, geo and tel links are all passed as their URI string to the online phone
            // service helper.
            SellUtils.getInstance().startServiceOnlinePhone(JPWebViewActivity.this, String.valueOf(Uri.parse(url)));
            result = true;
        } else if (isOtherSchema(url)) {
            bodyView.stopLoading();
            // This exact link closes the page, returning to the main activity first for
            // push-opened pages.
            if (url.equals("qimi://pelvolin?type=36")) {
                if (push_noti > 0){
                    JPMainActivity.startMainAct(this);
                }
                finish();
            } else {
                Intent intent = Controller.createIntent(url);
                needlogin = intent.getStringExtra("needlogin");

                if (TextUtils.isEmpty(needlogin)) {
                    needlogin = "0";
                }
                // When the target needs login and the user is not logged in, the login page opens
                // instead and the target is not started.
                if ("1".equals(needlogin) && !JPAPP.isLogin) {
                    JPUserLoginActivity.startUserLoginActivity(JPWebViewActivity.this);
                } else {
                    startActivity(intent);
                }
            }
            result = true;
        } else if (url.startsWith("http://go_product_detail/")) {//宝贝详情
            bodyView.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(25, url.length()));
            if (map.get("goods_id") != null && !"".equals(map.get("goods_id"))) {
                //商品详情
                AliBaiChuanUtils.getInstance().getGoodsInfo(map.get("goods_id"), this, loadingView);
            } else {
                JPUtils.getInstance().showShort("服务器数据错误", this);
            }
            result = true;
        } else if (url.startsWith("http://go_login/")) {//登录
            bodyView.stopLoading();
            if (url.contains("redirectUrl=")) {
                String flat[] = url.split("redirectUrl=");
                redirect_url = flat[1];
            } else {
                redirect_url = "";
            }
            JPUserLoginActivity.startUserLoginActivity(this);
            result = true;
        } else if (url.startsWith("http://go_share/")) {//分享
            // Kept so shareCallback can re-parse the same parameters when the share result
            // arrives.
            targetUrl = url;
            bodyView.stopLoading();
            try {
                map = shareURLParamRequest(URLDecoder.decode(url.substring(16, url.length()), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                map = shareURLParamRequest(URLDecoder.decode(url.substring(16, url.length())));
            }
            JPShareDialog shareDialog = new JPShareDialog(this);
            shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                @Override
                public void onRefresh() {
                    if (bodyView != null) {
                        bar.setVisibility(View.VISIBLE);
                        mhandler.sendEmptyMessageDelayed(6, 100);
                        bodyView.reload();
                    }
                }
            });
            sharePopupWin = shareDialog.shareAct(map.get("title"), map.get("content"), map.get("url"), map.get("img"));
            shareDialog.showPopupWin(mainLy);

            result = true;
        } else if (url.startsWith("http://go_startapp/")) {//打开应用
            bodyView.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(19, url.length()));
            if (url.contains("pkgname") && !TextUtils.isEmpty(map.get("pkgname"))) {
                if (!JPUtils.getInstance().openApp(JPWebViewActivity.this, map.get("pkgname"))) {
                    JPUtils.getInstance().showShort("应用启动失败", mContext);
                }
            }
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private Map<String, String> shareURLParamRequest(String URLParam) {

        Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit = null;
        arrSplit = URLParam.split("[|]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]", 2);
            if (arrSplitEqual.length > 1) {
                //正确解析
                JPLog.i(TAG, "map 0 = " + arrSplitEqual[0] + " map 1 = " + arrSplitEqual[1]);
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值置为空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the base class's four-argument overload with true.
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Handles the title-bar buttons: close, share (jp_title_rightLy) and the write-code text.
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case com.pelvolin.sell.R.id.jp_title_close:
                if (push_noti > 0) {
                    JPMainActivity.startMainAct(this);
                }
                finish();
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_title_rightLy:
                JPShareDialog shareDialog = new JPShareDialog(this);
                shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (bodyView != null) {
                            bar.setVisibility(View.VISIBLE);
                            mhandler.sendEmptyMessageDelayed(6, 100);
                            bodyView.reload();
                        }
                    }
                });
                // Share content is chosen in order: a share URL held by the base class, then the
                // whole app when link is empty, then the goods, then the extra title and subject,
                // and last the WebView's title.
                if (!TextUtils.isEmpty(shareUrl)) {
                    sharePopupWin = shareDialog.shareAct(shareTitle, shareContent, shareUrl, shareImgUrl);
                    shareDialog.showPopupWin(mainLy);
                    // Breaks early, so this path leaves targetUrl as it was.
                    break;
                } else {
                    if (TextUtils.isEmpty(link)) {
                        sharePopupWin = shareDialog.shareApp();
                        shareDialog.showPopupWin(mainLy);
                    } else {
                        String shareLink = link;
                        if (link.contains("mobile=1")) {
                            // Removes the mobile=1 parameter, for example "a?mobile=1&b=2" becomes
                            // "a?b=2", "a?x=1&mobile=1" becomes "a?x=1" and "a?mobile=1" becomes
                            // "a".
                            shareLink = link.replace("?mobile=1&", "?").replace("&mobile=1", "").replace("?mobile=1", "");
                        }

                        if (goods != null) {
                            sharePopupWin = shareDialog.shareGoods(goods);
                            shareDialog.showPopupWin(mainLy);
                        } else {
                            if (!TextUtils.isEmpty(share_title)) {
                                sharePopupWin = shareDialog.shareAct(share_subject, share_title, shareLink, share_pic_url);
                                JPLog.d("分享文案-----------------", share_subject + share_title + link);
                                shareDialog.showPopupWin(mainLy);
                            } else {
                                // Active pages use the share-title string as the heading; other
                                // pages use the app name.
                                if(flag == 3){
                                    sharePopupWin = shareDialog.shareAct(mContext.getString(com.pelvolin.score.R.string.sharetitle), bodyView.getTitle(), shareLink, share_pic_url);
                                    shareDialog.showPopupWin(mainLy);
                                }else{
                                    sharePopupWin = shareDialog.shareAct(getResources().getString(com.pelvolin.sell.R.string.app_name), bodyView.getTitle(), shareLink, share_pic_url);
                                    shareDialog.showPopupWin(mainLy);
                                }
                            }
                        }
                    }
                }
                targetUrl = link;
                break;
            case com.pelvolin.score.R.id.jp_title_right_text:
                JPWriteCodeActivity.startWriteCodeAct(this);
                break;
            default:
                break;
        }
    }

    /**
     * Goods pages show one of two fixed labels chosen by tao_type "1". VIP goods add a note that
     * the price changes after ordering, naming cprice when it is present; non-VIP goods set an
     * empty note.
     */
    public void setTitleTmOrTb(JPGoodsBean3 goods) {
        if (goods != null) {
            String centerTitle = "";
            if ("1".equals(goods.getTao_type())) {
                centerTitle = "天猫商品";
                getTitleBar().showTBCenterTitleText(centerTitle);
            } else {
                centerTitle = "淘宝商品";
                getTitleBar().showTBCenterTitleText(centerTitle);
            }

            String pxTitle = "";
            if ("1".equals(goods.getIs_vip()) && !TextUtils.isEmpty(goods.getCprice())) {
                pxTitle = "拍下后自动变为" + goods.getCprice() + "元";
            } else if ("1".equals(goods.getIs_vip())) {
                pxTitle = "拍下后自动变为活动价";
            }
            getTitleBar().showTBCenterPxText(pxTitle);
        }
    }

    /**
     * resultCode 1 counts as success, and the share_result cookie is always written for link, not
     * for targetUrl. After a go_share link, a successful share loads its redirectUrl parameter if
     * non-empty, and isShareSuccess is set only in that case; after any other share, success alone
     * sets isShareSuccess.
     */
    @Override
    public void shareCallback(int resultCode) {
        super.shareCallback(resultCode);
        if (!TextUtils.isEmpty(targetUrl)) {
            if (targetUrl.startsWith("http://go_share/")) {
                try {
                    map = shareURLParamRequest(URLDecoder.decode(targetUrl.substring(16, targetUrl.length()), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    map = shareURLParamRequest(URLDecoder.decode(targetUrl.substring(16, targetUrl.length())));
                }
                if (resultCode == 1) {
                    setShareCookie(link, 1);
                    if (targetUrl.contains("redirectUrl") && !TextUtils.isEmpty(map.get("redirectUrl"))) {
                        isShareSuccess = true;
                        loadUrl(map.get("redirectUrl"), true, true);
                    }
                } else {
                    setShareCookie(link, 0);
                }
            } else {
                if (resultCode == 1) {
                    isShareSuccess = true;
                    setShareCookie(link, 1);
                } else {
                    setShareCookie(link, 0);
                }
            }
        }
    }

    /**
     * Pull-to-refresh is only off when link contains refresh=0; an empty link leaves it on.
     */
    public void setPullToRefreshEnable() {
        if (mPullToRefreshLayout != null) {
            if (!TextUtils.isEmpty(link) && link.contains("refresh=0")) {
                mPullToRefreshLayout.setRefreshEnable(false);
            } else {
                mPullToRefreshLayout.setRefreshEnable(true);
            }
        }
    }

    /**
     * Missing message and button labels fall back to defaults. The positive (right) button closes
     * the page, returning to the main activity for push-opened pages, and the negative (left)
     * button only dismisses the dialog.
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

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitleVisible(false).setMessage(confirmmsg).setPositiveButton(right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (push_noti > 0) {
                    JPMainActivity.startMainAct(JPWebViewActivity.this);
                }
                finish();
            }
        }).setNegativeButton(left, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true);

        builder.create().show();
    }

}
