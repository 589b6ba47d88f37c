package com.base.notification;

import android.content.Intent;

/**
 * Local notifications that web pages ask for (a live show starting).
 */
public class LocalNotificationHelper {

    /**
     * Shows intent's notification at time, given in seconds as text; a time that has passed or
     * cannot be read schedules nothing. A later notification of the same viewType replaces it.
     */
    public static void addNotification(Intent intent, String viewType, String time) {
        LocalNotificationScheduler.scheduleAlarmInSeconds(intent, viewType, time);
    }
}
