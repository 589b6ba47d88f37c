/*
 * Keeps a floating chat window up while the service runs: each start shows it and onDestroy hides
 * it. It also listens for new-message broadcasts, which add a red dot, and for a login-status
 * broadcast that ends the chat session and stops the service on logout. An exit_im event ends the
 * session. Registrations made in onCreate are undone in onDestroy.
 */
package com.pelvolin.im.chat.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FloatWinService extends Service {

    /**
     * Builds the login-status action; it is set in onCreate before the receiver is registered, so
     * the receiver can rely on it.
     */
    private String packagePrefix;

    @Override
    public void onCreate() {
        super.onCreate();
        packagePrefix = MiscUtils.getPackageName2();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.aciton.new.message_action");
        filter.addAction(packagePrefix + ".login.status");
        registerReceiver(loginReceiver, filter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logVerbose("FloatWinService", "onStartCommand");
        // A missing extra defaults to false.
        boolean isShowInAftersale = intent.getBooleanExtra("aftersaleTouch", false);
        FloatWindowManager2.show(AppEngine.getApplication(), isShowInAftersale);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(loginReceiver);
        FloatWindowManager2.hide(AppEngine.getApplication(), false);
    }

    @Subscriber(tag = "exit_im")
    public void ExitIM(String action) {
        ChatSocketManager.getInstance().sendCloseSession();
        ChatSocketManager.getInstance().destroy();
    }

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("android.intent.aciton.new.message_action".equals(intent.getAction())) {
                FloatWindowManager2.showRedDot();
            } else if (TextUtils.equals(packagePrefix + ".login.status", intent.getAction())) {
                boolean isLogin = intent.getBooleanExtra("isLogin", false);
                // A missing isLogin extra counts as logged out; stopSelf leads to onDestroy, which
                // unregisters and hides the window.
                if (!isLogin) {
                    ChatSocketManager.getInstance().sendCloseSession();
                    ChatSocketManager.getInstance().destroy();
                    stopSelf();
                    return;
                }
            }
        }
    };
}
