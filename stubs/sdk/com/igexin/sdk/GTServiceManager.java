// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Runs the SDK's work inside the app's push service (the one given to PushManager.initialize).
 * The push connection itself is not rebuilt here: the service only stays started, and there is
 * nothing to bind to.
 */
public class GTServiceManager {

    private static final String TAG = "GTServiceManager";
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context service) {
        Log.d(TAG, "push service created");
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        Log.d(TAG, "push service destroyed");
    }

    public void onLowMemory() {
    }
}
