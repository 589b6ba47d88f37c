/*
 * Runs a third-party OAuth login inside a WebView and turns the finished login page into a saved
 * session. init builds a signed connect URL for the requested provider type, records its host and
 * loads it after clearing cookies and cache. Each finished page URL goes to getWebViewData, which
 * may inject script that hands the page's text back through the "handler" JavaScript interface.
 * mHandler receives that text on the main thread, parses it only when the WebView sits on the
 * login host, saves the login on code "1000" and closes the screen. mHandler also drives a
 * simulated progress bar until real WebView progress passes 10.
 */
package com.pelvolin.ui.login.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.base.ib.webview.CookieSyncHelper;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.net.LoginNet;
import com.pelvolin.ui.statist.LoginStatistic;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity closes itself once the page text has been handled, whatever the login outcome, and
 * onDestroy reports a failure statistic unless isLoginSuccess was set first.
 */
public class JPThirdLoginActivity extends SwipeBackActivity {

    /**
     * Carried in arg2 of JavaScript-result messages so handleMessage can tell them from the
     * progress messages, whose arg2 stays 0.
     */
    private static final int REQUEST_THIRD_LOGIN = 303;

    private String third;
    /**
     * Host of the connect URL built in init; it stays null if that URL cannot be parsed, and then
     * no page is ever accepted as a login result.
     */
    private String loginHost;
    /**
     * Set by onReceivedError and cleared only by the retry buttons; while true, finished pages are
     * not read and 100% progress shows the error text instead of the page.
     */
    private boolean isErrer = false;

    private WebView bodyView;
    private ProgressBar bar;
    private TextView tbinfo_try_again;
    private TextView noListText;
    private TextView noListTextTips;

    /**
     * Delay in milliseconds used both between simulated progress ticks and before hiding the bar
     * after real progress reaches 100.
     */
    protected final int PROGRESSBAR_TIME = 100;
    protected final int PROGRESSBAR_CHANGE_TIME = 6;
    protected final int PROGRESSBAR_CHANGE_TIME_GONE = 7;
    /**
     * Next simulated progress value; it climbs from 1 to 10, then is reset to 1 and the ticking
     * stops.
     */
    protected int count = 1;

    /**
     * Only handleMessage sets this, on a result code of "1000"; onDestroy uses it to decide
     * whether to log a failure.
     */
    private boolean isLoginSuccess = false;


    /**
     * The type string becomes both the signed parameter and the type query value in init.
     */
    public static void startThirdLoginAct(Activity act,String type){
        Intent intent = new Intent(act, JPThirdLoginActivity.class);
        intent.putExtra("thirdLogin",type);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_third_login);
        getTitleBar().setTitle(R.string.third_login_title);

