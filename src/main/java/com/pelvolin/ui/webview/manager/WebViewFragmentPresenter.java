/*
 * Operations the host of a web view fragment uses on its presenter: target URL, back check, share
 * bean, page title and activity results.
 */
package com.pelvolin.ui.webview.manager;

import android.content.Intent;

import com.pelvolin.ui.share.bean.JPShareViewBean;

public interface WebViewFragmentPresenter {

    void setTargetUrl(String url);

    boolean onWebViewCanGoBack();

    JPShareViewBean getWebJsShareBean();

    /**
     * 获取WebView的title
     */
    String getWebViewTitle();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
