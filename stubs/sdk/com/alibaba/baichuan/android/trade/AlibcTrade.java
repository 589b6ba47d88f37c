// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Opens Taobao pages. The Taobao client and its pages can't be had here, so no page opens: the
 * callback hears onFailure(PAGE_NOT_OPENED, ...) on the main thread and the call returns that code.
 */
public class AlibcTrade {

    /** The page could not be opened. */
    public static final int PAGE_NOT_OPENED = -1;

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                    WebViewClient webViewClient, WebChromeClient webChromeClient,
                                    String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                    Map<String, String> exParams, AlibcTradeCallback callback) {
        return fail(callback, "page not available: " + (page != null ? page.getDescription() : null));
    }

    public static int openByUrl(Activity activity, String bizCode, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> exParams, AlibcTradeCallback callback) {
        return fail(callback, "page not available: " + url);
    }

    private static int fail(final AlibcTradeCallback callback, final String message) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(PAGE_NOT_OPENED, message);
                }
            });
        }
        return PAGE_NOT_OPENED;
    }
}
