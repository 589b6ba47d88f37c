/*
 * Shows an HTML string as text and turns each of its links into a clickable span that opens the
 * URL through Controller and is drawn in the view's own text color without an underline.
 * setTextInfo stores and parses the text, then records the paint color before calling setOnClick,
 * which rebuilds the text with the replacement spans. MyUrlSpan reads that color each time it
 * draws, so a link drawn before setTextInfo has run uses color 0.
 */
package com.pelvolin.aftersales.moneytrace.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;

public class AftersaleIntoText extends AppCompatTextView {
    private static final Context mContext = AppEngine.getApplication();

    private String text;
    private int textColor;

    public AftersaleIntoText(Context context) {
        super(context);
    }

    public AftersaleIntoText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextInfo(String text) {
        this.text = text;
        setText(Html.fromHtml(text));
        //获取当前文字颜色，供链接样式后续使用
        textColor = getPaint().getColor();
        LogUtils.logVerbose("jiongjiong", "color:" + getCurrentTextColor());
        setOnClick();
    }

    public void setOnClick() {
        // Without LinkMovementMethod, taps would not reach ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = getText();

        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy is prefixed with one space, so each link position moves right by one: a
            // link on 0..4 in the parsed text goes on 1..5 here. Clearing spans leaves only the
            // MyUrlSpan instances added below.
            SpannableStringBuilder style = new SpannableStringBuilder(" " + text);
            style.clearSpans();
            for (URLSpan url : urls) {
                MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url) + 1,
                        sp.getSpanEnd(url) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(style);
        }
    }


    class MyUrlSpan extends ClickableSpan {
        private String mUrl;

        public MyUrlSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Controller.openUrl(mUrl);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                // Uses the outer view's textColor field, read at draw time rather than when the
                // span was created.
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        }
    }

}