        mContext = this;
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending progress ticks or a queued JavaScript result would otherwise run against the
        // WebView destroyed below.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(bodyView != null){
            bodyView.removeJavascriptInterface("handler");
            bodyView.stopLoading();
            bodyView.destroy();
        }
        // Closing by back press, an SSL cancel or a failed parse all end here without success, so
        // each counts as a login failure.
        if(!isLoginSuccess){
            LoginStatistic.getInstance().doLoginFailure();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(){
        // If the extra is missing, third is null and string concatenation later puts the text
        // "null" into the query.
        third = getIntent().getStringExtra("thirdLogin");
        if("taobao".equals(third)){
            setSwipeBackEnable(false);
        }

        CookieSyncManager.createInstance(getApplicationContext());
        // Removing all cookies and, below, clearing the cache means the provider pages start
        // without state from an earlier session.
        CookieManager.getInstance().removeAllCookie();
        bodyView = (WebView) findViewById(R.id.jp_third_login_web);
        bar = (ProgressBar) findViewById(R.id.progress_bar);

        noListText = (TextView) findViewById(R.id.jp_third_nolist_text);
        tbinfo_try_again = (TextView) findViewById(R.id.jp_third_try_again);
        noListTextTips = (TextView) findViewById(R.id.jp_third_refresh_tip);

        bodyView.getSettings().setSupportZoom(true);
        bodyView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        bodyView.getSettings().setJavaScriptEnabled(true);
        // The injected script in getWebViewData calls window.handler.getContent, so this name must
        // match that script and the removal in onDestroy.
        bodyView.addJavascriptInterface(new JavaScriptInterface(), "handler");
        bodyView.getSettings().setSupportMultipleWindows(true);
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        bodyView.requestFocus();

        bodyView.clearCache(true);

        // Starts the simulated progress: one tick every PROGRESSBAR_TIME ms, giving values 1 to 10
        // over about a second unless real progress cancels it.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
        }

        bodyView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (bar != null) {
                    // At 100 the bar is hidden after a short delay; the error flag then decides
                    // whether the page or the empty-state text stays visible.
                    if (newProgress == 100) {
                        bar.setProgress(newProgress);
                        mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_GONE, PROGRESSBAR_TIME);
                        if (!isErrer) {
                            if (null != tbinfo_try_again && null != noListText) {
                                tbinfo_try_again.setVisibility(View.GONE);
                                noListText.setVisibility(View.GONE);
                            }
                        } else {
                            bodyView.setVisibility(View.GONE);
                            if (noListText != null) {
                                noListText.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (newProgress > 10) {
                        // Real progress above 10 takes over from the simulated ticks; values from
                        // 1 to 10 are ignored so the simulation keeps moving the bar meanwhile.
                        mHandler.removeMessages(PROGRESSBAR_CHANGE_TIME);
                        bar.setProgress(newProgress);
                    }
                }
            }
        });
        bodyView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages are not read when offline or after a load error, so an error page is never
                // parsed as a login result.
                if(MiscUtils.isNetworkAvailable() && !isErrer) {
                    getWebViewData(view,url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every redirect itself, so each hop of
                // the OAuth flow reaches onPageFinished.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the WebView and bar and shows the empty-state text with a retry button
                // configured by setErrorCondition.
                if (!isFinishing()) {
                    // 当有错误发生
                    isErrer = true;

                    bodyView.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                    //显示空白提示页
                    if (tbinfo_try_again != null && noListText != null && noListTextTips != null) {
                        noListText.setVisibility(View.VISIBLE);
                        setErrorCondition(isErrer ? false : true);
                    } else {
                        if (MiscUtils.isNetworkAvailable()) {
                            String baseinfo = "对不起，网页加载出错，错误信息: " + description + "\n点击页面刷新";
                        }
                    }
                }

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // With debug logging enabled every certificate error is accepted; otherwise the
                // outcome depends on the host below.
                if(LogUtils.debugEnabled){
                    handler.proceed();
                }else{
                    String webViewHost = "";
                    try {
                        // If the current URL cannot be parsed the host stays empty, and only the
                        // error's own URL can match the fixed host.
                        webViewHost = (new URL(bodyView.getUrl())).getHost();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if ("m.shop.example".equals(webViewHost) || "m.shop.example".equals(Uri.parse(error.getUrl()).getHost())) {
                        // 自家站点证书出错时不放行
                        handler.cancel();

                    } else if(!isFinishing())  {
                        // For other hosts the user decides: continue proceeds, go back cancels and
                        // leaves the page, and cancelling the dialog also cancels the load.
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("安全证书错误")
                                .setMessage("该链接网址安全证书已过期或不可信，是否继续浏览")
                                .setPositiveButton("继续浏览", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.proceed();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("返回上个页面", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                                onBackPressed();
                                dialog.dismiss();
                            }
                        });
                        CustomDialog mDialog = builder.create();
                        mDialog.setCanceledOnTouchOutside(true);
                        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                handler.cancel();
                            }
                        });
                        mDialog.show();
                    } else {
                        // When the activity is finishing no dialog can be shown, so the request is
                        // refused outright.
                        handler.cancel();
                    }

                }

            }
        });


        // The sign is computed over the type alone, the same value appended as the type query
        // parameter, so both must change together.
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("type", third);
        String newapiSign = NetEngine.computeSign(signMap);
        String thirdLoginUrl = ApiUrls.getApiUrl("oauth/webconnect")+"?apisign="+newapiSign+"&type="+third;
        LogUtils.logVerbose("","third url="+thirdLoginUrl);
        try {
            // The recorded host is what isLoginHostPage later compares against, so redirect
            // targets on other hosts are not parsed.
            loginHost = new URL(thirdLoginUrl).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncHelper.getInstance().syncCookies(cookieManager,thirdLoginUrl,mContext);

        // Cookies are synced for the connect URL before loading, and the helper's headers are sent
        // with this first request.
        bodyView.loadUrl(thirdLoginUrl,CookieSyncHelper.getInstance().getHeaders(mContext,false));
    }

    /**
     * Compares hosts case-insensitively; a null URL, a null loginHost or an unparseable URL all
     * give false.
     */
    private boolean isLoginHostPage(String url) {
        if (url == null || loginHost == null) {
            return false;
        }
        try {
            return loginHost.equalsIgnoreCase(new URL(url).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called for each finished page; decides from the decoded URL whether the page body is the
     * login result.
     */
    private void getWebViewData(WebView view, String url){
        String decoded;
        try {
            // Decoding lets encoded markers such as a redirect_uri inside query values be found by
            // the contains checks below.
            decoded = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decoded = url;
        }
        LogUtils.logVerbose(TAG, "paramString = "+url);
        // Reads the page when the URL has neither "authorize" nor "redirect_uri", or when it is an
        // authorize URL with "error_description" and a connect/signinc path; for example a plain
        // callback URL without either word is read.
        if ((!decoded.contains("authorize")) && (!decoded.contains("redirect_uri"))
                || ((decoded.contains("authorize")) && (decoded.contains("error_description"))
                && (decoded.contains("connect/signinc/tao")
                || decoded.contains("connect/signinc/sina")
                || decoded.contains("connect/signinc/qq")
                || decoded.contains("connect/signinc/qqweibo"))))
        {
            // The page is hidden before its text is read, so the raw result text is not left
            // showing while the activity finishes.
            view.setVisibility(View.INVISIBLE);
            // The script hands the visible body text to JavaScriptInterface.getContent, which runs
            // off the main thread and so posts it to mHandler.
            view.loadUrl("javascript:window.handler.getContent(document.body.innerText);");
        }
    }


    /**
     * 设定无网络时或发生错误时，空页面图片
     * */
    public void setNolistImg(int id){
        Drawable img = getResources().getDrawable(id);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        noListText.setCompoundDrawables(null,img, null, null);
    }

    /**
     * 错误页的状态处理，网络请求错误 或 无网络
     * */
    public void setErrorCondition(boolean bToast){
        // Both branches show the retry button; the connected case shows a timeout message and
        // hides the tip line, while the offline case shows the unconnected message and the tip.
        if(MiscUtils.isNetworkAvailable()){
            setNolistImg(R.drawable.ic_empty_no_network);
            noListText.setText(getResources().getString(R.string.net_error_timeout));
            noListTextTips.setVisibility(View.GONE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            if(bar != null){
                bar.setVisibility(View.GONE);
            }
            // Retry resets the bar, restarts the simulated progress, reloads the page and clears
            // the error flag so the reloaded page can be read again.
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bar.setProgress(0);
                    bar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                    bodyView.reload();
                    isErrer = false;
                    bodyView.setVisibility(View.VISIBLE);
                    noListText.setVisibility(View.GONE);

                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        }else{
            setNolistImg(R.drawable.ic_empty_no_network);
            noListText.setText(getResources().getString(R.string.net_unconnected));
            noListTextTips.setVisibility(View.VISIBLE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bar.setProgress(0);
                    bar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                    isErrer = false;
                    bodyView.reload();
                    bodyView.setVisibility(View.VISIBLE);
                    noListText.setVisibility(View.GONE);
                    noListTextTips.setVisibility(View.GONE);
                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        }

        // The toast text depends on connectivity at the time of the call, not on the branch taken
        // above.
        if(bToast){
            //显示轻量提醒
            if(MiscUtils.isNetworkAvailable()){
                ToastUtil.showToastRes(R.string.network_error2);
            }else{
                ToastUtil.showToastRes(R.string.network_error);
            }
        }
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void getContent(String content) {
            // what and arg1 are 0 and arg2 is REQUEST_THIRD_LOGIN; the page text travels as obj.
            Message message = mHandler.obtainMessage(0, 0, REQUEST_THIRD_LOGIN, content);
            mHandler.sendMessage(message);
        }
    }

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Checked before what because a JavaScript result has what 0 and is identified only by
            // arg2.
            if(msg.arg2 == REQUEST_THIRD_LOGIN){
                String data = (String)msg.obj;
                LogUtils.logVerbose(TAG,"data = "+data);
                // Text is parsed only when the WebView's current page is on loginHost; otherwise
                // loginBundle stays null and a generic failure toast is shown.
                MapBean loginBundle = isLoginHostPage(bodyView.getUrl()) ? LoginNet.parseThirdLoginJson(data) : null;
                if(loginBundle != null){
                    String code = loginBundle.getCode();
                    String msgTip = loginBundle.getMsg();
                    // Only code "1000" stores the login data and marks success; any other code
                    // just shows the server's message.
                    if("1000".equals(code)) {
                        isLoginSuccess = true;
                        LoginManager.getInstance().saveLoginData(loginBundle);
                        ToastUtil.showLongToast(msgTip);
                    }else{
                        ToastUtil.showLongToast(msgTip);
                    }
                }else{
                    ToastUtil.showLongToast("登录失败");
                }

                // The screen closes after any page result, successful or not.
                finish();
            }else if (PROGRESSBAR_CHANGE_TIME == msg.what) {
                //随便加载进度条
                bar.setProgress(count);
                count++;
                // Trace: count goes from 1 to 10 across ten ticks; after setting 10 it becomes 11,
                // the next tick is not scheduled and count resets to 1 for a later retry.
                if (count < 11) {
                    mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                } else {
                    count = 1;
                }
            } else if (PROGRESSBAR_CHANGE_TIME_GONE == msg.what) {
                // Resets the bar to 0 before hiding it, ready for a later retry that starts the
                // simulation again.
                bar.setProgress(0);
                bar.setVisibility(View.GONE);
            }
        }

    };
}
