/*
 * Reuses one PopupWindow for every long press. show stores the text and then places the popup; the
 * click handler reads that stored text, so it always copies the text of the latest show and then
 * closes the popup.
 */
package com.pelvolin.im.chat.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The "复制" bubble over a long-pressed chat text: a tap copies the text to the clipboard.
 */
public class CopyPopup {

    private final Context context;
    private final PopupWindow popup;
    private final TextView copyView;
    /**
     * The popup height, 36 dp (72 px at density 2); it also sets the offsets in show.
     */
    private final int height;
    private String text = "";

    public CopyPopup(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (36 * density);
        copyView = new TextView(context);
        copyView.setText("复制");
        copyView.setTextColor(Color.WHITE);
        copyView.setGravity(Gravity.CENTER);
        copyView.setPadding((int) (14 * density), 0, (int) (14 * density), 0);
        copyView.setBackgroundColor(Color.parseColor("#cc000000"));
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) CopyPopup.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The clip is labelled "chat"; the toast appears only when a clipboard service
                    // was returned, and the popup is dismissed either way.
                    cm.setPrimaryClip(ClipData.newPlainText("chat", text));
                    Toast.makeText(CopyPopup.this.context, "已复制", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });
        popup = new PopupWindow(copyView, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        // With a background drawable set, touches outside dismiss the popup on older platform
        // versions as well.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the bubble for the text shown in rect (screen coordinates): mode 0 above it, mode 1
     * below it (when there is no room above).
     */
    public void show(TextView anchor, Rect rect, int mode, String text) {
        // A null text is stored as "", so a copy never gets null.
        this.text = text == null ? "" : text;
        // Mode 0 puts the popup's top one height above the text's top (top 400, height 72 gives y
        // 328); any other mode puts it at the text's bottom.
        int y = mode == 0 ? rect.top - height : rect.bottom;
        // LEFT and TOP gravity make x and y offsets from the screen's top-left; x is the text's
        // centre minus the height (centre 300, height 72 gives x 228).
        popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, rect.centerX() - height, y);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        // Does nothing when the popup is hidden, so it can be called from anywhere.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
