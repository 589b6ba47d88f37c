package com.pelvolin.ui.share.manager;

import android.app.Activity;
import android.content.Context;

import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.share.bean.ShareBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Share entry of the share popup (JPShareDialog): one call per platform, each handed to
 * JPShareController with the popup's activity. QQ results are reported as JPShareActivity reports
 * them (1 done, 0 failed, -1 cancelled).
 */
public class JPShareUtils {

    private static JPShareUtils instance;

    private final JPShareController controller = new JPShareController();

    public static synchronized JPShareUtils getInstances(Context context) {
        if (instance == null) {
            instance = new JPShareUtils();
        }
        return instance;
    }

    public String getWxShareKey(Context context) {
        return WXShareManager.getWxShareKey();
    }

    /** WeChat friends. */
    public void shareToWeiXin(Context context, ShareBean sb) {
        shareToWeiXin(context, sb, 0);
    }

    /** scene 0: WeChat friends, 1: moments. */
    public void shareToWeiXin(Context context, ShareBean sb, int scene) {
        controller.shareToWeiXin((Activity) context, sb, scene, null);
    }

    public void shareToQQ(Context context, final ShareBean sb) {
        controller.shareToQQ((Activity) context, sb, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtil.showShortToast("分享成功");
                JPShareController.sharePost(3, sb.getShare_action(), 1);
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShortToast("分享失败");
                JPShareController.sharePost(3, sb.getShare_action(), 0);
            }

            @Override
            public void onCancel() {
                ToastUtil.showShortToast("取消分享");
                JPShareController.sharePost(3, sb.getShare_action(), -1);
            }
        });
    }

    public void shareToWeiBo(Context context, ShareBean sb) {
        controller.shareToWeiBo((Activity) context, sb);
    }

    /** The content and the link as a text message (needs a SIM card). */
    public void shareWithSMS(Context context, ShareBean sb) {
        controller.shareWithSMS(context, sb);
    }
}
