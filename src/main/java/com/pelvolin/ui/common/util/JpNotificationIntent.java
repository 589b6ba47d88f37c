package com.pelvolin.ui.common.util;

import android.content.Intent;

import com.pelvolin.ui.Controller;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.notifiation.JpNotifiationManager;

/**
 * Target intents of the local notifications: the screen a tap opens, with the notification's
 * "title" and "contentInfo" extras that the notification receiver shows.
 */
public class JpNotificationIntent {

    /** A notification that opens the screen of the given app address (qimi://... or http...). */
    public static Intent createIntent(String title, String contentInfo, String url) {
        Intent intent = ControllerUtil.createIntentOnPush(Controller.createIntentFromUri(url),
                "push:" + title + "=" + contentInfo);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", contentInfo);
        return intent;
    }

    public static Intent getOrderNotification(String orderNo) {
        return JpNotifiationManager.getOrderNotifiation(orderNo);
    }

    /**
     * When the unpaid-order reminder is shown for an order that expires at the given time (ms):
     * the configured lead time earlier, in seconds as the scheduler takes it.
     */
    public static String getOrderNotificationTime(long expireMillis) {
        return String.valueOf(JpNotifiationManager.getOrderNotifiationTime(expireMillis) / 1000);
    }

    public static Intent getStartNotification(String contentInfo) {
        return JpNotifiationManager.getStartNotifiation(contentInfo);
    }

    public static long getStartNotificationTime(long startMillis) {
        return JpNotifiationManager.getStartNotifiationTime(startMillis);
    }

    public static Intent getSignNotificationIntent() {
        return JpNotifiationManager.getSignNotifiationIntent();
    }

    public static Intent getOpenClockNotificationIntent() {
        return JpNotifiationManager.getOpenClockNotificationIntent();
    }

    public static Intent getLiveNoticeIntent(String title, String contentInfo, String targetUrl) {
        return JpNotifiationManager.getLiveNoticeIntent(title, contentInfo, targetUrl);
    }
}
