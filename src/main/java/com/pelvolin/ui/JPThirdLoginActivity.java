/*
 * Runs a third-party login inside a WebView and turns the page's final text into saved login data.
 * init builds a signed connect URL for the provider type passed in the Intent, sets up the WebView
 * and the JavaScript bridge, and starts loading. When a page finishes on a result URL,
 * getWebViewData injects script that sends the page body back through JavaScriptInterface.
 * mHandler then parses that text on the main thread and closes the activity. mHandler also drives
 * a simulated progress bar, and the isErrer flag is shared by the WebView callbacks and the retry
 * buttons.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.base.http.MapBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.net.LoginNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.ProgressHandler;
import com.pelvolin.util.Utils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The WebView, bar, flag and counter fields are set up in init and then shared by the WebView
 * callbacks, mHandler and the retry listeners.
 */
public class JPThirdLoginActivity extends BaseActivity {

    private WebView bodyView;
    private TextView noListText;
    private TextView noListTextTips;
    private TextView tbinfo_try_again;
    private String third;
    private String loginHost;

    /**
     * Set by onReceivedError and cleared by either retry button. While it is true, finished pages
     * are not scraped and a completed load shows the error text instead of the page.
     */
    private boolean isErrer = false;
    private ProgressBar bar;
    protected ProgressHandler progressHandler;

    /**
     * Delay in milliseconds between simulated progress ticks and before hiding the bar; the next
     * two constants are message what codes, not times.
     */
    protected final int PROGRESSBAR_TIME = 100; // 进度条自动走动
    protected final int PROGRESSBAR_CHANGE_TIME = 6; // 更换进度条时间
    protected final int PROGRESSBAR_CHANGE_TIME_GONE = 7; // 进度条完成隐藏
    /**
     * Simulated progress value, stepped from 1 to 10 by PROGRESSBAR_CHANGE_TIME messages.
     */
    protected int count = 1;

    /**
     * The provider type travels under the extra key "thirdLogin", which init reads back into
     * third.
     */
    public static void startThirdLoginAct(Activity act, String thirdlogin) {
        Intent it = new Intent(act, JPThirdLoginActivity.class);
        it.putExtra("thirdLogin", thirdlogin);
        act.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_third_login);
        getTitleBar().showCenterText(R.string.third_login_title);
        mContext = this;

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tick, hide and bridge messages (the bridge uses what 0) are dropped so none of
        // them touches the views after destroy.
        if (mHandler != null) {
            mHandler.removeMessages(PROGRESSBAR_CHANGE_TIME);
            mHandler.removeMessages(PROGRESSBAR_CHANGE_TIME_GONE);
            mHandler.removeMessages(0);
        }
        if (bodyView != null) {
            bodyView.removeJavascriptInterface("handler");
            bodyView.stopLoading();
            bodyView.destroy();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        third = getIntent().getStringExtra("thirdLogin");
        CookieSyncManager.createInstance(getApplicationContext());
        // Clears stored cookies so the login page loads without cookies left from earlier loads;
        // Utils then sets the cookies for the connect URL before loading.
        CookieManager.getInstance().removeAllCookie();
        bodyView = (WebView) findViewById(R.id.jp_third_login_web);
        bar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress_bar);
        noListText = (TextView) findViewById(R.id.jp_third_nolist_text);
        tbinfo_try_again = (TextView) findViewById(R.id.jp_third_try_again);
        noListTextTips = (TextView) findViewById(R.id.jp_third_refresh_tip);
        bodyView.getSettings().setSupportZoom(true);
        bodyView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        bodyView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaScriptInterface to page script as window.handler, which the script injected
        // by getWebViewData calls.
        bodyView.addJavascriptInterface(new JavaScriptInterface(),"handler");
        bodyView.getSettings().setSupportMultipleWindows(true);
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        bodyView.getSettings().setUserAgentString(Utils.getInstance().getCustomUserAgent(mContext));
        bodyView.requestFocus();
        bodyView.clearCache(true);
        // Starts the simulated ticks, which run every 100 ms until real progress passes 10 or
        // count reaches 11.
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
                    // At 100 the bar is hidden 100 ms later by the GONE message. On success the
                    // error views stay hidden; after an error the WebView is swapped for the error
                    // text.
                    if (newProgress == 100) {
                        bar.setProgress(newProgress);
                        mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME_GONE,PROGRESSBAR_TIME);
                        if (!isErrer) {
                            if ((tbinfo_try_again != null) && (noListText != null)) {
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
                        // Progress at or below 10 is left to the simulated ticks. Above 10, the
                        // ticks stop and the real value drives the bar.
                        if (newProgress > 10) {
                            mHandler.removeMessages(PROGRESSBAR_CHANGE_TIME);
                            bar.setProgress(newProgress);
                        }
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
                // Scraping is attempted only with a network connection and no recorded error.
                if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                    if (!isErrer) {
                        getWebViewData(view, url);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning false lets the WebView load every navigation itself, including the
                // provider's redirects back to the result page.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!isFinishing()) {
                    isErrer = true;
                    bodyView.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                    if ((tbinfo_try_again != null) && (noListText != null) && (noListTextTips != null)) {
                        noListText.setVisibility(View.VISIBLE);
                        // isErrer was set just above, so the argument is always false here and
                        // setErrorCondition shows no toast.
                        setErrorCondition((!isErrer));
                    } else if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                        String error = "对不起，网页加载出错，错误信息: " + description + "\n点击页面刷新";
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of
                // proceeding.
                handler.cancel();
            }
        });

        //加载第三方登录页面
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", third);
        // The signature is computed over the same type value that is appended to the query string.
        String apisign = NetEngine.getApiSign(params);

