package com.pelvolin.ui.common.network;

import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.util.ConfigPrefs;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Network settings of the API client: the acceleration proxy when the configuration turns it on
 * ("maa") and it runs; otherwise a direct connection (null).
 */
class NetClientConfig implements ApiClient.ClientConfig {

    @Override
    public Proxy getProxy() {
        com.mato.sdk.proxy.Address address = com.mato.sdk.proxy.Proxy.getAddress();
        if (address != null && ConfigPrefs.getInstance(AppContextHolder.getContext()).getMaa()) {
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(address.getHost(), address.getPort()));
        }
        return null;
    }
}
