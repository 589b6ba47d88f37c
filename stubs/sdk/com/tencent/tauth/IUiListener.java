// Stand-in for the QQ open SDK (not served by any registry): called members only; see README.
package com.tencent.tauth;

/**
 * The outcome of a QQ sign-in, share or query, on the main thread.
 */
public interface IUiListener {
    /** @param response the answer, a JSONObject */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
