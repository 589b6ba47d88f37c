// Stand-in for the Huawei HMS push agent (not served by any registry): called members only; see README.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

/**
 * Push through the mobile services agent. The token is made on this machine (kept in the app's
 * preferences) and handed to the app's receivers that extend PushReceiver, as onToken; every
 * request tells its handler 0 (done) once init has been called, and -1000 (not initialised)
 * before.
 */
public final class HMSAgent {

    /** Result code of a request made before init. */
    public static final int AGENT_NOT_INIT = -1000;

    private static final String PREFS = "hms_push_stand_in";
    private static Application application;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        final int rst = application != null ? 0 : AGENT_NOT_INIT;
        if (handler != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onConnect(rst);
                }
            });
        }
    }

    private static void answer(final int rst, final Object handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (handler instanceof GetTokenHandler) {
                    ((GetTokenHandler) handler).onResult(rst);
                } else if (handler instanceof DeleteTokenHandler) {
                    ((DeleteTokenHandler) handler).onResult(rst);
                } else if (handler instanceof EnableReceiveNormalMsgHandler) {
                    ((EnableReceiveNormalMsgHandler) handler).onResult(rst);
                } else if (handler instanceof EnableReceiveNotifyMsgHandler) {
                    ((EnableReceiveNotifyMsgHandler) handler).onResult(rst);
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Push requests. */
    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (application == null) {
                answer(AGENT_NOT_INIT, handler);
                return;
            }
            String token = prefs().getString("token", null);
            if (token == null) {
                // This stub makes the token on the device as a random UUID with its dashes
                // removed, and keeps it in preferences so later calls hand out the same one; the
                // real agent gets its token from the push service.
                token = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString("token", token).apply();
            }
            answer(0, handler);
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            sendToReceivers(intent);
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (application == null) {
                answer(AGENT_NOT_INIT, handler);
                return;
            }
            // The stored token is forgotten only when the argument equals it, and 0 is reported
            // either way; the real agent asks the push service to delete the token.
            if (token != null && token.equals(prefs().getString("token", null))) {
                prefs().edit().remove("token").apply();
            }
            answer(0, handler);
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            if (application == null) {
                answer(AGENT_NOT_INIT, handler);
                return;
            }
            // Only records the choice in preferences, since this stub delivers no messages of
            // either kind; in the real agent the flag turns receiving on or off.
            prefs().edit().putBoolean("normal_msg", enable).apply();
            answer(0, handler);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (application == null) {
                answer(AGENT_NOT_INIT, handler);
                return;
            }
            prefs().edit().putBoolean("notify_msg", enable).apply();
            answer(0, handler);
            Intent intent = new Intent(PushReceiver.ACTION_PUSH_STATE);
            intent.putExtra(PushReceiver.EXTRA_PUSH_STATE, enable);
            sendToReceivers(intent);
        }

        /** An explicit broadcast to each of the manifest's receivers that extend PushReceiver. */
        private static void sendToReceivers(Intent intent) {
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(
                        application.getPackageName(), PackageManager.GET_RECEIVERS);
                if (info.receivers == null) {
                    return;
                }
                for (ActivityInfo receiver : info.receivers) {
                    try {
                        Class<?> type = Class.forName(receiver.name, false, application.getClassLoader());
                        if (PushReceiver.class.isAssignableFrom(type)) {
                            Intent one = new Intent(intent);
                            one.setComponent(new ComponentName(receiver.packageName, receiver.name));
                            application.sendBroadcast(one);
                        }
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }
}
