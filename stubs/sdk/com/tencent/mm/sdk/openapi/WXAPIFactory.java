// Stand-in for the older WeChat SDK (com.tencent.mm.sdk, not served by any registry): called members only; see README.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Handles of the older SDK, working through the current one (com.tencent.mm.opensdk).
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return api.registerApp(id);
            }

            @Override
            public boolean isWXAppInstalled() {
                return api.isWXAppInstalled();
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return api.isWXAppSupportAPI();
            }

            @Override
            public int getWXAppSupportAPI() {
                return api.getWXAppSupportAPI();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Any request other than a sign-in gives false in this stub, which passes only
                // SendAuth on to the current SDK; the older library also sends other kinds, such
                // as shares.
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Req old = (SendAuth.Req) req;
                com.tencent.mm.opensdk.modelmsg.SendAuth.Req auth = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
                auth.scope = old.scope;
                auth.state = old.state;
                auth.transaction = old.transaction;
                auth.openId = old.openId;
                return api.sendReq(auth);
            }
        };
    }
}
