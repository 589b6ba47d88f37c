/*
 * Classifies the current process as main, push, plugin or other. It finds the process name by
 * matching this process's pid against ActivityManager's list of running app processes, then
 * compares that name with the package name.
 */
package com.pelvolin.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessHelper {

    public static final int PROCESS_MAIN = 0;
    public static final int PROCESS_PUSH = 1;
    public static final int PROCESS_PLUGIN = 2;
    public static final int PROCESS_OTHER = 3;

    /**
     * 判断当前进程
     */
    public static int getCurProcess(Context context) {
        // Stays PROCESS_OTHER when no name is found or none of the three patterns match.
        int process = PROCESS_OTHER;
        String packageName = context.getPackageName();
        String curProcessName = getCurProcessName(context);

        if (null != curProcessName) {
            if (curProcessName.equals(packageName)) {
                process = PROCESS_MAIN;
            } else if (curProcessName.equals(packageName + ":pushservice")) {
                process = PROCESS_PUSH;
            } else if (curProcessName.startsWith(packageName + ":Plugin")) {
                process = PROCESS_PLUGIN;
            }
        }

        return process;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Returns null when no running entry has this pid.
        return null;
    }
}
