// Stand-in for the Weibo SDK (not served by any registry): called members only; see README.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    /**
     * Sends the request. Weibo answers by starting the sending activity again with an intent that
     * the activity passes to {@link #handleWeiboResponse}.
     */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);

    /** Calls the handler with the answer the intent carries; false when it carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
