// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.ui.support;

import java.util.HashMap;
import java.util.Map;

/** The SDK's web cookies, by cookie URL; there are none while no one is signed in. */
public class WebViewActivitySupport {
    private static final WebViewActivitySupport INSTANCE = new WebViewActivitySupport();

    private final Map<String, String[]> cookies = new HashMap<String, String[]>();

    public static WebViewActivitySupport getInstance() {
        return INSTANCE;
    }

    public Map<String, String[]> getCookies() {
        return new HashMap<String, String[]>(cookies);
    }
}
