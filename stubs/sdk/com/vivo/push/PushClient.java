// Stand-in for the vivo push SDK (not served by any registry): called members only; see README.
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

/**
 * vivo push client. Turning push on makes a regId on this machine (kept in the app's
 * preferences), tells the listener 0 and hands the regId to the app's receivers that extend
 * OpenClientPushMessageReceiver (onReceiveRegId). Before initialize, requests answer 1 (not
 * initialised).
 */
public class PushClient {

    /** Result code of a request made before initialize. */
    public static final int STATE_NOT_INITIALIZED = 1;

    private static final String PREFS = "vivo_push_stand_in";
    private static PushClient instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    /**
     * Always true in this stub, whereas the vivo SDK answers false on phones whose system does not
     * support vivo push.
     */
    public boolean isSupport() {
        return true;
    }

    public void initialize() {
        initialized = true;
    }

    public String getRegId() {
        return prefs().getString("regid", null);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            answer(listener, STATE_NOT_INITIALIZED);
            return;
        }
        String regId = getRegId();
        // The regId is made here as a random UUID without dashes and kept in the app's
        // preferences, whereas the vivo SDK gets the regId from vivo's push server.
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs().edit().putString("regid", regId).putBoolean("push_on", true).apply();
        answer(listener, 0);
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_REG_ID);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        sendToReceivers(intent);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (!initialized) {
            answer(listener, STATE_NOT_INITIALIZED);
            return;
        }
        prefs().edit().putBoolean("push_on", false).apply();
        answer(listener, 0);
    }

    private void answer(final IPushActionListener listener, final int state) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }

    /** An explicit broadcast to each of the manifest's receivers that extend OpenClientPushMessageReceiver. */
    private void sendToReceivers(Intent intent) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return;
            }
            for (ActivityInfo receiver : info.receivers) {
                try {
                    Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                    if (OpenClientPushMessageReceiver.class.isAssignableFrom(type)) {
                        Intent one = new Intent(intent);
                        one.setComponent(new ComponentName(receiver.packageName, receiver.name));
                        context.sendBroadcast(one);
                    }
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
