/*
 * Splits the part of a URL between '?' and any '#' on '&', then splits each pair at its first '='.
 * Both sides are URL-decoded into an insertion-ordered map. One lazily created instance is shared,
 * and parse keeps no state between calls.
 */
package com.pelvolin.im.common.util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the query of a request URL into its parameters, in order. A value written as ${name} is
 * a template that NetEngine fills from the common parameters.
 */
public class UrlTemplateParser {

    private static UrlTemplateParser instance;

    public static synchronized UrlTemplateParser getInstance() {
        if (instance == null) {
            instance = new UrlTemplateParser();
        }
        return instance;
    }

    public Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        // A null URL, a URL without '?', or one that ends in '?' all give an empty map.
        if (q < 0 || q == url.length() - 1) {
            return params;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits a pair, so "a=b=c" gives key "a" and value "b=c", and
            // "flag" alone maps to "". A repeated key keeps its first position but takes the last
            // value.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            // When decoding throws, for example on a stray "%zz", the raw text is kept; a "+"
            // decodes to a space.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
