/*
 * Shows a centred toast built from base_layout_loading. A given duration shows it once; -1 shows
 * it again every 3 seconds until dismiss. The showOnce flag blocks a second repeating chain from
 * starting, and it also ends the chain: repeatShow shows and reschedules only while the flag is
 * false.
 */
package com.pelvolin.ui.imagepicker.widget;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.base.http.AppEngine;
import com.pelvolin.ui.R;

/**
 * 自定义Toast显示进度
 */
public class ProgressToast {

    private View view;
    private Toast toast;
    private Handler handler;
    private boolean showOnce = true;
    private final Runnable repeat = new Runnable() {

        @Override
        public void run() {
            repeatShow();
        }
    };

    public ProgressToast(Handler mHandler) {
        this.handler = mHandler;
        view = View.inflate(AppEngine.getApplication(), R.layout.base_layout_loading, null);
        toast = createToast();
    }

    public ProgressToast() {
        this(new Handler());
    }

    public void showToast(int duration) {
        // Any duration other than -1 is passed straight to Toast.setDuration, so it should be
        // LENGTH_SHORT or LENGTH_LONG.
        if (duration != -1) {
            toast.setDuration(duration);
            toast.show();
        } else {
            // Only the first -1 call starts the loop; later calls do nothing until dismiss resets
            // the flag.
            if (showOnce) {
                toast.setDuration(Toast.LENGTH_LONG);
                showOnce = false;
                repeatShow();
            }
        }
    }

    public void dismiss() {
        handler.removeCallbacks(repeat);
        toast.cancel();
        // The pending repeatShow is removed, and resetting the flag ends the chain.
        showOnce = true;
    }

    private void repeatShow() {
        if (!showOnce) {
            toast.show();
            // Re-posts itself every 3000 ms, so a new toast is queued before the previous long one
            // ends.
            handler.postDelayed(repeat, 3000);
        }
    }

    private Toast createToast() {
        Toast toast = new Toast(AppEngine.getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        // The toast is shown here once already, so constructing a ProgressToast displays it
        // immediately.
        toast.show();
        return toast;
    }
}
