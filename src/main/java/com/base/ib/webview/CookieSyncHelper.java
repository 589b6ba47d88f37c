package com.base.ib.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.SessionManager;
import com.pelvolin.ui.webview.util.WebviewUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands the app's identity to its web pages: as cookies on the page's domain (uid, sign, login
 * state, app version, platform, device, channel), as request headers, and (when pages need the
 * login state in the url) as a url parameter. The several names of each call are the forms the
 * screens use.
 */
public class CookieSyncHelper {

    private static final String TAG = "CookieSyncHelper";
    private static final String PARAM_LOGIN_STATE = "login_state";

    private static CookieSyncHelper instance;

    private CookieSyncHelper() {
    }

    public static synchronized CookieSyncHelper getInstance() {
        if (instance == null) {
            instance = new CookieSyncHelper();
        }
        return instance;
    }

    /**
     * The values the pages read; the uid and sign are empty when nobody is logged in.
     */
    Map<String, String> appValues(Context context) {
        Context app = context != null ? context.getApplicationContext() : AppEngine.getApplication();
        Map<String, String> values = new LinkedHashMap<String, String>();
        UserPrefs prefs = UserPrefs.getInstance(app);
        boolean loggedIn = prefs.isLoggedIn();
        values.put("uid", loggedIn ? nonNull(prefs.getUid()) : "");
        values.put("sign", loggedIn ? nonNull(prefs.getSign()) : "");
        values.put(PARAM_LOGIN_STATE, MiscUtils.getLoginState(app));
        values.put("app_version", nonNull(AppConfig.versionName));
        values.put("platform", "android");
        values.put("device_id", nonNull(SessionManager.getInstance().getCachedDeviceId()));
        values.put("channel", nonNull(MiscUtils.getChannel()));
        return values;
    }

    /**
     * Writes the app's cookies for the url's host and its parent domain, when the url is one of the
     * app's own pages (WebviewUtil.isAppPage); another site's page gets none.
     */
    public void syncCookie(CookieManager cookieManager, String url, Context context) {
        if (cookieManager == null || !isWebUrl(url) || !WebviewUtil.getInstance().isAppPage(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        String domain = parentDomain(host);
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> entry : appValues(context).entrySet()) {
            String cookie = entry.getKey() + "=" + entry.getValue() + "; path=/";
            cookieManager.setCookie(url, cookie);
            if (domain != null) {
                cookieManager.setCookie(domain, cookie + "; domain=" + domain);
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        }
        LogUtils.logVerbose(TAG, "syncCookie# " + host);
    }

    public void syncCookies(CookieManager cookieManager, String url, Context context) {
        syncCookie(cookieManager, url, context);
    }

    /**
     * Writes the cookies with the app's cookie manager and returns the url to load.
     */
    public String syncCookies(String url) {
        syncCookie(CookieManager.getInstance(), url, AppEngine.getApplication());
        return formatUrl(url);
    }

    /** The cookies the page at url sends ("" when none). */
    public String readCookies(CookieManager cookieManager, String url) {
        if (cookieManager == null || TextUtils.isEmpty(url)) {
            return "";
        }
        String cookie = cookieManager.getCookie(url);
        return cookie == null ? "" : cookie;
    }

    public String getCookies(CookieManager cookieManager, String url) {
        return readCookies(cookieManager, url);
    }

    /**
     * The url with the login state added when pages need it in the url (AppConfig.needUrlLogin)
     * and it is not there yet.
     */
    public String formatUrl(String url) {
        if (!AppConfig.needUrlLogin || !isWebUrl(url) || url.contains(PARAM_LOGIN_STATE + "=")) {
            return url;
        }
        String state = MiscUtils.getLoginState(AppEngine.getApplication());
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        return base + (base.contains("?") ? "&" : "?") + PARAM_LOGIN_STATE + "=" + state + fragment;
    }

    public String applyCookies(String url) {
        return formatUrl(url);
    }

    public String attachCookies(String url) {
        return formatUrl(url);
    }

    public String processUrl(String url) {
        return formatUrl(url);
    }

    public String appendParams(String url) {
        return formatUrl(url);
    }

    /**
     * Request headers with the app's values; shareResult tells the page a share just succeeded.
     */
    public Map<String, String> getHeaders(Context context, boolean shareResult) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : appValues(context).entrySet()) {
            headers.put("X-App-" + entry.getKey(), entry.getValue());
        }
        headers.put("X-App-share_result", shareResult ? "1" : "0");
        return headers;
    }

    public Map<String, String> buildHeaders(Context context, boolean shareResult) {
        return getHeaders(context, shareResult);
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** "m.shop.example" gives ".shop.example"; a host of two labels or fewer gives null. */
    private static String parentDomain(String host) {
        if (host == null) {
            return null;
        }
        String[] parts = host.split("\\.");
        if (parts.length <= 2) {
            return null;
        }
        return "." + parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
