/*
 * Declares what a screen showing a web page must offer so a controller can drive it: title,
 * loading and error states, URL loading and reload, refresh and progress toggles, full-screen
 * mode, share URL and state restore.
 */
package com.base.ib.webview.gui;

import android.app.Activity;
import android.os.Bundle;

import com.base.ib.webview.core.WebController;

public interface BrowserView {

    WebController getPresenter();

    Activity getActivity2();

    /** The activity showing the page (a fragment's host). */
    Activity getActivity();

    void setTitle(String title);

    void showLoading();

    void showError(String message);

    void restoreState(Bundle bundle);

    void loadUrl(String url);

    void setFullScreen(boolean fullscreen);

    void setRefreshEnabled(boolean enabled);

    void setProgressVisible(boolean visible);

    void reload();

    void setShareUrl(String shareUrl);
}
