// Stand-in for the Huawei HMS push agent (not served by any registry): called members only; see README.
package com.huawei.android.hms.agent.common.handler;

/** Told the result of connecting to the mobile services: 0 = connected. */
public interface ConnectHandler {
    void onConnect(int rst);
}
