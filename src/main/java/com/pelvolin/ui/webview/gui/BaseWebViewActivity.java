/*
 * Hosts a WebView in an abstract activity. It sets up the view's settings, sends navigation,
 * progress, title, SSL and file-chooser events through two inner client classes, and exposes a
 * JavaScript bridge to the page under the name webviewClickListener. Subclasses assign bodyView,
 * bar, the error TextViews and the pull-to-refresh layout, and override the empty hook methods
 * such as overrideUrlLoading, pageStarted, pageFinished and setTitleBarText. initWebSetting
 * dereferences bodyView and mContext, so it must run after onCreate and after bodyView is
 * assigned. onPageStarted records mLoadingUrl and refreshUrl and reports how long the previous
 * page was shown. The bridge reads mLoadingUrl to decide whether payment-related calls are
 * allowed.
 */
package com.pelvolin.ui.webview.gui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.LogUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.net.MoneyBagNet;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.webview.manager.ProgressHandler;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * A pull gesture reaches onRefresh, which reloads refreshUrl with HTTP headers.
 */
public abstract class BaseWebViewActivity extends RxActivity implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Request code for the single-Uri upload callback held in mUploadMessage;
     * FILECHOOSER_RESULTCODE2 goes with the Uri[] callback in mUploadMessage2.
     */
    protected static final int FILECHOOSER_RESULTCODE = 1;
    protected static final int FILECHOOSER_RESULTCODE2 = 2;
    protected String page_name = "";
    public WebView bodyView;
    /**
     * Set by every openFileChooser overload before the picker starts.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser before the picker starts.
     */
    protected ValueCallback<Uri[]> mUploadMessage2;
    /**
     * Maps a page URL to the first title received for it. It is cleared and set to null in
     * onDestroy, which is why every reader checks it for null.
     */
    protected HashMap<String, String> mTitles;
    protected ProgressBar bar;
    /**
     * Receives the delayed "hide progress bar" message that onProgressChanged posts when a page
     * reaches 100.
     */
    protected ProgressHandler mhandler;
    // the page now shown; the page's bridge reads it on its own thread
    protected volatile String mLoadingUrl = "";

    /**
     * Assigned in onCreate and used as the Context for settings, dialogs, headers and network
     * calls.
     */
    Context mContext;
    // 加载失败错误页面类全局变量
    boolean isErrer = false;
    public TextView noListText;
    public TextView noListTextTips;
    public TextView tbinfo_try_again;

    /**
     * Progress value that counts as fully loaded. The two codes below are message types for
     * mhandler: 6 does nothing, and 7 resets and hides the bar.
     */
    protected final int PROGRESSBAR_TIME = 100;
    protected final int PROGRESSBAR_CHANGE_TIME = 6;
    protected final int PROGRESSBAR_CHANGE_TIME_GONE = 7;
    protected int count = 1;
    // 支持分享的内容
    protected String shareUrl = "", shareTitle = "", shareContent = "", shareImgUrl = "";
    /**
     * Stays null unless a subclass assigns it. Every use checks for null.
     */
    protected PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Last URL passed to onPageStarted, redirects included. onRefresh reloads it.
     */
    private String refreshUrl = "";
    /**
     * Passed to getHttpHeaders by onRefresh. The three-argument loadUrl uses its own parameter of
     * the same name instead.
     */
    protected boolean isShareSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext has to be set here, before initWebSetting or any load uses it.
        mContext = this;
        mTitles = new HashMap<>();
        mhandler = new ProgressHandler(this);

        // Registration lets the onRefeshPay subscriber receive bus events. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);

        if (bodyView != null) {
            bodyView.removeAllViews();
            bodyView.cancelLongPress();
            bodyView.clearHistory();
            // The WebView is detached from its parent before destroy(), so the destroyed view no
            // longer sits in the layout.
            ViewGroup parent = (ViewGroup) bodyView.getParent();
            if (parent != null) {
                parent.removeView(bodyView);
            }
            bodyView.destroy();
        }

        if (mTitles != null) {
            mTitles.clear();
            mTitles = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the framework has saved state, the fragment manager's saved-state mark is turned
        // back off through the helper below.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * Calls noteStateNotSaved() on the framework Activity's fragment manager via reflection.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        // Below API 11 the call is skipped entirely.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            // Walks up the class chain until it reaches the class simply named Activity. If none
            // is found, getSuperclass eventually returns null, and the resulting
            // NullPointerException is caught below like any other failure.
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            // Reads the private mFragments field of the framework Activity. A missing field or
            // method only produces a log line, and saving state goes on.
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);
            Object fragmentMgr = fragmentMgrField.get(this);
            Class cls2 = fragmentMgr.getClass();
            Method noteStateNotSavedMethod = cls2.getDeclaredMethod("noteStateNotSaved");
            noteStateNotSavedMethod.invoke(fragmentMgr);
            LogUtil.d("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex) {
            LogUtil.d("DLOutState", "Exception on worka FM.noteStateNotSaved" + ex);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initWebSetting() {
        // JavaScript must be enabled for the bridge registered below to be callable from page
        // scripts.
        bodyView.getSettings().setJavaScriptEnabled(true);
        bodyView.getSettings().setSupportMultipleWindows(true);
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes a JavascriptInterface instance to scripts as the global object
        // webviewClickListener.
        bodyView.addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级

        bodyView.getSettings().setBlockNetworkImage(false);
        bodyView.getSettings().setDomStorageEnabled(true);
        bodyView.getSettings().setDatabaseEnabled(true);
        // DOM storage and the database are enabled, and the application cache is turned off.
        bodyView.getSettings().setAppCacheEnabled(false);
        // Together with the wide viewport, this lays the page out at its declared viewport width
        // and zooms out to fit the screen.
        bodyView.getSettings().setLoadWithOverviewMode(true);
        bodyView.getSettings().setUseWideViewPort(true);

        // Appends "/" and the app's custom agent to the WebView default. For example, "…Mobile
        // Safari/537.36" becomes "…Mobile Safari/537.36/<custom>".
        String webUserAgent = bodyView.getSettings().getUserAgentString();
        bodyView.getSettings().setUserAgentString(webUserAgent + "/" + Utils
                .getInstance().getCustomUserAgent(mContext));

        bodyView.requestFocus();
        bodyView.setWebViewClient(new MyWebViewClient());
        bodyView.setWebChromeClient(new MyWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setDownloadListener();
        // createInstance is called before CookieManager is used. The manager is stored so
        // subclasses can write cookies in the setCookie hook.
        CookieSyncManager.createInstance(mContext);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    /**
     * Stays null until initWebSetting runs.
     */
    protected CookieManager cookieManager;

    /**
     * Loads without extra headers, passing false for the share flag.
     */
    public void loadUrl(final String url) {
        loadUrl(url, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls WebView.onResume through reflection. Reflection and invocation failures are
        // printed and ignored, so the activity resumes regardless.
        try {
            Method m = bodyView.getClass().getMethod("onResume");
            m.invoke(bodyView, (Object[]) null);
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
    protected void onPause() {
        super.onPause();
        try {
            // Mirrors onResume, pausing the WebView through reflection and ignoring the same
            // failures.
            Method m = bodyView.getClass().getMethod("onPause");
            m.invoke(bodyView, (Object[]) null);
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

    /**
     * 加载
     *
     * @param url         页面url
     * @param withHeaders 是否添加http header
     */
    protected void loadUrl(final String url, boolean withHeaders, boolean isShareSuccess) {
        // Clearing the flag first means a new load that reaches 100% shows the page rather than
        // the error view left over from an earlier failure.
        isErrer = false;
        // A null or empty url only shows an error toast. The same toast appears when bodyView has
        // not been assigned.
        if (url != null && !url.equals("")) {
            if (bodyView == null) {
                JPUtils.getInstance().showShort("加载错误，请退出后重试！");
            } else {
                if (withHeaders) {
                    // The headers depend on the isShareSuccess parameter, not on the field.
                    bodyView.loadUrl(url, WebviewUtil.getInstance().getHttpHeaders(mContext, isShareSuccess));
                } else {
                    bodyView.loadUrl(url);
                }
            }
        } else {
            JPUtils.getInstance().showShort("加载错误，请退出后重试！");
        }
    }

    protected void setDownloadListener() {
        bodyView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (null != uri) {
                    String scheme = uri.getScheme();
                    String path = uri.getPath();
                    if ("http".equals(scheme)
                            || "https".equals(scheme)) {
                        if (!TextUtils.isEmpty(path) && (path.endsWith(".apk"))) { // 下载行为
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * These hooks are empty or return defaults, so a subclass overrides only what it needs.
     * setCookie runs from onPageStarted only when no local H5 file replaces the URL.
     */
    protected void setCookie(String url) {
    }

    protected void initBottomBtn() {
    }

    protected void setToTBTextVisible(boolean flg) {
    }

    protected void setTitleBarVisible(boolean visibility) {
    }

    protected void toTAOBAOBtn() {
    }

    protected void loadChange() {
    }

    protected void setTitleBarText(String text) {
    }

    protected void setTitleShareBtn(boolean flg) {
    }

    /**
     * Return true when the subclass has handled the URL. With false, shouldOverrideUrlLoading
     * loads it in the same view.
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void pageFinished(WebView view, String url) {
    }

    protected void pageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected boolean isOtherSchema(String schema) {
        Uri uri = Uri.parse(schema);
        String scheme = uri.getScheme();
        if (scheme != null && !scheme.contains("http")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any page load still running once back handling is done.
        if (bodyView != null) {
            bodyView.stopLoading();// 停止加载当前页面
        }
    }

    public void setNolistImg(int res) {
        // setCompoundDrawables uses the bounds as given, so they are set to the drawable's minimum
        // size before it is placed above the text.
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        noListText.setCompoundDrawables(null, drawable, null, null);
    }

    private class MyWebViewClient extends WebViewClient {
        private String cnaCookie = "";

        public MyWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.print(TAG, "onPageStarted url = " + url);
            // Updated on every start, so a pull-to-refresh reloads the newest URL, redirects
            // included.
            refreshUrl = url;
            // On a change of URL, the previous page's stay time is reported. For example, if page
            // A started at starttime 1000 and B starts at 5000, onPage(1000, 5000) is reported for
            // A with A as the previous URL, and timing for B begins at 5000.
            if (!TextUtils.isEmpty(url) && !url.equals(mLoadingUrl)) {// 统计页面停留时间统计上一个页面用的
                if (!TextUtils.isEmpty(mLoadingUrl)) {
                    endtime = TimeUtil.getInstance().getSystemCurrentTime();
                    JPStatistParams.getInstance().setWap_url(mLoadingUrl);
                    StatisticAgent.onPage(starttime, endtime);

                    JPStatistParams.getInstance().setWap_pre_url(mLoadingUrl);

                    starttime = endtime;
                }
                mLoadingUrl = url;
                LogUtil.print(TAG, "statist mLoadingUrl = " + mLoadingUrl);
            }

            // For a non-empty url, mLoadingUrl and refreshUrl both equal url at this point, so a
            // title cached from an earlier visit is shown right away.
            if (mTitles != null && mTitles.containsKey(mLoadingUrl)) {
                setTitleBarText(mTitles.get(refreshUrl));
            }

            // When H5ResourceManager finds a local copy, it is loaded instead, and the hooks and
            // cookie sync are skipped. That load fires onPageStarted again with the file path.
            String filePath = H5ResourceManager.searchH5Resource(url);
            if (!TextUtils.isEmpty(filePath)) {
                bodyView.loadUrl(filePath);
            } else {
                pageStarted(view, url, favicon);
                setCookie(url);// 只有没用本地资源的时候才同步cookie
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            LogUtil.print(TAG, "onPageFinished url = " + url);
            // The subclass hook runs first, then any running refresh spinner is ended.
            pageFinished(view, url);
            if (mPullToRefreshLayout != null) {
                LogUtil.print(TAG, " 当前加载完成" + url);
                mPullToRefreshLayout.onRefreshComplete();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.print(TAG, "shouldOverrideUrlLoading url = " + url);
            // Returning true always stops the WebView from loading the URL itself. Unless the
            // subclass consumed the URL, the bar is shown and the URL, after NetEngine.processUrl,
            // loads in the same view.
            if (!overrideUrlLoading(view, url)) {
                bar.setVisibility(View.VISIBLE);
                view.loadUrl(NetEngine.processUrl(url));
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Hides the page. Because isErrer was just set to true, setErrorCondition is passed
            // false, so it shows no toast. Nothing changes unless all three error views exist.
            isErrer = true;
            bodyView.setVisibility(View.GONE);
            if (tbinfo_try_again != null && noListText != null && noListTextTips != null) {
                noListText.setVisibility(View.VISIBLE);
                setErrorCondition(!isErrer);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            // When LogUtil.isDebug is set, certificate errors are accepted without asking.
            // Otherwise the user decides in a dialog. A finishing activity cannot show one, so it
            // cancels.
            if (LogUtil.isDebug) {
                handler.proceed();
            } else {
                if (!isFinishing()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle("安全证书错误")
                            .setMessage("该链接网址安全证书已过期"
                                    + "或不可信，是否继续浏览")
                            .setPositiveButton("继续浏览",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            handler.proceed();
                                        }
                                    })
                            .setNegativeButton("返回上个页面",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            handler.cancel();
                                        }
                                    });
                    CustomDialog dialog = builder.create();
                    // A touch outside the dialog cancels it, and the cancel listener then calls
                    // handler.cancel() so the SSL decision is not left pending.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            handler.cancel();
                        }
                    });
                    dialog.show();
                } else {
                    handler.cancel();
                }
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            // The result is confirmed before the default handling. While finishing, the alert is
            // cancelled and true marks it as handled.
            if (!BaseWebViewActivity.this.isFinishing()) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            } else {
                result.cancel();
                return true;
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Defers to the default handling, or returns false while finishing.
            if (!BaseWebViewActivity.this.isFinishing()) {
                return super.onJsConfirm(view, url, message, result);
            } else {
                return false;
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (!BaseWebViewActivity.this.isFinishing()) {
                // As with alerts, the prompt result is confirmed before the default handling.
                result.confirm();
                return super.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                return false;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (null != bar) {
                // At 100 the bar is filled, and message 7 is posted for 100 ms later, when
                // handleMessage resets and hides it.
                if (newProgress == PROGRESSBAR_TIME) {
                    bar.setProgress(newProgress);
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_GONE, 100);
                    // Without an error, the retry and error text are hidden. After an error, the
                    // page stays hidden and the error text is shown.
                    if (!isErrer) {
                        if (tbinfo_try_again != null && noListText != null) {
                            tbinfo_try_again.setVisibility(View.GONE);
                            noListText.setVisibility(View.GONE);
                        }

                    } else {
                        bodyView.setVisibility(View.GONE);
                        if (noListText != null) {
                            noListText.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // Below 100 the bar runs 10 ahead, capped at 100. For example, 0 shows 10, 45
                    // shows 55 and 95 shows 100.
                    if (newProgress <= 10) {
                        bar.setProgress(newProgress + 10);
                    } else if (newProgress + 10 <= 100) {
                        bar.setProgress(newProgress + 10);
                    } else {
                        bar.setProgress(PROGRESSBAR_TIME);
                    }
                }

            }
            // Runs on every progress update, even when no bar is assigned.
            loadChange();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (isErrer) {
                // After a load error, a fixed failure title is shown instead of the page's own.
                title = "加载失败";
            }

            setTitleBarText(title);

            // Caches view.getTitle() for the current URL only the first time it appears. Later
            // titles for the same URL do not overwrite it.
            if (mTitles != null && !mTitles.containsKey(view.getUrl())) {
                mTitles.put(view.getUrl(), view.getTitle());
            }

            super.onReceivedTitle(view, title);
        }

        // File chooser callbacks called by the WebView
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback valueCallback,
                                    String acceptType) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> value,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Runs on API 21 and later. The chooser params are ignored and only images are
            // offered. Returning true means the callback will be completed later.
            mUploadMessage2 = value;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE2);
            return true;
        }
    }

    /**
     * The "onRefeshPay" bus event refetches the payment password info.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String msg) {
        getPassWordForH5();
    }

    /**
     * WebView calls these annotated methods on its own background thread, not the UI thread, so
     * they read mLoadingUrl as a volatile field.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void swithToNativeIntent(String url) {
            // Works only while the current page passes isAppPage. The hook's return value is
            // ignored.
            if (WebviewUtil.getInstance().isAppPage(mLoadingUrl)) {
                overrideUrlLoading(bodyView, url);
            }
        }

        @android.webkit.JavascriptInterface
        public void appJpPursePwdView(String isSet) {
            if (!WebviewUtil.getInstance().isAppPage(mLoadingUrl)) {
                return;
            }
            // "1" fetches the password info. Any other value, null included, starts the phone
            // check.
            if ("1".equals(isSet)) {
                getPassWordForH5();
            } else {
                checkPhone();//检测手机
            }

        }

        /**
         * 获取h5的share数据，保存值待用
         */
        @android.webkit.JavascriptInterface
        public boolean setShareContent(String url, String title,
                                       String content, String imgUrl) {
            // Stores the values for a later share and always reports success.
            shareUrl = url;
            shareTitle = title;
            shareContent = content;
            shareImgUrl = imgUrl;
            return true;
        }

        /**
         * 是否支持侧滑
         */
        @android.webkit.JavascriptInterface
        public void setSlidingFocus(boolean faFocus) {
            LogUtil.print(TAG, "setSlidingFocus# focusable=" + faFocus);
            // Swipe-back turns off when the page asks for focus or when push_noti is positive, and
            // turns on otherwise.
            if (faFocus || push_noti > 0) {
                setSwipeBackEnable(false);
            } else {
                setSwipeBackEnable(true);
            }
        }

        // 分享按钮显示
        @android.webkit.JavascriptInterface
        public void setShareBtnVisible(boolean visibility) {
            setTitleShareBtn(visibility);
        }

        // 是否支持下拉刷新h5
        @android.webkit.JavascriptInterface
        public void setPullToRefreshEnable(boolean flg) {
            LogUtil.print(TAG, "setPullToRefreshEnable# refresh=" + flg);
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.setUpFlexibly(flg);
            }
        }

        //设置标题栏是否可见
        @android.webkit.JavascriptInterface
        public void setNavVisible(boolean visibility) {
            LogUtil.print(TAG, "setNavVisible# isVisible=" + visibility);
            setTitleBarVisible(visibility);
        }

    }

    final void getPassWordForH5() {
        // Subscribing starts the request. The subscriber ignores the result and any error.
        PayPassWordManager.getInstance().getPasswordInfo(getApplication()).subscribe(new rx.Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object passwordInfo) {
            }
        });
    }

    private void checkPhone() {
        // Same pattern: the request runs through the base data helper, and its result and any
        // error are ignored.
        MoneyBagNet.requestCheckPhone("3").compose(RxBaseDataHelper.applyBaseMapBeanData(mContext)).subscribe(new rx.Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object checkPhoneResult) {
            }
        });

    }

    public void setErrorCondition(boolean isToast) {
        // Picks server-error or no-network visuals from the current network state. Both branches
        // make the retry view reload the page. Callers must have assigned all three error views.
        if (Utils.getInstance().isNetWorkAvailable()) {
            // 服务异常
            setNolistImg(com.pelvolin.ui.R.drawable.ic_empty_server_error);
            noListText.setText(getResources().getString(
                    com.pelvolin.ui.R.string.no_goods_notice));
            noListTextTips.setVisibility(View.GONE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bodyView.reload();
                }
            });
        } else {
            // 无网络连接
            setNolistImg(com.pelvolin.ui.R.drawable.ic_empty_no_network);
            noListText.setText(getResources().getString(
                    com.pelvolin.ui.R.string.net_unconnected));
            noListTextTips.setVisibility(View.VISIBLE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bodyView.reload();
                }
            });
        }
        // The optional toast is also chosen by whether the network is available.
        if (isToast) {
            if (Utils.getInstance().isNetWorkAvailable()) {
                JPUtils.getInstance().showShort(R.string.network_error2);
            } else {
                JPUtils.getInstance().showShort(R.string.network_error);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the last started URL, using headers built from the isShareSuccess field.
        bodyView.loadUrl(refreshUrl,
                WebviewUtil.getInstance().getHttpHeaders(mContext, isShareSuccess));
    }

    public void handleMessage(Message msg) {
        // Code 6 is accepted but does nothing. Code 7, posted when progress reaches 100, zeroes
        // and hides the bar.
        if (PROGRESSBAR_CHANGE_TIME == msg.what) {

        } else if (PROGRESSBAR_CHANGE_TIME_GONE == msg.what) {
            bar.setProgress(0);
            bar.setVisibility(View.GONE);
        }
    }

}
