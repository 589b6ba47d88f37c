package com.pelvolin.im.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "working" panel with a spinner and a message, shown in the middle of a view of the
 * screen; it closes itself after a while or on a tap outside.
 */
public class LoadingDialog {

    private static final long AUTO_DISMISS_MS = 2000;

    private final Activity activity;
    private final int messageId;
    private PopupWindow popup;
    private View dismissAnchor;
    private Runnable pendingDismiss;

    /**
     * @param messageId the string resource of the message; 0 shows the spinner alone
     */
    public LoadingDialog(Activity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    /** Builds the panel. */
    public void init() {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.parseColor("#b3000000"));
        panel.addView(new ProgressBar(activity));
        if (messageId != 0) {
            TextView message = new TextView(activity);
            message.setTextColor(Color.WHITE);
            message.setText(messageId);
            panel.addView(message);
        }
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the panel in the middle of the anchor (init must have run). */
    public void showAt(View anchor) {
        if (popup == null || activity.isFinishing()) {
            return;
        }
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (pendingDismiss != null) {
            dismissAnchor.removeCallbacks(pendingDismiss);
        }
        dismissAnchor = anchor;
        pendingDismiss = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        anchor.postDelayed(pendingDismiss, AUTO_DISMISS_MS);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
