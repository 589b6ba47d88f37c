package com.base.ib.imagepicker.loading;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.base.http.AppEngine;
import com.pelvolin.res.AppResources;

/**
 * A loading indicator built from a custom-view toast; show(-1) keeps it up by re-showing it until
 * dismiss() is called.
 */
public class LoadingToast {

    private Toast toast;
    private Handler handler;
    private boolean idle = true;
    private View view;
    private final Runnable reshow = new Runnable() {
        @Override
        public void run() {
            keepShowing();
        }
    };

    /**
     * The handler binds to the calling thread's looper, so this must run on a thread with one,
     * normally the main thread.
     */
    public LoadingToast() {
        this(new Handler());
    }

    public LoadingToast(Handler handler) {
        this.handler = handler;
        view = View.inflate(AppEngine.getApplication(), AppResources.AppLayouts.base_layout_loading, null);
        toast = createToast();
    }

    /**
     * Shows the toast for the given duration; -1 keeps it showing until {@link #dismiss()}.
     */
    public void show(int duration) {
        if (duration != -1) {
            toast.setDuration(duration);
            toast.show();
        } else if (idle) {
            toast.setDuration(Toast.LENGTH_LONG);
            idle = false;
            keepShowing();
        }
    }

    public void dismiss() {
        handler.removeCallbacks(reshow);
        toast.cancel();
        idle = true;
    }

    /**
     * Re-shows every 3000 ms, before a long toast would expire. dismiss() removes the pending
     * callback and sets idle, so the loop stops.
     */
    private void keepShowing() {
        if (!idle) {
            toast.show();
            handler.postDelayed(reshow, 3000);
        }
    }

    private Toast createToast() {
        Toast toast = new Toast(AppEngine.getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        return toast;
    }
}
