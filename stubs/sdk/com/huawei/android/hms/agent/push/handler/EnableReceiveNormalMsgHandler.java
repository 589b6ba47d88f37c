// Stand-in for the Huawei HMS push agent (not served by any registry): called members only; see README.
package com.huawei.android.hms.agent.push.handler;

/** Told the result of the push request: 0 = done. */
public interface EnableReceiveNormalMsgHandler {
    void onResult(int rst);
}
