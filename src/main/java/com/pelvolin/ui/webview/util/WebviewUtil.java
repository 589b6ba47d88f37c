/*
 * Builds the request headers and cookies that a WebView sends to the app's pages, for both the
 * platform WebView and the smtt SDK WebView. Cookies are keyed by the URL's root domain from
 * getRootDomain, and the user cookie writes run only after isAppPage accepts the URL. Each cookie
 * write path ends with a sync. addHttpsSchema and isAppPage normalize and classify URLs without
 * touching cookies.
 */
package com.pelvolin.ui.webview.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.NetWorkUtil;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * webview辅助类
 *
 */
public class WebviewUtil {
    private static final String TAG = "WebviewUtil";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static WebviewUtil instance;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static WebviewUtil getInstance() {
        if (instance == null)
            instance = new WebviewUtil();
        return instance;
    }

    /**
     * Returns a new map each call. The fixed entries go in first, then the common params, then the
     * custom params, so a key repeated later overwrites the earlier value; share-result is present
     * only when shareResult is true.
     */
    public Map<String, String> getHttpHeaders(Context context, boolean shareResult) {
        Map<String, String> httpHeaders = new HashMap<String, String>();
        httpHeaders.put("qm-system-ver", Utils.getInstance().getAppPlatFormParam(context) + Build.VERSION.RELEASE);
        httpHeaders.put("qm-app-ver", Utils.getInstance().getAppNameParam(context) + Utils.getInstance().getVerName(context));
        httpHeaders.put("isinstalltaobao", Utils.getInstance().apkIsInstall(context, "com.taobao.taobao") ? "1" : "0");
        if (shareResult) {
            httpHeaders.put("share-result", "1");
        }
        // 通用参数
        httpHeaders.putAll(NetEngine.getCommonParams());
        // 自定义参数
        httpHeaders.putAll(NetEngine.loadCustomParams());
        return httpHeaders;
    }

