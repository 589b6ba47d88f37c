/*
 * Hosts a WebView for subclasses: initWebSetting configures the view, a JavaScript bridge and the
 * two clients, and loadUrl starts a page. During each page, MyWebViewClient records per-page
 * statistics and resolves URL routing through the overridable hooks, and MyWebChromeClient drives
 * the progress bar and the title bar. Errors from onReceivedError set isErrer, which the progress
 * and title callbacks read to switch to the error view; setErrorCondition shows a retry button
 * that clears it. The progress bar is faked with delayed mhandler messages until real progress
 * passes 10, then hidden 100 ms after it reaches 100.
 */
package com.pelvolin.ui.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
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

import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.ProgressHandler;
import com.pelvolin.util.TaoBaoCookieUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewActivity extends BaseMenuSwipebackActivity implements PullLayout.OnRefreshListener {

    public TextView tbinfo_try_again;
    public TextView noListText;
    public TextView noListTextTips;
    protected ProgressBar bar;
    protected WebView bodyView;
    protected String page_name = "";


    /**
     * Page URL to the first title seen for it, so a cached title can be shown as soon as that URL
     * starts loading again.
     */
    protected HashMap<String, String> mTitles;
    // the page now shown; the page's bridge reads it on its own thread
    protected volatile String mLoadingUrl = "";
    /**
     * Set by onReceivedError and cleared by loadUrl and the retry buttons; while true, completed
     * loads show the error view and titles read as a failure.
     */
    private boolean isErrer = false;


    private Context mContext;
    protected CookieManager cookieManager;

    /**
     * Pending file-chooser callback; a new chooser request overwrites it and onActivityResult
     * answers it once and clears it.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected static final int FILECHOOSER_RESULTCODE = 1;
    protected final int PROGRESSBAR_TIME = 100;
    protected final int PROGRESSBAR_CHANGE_TIME = 6;
    protected final int PROGRESSBAR_CHANGE_TIME_GONE = 7;
    /**
     * "0" lets the close text appear whenever the WebView can go back; any other non-empty value
     * keeps it hidden, and an empty value is treated as "0".
     */
    protected String close = "0";
    /**
     * Fake progress step, cycling 1 to 10 in handleMessage.
     */
    protected int count = 1;
    protected String shareUrl = "";
    protected String shareTitle = "";
    protected String shareContent = "";
    protected String shareImgUrl = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = BaseWebViewActivity.this;
        mTitles = new HashMap<String, String>();
        mhandler = new ProgressHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view is detached from its parent before destroy() so the destroyed view is no longer
        // in the layout.
        if (bodyView != null) {
            bodyView.removeAllViews();
            bodyView.cancelLongPress();
            bodyView.clearHistory();
            bodyView.clearCache(true);

            // webView把父容器清空
            ViewGroup viewGroup = ((ViewGroup) bodyView.getParent());
            if (viewGroup != null) {
                viewGroup.removeView(bodyView);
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
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * 通过反射调用FragmentManager的noteStateNotSaved
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        try {

            // Walks up the superclasses until one is simply named Activity; if none is found cls
            // becomes null, and that failure, like any reflection failure, is caught and only
            // logged.
            Class cls = getClass();

            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));

            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            cls = fragmentMgr.getClass();

            Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved");
            noteStateNotSavedMethod.invoke(fragmentMgr);

            JPLog.d("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex) {
            JPLog.d("DLOutState", "Exception on worka FM.noteStateNotSaved" + ex);
        }
    }

    /**
     * 初始化WebView设置，并添加js调用java的接口
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initWebSetting() {
        // Every setting is applied to bodyView, so a subclass must assign bodyView before calling
        // this.
        bodyView.getSettings().setJavaScriptEnabled(true);
        bodyView.getSettings().setSupportMultipleWindows(true);
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes JavascriptInterface to page scripts under the name webviewClickListener.
        bodyView.addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        bodyView.getSettings().setBlockNetworkImage(false);
        bodyView.getSettings().setDomStorageEnabled(true);
        bodyView.getSettings().setDatabaseEnabled(true);
        bodyView.getSettings().setAppCacheEnabled(false);
        bodyView.getSettings().setLoadWithOverviewMode(true);
        bodyView.getSettings().setUseWideViewPort(true);
        bodyView.requestFocus();

        bodyView.setWebViewClient(new MyWebViewClient());
        bodyView.setWebChromeClient(new MyWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setDownloadListener();

        CookieSyncManager.createInstance(mContext);
        cookieManager = CookieManager.getInstance();
        // Cookies must be accepted for the cookie helpers used in shouldOverrideUrlLoading and
        // setCookie to take effect.
        cookieManager.setAcceptCookie(true);// 是否接受Cookies

    }

    protected void loadUrl(String url) {
        loadUrl(url, false, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Looked up by name at runtime; a missing method is caught and printed, but bodyView
            // itself must already be set when the activity resumes.
            Method method = bodyView.getClass().getMethod("onResume");
            method.invoke(bodyView, (Object[]) null);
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
            Method method = bodyView.getClass().getMethod("onPause");
            method.invoke(bodyView, (Object[]) null);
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
     * @param url
     * @param needheader 是否带上header头
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadUrl(final String url, final boolean needheader, final boolean isShareSuccess) {

        // Cleared before every load so an error from the previous page does not carry over to this
        // one.
        isErrer = false;
        if (url == null || url.equals("")) {
            JPUtils.getInstance().showShort("加载错误，请退出后重试！", mContext);
        } else {
            if (bodyView == null) {
                JPUtils.getInstance().showShort("加载错误，请退出后重试！", mContext);
            } else {
                if (needheader) {
                    // Headers come from Utils and depend on isShareSuccess; the plain overload
                    // always loads without them.
                    Map<String, String> headers = Utils.getInstance().getHttpHeaders(mContext, isShareSuccess);
                    bodyView.loadUrl(url, headers);
                } else {
                    bodyView.loadUrl(url);
                }
            }
        }
    }

    /**
     * 下载链接交给系统打开
     */
    protected void setDownloadListener() {
        bodyView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Any download link is handed to whatever app handles a VIEW intent for it; if
                    // none exists the exception is only logged.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    JPLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Empty hooks below are for subclasses; the clients call them during loading, so the defaults
     * simply do nothing.
     */
    protected void setCookie(String url) {

    }

    protected void initBottomBtn() {

    }

    protected void setToTBTextVisible(boolean show) {

    }

    protected void toTAOBAOBtn() {

    }

    protected void loadChange() {

    }

    protected void setTitleBarText(String title) {

    }

    protected void freshBtnState(boolean isfresh) {

    }

    /**
     * Returning false lets shouldOverrideUrlLoading load the URL in this WebView; returning true
     * means the subclass handled it.
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void pageFinished(WebView view, String url) {

    }

    protected void pageStarted(WebView view, String url, Bitmap favicon) {
    }


    /**
     * 判断是否为别的schema（非http://）的链接
     */
    protected boolean isOtherSchema(String url) {
        // The check is a substring match, so both http and https count as web links; a URL without
        // a scheme gives false. For example "tel:123" gives true.
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        if (schema != null && !schema.contains("http")) {

            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (bodyView != null) {
            bodyView.stopLoading();
        }
    }

    /**
     * Methods here run on the WebView's JavaScript bridge thread rather than the UI thread.
     */
    public class JavascriptInterface {

        /**
         * 由js调用，app自己的页面（WebviewUtil.isAppPage）的调用交给overrideUrlLoading处理
         *
         * @param url
         */
        @android.webkit.JavascriptInterface
        public void swithToNativeIntent(String url) {
            // Only forwards while the currently shown page is one of the app's own pages; the
            // hook's return value is ignored.
            if (WebviewUtil.getInstance().isAppPage(mLoadingUrl)) {
                overrideUrlLoading(bodyView, url);
            }
        }

        /**
         * @param title   分享标题
         * @param content 分享内容
         */
        @android.webkit.JavascriptInterface
        public void setShareContent(String shareurl, String title, String content, String imgUrl) {
            // Each call overwrites all four share fields together.
            shareUrl = shareurl;
            shareTitle = title;
            shareContent = content;
            shareImgUrl = imgUrl;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult result) {
            boolean confirm = true;
            // While finishing, the alert is cancelled and reported as handled so no dialog is
            // shown; otherwise it is confirmed before default handling.
            if (BaseWebViewActivity.this.isFinishing()) {
                result.cancel();
            } else {
                result.confirm();
                confirm = super.onJsAlert(view, url, message, result);
            }
            return confirm;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            boolean confirm = false;
            // While finishing, false is returned and the result is left untouched.
            if (!BaseWebViewActivity.this.isFinishing()) {
                confirm = super.onJsConfirm(view, url, message, result);
            }
            return confirm;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            boolean confirm = false;
            if (!BaseWebViewActivity.this.isFinishing()) {
                // The prompt result is confirmed before the default handling runs.
                result.confirm();
                confirm = super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }
            return confirm;
        }


        //h5加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (bar != null) {
                // At 100 the bar is set full and hidden 100 ms later through
                // PROGRESSBAR_CHANGE_TIME_GONE.
                if (newProgress == 100) {
                    bar.setProgress(newProgress);
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_GONE, PROGRESSBAR_TIME);// 0.1秒后不显示了
                    if (!isErrer) {

                        if (TextUtils.isEmpty(close)) {
                            close = "0";
                        }
                        // Close text appears only on a page with back history and while close is
                        // "0".
                        if (bodyView.canGoBack() && "0".equals(close)) {
                            getTitleBar().showCloseText();
                            getTitleBar().setPandding(true, 1);
                        } else {
                            getTitleBar().disAppearCloseText();
                            getTitleBar().setPandding(false, 1);
                        }

                        if (tbinfo_try_again != null && noListText != null) {
                            tbinfo_try_again.setVisibility(View.GONE);// 隐藏错误的view
                            noListText.setVisibility(View.GONE);
                        }

                    } else {
                        bodyView.setVisibility(View.GONE);// 隐藏当前的WebView
                        if (noListText != null) {
                            noListText.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    // Up to 10 the fake stepping from handleMessage keeps running; above 10 the
                    // pending step is cancelled and the real progress is shown.
                    if (newProgress > 10) {// 标注10之前不用定时隐藏进度条
                        mhandler.removeMessages(PROGRESSBAR_CHANGE_TIME);
                        bar.setProgress(newProgress);// 设置到当前进度
                    }
                }
            }
            // Called on every progress update, even when there is no bar.
            loadChange();
        }

        public void onReceivedTitle(WebView view, String title) {
            if (isErrer) {
                title = "加载失败";
            }
            setTitleBarText(title);
            // Only the first title stored for a URL is kept; later titles for the same URL do not
            // replace it.
            if (mTitles != null && !mTitles.containsKey(view.getUrl())) {
                mTitles.put(view.getUrl(), view.getTitle());
            }
            super.onReceivedTitle(view, title);
        }


        /**
         * These overloads are not part of the public WebChromeClient API; each stores the callback
         * and opens a chooser, the two-argument one for any type and the others for images only.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"), FILECHOOSER_RESULTCODE);
        }


        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择操作"), FILECHOOSER_RESULTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE && null != mUploadMessage) {
            // A cancelled pick or a missing intent delivers null, so the page's callback is still
            // answered.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        private String cnaCookie = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            JPLog.i(TAG, "onPageStarted url = "+url);

            pageStarted(view, url, favicon);

            setCookie(url);

            // Kept for onRefresh, which reloads whatever page started last.
            refreshUrl = url;
            // When a different, non-empty URL starts, the previous page is reported with its start
            // and end times and becomes the pre-URL; for example a page started at 100 and left at
            // 160 is reported as 100 to 160, and the new page's start becomes 160.
            if (!TextUtils.isEmpty(url) && !url.equals(mLoadingUrl)) { //统计
                if (!TextUtils.isEmpty(mLoadingUrl)) {
                    endtime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
                    JPStatistParams.getInstance().setWap_url(mLoadingUrl);
                    JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
                    JPStatistParams.getInstance().setWap_pre_url(mLoadingUrl);
                    source = "";
                    starttime = endtime;
                }

                mLoadingUrl = url;
                JPLog.i(TAG, "statist mLoadingUrl = "+mLoadingUrl);
            }

            // The key is checked against mLoadingUrl but read with refreshUrl; both hold url here
            // unless url is empty.
            if (mTitles != null && mTitles.containsKey(mLoadingUrl)) {
                setTitleBarText(mTitles.get(refreshUrl));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            JPLog.i(TAG, "onPageFinished url = "+url);
            pageFinished(view, url);
            if (bodyView != null) {
                // Every finished page is scrolled back to the top.
                bodyView.scrollTo(0, 0);
            }

            if (mPullToRefreshLayout != null) {
                JPLog.e(TAG, " 当前加载完成"+url);
                mPullToRefreshLayout.onRefreshComplete();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            JPLog.i(TAG, "shouldOverrideUrlLoading url = "+url);

            //detail.htm添加上次保存的淘宝cookie
            if (url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm")) {
                cnaCookie = TaoBaoCookieUtil.getInstance().getCookieCNA(mContext, url);
                if (TextUtils.isEmpty(cnaCookie) && !TextUtils.isEmpty(TaoBaoCookieUtil.getInstance().getCnaCookie())) {
                    JPLog.i(TAG, "Cookie add cna: "+TaoBaoCookieUtil.getInstance().getCnaCookie());
                    TaoBaoCookieUtil.getInstance().addCookie(mContext, url, TaoBaoCookieUtil.getInstance().getCnaCookie());
                    view.loadUrl(url);
                    return result;
                }
            }

            // When no subclass handles the URL, the bar is shown, fake stepping starts after 100
            // ms, and the URL is loaded in this view.
            if (!overrideUrlLoading(view, url)) { //重写的网址返回为false
                bar.setVisibility(View.VISIBLE);
                mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                view.loadUrl(url);
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        // 当加载有错误时回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isErrer = true;
            bodyView.setVisibility(View.GONE);// 隐藏当前的WebView
            if (tbinfo_try_again != null && noListText != null && noListTextTips != null) {
                noListText.setVisibility(View.VISIBLE);
                // isErrer was just set to true, so showTips is false and no toast is shown from
                // here.
                setErrorCondition(isErrer ? false : true);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }
    }

    public void setNolistImg(int drawableImg) {
        Drawable dra = getResources().getDrawable(drawableImg);
        // Bounds are set explicitly because setCompoundDrawables does not set them itself.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        noListText.setCompoundDrawables(null, dra, null, null);
    }

    public void setErrorCondition(final boolean showTips) {
        // With a network available the empty-result image and text are shown; without one the
        // broken-network image and the extra tip are shown, and both cases show a retry button.
        if (Utils.getInstance().isNetWorkAvailable(this)) {
            setNolistImg(com.pelvolin.lib.R.drawable.ic_goods_no_result);
            noListText.setText(getResources().getString(com.pelvolin.lib.R.string.no_goods_notice));
            noListTextTips.setVisibility(View.GONE);

            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry restarts fake progress, reloads the current page, clears isErrer and
                    // swaps the error views back for the WebView.
                    bar.setVisibility(View.VISIBLE);
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                    bodyView.reload();// 加载错误再刷新页面
                    isErrer = false;
                    bodyView.setVisibility(View.VISIBLE);// 显示当前的WebView
                    noListText.setVisibility(View.GONE);
                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        } else {
            setNolistImg(com.pelvolin.lib.R.drawable.net_work_broken);
            noListText.setText(getResources().getString(com.pelvolin.lib.R.string.net_unconnected));
            noListTextTips.setVisibility(View.VISIBLE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bar.setVisibility(View.VISIBLE);
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                    isErrer = false;
                    bodyView.reload();// 重新加载
                    bodyView.setVisibility(View.VISIBLE);// 显示当前的WebView
                    noListText.setVisibility(View.GONE);
                    noListTextTips.setVisibility(View.GONE);
                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        }
        // The toast is chosen by a fresh network check, so it can differ from the branch chosen
        // above if the state changed meanwhile.
        if (showTips) {
            if (Utils.getInstance().isNetWorkAvailable(this)) {
                Utils.getInstance().showShort(com.pelvolin.lib.R.string.network_error2, BaseWebViewActivity.this);
            } else {
                Utils.getInstance().showShort(com.ixrevia.jiukuaiyou.ui.R.string.network_error, BaseWebViewActivity.this);
            }
        }
    }

    //---------------------------------------------------------------------------------------------PullLayout
    protected PullToRefreshLayout mPullToRefreshLayout;

    @Override
    public void onRefresh() {
        // Reloads the last started URL, always with headers, whatever headers the first load used.
        bodyView.loadUrl(refreshUrl, Utils.getInstance().getHttpHeaders(mContext, isShareSuccess));
    }

    protected ProgressHandler mhandler;
    private String refreshUrl = "";
    protected boolean isShareSuccess = false;

    public void handleMessage(Message msg) {
        // Each step shows count and schedules the next after 100 ms; at 10 it shows 10, count
        // becomes 11, stepping stops and count resets to 1, so a full cycle takes about a second.
        if (PROGRESSBAR_CHANGE_TIME == msg.what) {// 进度条步进
            bar.setProgress(count);
            count++;
            if (count < 11) {
                mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
            } else {
                count = 1;
            }
        } else if (PROGRESSBAR_CHANGE_TIME_GONE == msg.what) {// 进度条隐藏
            bar.setProgress(0);
            bar.setVisibility(View.GONE);
        }
    }
}
