/*
 * Hosts a web page in a fragment and loads its link only once the fragment is visible. Around the
 * page it adds a simulated progress bar, pull-to-refresh and an error layer with a reload action.
 * onCreateView reads the arguments packed by newInstance, then initWebSetting installs the
 * clients, the script bridge and the download listener. The WebViewClient keeps the current
 * address in mLoadingUrl and reports time spent on each page using starttime and endtime from
 * BaseFragment; onPause and hiding the fragment report the same way. Links and bridge calls whose
 * scheme is not http are handed to Controller instead of being loaded.
 */
package com.pelvolin.ui.fragment;

import android.content.Context;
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
import android.widget.ProgressBar;

import com.pelvolin.lib.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.TaoBaoCookieUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.mato.sdk.proxy.Proxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class JPWebViewFragment extends BaseFragment implements PullLayout.OnRefreshListener {

    private Context mContext;
    private WebView webview;
    private CookieManager cookieManager;
    /**
     * isInit is set in onCreateView and cleared by showData, so the link loads once per created
     * view. isErrer is set by onReceivedError and stops onProgressChanged from switching to the
     * content layer until a reload clears it.
     */
    private boolean isInit, isErrer;
    private String link;
    private String page_name = "";
    private String extend_params = "";
    // the page now shown; the page's bridge reads it on its own thread
    protected volatile String mLoadingUrl = "";
    /**
     * Read from the arguments with -1 as the default. Values 0 and 1 give page name "page_tab", -1
     * takes pageName and extend_params from the arguments, and any other value gives "page_h5".
     */
    private int flag = -1;
    /**
     * Delay in milliseconds between simulated progress steps; the next two constants are message
     * codes for mhandler.
     */
    private final int PROGRESSBAR_TIME = 100;
    private final int PROGRESSBAR_CHANGE_TIME = 6;
    protected final int PROGRESSBAR_CHANGE_TIME_gone = 7;
    private ProgressBar bar;
    /**
     * Next simulated progress value, running from 1 to 10.
     */
    private int count = 1;
    private boolean isPullToRefreshEnable = true;

    private ContentLayout content_layout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private boolean showProgress;
    private boolean isOpenHardware;

    /**
     * Simulates progress before real progress arrives. Each PROGRESSBAR_CHANGE_TIME message sets
     * the bar to count and reposts itself 100 ms later until count reaches 11, then resets count
     * to 1, so the bar walks 1..10 over about one second. The gone message hides the bar. With no
     * Looper argument, the handler binds to the thread that constructs the fragment.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PROGRESSBAR_CHANGE_TIME == msg.what) {
                bar.setProgress(count);
                count++;
                if (count < 11) {
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                } else {
                    count = 1;
                }
            } else if (PROGRESSBAR_CHANGE_TIME_gone == msg.what) {
                bar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager field to null through
        // reflection. If the field is missing or inaccessible, the exception is rethrown unchecked
        // out of onDetach.
        try {
            Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static final BaseFragment newInstance(String link, int flag, boolean isOpenHardware) {
        // Both showProgress and pull-to-refresh default to true here.
        JPLog.i("", "JPWebViewFragment newInstance ");
        return newInstance(link, flag, isOpenHardware, true, true);
    }

    public static final BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress) {
        return newInstance(link, flag, isOpenHardware, showProgress, true);
    }

    /**
     * onCreateView reads these keys back. pageName and extend_params are not written, so for flag
     * -1 the page name ends up "" and extend_params falls back to the link.
     */
    public static final BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress, boolean isPullToRefresh) {
        BaseFragment fragment = new JPWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", flag);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", isPullToRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No flag key is written, so onCreateView reads flag as -1 and takes pageName and
     * extend_params from this bundle; a null pageName becomes "".
     */
    public static final BaseFragment newInstance(String link, String pageName, String extend_params, boolean isOpenHardware, boolean showProgress, boolean isPullToRefresh) {
        BaseFragment fragment = new JPWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("pageName", pageName);
        bundle.putString("extend_params", extend_params);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", isPullToRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the ConfigPrefs switch is on, the proxy library is attached to WebView before any
        // view is created.
        if (ConfigPrefs.getInstance(getActivity()).getMaa()) {
            Proxy.supportWebview(getActivity());
        }
        JPLog.i("", "JPWebViewFragment onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JPLog.i(TAG, "JPWebViewFragment onCreateView ");
        // Inflated without a parent into the view field from BaseFragment.
        view = inflater.inflate(R.layout.jp_act_webview, null);
        mContext = getActivity();
        // Re-arms showData so that a recreated view loads the link again.
        isInit = true;
        link = getArguments().getString("link");
        flag = getArguments().getInt("flag", -1);
        isOpenHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        isPullToRefreshEnable = getArguments().getBoolean("pullToRefresh", true);
        if (flag == 0 || flag == 1) {
            page_name = "page_tab";
        } else if (flag == -1) {
            extend_params = getArguments().getString("extend_params");
            page_name = getArguments().getString("pageName");
            page_name = page_name == null ? "" : page_name;
        } else {
            page_name = "page_h5";
        }

        // With no extend_params the link itself is reported; for example, flag 2 gives "page_h5"
        // with extend_params equal to the link.
        extend_params = TextUtils.isEmpty(extend_params) ? link : extend_params;

        webview = (WebView) view.findViewById(R.id.jp_tbinfo_body);
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        content_layout = (ContentLayout) view.findViewById(R.id.content_layout);
        if (showProgress) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }

        // Starts the simulated progress before anything loads; onProgressChanged cancels it once
        // real progress passes 10.
        mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
        initWebSetting();
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Must follow the assignment of mPullToRefreshLayout, since setPullToRefreshEnable does
        // nothing while that field is null.
        setPullToRefreshEnable();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        JPLog.i(TAG, "JPWebViewFragment onResume getUserVisibleHint = " + getUserVisibleHint());
        // Only a visible fragment loads and reports; a fragment that is off screen in a pager
        // waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            showData();
            JPStatistParams.getInstance().setPage_name(page_name);
            JPStatistParams.getInstance().setPage_extend_params(extend_params);

            try {
                // WebView.onResume is invoked through reflection; each failure is printed and
                // otherwise ignored.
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

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: only a visible fragment reports its page time and pauses the WebView.
        if (getUserVisibleHint()) {
            if (flag == 0) {
                // Only for flag 0 is the link also recorded as a key page.
                JPStatistical.getInstance().addKeyPageInfo(mContext, page_name, link);
            }

            // The page info is set with true around the pageStatic call and with false after it;
            // setUserVisibleHint repeats the same three calls.
            JPStatistParams.getInstance().setPageInfo(true, page_name, extend_params, mLoadingUrl);
            JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
            JPStatistParams.getInstance().setPageInfo(false, page_name, extend_params, mLoadingUrl);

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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JPLog.i(TAG, "JPWebViewFragment setUserVisibleHint = " + isVisibleToUser);
        if (!isVisibleToUser) {
            // Nothing is reported until a start time has been recorded.
            if (!TextUtils.isEmpty(starttime)) {
                JPStatistParams.getInstance().setPageInfo(true, page_name, extend_params, mLoadingUrl);
                JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
                JPStatistParams.getInstance().setPageInfo(false, page_name, extend_params, mLoadingUrl);
            }
        } else {
            showData();
            JPStatistParams.getInstance().setPage_name(page_name);
            JPStatistParams.getInstance().setPage_extend_params(extend_params);
        }
    }

    /**
     * Loads the link at most once per view because isInit is cleared before the load. Later loads
     * go through onRefresh, the reload listener or the page's own navigation.
     */
    private void showData() {
        JPLog.i(TAG, "JPWebViewFragment showData" + isInit);
        if (isInit) {
            isInit = false;
            webview.loadUrl(link, Utils.getInstance().getHttpHeaders(mContext, false));
        }
    }

    protected void initWebSetting() {

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓冲
        // Exposes JavascriptInterface to page script under the name webviewClickListener.
        webview.addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setBlockNetworkImage(false);

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        //设置UA
        webview.getSettings().setUserAgentString(Utils.getInstance().getCustomUserAgent(mContext));
        webview.setFocusable(false);
        webview.setFocusableInTouchMode(false);

        // Posts a second simulated-progress tick chain in addition to the one posted in
        // onCreateView.
        mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        // Only enables cookies here; the cookies for each page are written in onPageStarted before
        // it loads.
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        setDownloadListener();

        // Hardware acceleration is set on the whole activity window, not only on the WebView, and
        // only when requested on API 11 or later.
        if (isOpenHardware && Build.VERSION.SDK_INT >= 11) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }


    }

    @Override
    public void onRefresh() {
        JPLog.d("lung", "下拉刷新");
        // Reloads the page now shown rather than the original link, with the same headers as the
        // first load. onPageFinished then ends the refresh animation.
        webview.loadUrl(mLoadingUrl, Utils.getInstance().getHttpHeaders(mContext, false));

    }

    /**
     * Each dialog callback returns false when the activity is finishing. onJsAlert confirms the
     * result itself before deferring to the default handling.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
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

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is filled and hidden 100 ms later, and the content layer is shown
            // unless an error was seen. Below 100, a hidden bar is shown again if progress is
            // enabled. Values above 10 cancel the simulated ticks and take over, so the bar never
            // falls back; for example, 30 removes the pending tick and sets 30. Values of 10 or
            // less leave the ticks running.
            if (newProgress == 100) {
                bar.setProgress(newProgress);
                mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_gone, PROGRESSBAR_TIME);
                if (!isErrer) {
                    content_layout.setViewLayer(1);
                }
            } else {
                if (showProgress && bar.getVisibility() == View.GONE) {
                    bar.setVisibility(View.VISIBLE);
                }
                if (newProgress > 10) {
                    mhandler.removeMessages(PROGRESSBAR_CHANGE_TIME);
                    bar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Result of the last cookie lookup for the detail-page prefix handled in
         * shouldOverrideUrlLoading.
         */
        private String cnaCookie = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 重新同步用户信息
            if (getActivity() != null) {
                // Writes cookies for each page before it loads, while the fragment is still
                // attached.
                Utils.getInstance().setCookie(cookieManager, url, getActivity());
            }
            // A new non-empty address closes the previous page: endtime is taken now, pageStatic
            // reports start to end, and that end becomes the next start. The first page only
            // records mLoadingUrl, and loading the same address again reports nothing.
            if (!TextUtils.isEmpty(url) && !url.equals(mLoadingUrl)) {
                if (!TextUtils.isEmpty(mLoadingUrl)) {
                    endtime = Utils.getInstance().getSystemCurrentTime(getActivity());
                    JPStatistParams.getInstance().setWap_url(url);
                    JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");

                    JPStatistParams.getInstance().setWap_pre_url(url);
                    starttime = endtime;
                }

                mLoadingUrl = url;
                // Each new address starts at the top of the page.
                view.scrollTo(0, 0);
                JPLog.i(TAG, "statist mLoadingUrl = " + mLoadingUrl);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            JPLog.d("lung", "onPageFinished onLoadComplete" + webview.getScrollY());
            webview.scrollTo(0, 0);
            JPLog.e(TAG, " 当前加载完成" + url);
            // Ends the refresh animation after every finished page, whether or not a pull started
            // it.
            mPullToRefreshLayout.onRefreshComplete();
        }

        // 代码控制页面
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For the detail-page prefix, if the URL has no cna cookie but one is cached, the
            // cached cookie is added and the URL reloaded, returning true. A scheme other than
            // http goes to Controller and loading stops, returning true. Anything else is loaded
            // with loadUrl and returns the default implementation's result.
            boolean result = true;
            JPLog.i(TAG, "shouldOverrideUrlLoading url = " + url);
            if (url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm")) {
                cnaCookie = TaoBaoCookieUtil.getInstance().getCookieCNA(getActivity(), url);
                if (TextUtils.isEmpty(cnaCookie) && !TextUtils.isEmpty(TaoBaoCookieUtil.getInstance().getCnaCookie())) {
                    JPLog.i(TAG, "Cookie add cna: " + TaoBaoCookieUtil.getInstance().getCnaCookie());
                    TaoBaoCookieUtil.getInstance().addCookie(getActivity(), url, TaoBaoCookieUtil.getInstance().getCnaCookie());

                    view.loadUrl(url);
                    return result;
                }
            }

            if (isOtherSchema(url)) {
                Controller.startActivityForUri(url);
                webview.stopLoading();
            } else {
                view.loadUrl(url);
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            // Runs only while the activity is alive. It marks the error and hides the bar, then
            // shows layer 5 without a network or layer 4 otherwise. The reload listener restores
            // the progress display (layer 1) or layer 0, clears isErrer and reloads the page.
            if (getActivity() != null && !getActivity().isFinishing()) {
                isErrer = true;
                bar.setVisibility(View.GONE);
                if (!Utils.getInstance().isNetWorkAvailable(getActivity())) {
                    content_layout.setViewLayer(5);
                } else {
                    content_layout.setViewLayer(4);
                }
                content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {

                    @Override
                    public void onReload() {
                        if (showProgress) {
                            bar.setVisibility(View.VISIBLE);
                            content_layout.setViewLayer(1);
                            mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                        } else {
                            content_layout.setViewLayer(0);
                        }
                        isErrer = false;
                        webview.reload();
                    }
                });
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the request, with no prompt to the user.
            handler.cancel();
        }
    }

    /**
     * Script calls webviewClickListener.swithToNativeIntent(url) to open a native screen.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void swithToNativeIntent(final String url) {
            // Only acts while the current page, judged by mLoadingUrl, is one that WebviewUtil
            // accepts as an app page.
            if (!WebviewUtil.getInstance().isAppPage(mLoadingUrl)) {
                return;
            }
            // the bridge's thread may not touch the WebView: the main thread handles it
            webview.post(new Runnable() {
                @Override
                public void run() {
                    if (isOtherSchema(url)) {
                        Controller.startActivityForUri(url);
                        webview.stopLoading();
                    }
                    // This exact address has a scheme other than http, so Controller receives it
                    // first; then the host activity is finished.
                    if (url.equals("qimi://pelvolin?type=36")) {
                        getActivity().finish();
                    }
                }
            });
        }

    }

    /**
     * 判断是否是原生页面
     *
     * @param url
     * @return true--是 false--否
     */
    private boolean isOtherSchema(String url) {
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        return schema != null && !schema.contains("http") ? true : false;
    }

    private void setDownloadListener() {
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // Downloads are handed to whichever activity views the URL; if none can, the
                    // exception is logged and the download is dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    JPLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        JPLog.i(TAG, "JPWebViewFragment onDestroyView ");
        super.onDestroyView();
    }

    public void setPullToRefreshEnable() {
        if (mPullToRefreshLayout != null) {
            // Pull-to-refresh is turned off when the link contains "refresh=0" anywhere, or when
            // the arguments disabled it. As a substring test, "?refresh=01" also turns it off.
            if ((!TextUtils.isEmpty(link) && link.contains("refresh=0")) || !isPullToRefreshEnable) {
                mPullToRefreshLayout.setRefreshEnable(false);
            } else {
                mPullToRefreshLayout.setRefreshEnable(true);
            }
        }
    }
}
