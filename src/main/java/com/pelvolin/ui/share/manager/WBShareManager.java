/*
 * Shares a ShareBean to Sina Weibo through the Weibo share SDK. The public shareToWeiBo checks the
 * bean, picks or downloads an image, and hands off to the private overload. That overload builds a
 * WeiboMultiMessage, attaches any stored OAuth token and sends the request. A token returned on
 * completion is saved back through AccessTokenKeeper. The constructor creates and registers one
 * IWeiboShareAPI, kept in mWeiboShareAPI and reused by later sends, and the app key depends on the
 * AppConfig environment.
 */
package com.pelvolin.ui.share.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.AccessTokenKeeper;
import com.pelvolin.ui.share.bean.ShareBean;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBShareManager {

    /**
     * Created lazily by createWBApiInstance and reused for each send from this instance; it is
     * public, so outside code can read or replace it.
     */
    public IWeiboShareAPI mWeiboShareAPI;
    private Activity mContext;

    // SCOPE 是一个权限集成参数，如果授权时所申请的scope权限比较多，用逗号分隔
    public static final String SCOPE = "all";

    /**
     * 上传图片的压缩大小
     */
    public static final int IMAGE_SIZE = 32 * 1024;

    /**
     * 缩略图的像素大小
     */
    private static final int THUMB_SIZE = 120;


    /**
     * Registers the Weibo API immediately, so mWeiboShareAPI is set before any share call.
     */
    public WBShareManager(Activity context) {
        mContext = context;
        createWBApiInstance();
    }


    /**
     * Creates and registers only when the field is null, so repeated calls return the same
     * instance and registerApp runs once per instance.
     */
    public IWeiboShareAPI createWBApiInstance() {
        if (mWeiboShareAPI == null) {
            String appId = getWBShareKey();
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appId);
            // 注册到新浪微博
            mWeiboShareAPI.registerApp();
        }

        return mWeiboShareAPI;
    }

    /**
     * 分享到微博
     *
     * @param sb bean
     */
    public void shareToWeiBo(final ShareBean sb) {
        // A null bean is rejected with a toast and nothing is sent.
        if (null == sb) {
            ToastUtil.showShortToast("分享标题不能为空");
        } else {
            // Only work done before loadBitmap returns is inside this try; the Glide callbacks run
            // later, and their exceptions are not caught here.
            try {
                // Text shares need non-empty content and are sent with no image.
                if (sb.getShareType() == JPShareManager.SHARE_TEXT) {
                    if (!TextUtils.isEmpty(sb.getContent())) {
                        shareToWeiBo(mContext, sb, null);
                    } else {
                        ToastUtil.showShortToast("分享内容不能为空");
                    }
                } else {
                    if (!TextUtils.isEmpty(sb.getImgUrl())) {
                        // Loading is asynchronous; each callback below makes one call to the
                        // private overload.
                        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), sb.getImgUrl(), new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Bitmap thumb = null;
                                if (null != resource) {
                                    // Scales to a fixed 120x120 square whatever the aspect ratio,
                                    // so an 800x400 source is squeezed more horizontally than
                                    // vertically.
                                    thumb = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                                } else {
                                    thumb = JPShareController.getDefaultShareImg(mContext);
                                }

                                shareToWeiBo(mContext, sb, thumb);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                Bitmap thumb = JPShareController.getDefaultShareImg(mContext);
                                shareToWeiBo(mContext, sb, thumb);
                            }
                        });
                    } else {
                        // With no image URL the default share image is attached instead.
                        Bitmap thumb = JPShareController.getDefaultShareImg(mContext);
                        shareToWeiBo(mContext, sb, thumb);
                    }
                }
            } catch (Exception e) {
                ToastUtil.showShortToast("分享失败");
            }
        }
    }


    /**
     * Builds and sends the request; shareImage may be null, in which case the message carries only
     * text.
     */
    private void shareToWeiBo(Activity context, ShareBean br, Bitmap shareImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        if (br.getShareType() == JPShareManager.SHARE_TEXT) {
            textObject.text = br.getContent();
        } else {
            // Non-text shares join content and target URL, treating null as empty, and type 1 puts
            // the title in front: title "T", content "C", URL "U" gives "TCU".
            String content = (br.getContent() == null ? "" : br.getContent()) + (br.getTargetUrl() == null ? "" : br.getTargetUrl());
            if (br.getShareType() == 1) {
                textObject.text = (br.getTitle() == null ? "" : br.getTitle()) + content;
            } else {
                textObject.text = content;
            }
        }
        weiboMessage.textObject = textObject;

        if (shareImage != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(shareImage);
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the bean's share_action when present, otherwise the current time
        // in milliseconds.
        if (TextUtils.isEmpty(br.getShare_action())) {
            request.transaction = String.valueOf(System.currentTimeMillis());
        } else {
            request.transaction = br.getShare_action();
        }
        request.multiMessage = weiboMessage;

        String appId = getWBShareKey();
        AuthInfo authInfo = new AuthInfo(context, appId, JPShareController.getShareRedirectUrl(), SCOPE);
        // A stored token, if any, goes to sendRequest; with none, an empty string is passed and
        // the listener below receives the SDK's result.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // Re-creates the API if mWeiboShareAPI has been cleared; otherwise this does nothing.
        createWBApiInstance();

        mWeiboShareAPI.sendRequest(context, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.showLongToast(e.getMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The token the SDK returns replaces the stored one, so the next share reads it
                // through readAccessToken.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(context.getApplicationContext(), newToken);
            }

            // Cancellation is ignored without feedback.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns the key for environment 0 or 1 and null for any other environment value; the same
     * key feeds createWeiboAPI and AuthInfo.
     */
    public static String getWBShareKey() {
        if (AppConfig.getInstance(AppEngine.getApplication()).getEnvironment() == 0) {
            return "WEIBO_APP_KEY_PLACEHOLDER_0";
        } else if (AppConfig.getInstance(AppEngine.getApplication()).getEnvironment() == 1) {
            return "WEIBO_APP_KEY_PLACEHOLDER_1";
        }

        return null;
    }

}
