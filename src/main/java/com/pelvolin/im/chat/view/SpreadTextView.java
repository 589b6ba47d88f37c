/*
 * setSpreadContent stores the text and row position in fields that the link's click reads later.
 * Both constructors install a link movement method, without which the ClickableSpan would get no
 * taps.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A robot reply's text that shows its first MAX_CHARS characters with "展开全文" until the user
 * expands it; the listener hears which row expanded, so the row stays expanded when it is shown
 * again.
 */
public class SpreadTextView extends TextView {

    public static final int MAX_CHARS = 150;

    public interface SpreadListener {
        void onSpread(int position);
    }

    private SpreadListener listener;
    private CharSequence fullText = "";
    private int position;

    public SpreadTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public SpreadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(SpreadListener listener) {
        this.listener = listener;
    }

    /**
     * @param spread whether the row was expanded before
     */
    public void setSpreadContent(Spanned content, int position, boolean spread) {
        this.fullText = content;
        // The field, not the argument, is what the click reports, so a reused view reports the row
        // it was last bound to.
        this.position = position;
        // A 150-character reply is shown whole; one of 151 characters is cut to 150, then gets
        // "..." and the link.
        if (spread || content.length() <= MAX_CHARS) {
            setText(content);
            return;
        }
        SpannableStringBuilder shortText = new SpannableStringBuilder(content.subSequence(0, MAX_CHARS));
        shortText.append("...");
        // The span starts after the ellipsis, so only "展开全文" is tappable: for a cut at 150, it
        // covers characters 153 to 157.
        int start = shortText.length();
        shortText.append("展开全文");
        shortText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // This reads fullText, so the expanded text is always the content of the latest
                // call.
                setText(fullText);
                if (listener != null) {
                    listener.onSpread(SpreadTextView.this.position);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link keeps its colour from the paint but loses its underline.
                ds.setUnderlineText(false);
            }
        }, start, shortText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shortText);
    }
}
