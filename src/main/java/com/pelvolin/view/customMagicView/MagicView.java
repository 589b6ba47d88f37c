/*
 * A WebView that stays transparent and hidden until it is told to show a locally cached HTML page
 * at a size and position computed from ratios. MagicViewPersenter.showMagicView passes the config
 * to setViewInfo, which lays the view out through RelativeLayout.LayoutParams and then calls
 * showView. showView adds one to a shared-preferences counter and loads the cached file. The page
 * talks back through a JavaScript bridge that can close the view, make it full screen, switch
 * touch handling and read cookies. The handleEvent flag and mListener are shared between the
 * bridge thread and the UI thread, and bridge work that touches the view is posted to the UI
 * thread.
 */
package com.pelvolin.view.customMagicView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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

import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.Utils;

/**
 * MagicView
 *
 */
public class MagicView extends WebView {

    /**
     * Read once in init and reused by setFullScreen and setViewInfo for every layout.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Optional, and may be null. It is told on the UI thread when touch handling changes or the
     * page closes the view.
     */
    OnTouchChangeListener mListener;

    public MagicView(Context context) {
        super(context);
        init();
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The screen sizes must be read before initView so that any later layout has them.
     */
    private void init() {
        screenWidth = Utils.getInstance().getWidth(getContext());
        screenHeight = Utils.getInstance().getHeight(getContext());
        initView();
    }

    private void initView() {
        // 设置背景为透明
        setBackgroundColor(0x00000000);
        // 默认隐藏
        setVisibility(View.GONE);
        initWebSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        // JavaScript must be on for the page to reach the bridge added below.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes the inner class to page scripts as window.webviewClickListener. Only its methods
        // annotated @JavascriptInterface can be called from the page.
        addJavascriptInterface(new JavascriptInterface(), "webviewClickListener");
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setBlockNetworkImage(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(false);
        // The sync manager is created before the cookie manager is used. The cookieManager field
        // is then shared by setCookie and the bridge's getCookie.
        CookieSyncManager.createInstance(getContext());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
    }

    CookieManager cookieManager;
    /**
     * Volatile because onPageStarted writes it on the UI thread while getCookie reads it on the
     * JavaScript bridge thread.
     */
    private volatile String currentUrl;

    private boolean isCookieReadAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String target = MagicViewPersenter.getInstance().getCacheTargetFilePath();
        // A URL with no scheme has a null scheme, and equalsIgnoreCase(null) is false. Such a URL
        // then fails the https test as well.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return !TextUtils.isEmpty(target) && target.equals(uri.getPath());
        }
        return "https".equalsIgnoreCase(uri.getScheme()) && "m.shop.example".equalsIgnoreCase(uri.getHost());
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The URL is recorded before the cookies are set, so getCookie judges against the page
            // now loading.
            currentUrl = url;
            setCookie(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with the app scheme prefix stop this load and go to Controller. Every other
            // URL is loaded again in this view. Returning true in both cases stops the WebView's
            // own navigation, so the explicit loadUrl is what loads the page.
            if (url.startsWith("shopapp://shop.example")) {
                stopLoading();
                Controller.startActivityFromUri(url);
            } else {
                loadUrl(url);
            }
            return true;
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
    	
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        	boolean jsResult = false;
			// A dialog is only allowed while the host activity is alive. Otherwise the alert is
			// cancelled and true is returned to mark it handled, so no dialog is shown.
			if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing()) {
				result.confirm();
				jsResult = super.onJsAlert(view, url, message, result);
			} else {
				result.cancel();
				jsResult = true;
			}
        	return jsResult;
        }

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			boolean jsConfrim = false;
			// When the activity is missing or finishing, false is returned and the result is left
			// to the WebView's default handling.
			if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing()) {
				jsConfrim = super.onJsConfirm(view, url, message, result);
			}
			return jsConfrim;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			boolean jsPrompt = false;
			// This follows the same activity check as onJsConfirm, but confirms the prompt before
			// delegating.
			if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing()) {
				result.confirm();
				jsPrompt = super.onJsPrompt(view, url, message, defaultValue, result);
			}
			return jsPrompt;
		}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handleEvent is false the event is reported as not consumed. The WebView never sees
        // it, and the parent can offer it to other views.
        return handleEvent ? super.onTouchEvent(event) : false;
    }

    /**
     * MagicView全屏显示方法
     */
    public void setFullScreen() {
        // The cast requires the parent to be a RelativeLayout. Margins are zeroed so the view
        // covers the whole screen.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenHeight;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        setLayoutParams(lp);
    }

    /**
     * 根据比例设置view信息
     *
     * @param mapBean view信息包括各元素比例
     */
    public void setViewInfo(MapBean mapBean) {
        // A call made while the view is already showing is ignored and only logged.
        if (getVisibility() == View.VISIBLE) {
            Logger.error("MagicViewTag", "MagicView is VISIBLE");
        } else {
            float wORatio = mapBean.getFloat("width");
            float hORatio = mapBean.getFloat("height");
            float xORatio = mapBean.getFloat("pos_x");
            float yORatio = mapBean.getFloat("pos_y");
            // Both width and height are scaled by screenWidth, and pos_x and pos_y mark the centre
            // point. For example, on a 1080x1920 screen with ratios 0.5, 0.5, 0.5, 0.5: width 540,
            // height 540, left 540-270=270, top 960-270=690. A missing ratio arrives as NaN and
            // casts to 0, which the size check then rejects.
            int width = (int) (screenWidth * wORatio);
            int height = (int) (screenWidth * hORatio);
            int left = (int) (screenWidth * xORatio - width / 2);
            int top = (int) (screenHeight * yORatio - height / 2);
            // The size must be positive and fit on the screen, or nothing is shown. The position
            // is then clamped inside the screen. For example, with pos_x 0.95 and width 540, left
            // is 1026-270=756, which is above 1080-540=540 and so becomes 540.
            if (width <= screenWidth && width > 0 && height <= screenHeight && height > 0) {
                if (left > screenWidth - width) {
                    left = screenWidth - width;
                }
                if (left < 0) {
                    left = 0;
                }
                if (top > screenHeight - height) {
                    top = screenHeight - height;
                }
                if (top < 0) {
                    top = 0;
                }
                Logger.info("MagicViewTag", "MagicView is viewWidth=" + width + "， viewHeight=" + height + "， left=" + left + "， top=" + top);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.width = width;
                params.height = height;
                params.leftMargin = left;
                params.topMargin = top;
                setLayoutParams(params);
                // The layout is applied before the page is loaded and shown.
                showView();
            } else {
                Logger.error("MagicViewTag", "init view size failed!");
            }
        }
    }

    /**
     * MagicView显示方法
     */
    public void showView() {
        Logger.info("MagicViewTag", "showView() is called.");
        // Each showing adds one to the counter that MagicViewPersenter.checkShowTimes compares
        // with the configured times limit.
        int showTimes = SharedPrefsHelper.getInt(MagicViewPersenter.KEY_ANIMATE_TIMES, 0);
        showTimes = showTimes + 1;
        SharedPrefsHelper.putInt(MagicViewPersenter.KEY_ANIMATE_TIMES, showTimes);
        Logger.info("MagicViewTag", "showTimes=" + showTimes);
        setVisibility(View.VISIBLE);
        // Loads the cached bundle's index.html. isCookieReadAllowed accepts exactly this file
        // path.
        loadUrl("file://" + MagicViewPersenter.getInstance().getCacheTargetFilePath());
    }

    /**
     * MagicView隐藏并清理内存
     */
    public void closeView() {
        Logger.info("MagicViewTag", "closeView() is called.");
        // handleEvent is reset to true so the view consumes touches again the next time it is
        // shown.
        setVisibility(View.GONE);
        handleEvent = true;
        cancelLongPress();
    }

    @Override
    public void destroy() {
        /* 回收webview占据的内存 */
        destroyWebView();
        super.destroy();
    }

    /**
     * 回收webview占据的内存
     */
    private void destroyWebView() {
        if (this != null) {
            // Removes child views, cancels any pending long press, clears history and detaches the
            // view from its parent if it has one.
            this.removeAllViews();
            this.cancelLongPress();
            this.clearHistory();
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    /**
     * True means the WebView consumes touches. It is written by setTouch on the bridge thread and
     * reset by closeView.
     */
    boolean handleEvent = true;

    /**
     * These methods run on a WebView background thread, so any work on the view is posted to the
     * UI thread.
     */
    public class JavascriptInterface {

        /**
         * 描述：关闭
         */
        @android.webkit.JavascriptInterface
        public void closeWindow() {
            Logger.info("MagicViewTag", "closeWindow is called.");
                // Hides the view and tells the listener that touch handling is off.
                MagicView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        closeView();
                        if (mListener != null) {
                            mListener.onTouchChange(false);
                        }
                    }
                });
        }

        /**
         * 描述：全屏
         */
        @android.webkit.JavascriptInterface
        public void fullScreen() {
            Logger.info("MagicViewTag", "fullScreen is called.");
                MagicView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setFullScreen();
                    }
                });
        }

        /**
         * 描述：控制touch事件传递
         */
        @android.webkit.JavascriptInterface
        public void setTouch(boolean bool) {
            Logger.info("MagicViewTag", "setTouch is called. bool=" + bool);
            // The flag changes at once on the bridge thread. The listener gets the value
            // handleEvent holds when the posted task runs.
            handleEvent = bool;
                MagicView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onTouchChange(handleEvent);
                        }
                    }
                });
        }

        /**
         * 描述：获取cookie
         */
        @android.webkit.JavascriptInterface
        public String getCookie() {
            // An empty string is returned, never null, when the current page may not read cookies.
            if (!isCookieReadAllowed(currentUrl)) {
                Logger.error("MagicViewTag", "getCookie is not available for this page.");
                return "";
            }
            // Cookies for the fixed https origin are written first and then read back, so the page
            // gets the app's current cookie string.
            WebviewUtil.getInstance().setCookie(cookieManager, "https://m.shop.example", getContext());
            String cookie = WebviewUtil.getInstance().getCookie(cookieManager, "https://m.shop.example");
            Logger.info("MagicViewTag", "getCookie is called.");
            return cookie;
        }
    }
    
    private void setCookie(final String url) {
		Logger.info("MagicViewTag", "setCookie url=" + url);
    	// A new thread is started for each page start, so cookie writing does not block
    	// onPageStarted.
    	new Thread(new Runnable() {

			@Override
			public void run() {
				WebviewUtil.getInstance().setCookie(cookieManager, url, getContext());
			}
		}).start();
    }

    public interface OnTouchChangeListener {
        public void onTouchChange(boolean bool);
    }

    /**
     * Replaces any earlier listener. Null is allowed because every use checks for it.
     */
    public void setTouchChangeListener(OnTouchChangeListener listener) {
        mListener = listener;
    }
}
