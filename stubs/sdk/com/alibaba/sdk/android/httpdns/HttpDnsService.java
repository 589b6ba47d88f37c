// Stand-in for the Alibaba HTTPDNS SDK (not served by any registry): called members only; see README.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves hosts through the HTTPDNS servers. Those servers can't be reached from here, so no
 * host ever has an answer: getIpByHostAsync returns null and callers use the system resolver.
 */
public class HttpDnsService {
    private final String accountId;
    private final List<String> preResolveHosts = new ArrayList<String>();
    private boolean expiredIPEnabled;

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        preResolveHosts.clear();
        if (hosts != null) {
            preResolveHosts.addAll(hosts);
        }
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    /** The cached IP of the host, or null when there is none (always, here). */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
