// Stand-in for the Weibo SDK (not served by any registry): called members only; see README.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Implemented by the activity that receives Weibo's answers. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
