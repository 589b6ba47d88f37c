package com.pelvolin.lib;

/**
 * The modules' log under the name some callers use; the lines go through Logger.
 */
public class LogUtil {

    /** Whether debug logging is on: Logger's switch. */
    public static boolean isDebug = false;

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }

    public static void print(String tag, String message) {
        Logger.print(tag, message);
    }

    public static void logMessage(String message) {
        Logger.logMessage(message);
    }

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }
}
