/*
 * Hosts a JPWebview that loads a link passed in through fragment arguments and turns in-page
 * navigation into native actions. onCreateView reads the arguments, configures the view and sets
 * isInit. showData then loads the link once, on the first resume or visibility change after that.
 * MyWebViewClient records each new page in mLoadingUrl, which feeds page statistics,
 * pull-to-refresh and the JavaScript bridge. Every navigation goes through overrideUrlLoading,
 * which sends special schemes and pseudo-hosts to native screens, a share dialog or other apps.
 * Login events reload the page, or load the redirect_url that a login route saved earlier.
 */
package com.pelvolin.ui.webview.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvolin.lib.AppCache;
import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.goodslist.view.SortListContract;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.share.gui.JPShareDialog;
import com.pelvolin.ui.start.bean.ThirdApp;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.taobodetail.utils.TaoBaoCookieUtil;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.ParentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.mato.sdk.proxy.Proxy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * Fragment that shows the web page. It implements SortListContract so backToTopBtn can scroll the
 * page to the top, and it is the pull-to-refresh listener for its own layout.
 */
@Instrumented
public class JPWebViewFragment extends BaseFragment implements SortListContract, PullToRefreshLayout.OnRefreshListener {

    private Context mContext;
    private String link;

    /**
     * Chooses the statistics page name in onCreateView. The value is 0 or 1 for tab pages and
     * stays -1 when no flag argument was stored; any other value selects "page_h5".
     */
    private int flag = -1;
    private RelativeLayout mainLy;
    /**
     * Scratch map of URL parameters. Each pseudo-host route in overrideUrlLoading overwrites it,
     * so it only holds the parameters of the last routed URL.
     */
    private Map<String, String> map;

    private PopupWindow sharePopupWin;

    private CookieManager cookieManager;
    private String needlogin;
    /**
     * Target that refreshWbUI loads after a login event. Set by the go_login route and by qimi
     * routes of type 43 or 55; cleared only when a go_login URL carries no redirectUrl.
     */
    private String redirect_url;
    private View loadingView;
    private boolean isOpenHardware;
    ProgressBar bar;
    JPWebview webview;
    ParentLayout content_layout;

    /**
     * Delay in milliseconds before the hide message reaches mhandler after progress hits 100 or
     * after an error reload.
     */
    private final int PROGRESSBAR_TIME = 100;
    private final int PROGRESSBAR_CHANGE_TIME = 6;
    /**
     * Message code that mhandler handles to hide the progress bar.
     */
    protected final int PROGRESSBAR_CHANGE_TIME_gone = 7;
    private int count = 1;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
     * bar and the WebView are touched on that thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESSBAR_CHANGE_TIME_gone:
                    // Turns JavaScript back on if anything switched it off, then hides the bar.
                    if (webview != null && !webview.getSettings().getJavaScriptEnabled()) {
                        webview.getSettings().setJavaScriptEnabled(true);
                    }
                    bar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    boolean showProgress;
    /**
     * Set by onReceivedError and cleared by the reload listener. While it is set, reaching 100%
     * progress leaves the error layer in place instead of switching to layer 1.
     */
    boolean isErrer;
    /**
     * True from the end of onCreateView until showData consumes it, so the initial link loads at
     * most once per created view.
     */
    private boolean isInit;
    /**
     * Read from AppCache under "thirdApp" in onCreateView. When it is null, jumpToOtherApps does
     * nothing.
     */
    private List<ThirdApp> otherAppLists;
    // the page now shown; the page's bridge reads it on its own thread
    protected volatile String mLoadingUrl = "";

    private String targetUrl;
    private boolean isPullToRefreshEnable = true;

    /**
     * Page name and extra parameters sent to JPStatistParams in onPageStart and onPageEnd.
     */
    private String page_name = "";
    private String extend_params = "";

    /**
     * Shortcut that turns on both the progress bar and pull-to-refresh.
     */
    public final static BaseFragment newInstance(String link, int flag, boolean isOpenHardware) {
        DebugLog.d("", "JPWebViewFragment newInstance ");
        return newInstance(link, flag, isOpenHardware, true, true);
    }

