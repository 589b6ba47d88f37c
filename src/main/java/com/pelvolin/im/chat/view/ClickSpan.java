package com.pelvolin.im.chat.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable stretch of a chat line: coloured and without underline by the caller's colour span,
 * the tap goes to the listener.
 */
public class ClickSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public ClickSpan(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
