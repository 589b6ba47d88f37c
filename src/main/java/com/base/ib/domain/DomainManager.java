package com.base.ib.domain;

import android.text.TextUtils;

/**
 * The domain the app's api paths are relative to, and the absolute form of an api url.
 */
public class DomainManager {

    /** The api domain NetEngine's client is built with. */
    public static final String DEFAULT_API_DOMAIN = "https://api.shop.example/";

    private static DomainManager instance;

    private String apiDomain = DEFAULT_API_DOMAIN;

    private DomainManager() {
    }

    public static synchronized DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    /**
     * An absolute url stays as it is; a relative one is put under the api domain.
     */
    public String getAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return apiDomain;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = apiDomain.endsWith("/") ? apiDomain : apiDomain + "/";
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }
}
