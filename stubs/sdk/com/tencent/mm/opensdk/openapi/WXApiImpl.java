// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * The handle that WXAPIFactory makes. No WeChat can run here, so nothing is ever signed in, shared
 * or paid: when the WeChat package is on the device (only a test can put it there), each request
 * is answered "cancelled by the user" (ERR_USER_CANCEL; a subscription's action "cancel") through
 * the app's entry activity, as WeChat answers: WXPayEntryActivity for pay, WXEntryActivity for the
 * rest. Without the package, sendReq returns false and no answer comes.
 */
public final class WXApiImpl implements IWXAPI {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The API level this SDK asks of WeChat. */
    public static final int SDK_API_LEVEL = 0x27000D00;

    private static final String TAG = "WXApi";
    private static final String META_API_LEVEL = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

    private final Context mContext;
    private String mAppId;
    private boolean mDetached;

    public WXApiImpl(Context context, String appId) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (mDetached) {
            return false;
        }
        if (appId != null) {
            mAppId = appId;
        }
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechatInfo() != null;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return getWXAppSupportAPI() >= SDK_API_LEVEL;
    }

    /** The level the WeChat package declares in its meta-data, or this SDK's level if none. */
    @Override
    public int getWXAppSupportAPI() {
        PackageInfo info = wechatInfo();
        if (info == null) {
            return 0;
        }
        ApplicationInfo app = info.applicationInfo;
        if (app != null && app.metaData != null && app.metaData.containsKey(META_API_LEVEL)) {
            return app.metaData.getInt(META_API_LEVEL);
        }
        return SDK_API_LEVEL;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (mDetached || req == null || !req.checkArgs()) {
            return false;
        }
        if (!isWXAppInstalled()) {
            Log.i(TAG, "WeChat is not installed; request " + req.getType() + " not sent");
            return false;
        }
        BaseResp resp = cancelledAnswer(req);
        if (resp == null) {
            return false;
        }
        String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? "WXPayEntryActivity" : "WXEntryActivity";
        ComponentName component = entryActivity(entry);
        if (component == null) {
            Log.w(TAG, "no " + entry + " in " + mContext.getPackageName() + " for the answer");
            return false;
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (mDetached || intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_COMMAND)) {
            return false;
        }
        BaseResp resp = newResp(extras.getInt(BaseResp.KEY_COMMAND));
        if (resp == null) {
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }

    @Override
    public void detach() {
        mDetached = true;
    }

    /** The answer of a user who turned the request down, or null for a request of unknown type. */
    public static BaseResp cancelledAnswer(BaseReq req) {
        BaseResp resp = newResp(req.getType());
        if (resp == null) {
            return null;
        }
        if (req instanceof SendAuth.Req) {
            ((SendAuth.Resp) resp).state = ((SendAuth.Req) req).state;
        } else if (req instanceof SubscribeMessage.Req) {
            SubscribeMessage.Req r = (SubscribeMessage.Req) req;
            SubscribeMessage.Resp s = (SubscribeMessage.Resp) resp;
            s.scene = r.scene;
            s.templateID = r.templateID;
            s.reserved = r.reserved;
            s.action = "cancel";
        } else if (req instanceof PayReq) {
            ((PayResp) resp).prepayId = ((PayReq) req).prepayId;
            ((PayResp) resp).extData = ((PayReq) req).extData;
        }
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled by the user";
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        return resp;
    }

    private static BaseResp newResp(int type) {
        switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                return new SendAuth.Resp();
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                return new SendMessageToWX.Resp();
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                return new PayResp();
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
                return new SubscribeMessage.Resp();
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                return new WXLaunchMiniProgram.Resp();
            default:
                return null;
        }
    }

    private PackageInfo wechatInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's activity named "<any package>.wxapi.<simpleName>", as WeChat looks it up. */
    private ComponentName entryActivity(String simpleName) {
        String pkg = mContext.getPackageName();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    if (a.name != null && a.name.endsWith(".wxapi." + simpleName)) {
                        return new ComponentName(pkg, a.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "cannot read the activities of " + pkg, e);
        }
        return null;
    }
}
