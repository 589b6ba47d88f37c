// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.util.UUID;

/**
 * Registers this device with a client id made on this machine (kept in the app's preferences)
 * and hands it, and the results of later commands, to the app: to the intent service given to
 * registerPushIntentService, or else as a broadcast "com.igexin.sdk.action.&lt;PUSH_APPID&gt;"
 * with an int "action" (10002 = client id, 10001 = payload) as the older receivers read it.
 */
public class PushManager {

    static final int ACTION_GIVE_PAYLOAD = 10001;
    static final int ACTION_GET_CLIENTID = 10002;
    static final int ACTION_FEEDBACK = 10006;
    static final int ACTION_ONLINE_STATE = 10007;
    static final int ACTION_SERVICE_PID = 10008;
    static final int ACTION_BIND_ALIAS = 10010;
    static final int ACTION_UNBIND_ALIAS = 10011;

    private static final String PREFS = "getui_stand_in";
    private static PushManager instance;

    private Class<? extends Service> userServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean initialized;
    private int sn;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
        deliverClientId(context);
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        this.userServiceClass = userServiceClass;
        if (userServiceClass != null) {
            context.startService(new Intent(context, userServiceClass));
        }
        initialize(context);
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
        if (initialized) {
            deliverClientId(context);
        }
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
        deliverOnlineState(context, true);
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
        deliverOnlineState(context, false);
    }

    public boolean bindAlias(Context context, String alias) {
        if (!initialized) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        // In this stub, binding always reports result code "0" at once and nothing goes to a
        // server, while the real SDK reports the result that its server sends back.
        BindAliasCmdMessage message = new BindAliasCmdMessage(String.valueOf(++sn), "0");
        fillCmd(context, message, ACTION_BIND_ALIAS);
        deliverCommand(context, message);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (!initialized) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        boolean bound = alias != null && alias.equals(prefs.getString("alias", null));
        if (bound) {
            prefs.edit().remove("alias").apply();
        }
        UnBindAliasCmdMessage message = new UnBindAliasCmdMessage(String.valueOf(++sn), bound ? "0" : "1");
        fillCmd(context, message, ACTION_UNBIND_ALIAS);
        deliverCommand(context, message);
        return true;
    }

    public void stopService(Context context) {
        initialized = false;
        if (userServiceClass != null) {
            context.stopService(new Intent(context, userServiceClass));
        }
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!initialized || taskId == null || messageId == null) {
            return false;
        }
        FeedbackCmdMessage message = new FeedbackCmdMessage(taskId, String.valueOf(actionId),
                "ok", System.currentTimeMillis());
        fillCmd(context, message, ACTION_FEEDBACK);
        message.setMessageId(messageId);
        deliverCommand(context, message);
        return true;
    }

    private void fillCmd(Context context, GTCmdMessage message, int action) {
        message.setAction(action);
        message.setAppid(appId(context));
        message.setPkgName(context.getPackageName());
        message.setClientId(clientId(context));
    }

    private void deliverClientId(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_GET_CLIENTID);
        extras.putString("clientid", clientId(context));
        deliver(context, extras);
    }

    private void deliverOnlineState(Context context, boolean online) {
        if (!initialized) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_ONLINE_STATE);
        extras.putBoolean("onlineState", online);
        deliver(context, extras);
    }

    private void deliverCommand(Context context, GTCmdMessage message) {
        Bundle extras = new Bundle();
        extras.putInt("action", message.getAction());
        extras.putSerializable("cmd_msg", message);
        deliver(context, extras);
    }

    private void deliver(Context context, Bundle extras) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (intentServiceClass != null) {
            app.startService(new Intent(app, intentServiceClass).putExtras(extras));
        } else {
            Intent intent = new Intent("com.igexin.sdk.action." + appId(app));
            intent.setPackage(app.getPackageName());
            app.sendBroadcast(intent.putExtras(extras));
        }
    }

    /** The client id of this install: made once on this machine, then kept. */
    static String clientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            // The client id is a random UUID without dashes, made and kept locally in this stub,
            // whereas the real Getui SDK receives its client id from the Getui push service after
            // it connects.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        return cid;
    }

    static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                return String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
