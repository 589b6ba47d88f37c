/*
 * Receives Alipay share callbacks: the SDK api routes each incoming intent to onResp. onResp turns
 * the result code into a toast and a report to JPShareController, then closes the activity.
 */
package com.pelvolin.ui.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.share.manager.JPShareController;
import com.pelvolin.ui.share.manager.ZFBShareManager;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {
    private IAPApi shareApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = new ZFBShareManager(this).createZFBApiInstance();
        Intent intent = getIntent();
        shareApi.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // already running.
        setIntent(intent);
        shareApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String message;
        int shareResult;
        String sessionId = resp.transaction;

        // Error code 0 maps to shareResult 1, -2 (cancelled) maps to -1, and every other code maps
        // to 0. For example, errCode -1 shows the failure toast and reports 0.
        switch (resp.errCode) {
            case 0:
                message = "分享成功";
                shareResult = 1;
                break;
            case -2:
                message = "分享取消";
                shareResult = -1;
                break;
            default:
                message = "分享失败";
                shareResult = 0;
                break;
        }
        ToastUtil.showToast(message);
        JPShareController.sharePost(0, sessionId, shareResult);
        // Finishing here closes the activity after each response, whatever the result.
        finish();
    }
}
