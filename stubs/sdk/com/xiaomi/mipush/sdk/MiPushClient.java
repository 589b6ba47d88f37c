// Stand-in for the Xiaomi push SDK (not served by any registry): called members only; see README.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Registers with a regId made on this machine (kept in the app's preferences) and reports every
 * command's result as a MiPushCommandMessage to the app's receivers that extend
 * PushMessageReceiver (found in the manifest, sent to each by an explicit broadcast).
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    /** Result code of a command sent before registration. */
    static final long ERROR_NOT_REGISTERED = 70000001L;

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regid", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regid", regId).putString("appid", appId).apply();
        }
        sendCommand(context, COMMAND_REGISTER, 0L, null, regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void subscribe(Context context, String topic, String category) {
        command(context, COMMAND_SUBSCRIBE_TOPIC, category, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        command(context, COMMAND_UNSUBSCRIBE_TOPIC, category, topic);
    }

    public static void setAlias(Context context, String alias, String category) {
        command(context, COMMAND_SET_ALIAS, category, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        command(context, COMMAND_UNSET_ALIAS, category, alias);
    }

    private static void command(Context context, String command, String category, String argument) {
        boolean registered = prefs(context).getString("regid", null) != null;
        sendCommand(context, command, registered ? 0L : ERROR_NOT_REGISTERED, category, argument);
    }

    private static void sendCommand(Context context, String command, long resultCode,
                                    String category, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage(command, resultCode,
                resultCode == 0L ? null : "not registered", category,
                new ArrayList<String>(Arrays.asList(argument)));
        for (ComponentName receiver : receivers(context)) {
            Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
            intent.setComponent(receiver);
            intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
            intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }

    /** The manifest's receivers that extend PushMessageReceiver. */
    private static List<ComponentName> receivers(Context context) {
        List<ComponentName> found = new ArrayList<ComponentName>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    try {
                        Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                        if (PushMessageReceiver.class.isAssignableFrom(type)) {
                            found.add(new ComponentName(receiver.packageName, receiver.name));
                        }
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return found;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
