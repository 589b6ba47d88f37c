/*
 * Lets a presenter show the favor state, optionally with a status and start time, and reach the
 * host Activity.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.app.Activity;

public interface ViewContract {

    interface ContentView {
        void showFavorState(boolean collectd);

        void showFavorState(boolean collectd, String status, String startTime);

        Activity getHostActivity();
    }
}
