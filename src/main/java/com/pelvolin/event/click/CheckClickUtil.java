/*
 * Tells whether a call comes within the given number of milliseconds of the previous call, using
 * one static timestamp shared by every caller.
 */
package com.pelvolin.event.click;

public class CheckClickUtil {
    private static long lastTime = 0;

    private CheckClickUtil() {

    }

    public static boolean isDoubleClick(long time) {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first call gives a huge gap and returns false.
        long timeDiffer = currentTime - lastTime;
        if (timeDiffer < time) {
            flag = true;
        }
        lastTime = System.currentTimeMillis();
        return flag;
    }
}
