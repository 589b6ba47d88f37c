package com.pelvolin.im.statist;

import android.os.SystemClock;

import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

/**
 * Counts the time the module's screens are in front. Each onResume starts a visit and each
 * onPause ends it; the visits are logged when the host's "bi_sendpage" switch is on.
 */
public class PageStatistics {

    private static final String TAG = "PageStatistics";
    private static PageStatistics instance;

    private boolean sendPage = true;
    private long resumedAt;
    private long totalVisibleMs;
    private int visits;

    public static synchronized PageStatistics getInstance() {
        if (instance == null) {
            instance = new PageStatistics();
        }
        return instance;
    }

    /** Reads the host's switch and starts a new count. */
    public void init() {
        sendPage = SharedPrefsHelper.getInt("bi_sendpage", 1) == 1;
        resumedAt = 0;
        totalVisibleMs = 0;
        visits = 0;
    }

    public void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        if (resumedAt > 0) {
            long shown = SystemClock.elapsedRealtime() - resumedAt;
            totalVisibleMs += shown;
            visits++;
            resumedAt = 0;
            if (sendPage) {
                Logger.log(TAG, "page " + StatistUtil.getPageTag() + " shown " + shown + " ms");
            }
        }
    }

    public int getVisits() {
        return visits;
    }

    public long getTotalVisibleMs() {
        return totalVisibleMs;
    }
}
