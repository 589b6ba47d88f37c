package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page block inside a goods list: scripts on, links opening in place.
 */
public class AdWebview extends WebView {

    public AdWebview(Context context) {
        super(context);
        init();
    }

    public AdWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        setWebViewClient(new WebViewClient());
    }
}