        String loadUrl = "https://api.shop.example/oauth/web/connect?"
                + "apisign=" + apisign + "&" + "type" + "=" + third;

        // Remembered so bridge results are accepted only while the WebView is on this host.
        loginHost = Uri.parse(loadUrl).getHost();

        JPLog.i("", "third url=" + loadUrl);
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        Utils.getInstance().setCookie(cookieManager, loadUrl, mContext);
        bodyView.loadUrl(loadUrl, Utils.getInstance().getHttpHeaders(mContext, false));
    }

    /**
     * The WebView calls bridge methods off the main thread, so getContent only posts the text to
     * mHandler instead of touching views.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void getContent(String data) {
            // The message uses what 0, arg1 0 and arg2 303. handleMessage tests arg2 303 before it
            // tests what.
            Message message = mHandler.obtainMessage(0, 0,
                    303, data);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Hosts are compared ignoring case. It returns false when either value is null or the URL has
     * no host, because equalsIgnoreCase(null) is false.
     */
    private boolean isLoginHost(String url) {
        if (url == null || loginHost == null) {
            return false;
        }
        return loginHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void getWebViewData(WebView view, String url) {
        String decodedUrl = url;
        try {
            // If decoding throws the caught exception, the checks below run on the raw URL.
            decodedUrl = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JPLog.i(TAG, "paramString = " + url);
        // Because && binds tighter than ||, a page is scraped when its URL has neither "authorize"
        // nor "redirect_uri", or when it has "authorize", "error_description" and one of the
        // signinc paths. For example, an authorize URL without error_description is the provider's
        // form and is left alone.
        if ((!decodedUrl.contains("authorize") && !decodedUrl.contains("redirect_uri")) || decodedUrl.contains("authorize") && decodedUrl.contains("error_description")
                && (decodedUrl.contains("connect/signinc/tao") || decodedUrl.contains("connect/signinc/sina")
                        || decodedUrl.contains("connect/signinc/qq") || decodedUrl.contains("connect/signinc/qqweibo"))) {
            // The page is hidden so the raw result text is not shown while the script reads it.
            view.setVisibility(View.INVISIBLE);
            view.loadUrl("javascript:window.handler.getContent(document.body.innerText);");
        }
    }

    /**
     * Puts the drawable above noListText at its minimum size. setCompoundDrawables draws with the
     * bounds as set, so they are assigned first.
     */
    public void setNolistImg(int drawableImg) {
        Drawable dra = getResources().getDrawable(drawableImg);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        noListText.setCompoundDrawables(null, dra, null, null);
    }

    /**
     * Created as a field of the activity on the main thread, so it runs on the main looper. It
     * handles bridge text, simulated progress ticks and hiding the bar.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg2 == 303) {
                // Text that arrives after the WebView has left the login host is ignored.
                if (bodyView == null || !isLoginHost(bodyView.getUrl())) {
                    return;
                }
                String data = (String) msg.obj;
                JPLog.i(TAG, "data received, length = " + (data == null ? 0 : data.length()));
                MapBean mapBean = LoginNet.parseThirdLoginJson(data);
                if (mapBean != null) {
                    String code = mapBean.getCode();
                    String info = mapBean.getMsg();
                    // Only code "1000" saves the login data. Both branches show the returned
                    // message.
                    if ("1000".equals(code)) {
                        LoginManager.getInstance().saveLoginData(mapBean);
                        JPUtils.getInstance().showLong(info, JPThirdLoginActivity.this);
                    } else {
                        JPUtils.getInstance().showLong(info, JPThirdLoginActivity.this);
                    }
                } else {
                    JPUtils.getInstance().showLong("登录失败", JPThirdLoginActivity.this);
                }
                // The activity closes after any parsed or failed result, so one result ends the
                // flow.
                finish();
            } else if (PROGRESSBAR_CHANGE_TIME == msg.what) {
                // Each tick sets the bar to count and schedules the next. Trace: ticks show 1, 2,
                // …, 10, then count becomes 11, no tick is scheduled, and count resets to 1 for
                // the next run.
                bar.setProgress(count);
                count++;
                if (count < 11) {
                    // 递归调用
                    mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                } else {
                    count = 1;
                }
            } else if (PROGRESSBAR_CHANGE_TIME_GONE == msg.what) {
                // Resets the bar so a later retry starts from 0.
                bar.setProgress(0);
                bar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 控制网络无数据提示文字内容 loading data error
     */
    public void setErrorCondition(boolean istoast) {
        if (Utils.getInstance().isNetWorkAvailable(this)) {
            setNolistImg(com.pelvolin.lib.R.drawable.net_work_broken);
            noListText.setText(getResources().getString(com.pelvolin.lib.R.string.net_error_timeout));
            noListTextTips.setVisibility(View.GONE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            if (null != bar) {
                bar.setVisibility(View.GONE);
            }
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar.setProgress(0);
                    bar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                    // 断网重连之后要修复样式
                    bodyView.reload();
                    isErrer = false;
                    bodyView.setVisibility(View.VISIBLE);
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
                    bar.setProgress(0);
                    bar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_TIME, PROGRESSBAR_TIME);
                    isErrer = false;
                    bodyView.reload();
                    // 断网重连之后要修复样式
                    bodyView.setVisibility(View.VISIBLE);
                    noListText.setVisibility(View.GONE);
                    noListTextTips.setVisibility(View.GONE);
                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        }
        // The toast text is chosen by connectivity at the time of the call.
        if (istoast) {
            if (Utils.getInstance().isNetWorkAvailable(this)) {
                Utils.getInstance().showShort(com.pelvolin.lib.R.string.network_error2, this);
            } else {
                Utils.getInstance().showShort(R.string.network_error, this);
            }
        }
    }

}
