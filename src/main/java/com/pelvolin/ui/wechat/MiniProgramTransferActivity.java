/*
 * Reads a mini-program user name, path and type from the launching intent, asks the WeChat SDK to
 * open that mini program, and closes at once without showing any screen of its own.
 * readIntentExtras has to run before launchMiniProgram, because the request is built from the
 * fields it fills.
 */
package com.pelvolin.ui.wechat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.share.manager.WXShareManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramTransferActivity extends RxActivity {
    private String userName;
    private String path;
    private String programType;

    private void readIntentExtras() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        path = intent.getStringExtra("path");
        programType = intent.getStringExtra("ptype");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showAnimation = false;
        super.onCreate(savedInstanceState);

        readIntentExtras();
        launchMiniProgram();

        // The request has already been handed to the SDK by this point, so the activity finishes
        // in the same onCreate call.
        finish();
    }

    private void launchMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WXShareManager.getWxShareKey(), false);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Without a user name no request is sent, and the activity just closes.
        if (!TextUtils.isEmpty(userName)) {
            req.userName = userName;
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = 0;
            // A missing "ptype" extra is switched on as an empty string, because a switch on a
            // null String throws a NullPointerException. For example, "2" gives type 2, while "3",
            // null or any other value leaves type 0.
            switch (programType == null ? "" : programType) {
                case "1":
                    req.miniprogramType = 1;
                    break;
                case "2":
                    req.miniprogramType = 2;
                    break;
                case "3":
                    req.miniprogramType = 0;
                    break;
            }

            api.sendReq(req);
        }
    }
}
