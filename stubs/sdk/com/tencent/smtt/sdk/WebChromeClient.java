// Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): hands on to android.webkit; see README.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

/**
 * Told about a page's progress, title and file choosing; the platform web view's chrome client
 * calls these with the X5 WebView. By default a file chooser goes to openFileChooser, which by
 * default chooses nothing.
 */
public class WebChromeClient {

    /** What a page's file chooser asks for. */
    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }

        public boolean isCaptureEnabled() {
            return params.isCaptureEnabled();
        }

        public Intent createIntent() {
            return params.createIntent();
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams params) {
        String[] types = params.getAcceptTypes();
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, types != null && types.length > 0 ? types[0] : "", params.isCaptureEnabled() ? "*" : "");
        return true;
    }
}
