/*
 * Reports whether a call comes within the given milliseconds of the previous call, using one
 * lastTime shared by every caller.
 */
package com.pelvolin.sell.event.click;

public class CheckClickUtil {
    private static long lastTime;

    private CheckClickUtil() {
    }

    public static boolean isDoubleClick(long time) {
        boolean flag = false;
        long timeDiffer = System.currentTimeMillis() - lastTime;
        if (timeDiffer < time) {
            flag = true;
        }
        lastTime = System.currentTimeMillis();
        return flag;
    }
}
