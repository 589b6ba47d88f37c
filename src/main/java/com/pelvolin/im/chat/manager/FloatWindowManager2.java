/*
 * Keeps one floating bubble in static fields shared by all callers. show builds the bubble from
 * the Application context and attaches it as an overlay window; bubble is set only after that
 * succeeds, so isShowing reflects whether it is really on screen. hide detaches it and, unless
 * asked to keep it, also drops the red dot. showRedDot and hasRedDot work on whatever dot is
 * current, even while the bubble is hidden.
 */
package com.pelvolin.im.chat.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.im.chat.gui.IMActivity;

import org.simple.eventbus.EventBus;

/**
 * The floating "客服" bubble over other screens while a chat goes on in the background: a tap
 * goes back to the chat (and, when the bubble was shown over the after-sales pages, tells the chat
 * the user came back from there); a red dot marks messages that came in meanwhile.
 */
public class FloatWindowManager2 {

    /**
     * Non-null only while the view is attached to the window manager.
     */
    private static View bubble;
    /**
     * Can outlive the bubble when hide keeps the dot; a later show with no bubble replaces it with
     * a new, hidden dot.
     */
    private static View redDot;
    private static boolean aftersaleTouch;

    public static boolean isShowing() {
        return bubble != null;
    }

    public static boolean hasRedDot() {
        return redDot != null && redDot.getVisibility() == View.VISIBLE;
    }

    public static void show(final Application app, boolean fromAftersale) {
        // Set before the early return, so when the bubble is already up the latest call still
        // decides what a tap posts.
        aftersaleTouch = fromAftersale;
        if (bubble != null) {
            return;
        }
        Context context = app;
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("客服");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.parseColor("#ff464e"));
        // Sizes are in dp, scaled by density: at density 3 the bubble is 144 px square and the dot
        // 24 px.
        int size = (int) (48 * density);
        root.addView(label, new FrameLayout.LayoutParams(size, size));
        redDot = new View(context);
        redDot.setBackgroundColor(Color.RED);
        redDot.setVisibility(View.GONE);
        int dot = (int) (8 * density);
        root.addView(redDot, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aftersaleTouch) {
                    // Posted before the activity starts, so the chat hears of the return from the
                    // after-sales pages first.
                    EventBus.getDefault().post("", "im_aftersales_refund_back");
                }
                Intent intent = new Intent(app, IMActivity.class);
                // NEW_TASK is required to start an activity from the Application context;
                // SINGLE_TOP reuses an IMActivity already on top instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                app.startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys and the keyboard stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        try {
            windowManager(app).addView(root, params);
            bubble = root;
        } catch (Exception e) {
            // no overlay permission: no bubble
            redDot = null;
        }
    }

    public static void hide(Application app, boolean keepDot) {
        if (bubble != null) {
            try {
                // A failed removal is ignored; the bubble reference is cleared either way.
                windowManager(app).removeView(bubble);
            } catch (Exception e) {
                // already gone
            }
        }
        bubble = null;
        if (!keepDot) {
            redDot = null;
        }
    }

    public static void showRedDot() {
        // Does nothing when there is no dot.
        if (redDot != null) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
