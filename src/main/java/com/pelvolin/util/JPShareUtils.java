/*
 * A process-wide singleton that lazily builds the Weibo and QQ SDK handles from the share keys and
 * hands each share request to one JPShareController. Before handing it on, it turns the caller's
 * ShareBean into the share package's ShareBean. Callers reach the single instance through
 * getInstances, and the Context of the first call fixes the application context that both SDK
 * handles are built with. The key getters ignore their Context argument and read the keys from the
 * share managers.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;

import com.pelvolin.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareController;
import com.pelvolin.ui.share.manager.QQShareManager;
import com.pelvolin.ui.share.manager.WBShareManager;
import com.pelvolin.ui.share.manager.WXShareManager;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Share and sign-in keys of the older screens, and their share calls. The sharing itself goes
 * through the share controller; QQ results go to the sharing activity when it listens for them
 * (ShareBaseActivity does, and re-broadcasts them).
 */
public class JPShareUtils {

    private static JPShareUtils instance;

    private final Context appContext;
    private final JPShareController controller = new JPShareController();
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent mTencent;

    private JPShareUtils(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no reference to
        // the activity passed in first.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context of any later
     * call is ignored.
     */
    public static synchronized JPShareUtils getInstances(Context context) {
        if (instance == null) {
            instance = new JPShareUtils(context);
        }
        return instance;
    }

    public String getWxShareKey(Context context) {
        return WXShareManager.getWxShareKey();
    }

    public String getQQShareKey(Context context) {
        return QQShareManager.getQQShareKey();
    }

    public String getWBShareKey(Context context) {
        return WBShareManager.getWBShareKey();
    }

    public String getShareRedirectUrl(Context context) {
        return JPShareController.getShareRedirectUrl();
    }

    public IWeiboShareAPI getmWeiboShareAPI() {
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(appContext, getWBShareKey(appContext));
            // Registration runs once, right after creation, because the handle is then cached in
            // the field for every later call.
            mWeiboShareAPI.registerApp();
        }
        return mWeiboShareAPI;
    }

    public Tencent getmTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(getQQShareKey(appContext), appContext);
        }
        return mTencent;
    }

    /**
     * Copies the title, content, image address, target address and share type, together with the
     * activity, into a new bean; a null bean throws here.
     */
    private static com.pelvolin.ui.share.bean.ShareBean convert(Activity activity, ShareBean bean) {
        return new com.pelvolin.ui.share.bean.ShareBean(activity, bean.getTitle(), bean.getContent(),
                bean.getImgUrl(), bean.getTargetUrl(), bean.getShareType());
    }

    /** WeChat friends. */
    public void shareToWeiXin(Activity activity, ShareBean bean) {
        controller.shareToWeiXin(activity, convert(activity, bean));
    }

    /** scene 0: WeChat friends, 1: moments. */
    public void shareToWeiXin(Activity activity, ShareBean bean, int scene) {
        // The scene value is passed through unchanged, with null as the last argument.
        controller.shareToWeiXin(activity, convert(activity, bean), scene, null);
    }

    public void shareToQQ(Activity activity, ShareBean bean) {
        // QQ results can reach the activity only when it implements IUiListener; otherwise null is
        // passed to the controller as the listener.
        controller.shareToQQ(activity, convert(activity, bean),
                activity instanceof IUiListener ? (IUiListener) activity : null);
    }

    public void shareToWeiBo(Activity activity, ShareBean bean) {
        controller.shareToWeiBo(activity, convert(activity, bean));
    }

    public void shareWithSMS(Activity activity, ShareBean bean) {
        controller.shareWithSMS(activity, convert(activity, bean));
    }
}
