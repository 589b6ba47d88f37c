// Stand-in for the Oppo push SDK (not served by any registry): called members only; see README.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushAdapter;

import java.util.UUID;

/**
 * Oppo push. Registering makes a register id on this machine (kept in the app's preferences)
 * and hands it to the callback as onRegister(0, id), on the main thread.
 */
public class PushManager {

    private static final String PREFS = "oppo_push_stand_in";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private PushAdapter callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        SharedPreferences prefs = prefs();
        String registerId = prefs.getString("register_id", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("register_id", registerId).apply();
        }
        final String id = registerId;
        final PushAdapter current = callback;
        if (current != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    current.onRegister(0, id);
                }
            });
        }
    }

    public void unRegister() {
        if (context == null) {
            return;
        }
        prefs().edit().remove("register_id").apply();
        final PushAdapter current = callback;
        if (current != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    current.onUnRegister(0);
                }
            });
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
