/*
 * Shows toasts centred on screen through one shared instance. Its Handler runs every show on the
 * main thread, so the single toast field is only read and written there. Each new toast cancels
 * the previous one first. Text toasts get a rounded dark label and a timer that cancels them after
 * the requested time.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.lib.AppContextHolder;

/**
 * A toast in the middle of the screen that stays for the given time (ms). A new text replaces the
 * one on screen.
 */
public class CustomToastView {

    private static CustomToastView instance;

    /**
     * Bound to the main looper, so showToast can be called from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static synchronized CustomToastView getInstance() {
        if (instance == null) {
            instance = new CustomToastView();
        }
        return instance;
    }

    public void showToast(int resId, long duration) {
        // The string is looked up on the calling thread; only the display is posted.
        showToast(AppContextHolder.getContext().getString(resId), duration);
    }

    public void showToast(final String text, final long duration) {
        // Null or empty text shows nothing and leaves any current toast on screen.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(text, duration);
            }
        });
    }

    /** Shows the given view as the toast (the after-sales module's own toast layouts). */
    public void showToast(final View contentView, final long duration) {
        if (contentView == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = new Toast(AppContextHolder.getContext());
                toast.setView(contentView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Toast knows only two lengths: 2000 ms or less picks LENGTH_SHORT, anything
                // longer picks LENGTH_LONG. No timed cancel is posted for a view toast.
                toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private void show(String text, long duration) {
        Context context = AppContextHolder.getContext();
        if (toast != null) {
            toast.cancel();
        }
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp of padding, doubled at the sides: at density 2 that is 24 px top and bottom and 48
        // px left and right.
        int pad = (int) (12 * density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(6 * density);
        view.setBackground(bg);
        view.setText(text);
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        // The timer holds this toast, not the field, so an older timer cannot cancel a newer toast
        // shown in the meantime.
        final Toast shown = toast;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.cancel();
            }
        }, duration);
    }
}
