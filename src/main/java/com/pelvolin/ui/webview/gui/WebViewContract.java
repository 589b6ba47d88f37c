/*
 * Defines the two sides of the web page screen: the Presenter receives page loading, URL override
 * and SSL error events from NewWebView, and the View receives progress, titles, errors, file
 * chooser requests and upload results back. Presenter is package-private, so only this package can
 * implement it. View is public and binds to a Presenter through BaseView.
 */
package com.pelvolin.ui.webview.gui;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.webview.view.NewWebView;

public class WebViewContract {

    interface Presenter extends BasePresenter {

        boolean overrideUrlLoading(NewWebView view, String url);

        void onWebVieWPageFinished(NewWebView webView, String url);

        void onWebViewPageStarted(NewWebView webView, String url);

        void onWebViewReceivedSslError(NewWebView webView, SslErrorHandler handler, SslError error);

    }

    public interface View extends BaseView<Presenter> {

        void setTargetUrl(String url);

        void setRedirectUrl(String redirectUrl);

        void setRefreshUrl(String refreshUrl);

        /**
         * 通知上传图片，返回结果
         */
        void uploadImgResult(int position, String jsonObject);

        void onWebViewProgressChanged(int newProgress);

        void onWebViewRefreshComplete();

        void onWebViewPageStartTitle(String url);

        void onWebViewReceivedTitle(String pageTitle, String url);

        void onWebViewOpenFileChooser(ValueCallback<Uri> valueCallback);

        /**
         * Its return tells the caller whether the chooser request was taken on.
         */
        boolean onWebViewShowFileChooser(ValueCallback<Uri[]> filePathCallback);

        void onWebViewReceivedError();

        Activity getNowActivity();

    }

}