    public final static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress) {
        return newInstance(link, flag, isOpenHardware, showProgress, true);
    }

    /**
     * Keys stored here are read back under the same names in onCreateView, with defaults for any
     * that are missing.
     */
    public final static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress, boolean pullToRefresh) {
        BaseFragment fragment = new JPWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", flag);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", pullToRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No flag is stored, so onCreateView gets the default -1 and takes pageName and extend_params
     * from these arguments.
     */
    public final static BaseFragment newInstance(String link, String pageName, String extend_params, boolean isOpenHardware, boolean showProgress, boolean pullToRefresh) {
        BaseFragment fragment = new JPWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("pageName", pageName);
        bundle.putString("extend_params", extend_params);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", pullToRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses reflection to null the support Fragment's private child FragmentManager, so this
     * fragment no longer holds the manager from the ended attachment. If the field is missing or
     * inaccessible, detaching throws a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Proxy webview support is switched on before onCreateView builds and configures any
        // WebView.
        if (ConfigPrefs.getInstance(getActivity()).getMaa()) {
            Proxy.supportWebview(getActivity());
        }
        // Registration lets the @Subscriber methods below receive login events; onDestroy
        // unregisters.
        LoginRefreshManager.getInstance().register(this);
        DebugLog.d("", "JPWebViewFragment onCreate ");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d(TAG, "JPWebViewFragment onCreateView ");
        // On repeat calls the existing view comes back unchanged. Arguments are not reread, the
        // WebView is not reconfigured, and isInit keeps its value, so the page is not loaded
        // again.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.jp_act_webview, null);
        mContext = getActivity();
        isInit = true;
        link = getArguments().getString("link");
        // The link is normalised once here; showData and setPullToRefreshEnable both use this
        // formatted value.
        link = NetEngine.formatUrl(link);

        flag = getArguments().getInt("flag", -1);
        isOpenHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        isPullToRefreshEnable = getArguments().getBoolean("pullToRefresh", true);

        // Example: flag 2 gives page_name "page_h5" and an empty extend_params, which the next
        // step replaces with the link. Flag -1 takes both values from the arguments, and a null
        // pageName becomes "".
        if (flag == 0 || flag == 1) {
            page_name = "page_tab";
        } else if (flag == -1) {
            extend_params = getArguments().getString("extend_params");
            page_name = getArguments().getString("pageName");
            page_name = page_name == null ? "" : page_name;
        } else
            page_name = "page_h5";
        // When no extra parameters were supplied, the page link itself becomes the statistics
        // parameter.
        extend_params = TextUtils.isEmpty(extend_params) ? link : extend_params;

        webview = (JPWebview) view.findViewById(R.id.jp_tbinfo_body);
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mainLy = (RelativeLayout) view.findViewById(R.id.jp_tbinfo_mainLy);
        loadingView = view.findViewById(R.id.loading);
        content_layout = (ParentLayout) view.findViewById(R.id.content_layout);

        // Only the initial visibility is set here. onProgressChanged shows the bar again during
        // later loads only when showProgress is true.
        if (showProgress) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }

        // 初始化WebView
        initWebSetting();

        // Unchecked cast: the cache entry is expected to be a List of ThirdApp, or null.
        otherAppLists = (List<ThirdApp>) AppCache.get("thirdApp");
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        if (isShowRefreshHeaderIconFromNet) {
            mPullToRefreshLayout.showHeaderIconFromNet();
        }
        // Must run after link is read, because it disables refresh for links containing
        // "refresh=0".
        setPullToRefreshEnable();

        return view;

    }

    /**
     * Only a fragment visible to the user loads its first page and resumes the WebView. The
     * WebView's public onResume is called through reflection, and any reflection failure is
     * printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "JPWebViewFragment onResume getUserVisibleHint = " + getUserVisibleHint());
        if (getUserVisibleHint()) {
            showData();
            try {
                webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors onResume: the WebView is paused reflectively only while the fragment is marked
     * visible to the user.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            try {
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters from login events, then tears the WebView down: it clears children and history,
     * destroys it and removes it from its parent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        if (webview != null) {
            webview.removeAllViews();
            webview.cancelLongPress();
            webview.clearHistory();
            webview.destroy();
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
        }
    }

    /**
     * This can arrive before onCreateView. isInit is still false then and webview is null, so
     * showData does nothing and the first load waits for onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.d(TAG, "JPWebViewFragment setUserVisibleHint = " + isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPage_name(page_name);
        JPStatistParams.getInstance().setPage_extend_params(extend_params);
    }

    /**
     * starttime and endtime are not declared here. The page info is set with true before the
     * report and with false after it, around the report of the current mLoadingUrl.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, extend_params, mLoadingUrl);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, extend_params, mLoadingUrl);
    }

    /**
     * Loads the formatted link with the app's HTTP headers only on the first call after view
     * creation. Later calls, such as returning to the tab, keep the page as it is.
     */
    private void showData() {
        DebugLog.d(TAG, "JPWebViewFragment showData" + isInit);
        if (isInit) {
            isInit = false;
            WebviewInstrumentation.loadUrl(webview, link, Utils.getInstance()
                    .getHttpHeaders(mContext, false));
        }
    }

    // 初始化WebView
    protected void initWebSetting() {

        // 设置webview可支持JS
        webview.getSettings().setJavaScriptEnabled(true);
        // 设定Web视图可以进行多窗口操作
        webview.getSettings().setSupportMultipleWindows(true);
        // 设置缺省文字编码
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置JS可以自动打开窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缓存模式
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置供js调用的本地类的对象
        webview.addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");
        // 设置优先级
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are loaded together with the page rather than blocked.
        webview.getSettings().setBlockNetworkImage(false);
        // 开启DomStorage缓存
        webview.getSettings().setDomStorageEnabled(true);

        // DOM storage and the web database stay enabled while the application cache is switched
        // off.
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(false);
        // Together these let pages set their own viewport width and start zoomed out to fit the
        // screen.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // 设置自定义UA
        webview.getSettings().setUserAgentString(
                webview.getSettings().getUserAgentString() + "/"
                        + Utils.getInstance().getCustomUserAgent(mContext));
        // The WebView cannot take focus, by key or by touch.
        webview.setFocusable(false);
        webview.setFocusableInTouchMode(false);
        // 设置Web浏览器客户端
        webview.setWebViewClient(new MyWebViewClient());
        // 设置Web ChromeClient
        webview.setWebChromeClient(new MyWebChromeClient());

        // The cookie sync manager is created before the first CookieManager use. Cookies are
        // accepted so that Utils.setCookie and the Taobao cookie helper can write them.
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Downloads started by a page are handed to another app; see setDownloadListener.
        setDownloadListener();
        if (isOpenHardware) {
            // FLAG_HARDWARE_ACCELERATED exists from API 11 on, so older devices skip it. The flag
            // applies to the whole activity window, not only to this view.
            if (Build.VERSION.SDK_INT >= 11) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }

    }

    /**
     * Exposed to page scripts as window.webviewClickListener. Its methods run on the WebView's
     * bridge thread, not on the main thread.
     */
    public class JavascriptInterface {

        /**
         * Acts only while the current page counts as an app page for WebviewUtil. The URL then
         * goes through the same routing as a tapped link. If overrideUrlLoading returns false,
         * nothing is loaded, unlike in shouldOverrideUrlLoading.
         */
        @android.webkit.JavascriptInterface
        public void swithToNativeIntent(final String url) {
            if (WebviewUtil.getInstance().isAppPage(mLoadingUrl)) {
                // the bridge's thread may not touch the WebView: the main thread handles it
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        overrideUrlLoading(webview, url);
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void setSlidingFocus(boolean focusable) {
            DebugLog.d(TAG, "setSlidingFocus# focusable=" + focusable);
            webview.setIntercept(focusable);
        }

        @android.webkit.JavascriptInterface
        public void setPullToRefreshEnable(boolean flag) {
            DebugLog.d(TAG, "setPullToRefreshEnable# refresh=" + flag);
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.setUpFlexibly(flag);
            }
        }

    }

    /**
     * Any UserBean event, such as a login, refreshes the page through refreshWbUI.
     */
    @Subscriber
    public void updateLoginUI(UserBean result) {
        refreshWbUI();
    }

    /**
     * Events posted with the "author_mobile" tag refresh the page the same way.
     */
    @Subscriber(tag = "author_mobile")
    public void updateAuthorMobileUI(String event) {
        refreshWbUI();
    }

    /**
     * With no saved redirect the current page reloads. Otherwise the app cookie is set for
     * redirect_url and that URL loads. The field is not cleared here, so the next login event
     * loads the same redirect again.
     */
    private void refreshWbUI() {
        bar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(redirect_url)) {
            webview.reload();
        } else {
            Utils.getInstance().setCookie(cookieManager, redirect_url, mContext);
            WebviewInstrumentation.loadUrl(webview, redirect_url);
        }
    }

    /**
     * Reloads the page now shown, not the initial link, with the app headers. onPageFinished then
     * ends the refresh animation.
     */
    @Override
    public void onRefresh() {
        DebugLog.e("lung", "下拉刷新");
        WebviewInstrumentation.loadUrl(webview, mLoadingUrl, Utils.getInstance()
                .getHttpHeaders(mContext, false));
    }

    @Override
    public void backToTopBtn() {
        if (webview != null) {
            webview.scrollTo(0, 0);
        }
    }

    /**
     * JavaScript dialogs fall back to the default handling only while the activity is not
     * finishing. Otherwise each handler returns false without touching the result.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            boolean state = false;
            if (!getActivity().isFinishing()) {
                // The alert is confirmed at once, then the default handling runs and its return
                // value is passed back.
                result.confirm();
                state = super.onJsAlert(view, url, message, result);
            }
            return state;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            boolean state = false;
            if (!getActivity().isFinishing()) {
                state = super.onJsConfirm(view, url, message, result);
            }
            return state;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {

            boolean state = false;
            if (!getActivity().isFinishing()) {
                state = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return state;
        }

        /**
         * The bar runs 10 points ahead of the real progress, capped at 100. Example: 5 shows 15,
         * 50 shows 60, 95 shows 100. At 100 the bar is set full and hidden 100 ms later through
         * mhandler.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                bar.setProgress(newProgress);
                mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_gone, PROGRESSBAR_TIME);
                if (!isErrer) {
                    // Layer 1 replaces the error layers 4 and 5 that onReceivedError sets, but
                    // only when no error was recorded.
                    content_layout.setViewLayer(1);
                }
            } else {
                if (showProgress && bar.getVisibility() == View.GONE) {
                    bar.setVisibility(View.VISIBLE);
                }
                if (newProgress <= 10) {
                    bar.setProgress(newProgress + 10);
                } else {
                    int date = newProgress + 10;
                    bar.setProgress(date <= 100 ? date : 100);
                }
            }


        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Instrumented
    class MyWebViewClient extends WebViewClient {
        /**
         * Holds the cna cookie last read for a Taobao detail URL; empty means the page had none.
         */
        private String cnaCookie = ""; // 淘宝cna cookie

        /**
         * On each new URL the time spent on the previous page is reported. endtime is taken now,
         * the span from starttime to endtime is sent, and starttime moves to endtime for the next
         * page. The first page of the fragment has no previous page and only sets mLoadingUrl.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (!TextUtils.isEmpty(url)) {
                if (!url.equals(mLoadingUrl)) {
                    if (!TextUtils.isEmpty(mLoadingUrl)) {
                        endtime = Utils.getInstance().getSystemCurrentTime(getActivity());
                        JPStatistParams.getInstance().setWap_url(url);
                        StatisticAgent.onPage(starttime, endtime);
                        JPStatistParams.getInstance().setWap_pre_url(url);
                        starttime = endtime;
                    }
                    mLoadingUrl = url;
                    view.scrollTo(0, 0);
                    DebugLog.d(TAG, "statist mLoadingUrl = " + mLoadingUrl);
                }

            }
            // If H5ResourceManager maps the URL to a replacement, that URL loads instead and
            // starts this callback again. Otherwise the app cookie is written for the URL,
            // provided the fragment is still attached.
            String resoureUrl = H5ResourceManager.searchH5Resource(url);
            if (!TextUtils.isEmpty(resoureUrl)) {
                WebviewInstrumentation.loadUrl(webview, resoureUrl);
            } else {
                if (getActivity() != null) {
                    Utils.getInstance().setCookie(cookieManager, url, getActivity());
                }
            }


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.i(TAG, " 当前加载完成" + url);
            // Ends any pull-to-refresh animation, whichever way the load started.
            mPullToRefreshLayout.onRefreshComplete();

        }


        /**
         * Always returns true, so the WebView never navigates by itself. Every URL is either
         * routed natively or loaded explicitly after NetEngine.formatUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            DebugLog.d(TAG, "shouldOverrideUrlLoading url = " + url);

            // When a Taobao detail page's cookies lack cna and a cached value exists, the cached
            // cna is added and the same URL reloads, skipping the normal routing.
            if (url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm")) {   // 页面cookie中没有cna值时补上缓存的cna
                cnaCookie = TaoBaoCookieUtil.getInstance().getCookieCNA(getActivity(), url);
                if (TextUtils.isEmpty(cnaCookie) && !TextUtils.isEmpty(TaoBaoCookieUtil.getInstance().getCnaCookie())) {
                    DebugLog.d(TAG, "Cookie add cna: " + TaoBaoCookieUtil.getInstance().getCnaCookie());
                    TaoBaoCookieUtil.getInstance().addCookie(getActivity(), url, TaoBaoCookieUtil.getInstance().getCnaCookie());
                    WebviewInstrumentation.loadUrl(view, url);
                    return true;
                }
            }
            if (!overrideUrlLoading(view, url)) {
                String loadUrl = NetEngine.formatUrl(url);
                WebviewInstrumentation.loadUrl(view, loadUrl);
            }
            return true;
        }

        /**
         * Nothing happens once the fragment is detached or its activity is finishing. Otherwise
         * the bar hides and the error layer is chosen by network state: 5 without a network, 4
         * with one.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            isErrer = true;

            bar.setVisibility(View.GONE);
            boolean isNetWorkAvailable = Utils.getInstance().isNetWorkAvailable(getActivity());
            if (!isNetWorkAvailable) {
                // 无网络
                content_layout.setViewLayer(5);
            } else {
                content_layout.setViewLayer(4);
            }
            // Retrying clears the error flag, reloads and schedules the bar to hide after 100 ms.
            // onProgressChanged can show it again while progress stays below 100.
            content_layout.setOnReloadListener(new ParentLayout.OnReloadListener() {
                @Override
                public void onReload() {
                    isErrer = false;
                    bar.setVisibility(View.VISIBLE);
                    webview.reload();
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_gone, PROGRESSBAR_TIME);
                }
            });
        }

        /**
         * Each path settles the handler exactly once. Debug builds proceed; a finishing activity
         * cancels; otherwise the user picks in a dialog. A tap outside the dialog cancels it, and
         * onCancel cancels the load. Button dismissals do not call the cancel listener.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            if (DebugLog.isDebug) {
                handler.proceed();// 忽略证书的错误继续加载页面内容，不会变成空白页面
                return;
            }

            if (getActivity().isFinishing()) {
                handler.cancel();
                return;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle("安全证书错误");
            builder.setMessage("该链接网址安全证书已过期或不可信，是否继续浏览")
                    .setPositiveButton("继续浏览",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    handler.proceed();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("停止加载",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                            dialog.dismiss();
                        }
                    }
            );
            CustomDialog dialogUI = builder.create();
            dialogUI.setCanceledOnTouchOutside(true);
            dialogUI.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    handler.cancel();
                }
            });
            dialogUI.show();
        }

    }

    /**
     * Returns true when the URL was handled here. It returns false only for http(s) URLs that
     * match no pseudo-host, and the caller then loads those. mailto, geo and tel are checked
     * first, because isOtherSchema would also match them.
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        boolean state = false;
        if (url.startsWith("mailto:") || url.startsWith("geo:")
                || url.startsWith("tel:")) {
            // Passes the URL through Uri.parse and back to a string, then lets Utils start the
            // phone or online-service action.
            String _url = String.valueOf(Uri.parse(url));
            Utils.getInstance().startServiceOnlinePhone(getActivity(), _url);
            state = true;

        } else if (isOtherSchema(url)) {

            // The WebView stops loading before any of these schemes is handled.
            webview.stopLoading();
            // This exact URL closes the hosting activity instead of opening anything.
            if (url.equals("qimi://pelvolin?type=36")) {
                getActivity().finish();
            } else {
                // A file URL requested from a non-local page is dropped but still counts as
                // handled.
                if (url.startsWith("file://")) {
                    // as the platform does: only a local page may open a local file
                    if (mLoadingUrl.startsWith("file://")) {
                        WebviewInstrumentation.loadUrl(webview, url);
                    }
                } else if (url.startsWith("qimi://")) {
                    // Controller builds the intent from the qimi URL; a missing needlogin extra
                    // counts as "0". Type 43 or needlogin "1" requires a user. When no user is
                    // logged in, only the login screen opens and the target intent is dropped.
                    Intent intent = Controller.createIntent(url);
                    needlogin = intent.getStringExtra("needlogin");
                    String type = intent.getStringExtra("type");
                    needlogin = TextUtils.isEmpty(needlogin) ? "0" : needlogin;
                    if ((!TextUtils.isEmpty(type) && "43".equals(type)) || "1".equals(needlogin)) {
                        if (!UserPrefs.getInstance(mContext).isLogin()) {
                            Controller
                                    .startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                        } else {
                            if (!TextUtils.isEmpty(type)) {
                                if ("43".equals(type) || "55".equals(type)) {
                                    // The redirect is kept so that the login event handled by
                                    // refreshWbUI can load it later.
                                    redirect_url = intent.getStringExtra("redirectUrl");
                                }
                            }
                            // flag_activity=1 in the URL adds CLEAR_TOP, and type 22 also passes
                            // the whole URL as the "qimi" extra.
                            if (url.contains("flag_activity=1")) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            if ("22".equals(type)) {
                                intent.putExtra("qimi", url);
                            }
                            startActivity(intent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(type)) {
                            if ("43".equals(type) || "55".equals(type)) {
                                redirect_url = intent.getStringExtra("redirectUrl");
                            }
                        }
                        if (url.contains("flag_activity=1")) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        if ("22".equals(type)) {
                            intent.putExtra("qimi", url);
                        }
                        startActivity(intent);
                    }
                } else {
                    // Any other non-http scheme goes to the first configured third-party app whose
                    // schema prefixes the URL.
                    jumpToOtherApps(url);
                }
            }
            state = true;
        } else if (url
                .startsWith("http://go_product_detail/")) {
            // WAP跳入APP的二级方式：商品详情
            webview.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(
                    url.substring(25, url.length()));
            // A missing or empty goods_id shows an error toast; otherwise the product screen opens
            // through a type 3 qimi URL.
            if (map.get("goods_id") == null || "".equals(map.get("goods_id"))) {
                Utils.getInstance().showShort("服务器数据错误", mContext);
            } else {
                Controller.startActivityByUrl("qimi://pelvolin?type=3&content="
                        + map.get("goods_id"));
            }
            state = true;

        } else if (url.startsWith("http://go_login/")) {
            webview.stopLoading();
            if (url.contains("redirectUrl=")) {
                String temp = url.split("redirectUrl=")[1];
                redirect_url = temp;
            } else {
                redirect_url = "";
            }
            Controller
                    .startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
            state = true;
        } else if (url.startsWith("http://go_share/")) {// 打开分享
            targetUrl = url;
            webview.stopLoading();

            try {
                map = shareURLParamRequest(URLDecoder.decode(
                        url.substring(16, url.length()), "utf-8")
                );
            } catch (UnsupportedEncodingException e) {
                map = shareURLParamRequest(URLDecoder.decode(
                        url.substring(16, url.length())
                ));
            }
            JPShareDialog jpShareDialog = new JPShareDialog(getActivity());
            // After a share, the dialog can reload the current page through onRefresh.
            jpShareDialog.setShareRefreshListener(new JPShareDialog.ShareRefreshListener() {
                @Override
                public void refresh() {
                    onRefresh();
                }
            });
            // Missing title, content, url or img keys reach the dialog as null.
            sharePopupWin = jpShareDialog.shareAct(map.get("title"),
                    map.get("content"), map.get("url"), map.get("img"));
            jpShareDialog.showPopupWin(mainLy);

            state = true;

        } else if (url
                .startsWith("http://go_startapp/")) {
            // WAP跳入APP的二级方式：启动其他应用
            webview.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(
                    url.substring(19, url.length()));
            if (url.contains("pkgname")) {
                if (!TextUtils.isEmpty(map.get("pkgname"))) {
                    // 启动应用
                    if (!Utils.getInstance().openApp(getActivity(),
                            map.get("pkgname"))) {
                        Utils.getInstance().showShort("应用启动失败",
                                mContext);
                    }
                }
            }
            state = true;
        } else {
            state = false;
        }
        return state;
    }

    /**
     * Splits on '|' and then on the first '=' only. Example: "title=Hi|url=a=b|img" gives
     * title=Hi, url=a=b and img mapped to "". Empty segments are skipped, and a repeated key keeps
     * its last value.
     */
    private Map<String, String> shareURLParamRequest(String param) {
        String params[] = param.split("[|]");
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
            String element[] = params[i].split("[=]", 2);
            if (element.length > 1) {
                DebugLog.d(TAG, "map 0 = " + element[0] + " map 1 = "
                        + element[1]);
                map.put(element[0], element[1]);
            } else {
                if (!"".equals(element[0])) {
                    map.put(element[0], "");
                }
            }
        }
        return map;
    }

    // 是否有其他sachem跳转
    private boolean isOtherSchema(String url) {
        // No scheme means the URL is not treated as another scheme. Any scheme containing "http",
        // such as http or https, is web; everything else, file included, counts as another scheme.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        return !scheme.contains("http");
    }

    // 跳转其他app
    private void jumpToOtherApps(String url) {
        // Only the first matching app is considered. Whether or not it is installed, the method
        // returns after that app and never tries later matches.
        if (otherAppLists == null) return;

        for (ThirdApp app : otherAppLists) {
            if (url.startsWith(app.getSchema())) {
                if (JPUtils.getInstance().apkIsInstall(mContext, app.getPackagename())) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK starts the other app in its own task. If no activity can open
                        // the URI, the app's name is shown in an error toast.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        JPUtils.getInstance().showShort("跳转" + app.getAppname() + "失败，请刷新后重试", mContext);
                    }
                } else {
                    JPUtils.getInstance().showShort("未检测到" + app.getAppname(), mContext);
                }
                return;
            }
        }
    }

    /**
     * 下载回调函数
     */
    private void setDownloadListener() {

        // Every download is handed to a generic ACTION_VIEW intent for the URL; user agent,
        // disposition, MIME type and length are ignored.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

        });
    }

    @Override
    public void onDestroyView() {
        DebugLog.d(TAG, "JPWebViewFragment onDestroyView ");
        super.onDestroyView();
    }

    /**
     * Refresh is off when the link contains "refresh=0" or the pullToRefresh argument was false.
     * Example: a link ending in "?refresh=0" disables it even when the argument is true.
     */
    public void setPullToRefreshEnable() {
        if (mPullToRefreshLayout != null) {
            if ((!TextUtils.isEmpty(link) && link.contains("refresh=0"))
                    || (!isPullToRefreshEnable)) {
                mPullToRefreshLayout.setRefreshable(false);
            } else {
                mPullToRefreshLayout.setRefreshable(true);
            }
        }
    }
}
