package com.pelvolin.im.chat.manager;

import android.content.Context;

/**
 * Whether a seller chat screen is in front: while it is, messages of other conversations only
 * raise the record badge; otherwise they also show a banner.
 */
public class ChatNotifier {

    private static boolean active;

    public static void setActive(Context context, boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }
}
