/*
 * Hosts a NestedScrollWebView that shows a URL passed in through the fragment arguments, together
 * with a progress bar, pull-to-refresh and a ContentLayout for error states. newInstance packs the
 * options into a Bundle, onCreateView reads them back and configures the WebView, and showData
 * loads the link once, when the fragment first resumes or becomes visible to the user.
 * MyWebViewClient records the current page in mLoadingUrl, reports page-view statistics whenever
 * that URL changes, and swaps in local H5 resources when they exist. Its shouldOverrideUrlLoading
 * hands navigations to overrideUrlLoading, which handles custom schemes and pseudo-hosts such as
 * go_share or go_login natively. Login events reload the page, or load the stored redirect_url,
 * and the JS bridge lets app pages trigger native navigation and toggle pull-to-refresh.
 */
package com.pelvolin.ui.goodsdetail.gui;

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
import android.view.ViewParent;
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

import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.share.gui.JPShareDialog;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.TaoBaoCookieUtil;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.NestedScrollWebView;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.mato.sdk.proxy.Proxy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@Instrumented
public class JPTemaiWebViewFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * The argument URL after NetEngine.processUrl; showData loads it once, and
     * setPullToRefreshEnable checks it for "refresh=0".
     */
    private String link;
    /**
     * Derived from flag in onCreateView: 0 or 1 gives "page_tab", 2 gives "", and anything else
     * gives "page_h5". An empty value switches off every statistics call that checks it.
     */
    private String page_name = "";
    /**
     * Empty at construction, so onCreateView always replaces it with link.
     */
    private String extend_params = "";
    // 由 onPageStarted 在主线程写入，JS 桥接线程读取（校验调用页面）
    protected volatile String mLoadingUrl = "";
    private int flag = -1;
    private boolean isOpenHardware;
    NestedScrollWebView webview;
    ProgressBar bar;
    private RelativeLayout mainLy;
    private Context mContext;
    /**
     * Set in onCreateView and cleared by showData, so the link loads only once per view even
     * though both onResume and setUserVisibleHint call showData.
     */
    private boolean isInit;
    private Map<String, String> map;
    /**
     * Filled from a go_login pseudo-URL or from a type 43 or 55 scheme intent. When it is
     * non-empty, a login refresh or an error reload loads it instead of calling reload().
     */
    private String redirect_url;
    private String needlogin;
    public ContentLayout content_layout;
    private CookieManager cookieManager;
    /**
     * Message codes for mhandler: PROGRESSBAR_TIME is accepted but does nothing, CHANGE_TIME
     * advances the bar, and CHANGE_TIME_gone hides it.
     */
    private final int PROGRESSBAR_TIME = 100;
    private final int PROGRESSBAR_CHANGE_TIME = 6;
    protected final int PROGRESSBAR_CHANGE_TIME_gone = 7;
    boolean showProgress;
    /**
     * Growing increment for the simulated progress steps, capped at 20 by the handler.
     */
    private int count = 1;
    private PopupWindow sharePopupWin;
    /**
     * Set by onReceivedError and cleared only by the reload listener, so reaching 100% progress
     * does not switch the content layer back to 1 while an error is shown.
     */
    boolean isErrer;
    /**
     * The last go_share URL; the share dialog's refresh callback reloads the page only when this
     * contains "group_share".
     */
    private String targetUrl;
    private boolean isPullToRefreshEnable = true;
    private boolean isEnabled = true;
    private PullToRefreshLayout mPullToRefreshLayout;
    private View loadingView;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. For CHANGE_TIME it adds 10+count every 100 ms until the bar
     * reaches 90. Starting from 0 with count 1, the bar goes 11, 23, 36, 50, 65, 81, 98 and then
     * stops.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESSBAR_TIME:
                    break;
                case PROGRESSBAR_CHANGE_TIME:
                    if (bar.getProgress() < 90) {
                        bar.setProgress(bar.getProgress() + (10 + count));
                        if (count < 20) {
                            count++;
                        }
                        mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, 100);
                    }
                    break;
                case PROGRESSBAR_CHANGE_TIME_gone:
                    bar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 通过反射将 mChildFragmentManager 置空
     */
    @Override
    public void onDetach() {
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection.
        // If the field is missing or cannot be accessed, the exception is rethrown unchecked, so
        // detach itself fails.
        super.onDetach();

        try {
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param link          加载的 url
     * @param flag          的首页或者专题 的标识 主要用来统计
     * @param isOpenHardware 是否开启 GPU 加速
     */
    public final static BaseFragment newInstance(String link, int flag, boolean isOpenHardware) {
        // Shorthand that turns on both the progress bar and pull-to-refresh.
        DebugLog.debug("", "JPWebViewFragment newInstance ");
        return newInstance(link, flag, isOpenHardware, true, true);
    }

    public final static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress) {
        return newInstance(link, flag, isOpenHardware, showProgress, true);
    }

    /**
     * Every option goes into the arguments Bundle, and onCreateView reads them back with defaults,
     * so a recreated fragment keeps the same configuration.
     */
    public final static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress, boolean pullToRefresh) {
        BaseFragment fragment = new JPTemaiWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", flag);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", pullToRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Proxy WebView support is switched on only when the getMaa config flag is true.
        if (ConfigPrefs.getInstance(getActivity()).getMaa()) {
            Proxy.supportWebview(getActivity());
        }
        // Paired with unRegister in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        DebugLog.debug("", "JPWebViewFragment onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.debug(TAG, "JPWebViewFragment onCreateView ");
        view = inflater.inflate(R.layout.jp_temai_webview, null);
        mContext = getActivity();
        isInit = true;
        link = getArguments().getString("link");
        // The URL is normalised by NetEngine.processUrl before anything else uses it, including
        // extend_params below.
        link = NetEngine.processUrl(link);
        flag = getArguments().getInt("flag", -1);
        isOpenHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        isPullToRefreshEnable = getArguments().getBoolean("pullToRefresh", true);
        // Example: flag 2 leaves page_name empty, so onPageStart, onPageEnd and onPageStarted skip
        // their statistics calls for this fragment.
        if (flag == 0 || flag == 1) {
            page_name = "page_tab";
        } else if (flag == 2) {
            page_name = "";
        } else {
            page_name = "page_h5";
        }
        // Because extend_params starts empty, it becomes the processed link.
        extend_params = TextUtils.isEmpty(extend_params) ? link : extend_params;
        webview = (NestedScrollWebView) view.findViewById(R.id.jp_tbinfo_body);
        this.bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mainLy = (RelativeLayout) view.findViewById(R.id.jp_tbinfo_mainLy);
        loadingView = view.findViewById(R.id.loading);
        content_layout = (ContentLayout) view.findViewById(R.id.content_layout);
        if (showProgress) {
            this.bar.setVisibility(View.VISIBLE);
        } else {
            this.bar.setVisibility(View.GONE);
        }
        // Has to come after webview and bar are looked up and after mContext is set, because the
        // user agent and the client callbacks depend on them.
        initWebSetting();

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // isShowRefreshHeaderIconFromNet is inherited from BaseFragment.
        if (isShowRefreshHeaderIconFromNet) {
            mPullToRefreshLayout.showHeaderIconFromNet();
        }
        // Called after mPullToRefreshLayout is assigned; before that, its null check would return
        // without doing anything.
        setPullToRefreshEnable();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug(TAG, "JPWebViewFragment onResume getUserVisibleHint = " + getUserVisibleHint());
        // A fragment that is not visible skips both the first load and the WebView resume, and
        // setUserVisibleHint triggers the load later instead.
        if (!getUserVisibleHint())
            return;
        showData();
        try {
            // WebView.onResume is looked up and invoked by reflection; any failure is only
            // printed, and the fragment carries on.
            Method method = webview.getClass().getMethod("onResume");
            method.invoke(webview, (Object[]) null);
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

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: a hidden fragment does not pause its WebView.
        if (!getUserVisibleHint())
            return;
        try {
            Method method = webview.getClass().getMethod("onPause");
            method.invoke(webview, (Object[]) null);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // Child views are removed, history is cleared and the view is destroyed before it is
        // detached from its parent. This teardown runs only when the view was ever created.
        if (webview != null) {
            webview.removeAllViews();
            webview.cancelLongPress();
            webview.clearHistory();
            webview.destroy();
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.debug(TAG, "JPWebViewFragment setUserVisibleHint = " + isVisibleToUser);
        if (isVisibleToUser) {
            // When this runs before onCreateView, isInit is still false, so showData returns
            // without touching the still-null webview.
            showData();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Skipped when page_name is empty, which is the flag 2 case.
        if (!TextUtils.isEmpty(page_name)) {
            JPStatistParams.getInstance().setPage_name(page_name);
            JPStatistParams.getInstance().setPage_extend_params(extend_params);
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (!TextUtils.isEmpty(page_name)) {
            // Page info is set with true before StatisticAgent.onPage and with false after it,
            // around the BaseFragment start and end times. The current mLoadingUrl is passed as
            // the page URL.
            JPStatistParams.getInstance().setPageInfo(true, page_name, extend_params, mLoadingUrl);
            StatisticAgent.onPage(starttime, endtime);
            JPStatistParams.getInstance().setPageInfo(false, page_name, extend_params, mLoadingUrl);
        }
    }


    /**
     * Loads link with the HTTP headers from Utils, and only while isInit is set.
     */
    private void showData() {
        DebugLog.debug(TAG, "JPWebViewFragment showData" + isInit);
        if (isInit) {
            isInit = false;
            Map<String, String> headers = Utils.getInstance().getHttpHeaders(mContext, false);
            NestedScrollWebView _webview = webview;
            // When the view is a WebView, the load goes through WebviewInstrumentation.loadUrl;
            // otherwise loadUrl is called directly. The same two-way branch is repeated for every
            // load below.
            if (!(_webview instanceof WebView)) {
                _webview.loadUrl(link, headers);
            } else {
                WebviewInstrumentation.loadUrl((WebView) _webview, link, headers);
            }
        }
    }

    protected void initWebSetting() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        // 设置WebView缓存模式 LOAD_DEFAULT
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts reach the JavascriptInterface below as the global object
        // webviewClickListener.
        webview.addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);// 开启 database storage API
        webview.getSettings().setAppCacheEnabled(false);// 关闭 Application Caches

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // The custom app user agent is appended to the default one after a "/".
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + "/" + com.pelvolin.util.Utils.getInstance().getCustomUserAgent(mContext));
        webview.setFocusable(false);
        webview.setFocusableInTouchMode(false);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        // The CookieSyncManager instance is created before CookieManager is used for
        // setAcceptCookie and for the setCookie calls elsewhere.
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setDownloadListener();
        // The hardware-acceleration flag is set on the whole activity window, not only on the
        // WebView, and only on API 11 or higher.
        if (isOpenHardware) {
            //API 11 以上开启 webview 硬件加速
            if (Build.VERSION.SDK_INT >= 11) {
                getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
    }

    /**
     * 监听登陆的事件 然后刷新
     */
    @Subscriber
    public void updateLoginUI(UserBean _bean) {
        refreshWbUI();
    }

    /**
     * 侦听订制手机号是否更新
     */
    @Subscriber(tag = "author_mobile")
    public void updateAuthorMobileUI(String s) {
        refreshWbUI();
    }

    /**
     * Shows the bar and then either reloads the current page or, when redirect_url is set, writes
     * cookies for it first and loads it.
     */
    private void refreshWbUI() {
        bar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(redirect_url)) {
            webview.reload();
        } else {
            Utils.getInstance().setCookie(cookieManager, redirect_url, mContext);
            NestedScrollWebView _webview = webview;
            if (!(_webview instanceof WebView)) {
                _webview.loadUrl(redirect_url);
            } else {
                WebviewInstrumentation.loadUrl((WebView) _webview, redirect_url);
            }

        }
    }
    private class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed at once, so the page script is not left waiting. While the
            // activity is finishing, false is returned and the default handling applies.
            if (!getActivity().isFinishing()) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (!getActivity().isFinishing()) {
                return super.onJsConfirm(view, url, message, result);
            }
            return false;

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (!getActivity().isFinishing()) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return false;
        }

        /**
         * At 100 the bar is filled and hidden 100 ms later through mhandler, and the content layer
         * switches to 1 unless isErrer is set. Below 100 the bar is shown 10 points ahead, capped
         * at 100: a progress of 5 shows 15, and 95 shows 100.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress == 100) {
                bar.setProgress(progress);
                mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_gone, 100);
                if (!isErrer) {
                    content_layout.setViewLayer(1);
                }
            } else {
                // Shows the bar again when a new load starts after it was hidden, but only if
                // progress display was enabled.
                if (showProgress && bar.getVisibility() == View.GONE) {
                    bar.setVisibility(View.VISIBLE);
                }
                if (progress <= 10) {
                    bar.setProgress(progress + 10);
                } else {
                    int realProgress = progress + 10 > 100 ? 100 : progress + 10;
                    bar.setProgress(realProgress);
                }
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Reloads mLoadingUrl, the last page that started, rather than the original link, using fresh
     * headers. onPageFinished later ends the refresh animation.
     */
    @Override
    public void onRefresh() {
        DebugLog.verbose("refresh", "下拉刷新");
        NestedScrollWebView _webview = webview;
        String _url = mLoadingUrl;
        Map<String, String> headers = Utils.getInstance().getHttpHeaders(mContext, false);
        if (!(_webview instanceof WebView)) {
            _webview.loadUrl(_url, headers);
        } else {
            WebviewInstrumentation.loadUrl((WebView) _webview, _url, headers);
        }

    }

    @Instrumented
    class MyWebViewClient extends WebViewClient {

        /**
         * Holds the result of the last cna cookie lookup for the detail-page URL prefix.
         */
        private String cnaCookie = "";

        public MyWebViewClient() {
        }

        /**
         * Reports a page view only when the URL changes and a previous URL exists. The previous
         * interval runs from starttime to a new endtime, and that endtime then becomes the next
         * starttime. On the first load mLoadingUrl is empty, so the URL is only recorded.
         */
        @Override
        public void onPageStarted(WebView view, String url_, Bitmap favicon) {
            if (!TextUtils.isEmpty(url_) && !url_.equals(mLoadingUrl)) {
                if (!TextUtils.isEmpty(mLoadingUrl)) {
                    endtime = com.pelvolin.util.Utils.getInstance().getSystemCurrentTime(getActivity());
                    if (!TextUtils.isEmpty(page_name)) {
                        JPStatistParams.getInstance().setWap_url(url_);
                        StatisticAgent.onPage(starttime, endtime);
                        JPStatistParams.getInstance().setWap_pre_url(url_);
                    }
                    starttime = endtime;
                }
                // mLoadingUrl is volatile because the JS bridge thread reads it to decide whether
                // the calling page is an app page.
                mLoadingUrl = url_;
                view.scrollTo(0, 0);
                DebugLog.debug(TAG, "statist mLoadingUrl = " + mLoadingUrl);
            }
            // 查找本地 H5 资源，有则加载本地资源
            String h5Resource = H5ResourceManager.searchH5Resource(url_);
            if (!TextUtils.isEmpty(h5Resource)) {
                NestedScrollWebView _webview = webview;
                if (!(_webview instanceof WebView)) {
                    _webview.loadUrl(h5Resource);
                } else {
                    WebviewInstrumentation.loadUrl((WebView) _webview, h5Resource);
                }
            } else {
                // getActivity() can be null once the fragment is detached, and in that case the
                // cookie step is skipped.
                if(null != getActivity()){
                    com.pelvolin.util.Utils.getInstance().setCookie(cookieManager, url_, getActivity());
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.info(TAG, " 当前加载完成" + url);
            // Called for every finished page, so an active pull-to-refresh always stops.
            mPullToRefreshLayout.onRefreshComplete();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.debug(TAG, "shouldOverrideUrlLoading url = " + url);
            // For URLs with this detail-page prefix, if the URL has no cna cookie but a cached one
            // exists, the cached cookie is added and the URL loaded again. Only this case returns
            // before overrideUrlLoading.
            if (url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm")) {
                cnaCookie = TaoBaoCookieUtil.getInstance().getCookieCNA(getActivity(), url);
                if (TextUtils.isEmpty(cnaCookie)
                        && !TextUtils.isEmpty(TaoBaoCookieUtil.getInstance().getCnaCookie())) {
                    DebugLog.debug(TAG, "Cookie add cna: " + TaoBaoCookieUtil.getInstance().getCnaCookie());
                    TaoBaoCookieUtil.getInstance().addCookie(getActivity(), url, TaoBaoCookieUtil.getInstance().getCnaCookie());
                    if (!(view instanceof WebView)) {
                        view.loadUrl(url);
                        return true;
                    }
                    WebviewInstrumentation.loadUrl(view, url);
                    return true;
                }
            }
            // Every path returns true, so the WebView never navigates on its own. Unhandled URLs
            // are passed through NetEngine.processUrl and then loaded in the same view.
            if (overrideUrlLoading(view, url)) {
                return true;
            } else {
                url = NetEngine.processUrl(url);
                if (!(view instanceof WebView)) {
                    view.loadUrl(url);
                } else {
                    WebviewInstrumentation.loadUrl(view, url);
                }
                return true;
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


            // Runs only while the activity is alive. Layer 5 is used when there is no network and
            // layer 4 otherwise.
            if (getActivity() != null && !getActivity().isFinishing()) {
                isErrer = true;
                bar.setVisibility(View.GONE);
              if (!com.pelvolin.util.Utils.getInstance().isNetWorkAvailable(getActivity())) {
                    content_layout.setViewLayer(5);
                } else {
                    content_layout.setViewLayer(4);
                }
                // The reload listener clears isErrer and repeats refreshWbUI's reload-or-redirect
                // logic, but does not show the bar.
                content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
                    @Override
                    public void onReload() {
                        isErrer = false;
                        if (TextUtils.isEmpty(redirect_url)) {
                            webview.reload();
                        } else {
                            com.pelvolin.util.Utils.getInstance().setCookie(cookieManager, redirect_url, getActivity());
                            NestedScrollWebView _webview = webview;
                            if (!(_webview instanceof WebView)) {
                                _webview.loadUrl(redirect_url);
                            } else {
                                WebviewInstrumentation.loadUrl((WebView) _webview, redirect_url);
                            }
                        }

                    }
                });
            }

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Debug builds proceed on any certificate error.
            if (DebugLog.isDebug) {
                handler.proceed();
            } else {
                String host = "";
                try {
                    // If the current URL cannot be parsed, host stays empty and only the error
                    // URL's host is compared.
                    host = new URL(webview.getUrl()).getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A certificate error on this fixed host, either the current page or the failing
                // URL, is always cancelled without asking the user.
                if ("m.shop.example".equals(host) || "m.shop.example".equals(Uri.parse(error.getUrl()).getHost())) {
                    // 自有域名证书错误时不放行
                    handler.cancel();
                } else {
                    // For other hosts the user chooses between continuing and stopping. Touching
                    // outside the dialog or cancelling it also cancels the load, and a finishing
                    // activity cancels at once.
                    if (!getActivity().isFinishing()) {
                        CustomDialog.Builder builder1 = new CustomDialog.Builder(mContext);
                        builder1.setTitle("安全证书错误")
                                .setMessage("该链接网址安全证书已过期或不可信，是否继续浏览")
                                .setPositiveButton("继续浏览",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                handler.proceed();
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("停止加载",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                handler.cancel();
                                                dialog.dismiss();
                                            }
                                        });

                        CustomDialog alertDialog = builder1.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                handler.cancel();
                            }
                        });
                        alertDialog.show();
                    } else {
                        handler.cancel();
                    }
                }
            }
        }
    }

    /**
     * Returns true when the URL was handled natively, and false to let the caller load it. The
     * checks run in order: mailto, geo and tel; any scheme without "http"; then the
     * go_product_detail, go_login, go_share and go_startapp pseudo-hosts.
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            com.pelvolin.util.Utils.getInstance().startServiceOnlinePhone(getActivity(), String.valueOf(Uri.parse(url)));
            return true;
        } else if (isOtherSchema(url)) {
            webview.stopLoading();
            // Targets of type 37 whose content has no data entries are dropped, but the URL still
            // counts as handled.
            if (noNeedJump(url)) {
                return true;
            }
            // This exact URL closes the hosting activity instead of opening anything.
            if (url.equals("qimi://pelvolin?type=36")) {
                getActivity().finish();
            } else {
                Intent intent = Controller.createIntentFromUri(url);
                // A missing needlogin extra counts as "0".
                needlogin = intent.getStringExtra("needlogin");
                String type = intent.getStringExtra("type");
                if (TextUtils.isEmpty(needlogin)) {
                    needlogin = "0";
                }
                // Type 43 or needlogin "1" requires a logged-in user. Otherwise the login screen
                // opens and the target intent is dropped.
                if ((!TextUtils.isEmpty(type) && "43".equals(type)) || "1".equals(needlogin)) {
                    if (!UserPrefs.getInstance(mContext).isLogin()) {
                        Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                        return true;
                    }
                }
                // Types 43 and 55 keep their redirectUrl extra, so a later login event or error
                // reload can load it.
                if (!TextUtils.isEmpty(type) && ("43".equals(type) || "55".equals(type))) {
                    redirect_url = intent.getStringExtra("redirectUrl");
                }
                // Example: a URL containing "flag_activity=1" starts its intent with
                // FLAG_ACTIVITY_CLEAR_TOP.
                if (url.contains("flag_activity=1")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                JPTemaiWebViewFragment.this.startActivity(intent);
            }
            return true;
        } else if (url.startsWith("http://go_product_detail/")) {
            webview.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(25, url.length()));
            if (map.get("goods_id") != null && !"".equals(map.get("goods_id"))) {
                Controller.startActivityByUrl("qimi://pelvolin?type=3&content=" + map.get("goods_id"));
            } else {
                Utils.getInstance().showShort("服务器数据错误", mContext);
            }
            return true;
        } else if (url.startsWith("http://go_login/")) {
            webview.stopLoading();
            if (url.contains("redirectUrl=")) {
                // Takes the text between the first "redirectUrl=" and any second one. Without the
                // marker, redirect_url is cleared, so later refreshes just reload the page.
                redirect_url = url.split("redirectUrl=")[1];
            } else {
                redirect_url = "";
            }
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
            return true;
        } else if (url.startsWith("http://go_share/")) {
            this.targetUrl = url;
            webview.stopLoading();
            try {
                url = URLDecoder.decode(url.substring(16, url.length()), "utf-8");
                map = shareURLParamRequest(url);
            } catch (UnsupportedEncodingException e) {
                url = URLDecoder.decode(url.substring(16, url.length()));
                map = shareURLParamRequest(url);
            }
            JPShareDialog shareDialog = new JPShareDialog(getActivity());
            shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                @Override
                public void onRefresh() {
                    if (targetUrl != null && targetUrl.contains("group_share")) {
                        NestedScrollWebView _webview = webview;
                        String _url = mLoadingUrl;
                        Map<String, String> headers = Utils.getInstance().getHttpHeaders(mContext, false);
                        if (!(_webview instanceof WebView)) {
                            _webview.loadUrl(_url, headers);
                        } else {
                            WebviewInstrumentation.loadUrl((WebView) _webview, _url, headers);
                        }
                    }
                }
            });
            // Missing title, content, url or img keys are passed as null from the map.
            sharePopupWin = shareDialog.shareAct(map.get("title"), map.get("content"), map.get("url"), map.get("img"));
            shareDialog.showPopupWin(mainLy);
            return true;
        } else if (url.startsWith("http://go_startapp/")) {
            webview.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(19, url.length()));
            if (url.contains("pkgname") && !TextUtils.isEmpty(map.get("pkgname"))) {
                if (!Utils.getInstance().openApp(getActivity(), map.get("pkgname"))) {
                    Utils.getInstance().showShort("应用启动失败", mContext);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 判断专场是否存在，不存在则不跳转
     */
    private boolean noNeedJump(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (null == uri || !"qimi".equalsIgnoreCase(uri.getScheme()) || !"pelvolin".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String type = uri.getQueryParameter("type");
        if ("37".equals(type)) {
            String temaiId = uri.getQueryParameter("content");

            boolean noNeedJump = false;
            try {
                JSONObject jsonObject = new JSONObject(temaiId);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                noNeedJump = jsonArray.length() != 0 ? false : true;
            } catch (Exception e) {
                e.printStackTrace();
                noNeedJump = true;
            }

            return noNeedJump;
        }

        return false;
    }

    /**
     * 解析字符串，并返回参数Map
     */
    private Map<String, String> shareURLParamRequest(String url) {
        // Splits on "|" and then on the first "=". For example, "title=a|url=b=c|flag" gives
        // title→a, url→b=c and flag→"". Empty segments are skipped, and a repeated key keeps its
        // last value.
        String[] p1 = url.split("[|]");
        Map<String, String> map = new HashMap<String, String>();

        String[] p2;
        for (String p : p1) {
            p2 = p.split("[=]", 2);
            if (p2.length > 1) {
                DebugLog.debug(TAG, "map 0 = " + p2[0] + " map 1 = " + p2[1]);
                map.put(p2[0], p2[1]);
            } else if ("".equals(p2[0])) {
                continue;
            } else {
                map.put(p2[0], "");
            }
        }

        return map;
    }

    private boolean isOtherSchema(String url) {
        // Any scheme containing "http" (http, https) and any URL without a scheme are treated as
        // web URLs. Every other scheme, such as qimi, counts as an app schema.
        String schema = Uri.parse(url).getScheme();
        if (schema == null || schema.contains("http")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Its methods run on the WebView's JavaScript bridge thread, not the main thread.
     */
    public class JavascriptInterface {
        /**
         * 只响应自有页面（WebviewUtil.isAppPage：app 的网页、本地 H5 离线资源）的调用
         */
        @android.webkit.JavascriptInterface
        public void swithToNativeIntent(final String url) {
            // Checks the volatile mLoadingUrl, so a call is accepted only while the current page
            // passes WebviewUtil.isAppPage.
            if (!WebviewUtil.getInstance().isAppPage(mLoadingUrl)) {
                return;
            }
            // JS 桥接线程上调用 WebView 方法（stopLoading）会抛异常，交给主线程处理
            webview.post(new Runnable() {
                @Override
                public void run() {
                    overrideUrlLoading(webview, url);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void setPullToRefreshEnable(boolean refresh) {
            DebugLog.debug(TAG, "setPullToRefreshEnable# refresh=" + refresh);
            // Scripts can switch pull-to-refresh on or off at runtime, independently of the
            // refresh=0 rule applied at creation.
            if (null != mPullToRefreshLayout) {
                mPullToRefreshLayout.setUpFlexibly(refresh);
            }
        }

    }

    private void setDownloadListener() {
        // Downloads are not handled inside the fragment: the download URL, the first argument, is
        // opened with ACTION_VIEW and the other arguments are ignored.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(s);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        DebugLog.debug(TAG, "JPWebViewFragment onDestroyView ");
        super.onDestroyView();
    }

    /**
     * Refresh is enabled only when the argument allows it and link is empty or lacks "refresh=0".
     * Example: a link containing "refresh=0" switches refresh off and calls setUpFlexibly(false),
     * whatever the argument says.
     */
    public void setPullToRefreshEnable() {
        if (null == mPullToRefreshLayout) {
            return;
        }
        if ((TextUtils.isEmpty(link) || !link.contains("refresh=0")) && isPullToRefreshEnable) {
            mPullToRefreshLayout.setRefreshable(true);
        } else {
            mPullToRefreshLayout.setRefreshable(false);
            mPullToRefreshLayout.setUpFlexibly(false);
        }
    }
}
