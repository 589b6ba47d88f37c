package com.base.ib.webview.core;

/**
 * The screen that hosts a web page (WebFragment): its title bar and the page's control over it.
 */
public interface WebController {

    void setWebViewTitle(String title);

    void setTitleBarVisibility(boolean visible);

    /**
     * The page takes horizontal gestures (true) or gives them back (false).
     *
     * @return true when the host handled it; otherwise the web view intercepts itself
     */
    boolean setSlidingFocus(boolean hasFocus);

    /** Whether the page may be pulled down past its top (rubber band). */
    boolean supportDownFlexibly();

    void setShareBtnRes(int resId);

    void setShareBtnVisible(boolean isShow);

    /** An image button at the top right that opens targetUrl; empty values hide it. */
    void setTitleRightBtn(String title, String targetUrl);
}
