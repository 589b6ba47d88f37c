/*
 * Hosts a bank payment page in a WebView and decides, for each navigation, where it goes. onCreate
 * reads the URL and flag extras, sets up the views and the WebView in initView and init, and only
 * then loads the URL. The WebViewClient sends each navigation to one of five places: the
 * pay-result screen, another app, an in-app qimi route, the bank keyboard helper, or the WebView's
 * default handling. Each change of URL closes a statistics span for the previous sub-page, and
 * onPageEnd closes the last one; both share mLoadingUrl and the inherited starttime and endtime. A
 * load error swaps the WebView for an error view with a retry button, and back navigation walks
 * the WebView history first and, when flag is 1, asks before abandoning payment.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;

public class MerchantsBankPayActivity extends BaseFragmentActivity implements TitleBar.OnTitleBarClickListener {
    private static final String page_name = "page_h5";
    private String urlLink = "";
    private WebView webview;
    public TextView noListText;
    public TextView noListTextTips;
    public TextView tbinfo_try_again;
    /**
     * When this is 1, a back press with no WebView history shows the abandon-payment dialog; it
     * defaults to 0 when the extra is absent.
     */
    private int flag;
    protected ProgressBar bar;
    /**
     * Set true by a load error and reset to false by either retry handler.
     */
    private boolean isErrer = false;
    /**
     * Holds the last distinct URL seen by shouldOverrideUrlLoading. While it is empty, the first
     * navigation only records itself and logs no span.
     */
    private String mLoadingUrl = "";

    /**
     * onCreate reads these extras back under the same keys, "urlLink" and "flag".
     */
    public static void startMerchantsBankActivity(Context context, String url, int flag) {
        Intent intent = new Intent();
        intent.setClass(context, MerchantsBankPayActivity.class);
        intent.putExtra("urlLink", url);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_merchantsbank_pay);
        urlLink = getIntent().getStringExtra("urlLink");
        flag = getIntent().getIntExtra("flag", 0);

        // initView must run before init, because init configures the webview field that initView
        // assigns.
        initView();
        init();
        // When the "urlLink" extra is missing or empty, the "content" extra is used as the page
        // URL instead.
        if (TextUtils.isEmpty(urlLink)) {
            urlLink = getIntent().getStringExtra("content");
        }
        // The load comes after init so that the clients and the JavaScript bridge are already
        // attached for the first page.
        webview.loadUrl(urlLink);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().setPageName("page_h5");
        PageTrackManager.getInstance().setPageUrl(urlLink);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Wraps the statistics log between a start and an end tracking event, passing the current
        // sub-page URL so that the final span is attributed to it.
        PageTrackManager.getInstance().trackPageEvent(true, page_name, urlLink, mLoadingUrl);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPageEvent(false, page_name, urlLink, mLoadingUrl);
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.jp_webview);

        noListText = (TextView) findViewById(R.id.jp_nolist_text);
        noListTextTips = (TextView) findViewById(R.id.refresh_tip);
        tbinfo_try_again = (TextView) findViewById(R.id.tbinfo_try_again);
        bar = (ProgressBar) findViewById(R.id.progress_bar);


    }


    private void init() {
        WebSettings webSettings = webview.getSettings();
        // JavaScript must be on for the page to call the closeWindow bridge method.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // Appends "/" and the app's own user-agent string to the WebView default.
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + "/" + MiscUtils.buildUserAgent());
        // Exposes this activity to page scripts as "webviewClickListener"; only methods annotated
        // @JavascriptInterface, here closeWindow, can be called through it.
        webview.addJavascriptInterface(this, "webviewClickListener");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Splits timing per sub-page. Going from page A to page B sets endtime to now,
                // logs A's span from starttime to endtime, then sets starttime to endtime so B's
                // span starts where A's ended. A repeated URL leaves the span open.
                if (!TextUtils.isEmpty(url) && !url.equals(mLoadingUrl)) {
                    if (!TextUtils.isEmpty(mLoadingUrl)) {
                        endtime = TimeUtil.getCurrentTimeString();

                        PageTrackManager.getInstance().beforeSubPageUpload(mLoadingUrl);
                        StatistFacade.logEvent(starttime, endtime);
                        PageTrackManager.getInstance().afterSubPageUpload(mLoadingUrl);
                        starttime = endtime;
                    }
                    mLoadingUrl = url;
                    LogUtils.logVerbose(TAG, "statist mLoadingUrl = " + mLoadingUrl);
                }
                // On the check-pay-result page, the pay number and order number saved in
                // SellApiPrefs go to the result screen with status "UNKNOWN", and this activity
                // closes.
                if (url.contains("m.pelvolin.com/user/checkpayresult")) {
                    SellApiPrefs prefs = SellApiPrefs.getInstance(MerchantsBankPayActivity.this);
                    String pay_no = prefs.getPay_no();
                    String order_no = prefs.getOrder_no();
                    PayResultPresenter.startJPPayResultActivity(MerchantsBankPayActivity.this, pay_no, order_no, "UNKNOWN");
                    MerchantsBankPayActivity.this.finish();
                } else if (isOtherSchema(url)) {
                    webview.stopLoading();
                    if (url.startsWith("file://")) {
                        String currentUrl = view.getUrl();
                        if (currentUrl != null && currentUrl.startsWith("file://")) {
                            webview.loadUrl(url);
                        }
                    } else if (url.startsWith("qimi://")) {
                        startQimi(url);
                    } else {
                        jumpToOtherApps(url);
                    }
                } else {
                    // finish() only schedules the close, so this URL still reaches the keyboard
                    // helper below.
                    if (url.equals("http://cmbnprm/")) {
                        MerchantsBankPayActivity.this.finish();
                    }

                    // A new helper is built for every navigation. If it does not claim the URL,
                    // the default WebViewClient result decides; if it does, the method falls
                    // through and returns true.
                    CMBKeyboardFunc keyboardFunc = new CMBKeyboardFunc(MerchantsBankPayActivity.this);
                    if (!keyboardFunc.HandleUrlCall(webview, url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                // Returning true means the WebView does not load the URL itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isErrer = true;
                webview.setVisibility(View.GONE);
                if (tbinfo_try_again != null && noListText != null && noListTextTips != null) {
                    noListText.setVisibility(View.VISIBLE);
                    // isErrer was set true just above, so this passes false and setErrorCondition
                    // shows no toast.
                    setErrorCondition(isErrer == true ? false : true);
                }

            }
        });
        webview.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {//释放WEBVIEW内存
            webview.removeAllViews();
            webview.cancelLongPress();
            webview.clearHistory();
            try {
                // The WebView is destroyed before it is detached from its parent; any exception
                // from either step is printed and swallowed.
                webview.destroy();
                ViewGroup parent = (ViewGroup) webview.getParent();
                if (parent != null) {
                    parent.removeView(webview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isOtherSchema(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        if (scheme.contains("http")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds an intent from the qimi URL. Type "43" or needlogin "1" requires a logged-in user;
     * otherwise the login screen opens and the target is not started.
     */
    private void startQimi(String url) {
        Intent buyIntent;
        String needlogin;
        String type;
        boolean activityFlg;
        boolean needActivity;
        buyIntent = Controller.getIntentFromUrl(url);
        needlogin = buyIntent.getStringExtra("needlogin");
        type = buyIntent.getStringExtra("type");
        if ((!TextUtils.isEmpty(type) && ("43".equals(type))) || ("1".equals(needlogin))) {
            if (!UserPrefs.getInstance(mContext).isLoggedIn()) {
                Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                return;
            }
        }
        activityFlg = false;
        // A URL carrying "flag_activity=1" gets FLAG_ACTIVITY_CLEAR_TOP and forces the
        // explicit-intent path.
        if (url.contains("flag_activity=1")) {
            buyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityFlg = true;
        }
        // Type "22" also forces the explicit intent and carries the full URL in the "qimi" extra;
        // every other case is routed by startActivityByUrl.
        needActivity = "22".equals(type) == true ? true : activityFlg;
        if (needActivity) {
            if ("22".equals(type)) {
                buyIntent.putExtra("qimi", url);

            }
            Controller.startActivity(buyIntent);
        } else {
            Controller.startActivityByUrl(url);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW in a new task. If no app can handle it, the exception is
     * printed and nothing else happens.
     */
    private void jumpToOtherApps(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        MerchantsBankPayActivity.this.finish();
    }

    /**
     * hasData only decides whether a toast is shown. With a network connection the view shows a
     * server-error image; without one it shows a no-network image plus the tip text. Each retry
     * button re-shows the progress bar, reloads the page, clears isErrer and restores the WebView.
     */
    public void setErrorCondition(boolean hasData) {
        if (MiscUtils.isNetworkAvailable()) {
            setNolistImg(R.drawable.ic_empty_server_error);
            noListText.setText(getResources().getString(R.string.no_goods_notice));
            noListTextTips.setVisibility(View.GONE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bar.setVisibility(View.VISIBLE);
                    webview.reload();
                    isErrer = false;
                    webview.setVisibility(View.VISIBLE);
                    noListText.setVisibility(View.GONE);
                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        } else {
            setNolistImg(R.drawable.ic_empty_no_network);
            noListText.setText(getResources().getString(R.string.net_unconnected));
            noListTextTips.setVisibility(View.VISIBLE);
            tbinfo_try_again.setVisibility(View.VISIBLE);
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bar.setVisibility(View.VISIBLE);
                    isErrer = false;
                    webview.reload();
                    webview.setVisibility(View.VISIBLE);
                    noListText.setVisibility(View.GONE);
                    noListTextTips.setVisibility(View.GONE);
                    tbinfo_try_again.setVisibility(View.GONE);
                }
            });
        }

        // The toast text depends on whether the network is available at this moment.
        if (hasData) {
            if (MiscUtils.isNetworkAvailable()) {
                ToastUtil.showToastRes(R.string.network_error2);
            } else {
                ToastUtil.showToastRes(R.string.network_error);
            }
        }
    }

    /**
     * 设置图片
     *
     * @param id
     */
    public void setNolistImg(int id) {
        Drawable pics = getResources().getDrawable(id);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        pics.setBounds(0, 0, pics.getMinimumWidth(), pics.getMinimumHeight());
        noListText.setCompoundDrawables(null, pics, null, null);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first. Only when there is none does flag pick
        // between the confirmation dialog and a normal close.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            if (flag == 1) {
                showDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Confirming closes the activity in either case. When the payment is not an H5 payment, the
     * result screen opens with status "CANCEL"; otherwise the app jumps to the stored cancel URL
     * and the H5 flag is cleared. Cancelling only dismisses the dialog, and a touch outside it
     * also dismisses it.
     */
    private void showDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("确定要放弃支付吗？").setMessage("支付尚未完成，确定要放弃吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SellApiPrefs prefs = SellApiPrefs.getInstance(MerchantsBankPayActivity.this);
                String pay_no = prefs.getPay_no();
                String order_no = prefs.getOrder_no();
                if (!prefs.getIsH5Pay()) {
                    PayResultPresenter.startJPPayResultActivity(MerchantsBankPayActivity.this, pay_no, order_no, "CANCEL");
                } else {
                    String url = prefs.getCancelUrl();
                    SellUtils.payJump(MerchantsBankPayActivity.this, url);
                    prefs.setH5Pay(false);
                }
                MerchantsBankPayActivity.this.finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            // The title-bar back button follows the same rules as the system back key.
            case R.id.jp_title_back://标题栏返回按钮
                MerchantsBankPayActivity.this.onBackPressed();
                break;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100, and the bar stays visible until 100, so a reload from
            // the retry button shows it again until the page finishes.
            bar.setProgress(newProgress);
            if (newProgress == 100) {
                bar.setVisibility(View.GONE);
            } else {
                bar.setVisibility(View.VISIBLE);
            }
        }
    }
}
