package com.base.http.utils;

/**
 * Times for requests.
 */
public class TimeUtils {

    /**
     * The server's current time in seconds, as the request_time parameter carries it.
     */
    public static String getCurrentTime() {
        return String.valueOf(TimeUtil.getServerTimeMillis() / 1000);
    }
}
