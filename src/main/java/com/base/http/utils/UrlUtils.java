/*
 * Reads query parameters from urls and starts screens through Controller. A url goes either to the
 * scheme handler or into an intent with source tracking, and the main and web view screens are
 * opened by class name with their extras. parseParams is the only instance method; the others are
 * static.
 */
package com.base.http.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.http.ActivityRouteTable;
import com.base.http.Controller;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    private static UrlUtils instance;

    public static synchronized UrlUtils getInstance() {
        if (instance == null) {
            instance = new UrlUtils();
        }
        return instance;
    }

    /**
     * The parameters of a url's query, or of a bare "a=1&b=2" string, in their order and as they
     * are written (not decoded). A parameter without "=" has the value "". An empty url or one
     * without parameters gives an empty map.
     */
    public Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String query;
        // Only the first "?" splits; for example "x?a=1&b&c=2#top" gives {a=1, b=, c=2} after the
        // fragment is cut off and empty pairs such as those from "&&" are skipped.
        int idx = url.indexOf('?');
        if (idx > -1) {
            query = url.substring(idx + 1);
        } else if (url.contains("=")) {
            query = url;
        } else {
            return params;
        }
        int hash = query.indexOf('#');
        if (hash > -1) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            // Only the first "=" splits, so "k=a=b" gives k mapped to "a=b". A repeated key keeps
            // its first position in the map but takes the last value.
            int eq = pair.indexOf('=');
            if (eq > -1) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else {
                params.put(pair, "");
            }
        }
        return params;
    }

    public static int getTypeParam(String url) {
        int type = -1;
        if (!TextUtils.isEmpty(url)) {
            // Uri.getQueryParameter decodes the value. A null or empty url, or a missing, empty or
            // non-numeric type, gives -1.
            String typeStr = Uri.parse(url).getQueryParameter("type");
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
            }
        }
        return type;
    }

    public static String getStyleParam(String url) {
        return getQueryParam("style",url);
    }

    public static String getContentParam(String url) {
        return getQueryParam("content",url);
    }

    /**
     * Returns a decoded value, or null for an empty url, a missing key or any exception while
     * parsing; parseParams, by contrast, never returns null.
     */
    public static String getQueryParam(String key,String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return Uri.parse(url).getQueryParameter(key);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 打开网页或 qimi://action 协议
     */
    public static void openUrl(String url, String text) {
        // A url with the action scheme prefix goes to Controller.openScheme without tracking or
        // extras. Anything else, including null or empty, goes to createIntent, is tracked with
        // text as its source and gets push_noti set to 1.
        if (!TextUtils.isEmpty(url) && url.startsWith("qimi://action")) {
            Controller.openScheme(url);
        } else {
            Intent intent = Controller.createIntent(url);
            PageTrackManager.getInstance().trackPage(url, text);
            intent.putExtra("source", text);
            intent.putExtra("push_noti", 1);
            Controller.startActivity(intent);
        }

    }

    public static void openHomeTab() {
        openMainTab(0);
    }

    public static void openMainTab(int fromWhere) {
        openMainTab(fromWhere, false);
    }

    /**
     * These shortcuts never ask for a refresh; only openMainActivity can set refreshMain to true.
     */
    public static void openMainTab(int fromWhere, boolean isFirst) {
        openMainActivity(fromWhere, isFirst, false);
    }

    public static void openMainActivity(int fromWhere, boolean isFirstTab, boolean refreshMain) {
        Intent intent = Controller.createActivityIntent("com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("isFirstTab", isFirstTab);
        intent.putExtra("refreshMain", refreshMain);
        // CLEAR_TOP closes the activities above an existing main activity instead of placing a new
        // copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Controller.startActivity(intent);
    }

    //打开webView
    public static void openWebView(String webUrl, int push_noti, boolean canShowMenu, int shareType) {
        String webViewActivity = "com.pelvolin.ui.webview.gui.JPWebViewActivity";
        // Uses the plain web view class when the JP variant is switched off in ActivityRouteTable.
        // Both classes get the same extras, with shareType under the key "flag".
        if (!ActivityRouteTable.jpWebViewEnabled) {
            webViewActivity = "com.pelvolin.ui.webview.gui.WebViewActivity";
        }
        Intent intent = Controller.createActivityIntent(webViewActivity);
        intent.putExtra("content", webUrl);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", shareType);
        Controller.startActivity(intent);
    }
}
