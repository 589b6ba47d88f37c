/*
 * Thin wrapper over the igexin PushManager singleton. initialize registers this app's push service
 * and intent service classes, and the turn-on and turn-off calls toggle push and bind or unbind an
 * alias. The instance is created lazily on the first getInstance call.
 */
package com.pelvolin.ui.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.ui.push.receiver.JPGetuiIntentService;
import com.pelvolin.ui.push.receiver.JPGetuiPushService;

public class JPGTPushManager {

    private static JPGTPushManager instance;

    public static JPGTPushManager getInstance() {
        if (instance == null) {
            instance = new JPGTPushManager();
        }
        return instance;
    }

    public void initialize(Context ctx) {
        com.igexin.sdk.PushManager.getInstance().initialize(ctx, JPGetuiPushService.class);
        //自定义消息处理
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(ctx, JPGetuiIntentService.class);
    }

    /**
     * 打开个推推送，并绑定别名
     */
    public void turnOnPush(Context ctx, String cid) {
        // Any exception from turning on push or binding the alias is swallowed, so callers get no
        // sign of failure; turnOffPush has no such catch.
        try {
            com.igexin.sdk.PushManager.getInstance().turnOnPush(ctx);
            if (!TextUtils.isEmpty(cid)) {
                com.igexin.sdk.PushManager.getInstance().bindAlias(ctx, cid);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭个推推送，并解绑别名
     */
    public void turnOffPush(Context ctx, String cid) {
        com.igexin.sdk.PushManager.getInstance().turnOffPush(ctx);
        if (!TextUtils.isEmpty(cid)) {
            // Passes the application context rather than ctx itself; an empty cid skips unbinding.
            com.igexin.sdk.PushManager.getInstance().unBindAlias(ctx.getApplicationContext(), cid, true);
        }
    }

    public void stopService(Context ctx) {
        com.igexin.sdk.PushManager.getInstance().stopService(ctx);
    }

}
