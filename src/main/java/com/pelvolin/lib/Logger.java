/*
 * Routes the modules' many log method names onto LogUtils' verbose, debug, info, warning and error
 * calls. The log, print and logMessage names write at verbose level; log(message) and logMessage
 * pass a null tag. Each three-argument method that carries a Throwable writes an error line.
 * setDebug is the one place that moves every debug flag together: its own, DebugLog's, LogUtil's
 * and LogUtils'.
 */
package com.pelvolin.lib;

import com.base.http.LogUtils;

/**
 * The modules' log calls, written through the app's log (LogUtils): verbose, debug and info lines
 * appear only with debug logging on; errors carry their exception.
 * <p>
 * The switches below are one setting, whether debug logging is on, under the names the modules
 * read; setDebug sets them all together with the app's log.
 */
public class Logger {

    /**
     * These fields are public, so a direct write to one of them leaves the others and LogUtils
     * unchanged; only setDebug keeps them equal.
     */
    public static boolean enabled = false;
    public static boolean isDebug = false;
    public static boolean debug = false;
    public static boolean debugMode = false;
    public static boolean debugEnabled = false;
    public static boolean isDebugEnabled = false;
    public static boolean isLogable = false;

    /**
     * Writes one value to ten switches: the seven fields above, DebugLog.isDebug, LogUtil.isDebug
     * and LogUtils.debugEnabled.
     */
    public static void setDebug(boolean on) {
        enabled = on;
        isDebug = on;
        debug = on;
        debugMode = on;
        debugEnabled = on;
        isDebugEnabled = on;
        isLogable = on;
        DebugLog.isDebug = on;
        LogUtil.isDebug = on;
        LogUtils.debugEnabled = on;
    }

    public static void verbose(String tag, String message) {
        LogUtils.logVerbose(tag, message);
    }

    public static void log(String tag, String message) {
        LogUtils.logVerbose(tag, message);
    }

    public static void log(String message) {
        LogUtils.logVerbose(null, message);
    }

    public static void logMessage(String message) {
        LogUtils.logVerbose(null, message);
    }

    public static void print(String tag, String message) {
        LogUtils.logVerbose(tag, message);
    }

    public static void d(String tag, String message) {
        LogUtils.logDebug(tag, message);
    }

    public static void debug(String tag, String message) {
        LogUtils.logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.logInfo(tag, message);
    }

    public static void info(String tag, String message) {
        LogUtils.logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        LogUtils.logWarning(tag, message);
    }

    public static void warn(String tag, String message) {
        LogUtils.logWarning(tag, message);
    }

    public static void e(String tag, String message) {
        LogUtils.logError(tag, message, null);
    }

    public static void error(String tag, String message) {
        LogUtils.logError(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        LogUtils.logError(tag, message, throwable);
    }

    /**
     * Unlike the two-argument log, this overload writes at error level, passing the throwable on.
     */
    public static void log(String tag, String message, Throwable throwable) {
        LogUtils.logError(tag, message, throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        LogUtils.logError(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        LogUtils.logError(tag, message, throwable);
    }
}
