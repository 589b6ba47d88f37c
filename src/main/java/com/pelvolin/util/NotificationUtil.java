package com.pelvolin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.ui.Controller;
import com.pelvolin.util.notifiation.JpNotifiationManager;

/**
 * The local notifications of the notification service: favourite goods about to start, wake-up
 * messages that open a page by type and content, and the daily sign-in reminder.
 */
public class NotificationUtil {

    public static final String TYPE_FAVOR = "TYPE_FAVOR";
    public static final String TYPE_COMMON = "TYPE_COMMON";

    private static NotificationUtil instance;

    public static NotificationUtil getInstance() {
        if (instance == null) {
            instance = new NotificationUtil();
        }
        return instance;
    }

    /**
     * The screen of a page type and its content (as in qimi://juanpi?type=..&content=..); with
     * fromPush it is marked as opened from a notification and starts in a new task.
     */
    public Intent getIntent(Context context, String type, String content, boolean fromPush, String source) {
        StringBuilder uri = new StringBuilder("qimi://juanpi?type=").append(type == null ? "" : type);
        if (!TextUtils.isEmpty(content)) {
            uri.append("&content=").append(Uri.encode(content));
        }
        Intent intent = Controller.createIntentFromUri(uri.toString());
        if (fromPush) {
            intent.putExtra("push_noti", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("source", source);
        }
        return intent;
    }

    /** Favourite goods about to start: the notification opens the favourites. */
    public void setFavorNoti(Context context, String title, String content) {
        Intent intent = JpNotifiationManager.getStartNotifiation(content);
        JpNotifiationManager.showCustomMessageNotification(TYPE_FAVOR, title, content, intent);
    }

    /** A wake-up message: the notification opens the page of type and web content. */
    public void setCommonNoti(Context context, String type, String webContent, String title, String content) {
        Intent intent = getIntent(context, type, webContent, true, "push:" + title + "=" + content);
        JpNotifiationManager.showCustomMessageNotification(TYPE_COMMON, title, content, intent);
    }

    /** The daily sign-in reminder: the notification opens the sign-in page. */
    public void setSignNoti(Context context) {
        Intent intent = JpNotifiationManager.getSignNotifiationIntent();
        JpNotifiationManager.showCustomMessageNotification(JpNotifiationManager.TYPE_SIGN,
                intent.getStringExtra("title"), intent.getStringExtra("contentInfo"), intent);
    }
}
