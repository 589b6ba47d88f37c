/*
 * A transparent WebView overlay that stays hidden until the presenter supplies a layout. It then
 * sizes and places itself inside a RelativeLayout parent from screen fractions and loads the
 * cached index.html from local storage. Page script drives it through the bridge named
 * webviewClickListener: it can close the overlay, expand it to full screen, toggle whether the
 * view takes touches, and read cookies only while the current page lies inside the cache folder.
 * The touch flag and current url are shared between the bridge thread and the UI thread, so bridge
 * calls that touch layout or the listener are posted back to the view. Each page start also
 * triggers a background cookie sync.
 */
package com.pelvolin.ui.start.view.customMagicView;

import static com.pelvolin.ui.start.view.customMagicView.MagicViewPersenter.TAG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.http.utils.MiscUtils;
import com.base.ib.webview.CookieSyncHelper;

import java.io.File;
import java.io.IOException;

public class MagicView extends WebView {

    /**
     * Set once in initWebSetting and shared by the page-start cookie sync and the bridge's
     * getCookie.
     */
    private CookieManager cookieManager;

    /**
     * Written by onPageStarted on the UI thread and read by getCookie on the bridge thread, hence
     * volatile; null until the first page starts, which makes getCookie return an empty string.
     */
    private volatile String currentPageUrl;

    public MagicView(Context context) {
        super(context);
        init();
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Short and long screen sides, so the layout math assumes portrait; every size and offset in
     * setViewInfo and setFullScreen is scaled from these two values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * When false, onTouchEvent reports touches as unhandled so they reach the views beneath; the
     * page sets it through setTouch and closeView restores true.
     */
    private boolean handleEvent = true;

    private void init() {
        screenWidth = MiscUtils.getScreenShortSide();
        screenHeight = MiscUtils.getScreenLongSide();

        initView();
    }

    private void initView() {
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // Hidden until setViewInfo succeeds; setViewInfo checks this visibility to skip new layout
        // data while the overlay is up.
        setVisibility(GONE);

        initWebSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);

        // 设置编码格式
        webSetting.setDefaultTextEncodingName("UTF-8");

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Page script reaches closeWindow, fullScreen, setTouch and getCookie under this name.
        addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBlockNetworkImage(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(false);

        CookieSyncManager.createInstance(getContext());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits: with handleEvent false the superclass never sees the event, and
        // returning false lets it fall through to other views.
        return handleEvent && super.onTouchEvent(event);
    }

    /**
     * Fills the screen through the parent's RelativeLayout params; the cast throws if the view
     * sits in another layout type.
     */
    public void setFullScreen(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        params.leftMargin = 0;
        params.topMargin = 0;
        setLayoutParams(params);
    }

    public void setViewInfo(MapBean bean){

        // A second call while showing is ignored, so it cannot resize or reload the page
        // mid-display.
        if(getVisibility() == VISIBLE){
            LogUtils.logDebug(TAG, "MagicView is VISIBLE");
        }else{
            float width = bean.getFloat("width");
            float height = bean.getFloat("height");
            float pos_x = bean.getFloat("pos_x");
            float pos_y = bean.getFloat("pos_y");

            // Fractions become pixels, with pos_x/pos_y naming the box's centre and the height
            // also scaled by screenWidth; screen 1080x1920, width=height=0.5, pos 0.5/0.5 gives
            // 540x540, left 540-270=270, top 960-270=690.
            int viewWidth = (int) (screenWidth * width);
            int viewHeight = (int) (screenWidth * height);
            int left = (int) (screenWidth * pos_x - viewWidth/2);
            int top = (int) (screenHeight * pos_y - viewHeight/2);

            // A missing width or height reads as NaN or 0 and casts to 0 pixels, so the view stays
            // hidden; sizes larger than the screen are rejected too.
            if(viewWidth > screenWidth || viewWidth <= 0||viewHeight > screenHeight || viewHeight <= 0){
                LogUtils.logDebug(TAG, "init view size failed!");
                return;
            }

            // Clamps keep the box fully on screen: pos_x 1.0 with width 540 on a 1080 screen gives
            // left 810, pulled back to 540.
            if(left > screenWidth - viewWidth){
                left = screenWidth - viewWidth;
            }
            if(left < 0){
                left = 0;
            }

            if(top > screenHeight - viewHeight){
                top = screenHeight - viewHeight;
            }
            if(top < 0){
                top = 0;
            }

            LogUtils.logVerbose(TAG, "MagicView is viewWidth=" + viewWidth + "， viewHeight=" + viewHeight +
                    "， left=" + left + "， top=" + top);

            // Requires a RelativeLayout parent, as setFullScreen does.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            params.leftMargin = left;
            params.topMargin = top;
            setLayoutParams(params);
            showView();
        }
    }

    /**
     * Counts each display in preferences before loading; the presenter's checkShowTimes compares
     * this count with the allowed times for the same url.
     */
    public void showView(){
        LogUtils.logVerbose(TAG, "showView() is called.");
        int showTimes = PreferenceUtils.getIntWithDefault(MagicViewPersenter.KEY_ANIMATE_TIMES, 0);
        PreferenceUtils.saveInt(MagicViewPersenter.KEY_ANIMATE_TIMES, ++showTimes);
        LogUtils.logVerbose(TAG, "showTimes=" + showTimes);
        setVisibility(VISIBLE);
        // Loads the unzipped index.html from the presenter's cache path; isCachedContent later
        // accepts only pages under that file's folder.
        String url = "file://" + MagicViewPersenter.getInstance().getCacheTargetFilePath();
        loadUrl(url);
    }

    /**
     * Hides without unloading the page and restores touch handling, so a later showing starts
     * interactive.
     */
    public void closeView(){
        LogUtils.logVerbose(TAG, "closeView() is called.");
        setVisibility(GONE);
        handleEvent = true;
        cancelLongPress();
    }

    @Override
    public void destroy() {
        // Detaches from the parent and clears history before the superclass frees the WebView.
        destroyWebView();
        super.destroy();
    }

    private void destroyWebView() {
        if (this != null) {
            removeAllViews();
            cancelLongPress();
            clearHistory();
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
        }
    }

    /**
     * True only for a file url whose canonical path lies inside the folder holding the cached
     * index.html; canonical paths resolve "..", so a path that climbs out of that folder is
     * rejected, and empty input, another scheme or an I/O error give false.
     */
    private boolean isCachedContent(String url) {
        String targetFile = MagicViewPersenter.getInstance().getCacheTargetFilePath();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetFile)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // The trailing separator stops a sibling folder whose name merely begins with the same
            // text from matching.
            String baseDir = new File(targetFile).getParentFile().getCanonicalPath() + File.separator;
            return new File(uri.getPath()).getCanonicalPath().startsWith(baseDir);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each call starts its own thread. getCookie does not use this; it syncs on the bridge thread
     * so its read waits for the sync.
     */
    private void setCookie(final String url) {
        LogUtils.logVerbose(TAG, "setCookie url=" + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CookieSyncHelper.getInstance().syncCookies(cookieManager, url, getContext());
            }
        }).start();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the sync so getCookie checks the page being loaded now.
            currentPageUrl = url;
            setCookie(url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shop links are handed to the app and the load stops; any other url loads in this
            // view, and returning true keeps the WebView from navigating on its own.
            if (url.startsWith("app://shop")) {
                stopLoading();
                Controller.openUrl(url);
            } else {
                loadUrl(url);
            }
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            boolean flag;
            // With a live Activity the alert is confirmed at once before default handling;
            // otherwise it is cancelled and true suppresses any dialog.
            if (getContext() instanceof Activity
                    && !((Activity) getContext()).isFinishing()) {
                result.confirm();
                flag = super.onJsAlert(view, url, message, result);
            } else {
                result.cancel();
                flag = true;
            }
            return flag;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // With a live Activity the default dialog asks the user; otherwise false leaves
            // default handling.
            boolean flag = false;
            if (getContext() instanceof Activity
                    && !((Activity) getContext()).isFinishing()) {
                flag = super.onJsConfirm(view, url, message, result);
            }
            return flag;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            boolean flag = false;
            if (getContext() instanceof Activity
                    && !((Activity) getContext()).isFinishing()) {
                // The prompt result is confirmed before the default handling runs; without a live
                // Activity false leaves default handling.
                result.confirm();
                flag = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return flag;
        }

    }

