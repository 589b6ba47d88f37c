package com.pelvolin.lib;

/**
 * The modules' log under the name some callers use; the lines go through Logger.
 */
public class DebugLog {

    /** Whether debug logging is on: Logger's switch. */
    public static boolean isDebug = false;

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }

    public static void verbose(String tag, String message) {
        Logger.verbose(tag, message);
    }

    /** A state change worth following in a debug session. */
    public static void state(String tag, String message) {
        Logger.verbose(tag, message);
    }

    /** Detail below the state lines. */
    public static void detail(String tag, String message) {
        Logger.verbose(tag, message);
    }

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void i(String tag, String message) {
        Logger.i(tag, message);
    }

    public static void info(String tag, String message) {
        Logger.info(tag, message);
    }

    public static void e(String tag, String message) {
        Logger.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Logger.error(tag, message, throwable);
    }
}
