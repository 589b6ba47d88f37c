// Stand-in for the MAA proxy SDK (not served by any registry): called members only; see README.
package com.mato.sdk.proxy;

/** The local proxy's host and port. */
public class Address {
    private final String host;
    private final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() { return host; }

    public int getPort() { return port; }
}
