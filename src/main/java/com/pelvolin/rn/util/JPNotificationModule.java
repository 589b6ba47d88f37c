/*
 * Lets JS schedule and cancel local notifications through LocalNotificationScheduler. Each call
 * builds the notification intent from action, data and extra with
 * JpNotificationIntent.createIntent. It tags the alarm as TYPE_RN plus the JS id, so cancelling
 * needs the same id. Numbers arrive as strings and are parsed with Long.parseLong; a parse or
 * scheduling exception is only printed, and a parse failure schedules nothing.
 */
package com.pelvolin.rn.util;

import com.base.notification.LocalNotificationScheduler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvolin.ui.common.util.JpNotificationIntent;

public class JPNotificationModule extends ReactContextBaseJavaModule {

    /**
     * Prefix for alarm tags; JS id "7" gives tag "TYPE_RN7".
     */
    public static final String TYPE_RN = "TYPE_RN";

    public JPNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPNotificationModule";
    }

    @ReactMethod
    public void createCycleTimeNotification(String action, String data, String extra, String target, String id, String interval) {
        try {
            // target and interval are parsed before scheduling, so a non-numeric value throws
            // NumberFormatException and no alarm is set.
            LocalNotificationScheduler.scheduleRepeatingAlarm(JpNotificationIntent.createIntent(action, data, extra), Long.parseLong(target), TYPE_RN + id, Long.parseLong(interval));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void createTimeNotification(String action, String data, String extra, String id, String target) {
        try {
            LocalNotificationScheduler.scheduleAlarmAt(JpNotificationIntent.createIntent(action, data, extra), TYPE_RN + id, Long.parseLong(target));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void createDelayNotification(String action, String data, String extra, String id, String delay) {
        try {
            // delay is passed to scheduleAlarmAfter as a parsed long.
            LocalNotificationScheduler.scheduleAlarmAfter(JpNotificationIntent.createIntent(action, data, extra), TYPE_RN + id, Long.parseLong(delay));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void removeDelayNotification(String action, String data, String extra, String id) {
        try {
            // Cancels by the TYPE_RN-prefixed id with an intent rebuilt from the same three
            // strings.
            LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.createIntent(action, data, extra), TYPE_RN + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