    /**
     * 设置cookie（只给 app 自有页面：isAppPage；别的网站的页面不写）
     */
    public void setCookie(CookieManager cookieManager, String url, Context context) {
        // Returns before the sync and the log as well, so nothing is written for other URLs.
        if (!isAppPage(url)) {
            return;
        }
        String host = "";
        // A parse failure is only printed; host keeps its initial value and the writes below still
        // run against it.
        try {
            // Cookies are keyed by the root domain rather than the page's full host, e.g. a page
            // on a.b.example is keyed as .b.example.
            host = getRootDomain(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cookieManager != null) {
            UserPrefs prefs = UserPrefs.getInstance(context);
            cookieManager.setCookie(host, "s_uid=" + prefs.getS_Uid() + ";");
            // If encoding throws, the raw name is written instead, so the s_name cookie is still
            // set.
            try {
                cookieManager.setCookie(host, "s_name=" + URLEncoder.encode(prefs.getUserName(), "utf-8") + ";");
            } catch (Exception e) {
                cookieManager.setCookie(host, "s_name=" + prefs.getUserName() + ";");
            }
            cookieManager.setCookie(host, "avatar=" + prefs.getAvatarUrl() + ";");
            cookieManager.setCookie(host, "s_sign=" + prefs.getSign() + ";");
            cookieManager.setCookie(host, "qm_ticks=" + ConfigPrefs.getInstance(context).getAppTicks() + ";");
            cookieManager.setCookie(host, "qm_jpid=" + JPStatistical.getInstance().getJPID(context) + ";");
            cookieManager.setCookie(host, "qm_device_id=" + DeviceInfoUtil.getInstance().getIMEI(context) + ";");
            cookieManager.setCookie(host, "qm_system_ver=" + Utils.getInstance().getAppPlatFormParam(context) + Build.VERSION.RELEASE + ";");
            cookieManager.setCookie(host, "qm_sys_time=" + TimeUtil.getInstance().getSystemCurrTimeTypeLong() + ";");
            cookieManager.setCookie(host, "qm_device_name=" + Build.MODEL + ";");
            cookieManager.setCookie(host, "qm_referer=" + UserPrefs.getInstance(context).getLoginSource() + ";");//来源
            cookieManager.setCookie(host, "qm_app_seesion=" + JPStatistical.getInstance().getSessionId() + ";");
            cookieManager.setCookie(host, "qm_app_ver=" + Utils.getInstance().getAppNameParam(context) + Utils.getInstance().getVerName(context) + ";");
            cookieManager.setCookie(host, "qm_goods_utype=" + SharedPrefsHelper.getString("goods_utype", "") + ";");
            cookieManager.setCookie(host, "qm_user_group=" + SharedPrefsHelper.getString("user_group", "") + ";");//用户组
            cookieManager.setCookie(host, "qm_user_feature=" + SharedPrefsHelper.getString("feature", "") + ";");//用户特征
            cookieManager.setCookie(host, "utm=" + Utils.getInstance().getUTM() + ";");
            cookieManager.setCookie(host, "app_network=" + NetWorkUtil.getNetworkClass() + ";");
            cookieManager.setCookie(host, "size=" + Utils.getInstance().getWidth(context) + "x" + Utils.getInstance().getHeight(context) + ";");
            // A null context reports 0 instead of querying installed packages.
            cookieManager.setCookie(host, "isinstalltaobao=" + (context == null ? 0 : (Utils.getInstance().apkIsInstall(context, "com.taobao.taobao") ? 1 : 0)) + ";");
            cookieManager.setCookie(host, "isinstallwx=" + (context == null ? 0 : (Utils.getInstance().apkIsInstall(context, "com.tencent.mm") ? 1 : 0)) + ";");

            // abtest
            cookieManager.setCookie(host, "jpUidAbAttr=" + Utils.getInstance().getAbAttr(prefs.getUid()) + ";");
            // 自定义参数
            Map<String, String> customParams = NetEngine.loadCustomParams();
            // Custom params are written one cookie per entry after the fixed ones, so a key equal
            // to a fixed cookie name replaces that cookie.
            if (customParams != null) {
                for (String key : customParams.keySet()) {
                    cookieManager.setCookie(host, key + "=" + customParams.get(key) + ";");
                }
            }

        }
        // Syncs even when cookieManager is null; the log then shows an empty cookie string.
        CookieSyncManager.getInstance().sync();
        Logger.log(TAG, "setCookie# host=" + host + ",cookie=" + (cookieManager != null ? cookieManager.getCookie(host) : ""));
    }

    /**
     * 获取cookie
     */
    public String getCookie(CookieManager cookieManager, String url) {
        String host = "";
        try {
            // Reads under the same root-domain key that setCookie writes to, so any URL mapping to
            // that root sees the same cookies.
            host = getRootDomain(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null cookieManager the result is an empty string, not null.
        String cookie = cookieManager != null ? cookieManager.getCookie(host) : "";
        Logger.log(TAG, "getCookie# host=" + host + ", cookie=" + cookie);
        return cookie;
    }

    /**
     * 批量设置cookie
     */
    public void setCookies(CookieManager cookieManager, String url, Context context, String[] cookies) {
        String host = "";
        try {
            host = getRootDomain(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (cookieManager != null) {
            // Each entry is written verbatim, so it must already be in name=value form; a null
            // manager skips the writes, but the sync still runs.
            for (int i = 0; i < cookies.length; i++)
                cookieManager.setCookie(host, cookies[i]);
        }
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Writes the same cookie set as the platform overload, through the smtt SDK CookieManager, and
     * syncs with that SDK's CookieSyncManager; a change to one cookie list needs the same change
     * in the other.
     */
    public void setCookie(com.tencent.smtt.sdk.CookieManager cookieManager, String url, Context context) {
        if (!isAppPage(url)) {
            return;
        }
        String host = "";
        try {
            host = getRootDomain(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cookieManager != null) {
            UserPrefs prefs = UserPrefs.getInstance(context);
            cookieManager.setCookie(host, "s_uid=" + prefs.getS_Uid() + ";");
            try {
                cookieManager.setCookie(host, "s_name=" + URLEncoder.encode(prefs.getUserName(), "utf-8") + ";");
            } catch (Exception e) {
                cookieManager.setCookie(host, "s_name=" + prefs.getUserName() + ";");
            }
            cookieManager.setCookie(host, "avatar=" + prefs.getAvatarUrl() + ";");
            cookieManager.setCookie(host, "s_sign=" + prefs.getSign() + ";");
            cookieManager.setCookie(host, "qm_ticks=" + ConfigPrefs.getInstance(context).getAppTicks() + ";");
            cookieManager.setCookie(host, "qm_jpid=" + JPStatistical.getInstance().getJPID(context) + ";");
            cookieManager.setCookie(host, "qm_device_id=" + DeviceInfoUtil.getInstance().getIMEI(context) + ";");
            cookieManager.setCookie(host, "qm_system_ver=" + Utils.getInstance().getAppPlatFormParam(context) + Build.VERSION.RELEASE + ";");
            cookieManager.setCookie(host, "qm_sys_time=" + TimeUtil.getInstance().getSystemCurrTimeTypeLong() + ";");
            cookieManager.setCookie(host, "qm_device_name=" + Build.MODEL + ";");
            cookieManager.setCookie(host, "qm_referer=" + UserPrefs.getInstance(context).getLoginSource() + ";");//来源
            cookieManager.setCookie(host, "qm_app_seesion=" + JPStatistical.getInstance().getSessionId() + ";");
            cookieManager.setCookie(host, "qm_app_ver=" + Utils.getInstance().getAppNameParam(context) + Utils.getInstance().getVerName(context) + ";");
            cookieManager.setCookie(host, "qm_goods_utype=" + SharedPrefsHelper.getString("goods_utype", "") + ";");
            cookieManager.setCookie(host, "qm_user_group=" + SharedPrefsHelper.getString("user_group", "") + ";");//用户组
            cookieManager.setCookie(host, "qm_user_feature=" + SharedPrefsHelper.getString("feature", "") + ";");//用户特征
            cookieManager.setCookie(host, "utm=" + Utils.getInstance().getUTM() + ";");
            cookieManager.setCookie(host, "app_network=" + NetWorkUtil.getNetworkClass() + ";");
            cookieManager.setCookie(host, "size=" + Utils.getInstance().getWidth(context) + "x" + Utils.getInstance().getHeight(context) + ";");
            cookieManager.setCookie(host, "isinstalltaobao=" + (context == null ? 0 : (Utils.getInstance().apkIsInstall(context, "com.taobao.taobao") ? 1 : 0)) + ";");
            cookieManager.setCookie(host, "isinstallwx=" + (context == null ? 0 : (Utils.getInstance().apkIsInstall(context, "com.tencent.mm") ? 1 : 0)) + ";");

            // abtest
            cookieManager.setCookie(host, "jpUidAbAttr=" + Utils.getInstance().getAbAttr(prefs.getUid()) + ";");
            // 自定义参数
            Map<String, String> customParams = NetEngine.loadCustomParams();
            if (customParams != null) {
                for (String key : customParams.keySet()) {
                    cookieManager.setCookie(host, key + "=" + customParams.get(key) + ";");
                }
            }

        }
        // Syncs through the SDK's own sync manager, matching the store the cookies were written
        // to.
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
        Logger.log(TAG, "setCookie# host=" + host + ", cookie=" + (cookieManager != null ? cookieManager.getCookie(host) : ""));
    }

    /**
     * Same root-domain lookup as the platform getCookie, against the SDK's cookie store.
     */
    public String getCookie(com.tencent.smtt.sdk.CookieManager cookieManager, String url) {
        String host = "";
        try {
            host = getRootDomain(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cookie = cookieManager != null ? cookieManager.getCookie(host) : "";
        Logger.log(TAG, "getCookie# host=" + host + ",cookie=" + cookie);
        return cookie;
    }

    /**
     * 为以"://"开头的链接补上https协议
     */
    public String addHttpsSchema(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("://")) {
                url = "https" + url;
            }
        }
        return url;
    }

    /**
     * True for the app's own pages, the only ones whose script the bridges obey for app links and
     * the wallet password: an http(s) page on one of the app's hosts (*.example), or a file inside
     * the cached H5 content folder (H5ResourceManager). Canonical paths resolve ".." and links.
     */
    public boolean isAppPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Checked before the host test, since file URLs carry no host.
        if ("file".equalsIgnoreCase(scheme)) {
            if (uri.getPath() == null) {
                return false;
            }
            try {
                // The trailing separator stops a sibling folder whose name merely starts with the
                // cache folder's name, such as cache2 beside cache, from matching.
                String baseDir = H5ResourceManager.getCacheDir(H5ResourceManager.CACHE_DIR_H5).getCanonicalPath() + File.separator;
                return new File(uri.getPath()).getCanonicalPath().startsWith(baseDir);
            } catch (IOException e) {
                // A path that cannot be resolved counts as not an app page.
                return false;
            }
        }
        String host = uri.getHost();
        // The bare suffix without a leading label fails endsWith, and other schemes such as
        // javascript or content return false.
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.toLowerCase().endsWith(".example");
    }

    /**
     * @return 根域名
     */
    public String getRootDomain(String url) throws MalformedURLException {
        int n = 2;
        String host = new URL(url).getHost();
        StringBuffer sb = new StringBuffer();

        String[] part = host.split("\\.");
        if (part.length > 2) {
            String tmp = part[part.length - 2];
            if (tmp.matches("^com$|^net$|^gov$|^edu$|^co$|^org$")) {
                n = 3;
            }
        }
        // Runs n times, reading labels from index length minus n up to the last one while n counts
        // down to 1.
        do {
            try {
                sb.append(".");
                sb.append(part[host.split("\\.").length - n]);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.log(TAG, "getRootDomain# wrong url:" + url);
            }
        } while (n-- > 1);
        return sb.toString();
    }

}
