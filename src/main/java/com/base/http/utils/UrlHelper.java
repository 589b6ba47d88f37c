package com.base.http.utils;

import com.base.ib.network.NetEngine;

/**
 * Links with ${name} placeholders.
 */
public class UrlHelper {

    /** The link with its placeholders filled from the request parameters. */
    public static String resolveUrl(String url) {
        return NetEngine.resolveUrl(url);
    }
}
