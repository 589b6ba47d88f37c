package com.pelvolin.lib;

/**
 * The modules' log under the name some callers use; the lines go through Logger.
 */
public class JPLog {

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}
