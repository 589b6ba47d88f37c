package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.pelvolin.lib.AppContextHolder;

/**
 * Keeps the "cna" cookie of the Taobao pages, so that a later detail page gets the one a former
 * visit received.
 */
public class TaoBaoCookieUtil {

    private static final String PREFS = "taobao_cookie";
    private static final String KEY_CNA = "cna_cookie";

    private static TaoBaoCookieUtil instance;

    public static TaoBaoCookieUtil getInstance() {
        if (instance == null) {
            instance = new TaoBaoCookieUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The "cna=..." cookie the web view holds for the address, "" when it has none. A cookie found
     * is kept for later pages.
     */
    public String getCookieCNA(Context context, String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return "";
        }
        for (String part : cookies.split(";")) {
            String cookie = part.trim();
            if (cookie.startsWith("cna=") && cookie.length() > 4) {
                prefs().edit().putString(KEY_CNA, cookie).apply();
                return cookie;
            }
        }
        return "";
    }

    /** The cna cookie kept from a former page, "" when none was seen yet. */
    public String getCnaCookie() {
        return prefs().getString(KEY_CNA, "");
    }

    public void addCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }
}
