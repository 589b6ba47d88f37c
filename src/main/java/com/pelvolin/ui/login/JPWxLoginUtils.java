/*
 * Wraps WeChat login: the shared instance creates an IWXAPI with the app's WeChat key and
 * registers it when first built, and wxLogin sends an authorization request with scope
 * snsapi_userinfo. Only the first Activity passed to getInstances is used, and later ones are
 * ignored.
 */
package com.pelvolin.ui.login;

import android.app.Activity;

import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class JPWxLoginUtils {

    static JPWxLoginUtils instance;
    public IWXAPI api;

    public static JPWxLoginUtils getInstances(Activity mContext) {

        if (instance == null) {
            instance = new JPWxLoginUtils(mContext);
        }
        return instance;

    }

    private void initWeiXing(Activity mContext) {

        String appId = JPShareUtils.getInstances(mContext).getWxShareKey(mContext);
        api = WXAPIFactory.createWXAPI(mContext, appId, false);
        api.registerApp(appId);
    }

    public JPWxLoginUtils(Activity mContext) {

        initWeiXing(mContext);

    }

    public void wxLogin() {

        SendAuth.Req req = new SendAuth.Req();
        // wxLogin only sends the request and handles no reply here; state always carries the same
        // fixed value.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_jiukuaiyou";
        req.transaction = Utils.getInstance().buildTransaction("0", "");
        api.sendReq(req);

    }

}
