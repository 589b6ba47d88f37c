package com.base.ib.webview.core;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The page's "webviewClickListener" object: the page calls shared by every web screen (share
 * button, top-right button, closing the page). Screens subclass it with the calls they add; each
 * call goes to the presenter given here.
 */
public class JsObjectBridge {

    protected final BaseWebPresenter presenter;

    public JsObjectBridge(BaseWebPresenter presenter) {
        this.presenter = presenter;
    }

    /** Shows or hides the host's share button. */
    @JavascriptInterface
    public void setShareBtnVisible(boolean visible) {
        if (presenter != null && presenter.mIView != null && presenter.mIView.getPresenter() != null) {
            presenter.mIView.getPresenter().setShareBtnVisible(visible);
        }
    }

    /** The page's top-right button, as JSON {"title": image url, "url": link}. */
    @JavascriptInterface
    public void setNavRightBtn(String jsonStr) {
        if (presenter != null) {
            presenter.setNavRightBtn(jsonStr);
        }
    }

    /** Closes the page's screen. */
    @JavascriptInterface
    public void closeWindow() {
        if (presenter != null && presenter.mIView != null) {
            final Activity activity = presenter.mIView.getActivity2();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }
    }
}
