/*
 * Static wrappers that pass activity pause and resume calls and one fixed custom event to
 * StatService.
 */
package com.pelvolin.ui.statist.Utils;

import android.content.Context;

import com.tencent.stat.StatService;

/**
 * description 腾讯统计功能封装类
 */
public class JPTencentMTA {
    private static final boolean isDebug = false;

    /**
     * mta自定义事件，一般在onCreate里调用
     */
    public static void trackCustomEvent(Context context) {
        // Reports an event named "onCreate" with an empty argument.
        StatService.trackCustomEvent(context, "onCreate", "");
    }

    public static void onPause(Context context) {
        StatService.onPause(context);
    }

    public static void onResume(Context context) {
        StatService.onResume(context);
    }

}
