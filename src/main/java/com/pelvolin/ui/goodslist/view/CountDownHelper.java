package com.pelvolin.ui.goodslist.view;

import com.base.http.utils.TimeUtil;

/**
 * The state of a time window (start and end in seconds) against the server clock: before it,
 * within it, or over; and the time left to the next edge as hours, minutes, seconds and tenths.
 */
public class CountDownHelper {

    public static final int BEFORE = 0;
    public static final int RUNNING = 1;
    public static final int OVER = 2;

    private long start;
    private long end;

    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long nowMillis() {
        return TimeUtil.getServerTimeMillis();
    }

    public int getState() {
        long now = nowMillis();
        if (now < start * 1000) {
            return BEFORE;
        }
        if (now < end * 1000) {
            return RUNNING;
        }
        return OVER;
    }

    /** Milliseconds to the start (before) or to the end (running); 0 once over. */
    public long getLeftMillis() {
        long now = nowMillis();
        switch (getState()) {
            case BEFORE:
                return start * 1000 - now;
            case RUNNING:
                return end * 1000 - now;
            default:
                return 0;
        }
    }

    /** "HH:mm:ss", with ".t" (tenths) when withTenths. */
    public static String format(long millis, boolean withTenths) {
        if (millis < 0) {
            millis = 0;
        }
        long seconds = millis / 1000;
        String text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        if (withTenths) {
            text += "." + (millis % 1000) / 100;
        }
        return text;
    }
}
