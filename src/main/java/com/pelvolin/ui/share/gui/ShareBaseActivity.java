/*
 * Receives Weibo share results. onCreate creates the API instance and calls finish, which only
 * schedules the close, then hands the intent to handleWeiboResponse. That call reaches onResponse,
 * which maps errCode to a result code and reports it with the transaction through sharePost.
 */
package com.pelvolin.ui.share.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.share.manager.JPShareController;
import com.pelvolin.ui.share.manager.WBShareManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class ShareBaseActivity extends FragmentActivity implements IWeiboHandler.Response {


    public IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeiboShareAPI = new WBShareManager(this).createWBApiInstance();

        finish();

        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {

        int platform = 4;

        int result = -2;

        // 0 maps to 1, 1 maps to -1, 2 maps to 0, and any other errCode keeps -2 without a toast.
        switch (baseResp.errCode) {
            case 0:
                result = 1;
                break;
            case 1:
                result = -1;
                ToastUtil.showShortToast("分享取消");
                break;
            case 2:
                result = 0;
                ToastUtil.showShortToast("分享失败");
                break;
            default:
                break;
        }

        JPShareController.sharePost(platform, baseResp.transaction, result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mWeiboShareAPI.handleWeiboResponse(intent, this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
