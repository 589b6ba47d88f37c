/*
 * Sends WeChat authorization requests through an IWXAPI that the constructor registers with the
 * app id from WXShareManager. wxLogin and wxBind build the same SendAuth request, with scope
 * snsapi_userinfo and a state chosen by AppConfig.isJiukuaiyou. They differ only in the first
 * argument given to MiscUtils.joinWithTimestamp for the transaction.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;

import com.base.ib.config.AppConfig;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.share.manager.WXShareManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JPWxLoginUtils {

    /**
     * Set once in the constructor; it is public, so other classes can use the same registered
     * client.
     */
    public IWXAPI api;

    private void initWeiXing(Activity mActivity){
        String APP_ID = WXShareManager.getWxShareKey();
        api = WXAPIFactory.createWXAPI(mActivity, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public JPWxLoginUtils(Activity mActivity) {
        initWeiXing(mActivity);
    }

    /**
     * 微信登录
     */
    public void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";

        if (AppConfig.isJiukuaiyou){
            req.state = "wechat_jiukuaiyou";
        } else {
            req.state = "wechat_pelvolin";
        }

        // The "0" passed here is the only difference from wxBind, which passes "2".
        req.transaction = MiscUtils.joinWithTimestamp("0","");
        api.sendReq(req);
    }

    /**
     * 微信绑定
     */
    public void wxBind() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";

        if (AppConfig.isJiukuaiyou){
            req.state = "wechat_jiukuaiyou";
        } else {
            req.state = "wechat_pelvolin";
        }

        req.transaction = MiscUtils.joinWithTimestamp("2","");
        api.sendReq(req);
    }
}
