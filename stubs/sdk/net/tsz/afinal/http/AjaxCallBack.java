// Stand-in for the afinal HTTP helper (net.tsz.afinal, not served by any registry): a small working replacement; see README.
package net.tsz.afinal.http;

import android.view.View;

/**
 * Receives the outcome of one FinalHttp request, always on the main thread: onStart before the
 * request is sent, then onSuccess with the response body, or onFailure.
 *
 * @param <T> the type of the answer; FinalHttp hands over the body as a String
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param t        the cause
     * @param errorNo  the HTTP status code, or 0 when no answer came
     * @param strMsg   a short description of the failure
     * @param listener what a retry control should do; FinalHttp passes null
     * @param img      a drawable for a failure view; FinalHttp passes 0 (the caller's default)
     * @param showTips whether the failure should be told to the user; FinalHttp passes true
     */
    public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
                          int img, boolean showTips) {
    }
}
