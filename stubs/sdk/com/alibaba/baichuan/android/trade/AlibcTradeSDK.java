// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/** Sets the trade SDK up: nothing to fetch here, so init reports success on the main thread. */
public class AlibcTradeSDK {

    private static Application application;

    public static void asyncInit(Application app, final AlibcTradeInitCallback callback) {
        application = app;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public static void destory() {
        application = null;
    }
}