    /**
     * Bridge methods run on a WebView background thread, so work that touches the view or the
     * listener is posted to the UI thread.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void closeWindow() {
            LogUtils.logVerbose(TAG, "closeWindow is called.");
            post(new Runnable() {
                @Override
                public void run() {
                    closeView();
                    // Tells the listener touches are no longer taken, matching the hidden state.
                    if(mListener != null){
                        mListener.onTouchChange(false);
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void fullScreen(){
            LogUtils.logVerbose(TAG, "fullScreen is called.");
            post(new Runnable() {
                @Override
                public void run() {
                    setFullScreen();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void setTouch(boolean bool){
            LogUtils.logVerbose(TAG, "setTouch is called. bool=" + bool);
            // Set here so onTouchEvent sees it at once; the listener gets the value read when the
            // posted runnable runs.
            handleEvent = bool;

            post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null){
                        mListener.onTouchChange(handleEvent);
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public String getCookie(){

            // Any page not loaded from the cache folder gets an empty string.
            if (!isCachedContent(currentPageUrl)) {
                LogUtils.logDebug(TAG, "getCookie is not available for page=" + currentPageUrl);
                return "";
            }
            // Cookies are always synced and read for this one fixed origin, whatever page is
            // showing.
            String url = "https://m.shop.example";
            CookieSyncHelper.getInstance().syncCookies(cookieManager, url, getContext());
            String cookie = CookieSyncHelper.getInstance().readCookies(cookieManager, url);
            LogUtils.logVerbose(TAG, "getCookie is called. cookie=" + cookie);
            return cookie;
        }
    }

    /**
     * Called on the UI thread when the page changes touch handling or closes the overlay.
     */
    public interface OnTouchChangeListener{
        void onTouchChange(boolean handleEvent);
    }

    /**
     * Null until setTouchChangeListener is called; each notification checks for null.
     */
    private OnTouchChangeListener mListener;

    public void setTouchChangeListener(OnTouchChangeListener listener){
        mListener = listener;
    }

}
