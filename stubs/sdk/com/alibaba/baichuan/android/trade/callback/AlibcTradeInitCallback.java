// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade.callback;

/** Told whether init worked. */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
