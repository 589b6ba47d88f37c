package com.base.http.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Which of the app's processes the code runs in.
 */
public class ProcessUtils {

    /** The main process, named like the package. */
    public static final int PROCESS_MAIN = 0;
    /** The push process (":pushservice"). */
    public static final int PROCESS_PUSH = 1;
    /** Any other process of the app. */
    public static final int PROCESS_OTHER = 2;

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * PROCESS_MAIN, PROCESS_PUSH or PROCESS_OTHER. A process whose name cannot be read counts as
     * the main one.
     */
    public static int getCurrentProcess(Context context) {
        String name = getProcessName(context);
        String packageName = context.getPackageName();
        if (name == null || name.equals(packageName)) {
            return PROCESS_MAIN;
        }
        if (name.equals(packageName + ":pushservice")) {
            return PROCESS_PUSH;
        }
        return PROCESS_OTHER;
    }
}
