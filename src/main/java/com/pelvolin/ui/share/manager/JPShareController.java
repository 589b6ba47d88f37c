/*
 * Single entry point for sharing: each share method stores the current time in a static field and
 * then hands the ShareBean to a new platform manager built for that one call. When a WeiXin or QQ
 * callback later calls the static sharePost, it measures the time since the most recent share
 * started. It relabels a WeiXin result when the last WeiXin share went to the timeline, then
 * reports the result through a qimi URI, a ShareManager bundle and an analytics event. On success
 * it hands off to JPShareManager.getSharePresent. SMS sharing and the per-app redirect URL helpers
 * sit alongside.
 */
package com.pelvolin.ui.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.webview.manager.ShareManager;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享统一入口
 */
public class JPShareController {
    /**
     * Static, so sharePost can read it without an instance; only the WeiXin methods set it, and
     * each call overwrites the previous value.
     */
    private static boolean isPyq = false;
    /**
     * Shared by every instance; each share method overwrites it, so sharePost always measures from
     * the most recent share start.
     */
    private static long startTime;

    public void shareToWeiBo(Activity mContext,ShareBean shareBean){
        startTime = System.currentTimeMillis();
        WBShareManager manager = new WBShareManager(mContext);
        manager.shareToWeiBo(shareBean);
    }

    /**
     * Defaults to shareType 0, the friend target in the javadoc below, with no separate WeiXin
     * image URL.
     */
    public void shareToWeiXin(Activity mContext,ShareBean shareBean){
        shareToWeiXin(mContext,shareBean, 0,null);
    }

    public void shareToWeiXin(Activity mContext,ShareBean shareBean,String shareWXImgUrl){
        shareToWeiXin(mContext,shareBean, 0,shareWXImgUrl);
    }

    public void shareToWeiXinPic(Activity mContext,ShareBean shareBean, int shareType,Bitmap bitmap){
        // shareType 1 marks a timeline share; sharePost reads this flag later to relabel platform
        // 1 as 2.
        isPyq = (shareType == 1);
        startTime = System.currentTimeMillis();
        WXShareManager wxShareManager = new WXShareManager(mContext);
        wxShareManager.shareToWeiXinPic(shareBean, shareType,bitmap);
    }
    /**
     * @param shareType  0:加微信好友,1:加微信朋友圈
     * @param shareWXImgUrl 微信分享图片链接
     */
    public void shareToWeiXin(Activity mContext,ShareBean shareBean, int shareType,String shareWXImgUrl){
        isPyq = (shareType == 1);
        startTime = System.currentTimeMillis();
        WXShareManager wxShareManager = new WXShareManager(mContext);
        wxShareManager.shareToWeiXin(shareBean, shareType,shareWXImgUrl);
    }

    public void shareToQQZone(Activity mContext,ShareBean shareBean, IUiListener listener){
        startTime = System.currentTimeMillis();
        QQShareManager qqshareManager = new QQShareManager(mContext);
        qqshareManager.shareToQQZone(shareBean,listener);
    }

    public void shareToQQ(Activity mContext,ShareBean shareBean,IUiListener listener){
        startTime = System.currentTimeMillis();
        QQShareManager qqshareManager = new QQShareManager(mContext);
        qqshareManager.shareToQQ(shareBean,listener);
    }

    public void shareToQQ(Activity mContext,ShareBean shareBean, String imageUrl, IUiListener listener){
        startTime = System.currentTimeMillis();
        QQShareManager qqshareManager = new QQShareManager(mContext);
        qqshareManager.shareToQQ(shareBean, imageUrl,listener);
    }

    /**
     * 微信、QQ分享回调发送分享到后台统计信息
     */
    public static void sharePost(int platform ,String shareAction, int status) {
        // Example: a share started at 10000 ms and a callback at 13500 ms give spentTime 3500,
        // reported below as "3" because integer division drops the remainder.
        long endTime = System.currentTimeMillis();
        long spentTime = 0;
        spentTime = (endTime - startTime);
        // The relabel applies only to platform 1, and only when the last WeiXin share had
        // shareType 1.
        if (platform == 1 && isPyq){
            platform = 2;
        }
        // The JSON is built by concatenation, which needs no escaping because every value is a
        // number; status 1, 3 s and platform 2 give
        // content={"status":"1","time":"3","platform":"2"}.
        final String URI = "qimi://action?type=share_complete&content=" +
                "{\"status\":\"" + status + "\",\"time\":\"" + (spentTime / 1000) + "\",\"platform\":\"" + platform + "\"}";
        Controller.openUri(URI);
        LogUtils.logVerbose("", "sharePost# uri=" + URI);
        // For status -2 only the URI above is opened; the bundle broadcast, the success handling
        // and the analytics event are all skipped.
        if (status != -2){
            Bundle bundle = new Bundle();
            bundle.putInt("share_extra", status);
            bundle.putString("share_action", shareAction);
            ShareManager.getInstance().post(bundle);
            // Only status 1 counts as success and leads to JPShareManager.getSharePresent.
            if (status == 1){
                handleShareSuccess();
            }
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("platform", String.valueOf(platform));
                jsonData.put("status", String.valueOf(status));
                StatistFacade.logEventWithLabel("click_share_result", jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享成功页面回调
     */
    private static void handleShareSuccess() {
        JPShareManager.getSharePresent();
    }

    /**
     * 短信分享
     * @param shareBean -- content:分享内容，targetUrl:分享链接
     */
    public void shareWithSMS(Context context, ShareBean shareBean) {
        if (shareBean == null){
            ToastUtil.showShortToast("分享标题不能为空");
            return;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only an absent SIM is rejected; every other SIM state goes on to the SMS intent.
        if (TelephonyManager.SIM_STATE_ABSENT == tm.getSimState()){
            ToastUtil.showShortToast("请确认sim卡是否插入或者sim卡暂时不可用！");
            return ;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        String sms_body = (shareBean.getContent() == null ? "" : shareBean.getContent())
                + (shareBean.getTargetUrl() == null ? "" : shareBean.getTargetUrl());
        if (!TextUtils.isEmpty(sms_body)) {
            sendIntent.putExtra("sms_body", sms_body);
            context.startActivity(sendIntent);
        } else {
            ToastUtil.showShortToast("分享内容不存在");
        }
    }


    /**
     * 获取分享链接
     */
    public static String getShareRedirectUrl() {
        String shareUrl = null;
        // App type 0 and app type 1 each get their own site; any other app type returns null.
        if (AppConfig.getInstance(AppEngine.getApplication()).getAppType() == 0) {
            shareUrl = "https://www.shopmall.example";
        } else if (AppConfig.getInstance(AppEngine.getApplication()).getAppType() == 1) {
            shareUrl = "https://www.bargainmall.example";
        }
        return shareUrl;
    }

    /**
     * 获取解码后的分享链接
     */
    public String getDecodeRedirectUrl(Context context) {

        String shareUrl = "";
        shareUrl = getShareRedirectUrl();

        // A null or empty URL from getShareRedirectUrl gives null; otherwise the URL is returned
        // with its percent-escapes decoded.
        if(!TextUtils.isEmpty(shareUrl)){
            return Uri.decode(shareUrl);
        }
        return null;
    }

    public static Bitmap getDefaultShareImg(Context context) {
        // BitmapFactory.decodeResource returns null if the drawable cannot be decoded into a
        // bitmap, so callers should allow for null.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
    }


}
