// Stand-in for the Alibaba HTTPDNS SDK (not served by any registry): called members only; see README.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Hands out one HttpDnsService per account. */
public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<String, HttpDnsService>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService(accountId);
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
