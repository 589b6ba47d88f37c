/*
 * Shows HTML text behind a notice icon, with every link recoloured and routed to a web view
 * activity in the host app. setImgAndText parses the HTML, and applyUrlSpans then rebuilds the
 * text with a leading space, replaces each URLSpan with a LinkSpan and puts an image span over
 * that space. LinkSpan and openUrl are static, so they reach resources and startActivity through
 * the application context stored in appContext.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.common.util.AppConfig;
import com.pelvolin.im.common.util.CommonUtil;
import com.pelvolin.lib.AppContextHolder;

import java.net.URLDecoder;

public class ImgAndTextView extends TextView {
    private static Context appContext = AppContextHolder.getAppContext();

    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ImgAndTextView(Context context) {
        super(context);
    }

    public ImgAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgAndTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String text;

    public void setImgAndText(String text) {
        this.text = text;
        // fromHtml gets no image getter here, so img tags do not load their pictures.
        setText(Html.fromHtml(text));
        applyUrlSpans();
    }

    private Html.ImageGetter getImageGetter() {

        return new HtmlImageGetter(this);
    }

    public void applyUrlSpans() {
        // LinkMovementMethod routes taps to the ClickableSpans added below; without it
        // LinkSpan.onClick never fires.
        setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = getText(); // 获得文字
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The leading space is the icon's slot, so each link range moves up by one: a link
            // over 4..9 becomes 5..10. clearSpans drops every copied span, so HTML styling such as
            // bold is not kept and only the links are restored.
            SpannableStringBuilder style = new SpannableStringBuilder(" " + text);
            style.clearSpans(); // should clear old spans
            for (URLSpan url : urls) {
                LinkSpan myURLSpan = new LinkSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url) + 1, sp.getSpanEnd(url) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.notice_img);
            int height = CommonUtil.getInstance().dip2px(getContext(), 12f);
            // The right edge, width plus 8dp, equals the intrinsic width: a 48px icon at 2x
            // density spans 16..48px and is 24px tall.
            int width = drawable.getIntrinsicWidth() - CommonUtil.getInstance().dip2px(getContext(), 8f);
            drawable.setBounds(CommonUtil.getInstance().dip2px(getContext(), 8f), 0, width + CommonUtil.getInstance().dip2px(getContext(), 8f), height);

            style.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            setText(style);
        }
    }

    static class LinkSpan extends ClickableSpan {

        private String url;

        static {
            // 仅引用 Hack 类，不会执行
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the colour after the parent has applied its link colour and underline.
            if (ds != null) {
                ds.setColor(appContext.getResources().getColor(ResourceIds.ColorRes.blue_color));
            }
        }

        @Override
        public void onClick(View widget) {
            openUrl(url);
        }
    }

    /**
     * 跳转到内置webView
     */
    private static void openUrl(String url) {
        // Does nothing unless both the url and the host package name are non-empty; the url is
        // URL-decoded as UTF-8 before it goes into the extra.
        if (!TextUtils.isEmpty(url)) {
            try {
                String packageName = AppConfig.getInstance(appContext).getHostPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    Intent intent = new Intent();
                    intent.setClassName(packageName, "com.pelvolin.ui.webview.gui.WebViewActivity");
                    intent.putExtra("url", URLDecoder.decode(url, "UTF-8"));
                    intent.putExtra("push_noti", 0);
                    intent.setPackage(packageName);
                    // NEW_TASK is needed to start an activity from the application context instead
                    // of from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            } catch (Exception e) {

            }
        }
    }
}
