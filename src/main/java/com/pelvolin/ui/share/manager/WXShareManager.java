/*
 * Shares a ShareBean to WeChat through the WeChat OpenSDK or, for scene-1 shares of a bean's local
 * bitmap, by launching WeChat's timeline activity with an image intent. The two public entry
 * points check that WeChat is installed and then route by share type and available image. Text
 * goes to shareTextToWX, and a ready bitmap becomes an image message. An image URL is loaded
 * through Glide into either an image message or the thumbnail of a webpage or mini-program card.
 * Picture-carrying messages pass through sendMessageToWX, which scales and compresses the
 * thumbnail under a byte limit. The shared api field is created on demand and detached after each
 * SDK send, so each send path re-creates it first.
 */
package com.pelvolin.ui.share.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.share.bean.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class WXShareManager {

    /**
     * 上传图片的压缩大小
     */
    public static final int IMAGE_SIZE = 32 * 1024;
    /**
     * 小程序的图片的压缩大小
     */
    private static final int MINI_PROGRAM__THUMB_LENGHT = 128 * 1024;
    /**
     * Set by createWXApiInstance and cleared by releaseWeixin after each SDK send, so it is null
     * between shares.
     */
    public IWXAPI api;
    /**
     * 创建微信的缩略图的像素大小
     */
    private static final int THUMB_SIZE = 120;
    /**
     * 支持朋友圈新api的版本号
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * The activity used to create the API, load the default image, request permission and start
     * WeChat's activity.
     */
    public Activity mContext;

    public WXShareManager(Activity context) {
        mContext = context;
        createWXApiInstance();
    }


    /**
     * Creates and registers only when api is null; send paths call it before sendReq because
     * releaseWeixin nulls the field after each send.
     */
    private IWXAPI createWXApiInstance() {
        if (api == null) {
            String appId = getWxShareKey();
            api = WXAPIFactory.createWXAPI(mContext, appId, false);
            api.registerApp(appId);
        }

        return api;
    }

    /**
     * 判断是否支持朋友圈
     */
    public static boolean isSupportPyq(Activity context) {
        // Uses a throwaway API instance that is neither registered nor stored, leaving the shared
        // api field untouched.
        IWXAPI api = WXAPIFactory.createWXAPI(context, getWxShareKey(), false);
        int supportedApi = api.getWXAppSupportAPI();
        // Both the SDK support check and the version comparison must pass.
        return api.isWXAppSupportAPI() && supportedApi >= TIMELINE_SUPPORTED_VERSION;
    }


    /**
     * 判断是否支持微信
     */
    public static boolean isSupportWx(Activity context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, getWxShareKey(), false);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * 分享到微信的图片
     *
     * @param sb    bean
     * @param scene 分享平台
     * @param pic   要分享的图片
     */
    public void shareToWeiXinPic(final ShareBean sb, final int scene, final Bitmap pic) {
        // Rejected only when both are null; a null bean with a bitmap still goes through.
        if (null == sb && null == pic) {
            ToastUtil.showShortToast("分享内容不能为空");
        } else {
            IWXAPI iwxapi = createWXApiInstance();
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtil.showShortToast("请先安装微信");
            } else {
                try {
                    // The null check is needed because sb may be null when pic is given.
                    if (sb != null && sb.getShareType() == JPShareManager.SHARE_TEXT) {
                        if (!TextUtils.isEmpty(sb.getContent())) {
                            shareTextToWX(sb, scene);
                        } else {
                            ToastUtil.showShortToast("分享内容不能为空");
                        }
                    } else {
                        // A given bitmap wins over the bean's image URL; since the first check
                        // makes pic non-null whenever sb is null, sb.getImgUrl is only reached
                        // with a non-null bean.
                        if (pic != null) {
                            shareToWeiXinPic(sb, pic, scene);
                        } else if (!TextUtils.isEmpty(sb.getImgUrl())) {
                            // The downloaded image becomes the thumbnail of a webpage or
                            // mini-program card, not a standalone image.
                            loadWXShareImage(sb, scene, sb.getImgUrl(), false);
                        } else {
                            shareToWXWebpageOrWXMiniProgram(sb, null, scene);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 分享到微信
     *
     * @param sb       bean
     * @param scene    分享平台
     * @param imageUrl 要作为图片分享的图片地址
     */
    public void shareToWeiXin(final ShareBean sb, final int scene, String imageUrl) {
        if (null == sb) {
            ToastUtil.showShortToast("分享内容不能为空");
        } else {
            IWXAPI iwxapi = createWXApiInstance();
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtil.showShortToast("请先安装微信");
            } else {
                try {
                    if (sb.getShareType() == JPShareManager.SHARE_TEXT) {
                        if (!TextUtils.isEmpty(sb.getContent())) {
                            shareTextToWX(sb, scene);
                        } else {
                            ToastUtil.showShortToast("分享内容不能为空");
                        }
                    } else {
                        // A bitmap stored on the bean takes priority over both URLs.
                        Bitmap localShareBitmap = sb.getLocalBitmap();
                        if (localShareBitmap != null) {
                            // Scene 1 skips the SDK and opens WeChat's timeline activity by intent
                            // with the image and text; from API 24 storage permission is requested
                            // first, since that path inserts the image into MediaStore.
                            if (1 == scene) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    getPermissionAndsharepictext(sb, sb.getLocalBitmap());
                                } else {
                                    shareToWeiXinFriendPicAndText(sb, sb.getLocalBitmap());
                                }
                            } else {
                                shareToWeiXinPic(sb, sb.getLocalBitmap(), scene);
                            }
                        } else if (!TextUtils.isEmpty(imageUrl)) {
                            // An explicit imageUrl is sent as a standalone image message (isImg
                            // true), while the bean's own image URL below only supplies a card
                            // thumbnail.
                            loadWXShareImage(sb, scene, imageUrl, true);
                        } else if (!TextUtils.isEmpty(sb.getImgUrl())) {
                            loadWXShareImage(sb, scene, sb.getImgUrl(), false);
                        } else {
                            // With no image at all, the card is sent with the default share image
                            // as thumbnail.
                            shareToWXWebpageOrWXMiniProgram(sb, null, scene);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载分享图片后分享
     */
    private void loadWXShareImage(final ShareBean sb, final int scene, String shareImgUrl, final boolean isImg) {
        // Asynchronous; on failure both modes fall back to a webpage or mini-program card with the
        // default image, so an isImg request can end up as a card.
        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), shareImgUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (isImg) {
                    shareToWeiXinPic(sb, resource, scene);
                } else {
                    shareToWXWebpageOrWXMiniProgram(sb, resource, scene);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                shareToWXWebpageOrWXMiniProgram(sb, null, scene);
            }
        });
    }

    /**
     * 是否是微信小程序
     */
    private boolean isWXMiniProgram(ShareBean sb, int scene) {
        // A mini-program card is used only for chat sessions where xcxStatus is the string "1" and
        // mini-program data is present; every other case, timeline included, becomes a webpage
        // card.
        if (scene == SendMessageToWX.Req.WXSceneSession && "1".equals(sb.getXcxStatus()) && sb.getXcxShare() != null) {
            return true;
        }
        return false;
    }


    /**
     * 分享到微信, 走的是H5 或者 小程序
     */
    private void shareToWXWebpageOrWXMiniProgram(ShareBean sb, Bitmap bitmap, int scene) {

        // A missing bitmap is replaced with the default share image before sendMessageToWX scales
        // it.
        if (null == bitmap) {
            bitmap = JPShareController.getDefaultShareImg(mContext);
        }
        WXMediaMessage.IMediaObject mediaObject = null;

        // 微信小程序
        if (isWXMiniProgram(sb, scene)) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            mediaObject = miniProgramObj;
            // 兼容低版本的网页链接
            miniProgramObj.webpageUrl = NetEngine.resolveUrl(sb.getXcxShare().getXcxWebPageUrl());
            // 小程序原始id
            miniProgramObj.userName = sb.getXcxShare().getXcxUserName();
            // 小程序页面路径
            miniProgramObj.path = sb.getXcxShare().getXcxPath();
            // 正式版:0，测试版:1，体验版:2
            LogUtils.logVerbose("", "miniprogramType=" + sb.getXcxShare().getXcxType());
            // Any type other than "1" or "2", null included, maps to 0.
            if ("1".equals(sb.getXcxShare().getXcxType())) {
                miniProgramObj.miniprogramType = 1;
            } else if ("2".equals(sb.getXcxShare().getXcxType())) {
                miniProgramObj.miniprogramType = 2;
            } else {
                miniProgramObj.miniprogramType = 0;
            }
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            mediaObject = webpageObject;
            // Webpage cards use the bean's target URL as-is, while the mini-program fallback URL
            // goes through NetEngine.resolveUrl.
            webpageObject.webpageUrl = sb.getTargetUrl();
        }

        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        if (scene == SendMessageToWX.Req.WXSceneTimeline) { //朋友圈
            // Timeline cards set only a title: share types 4 and 1 use the title, other types use
            // the content as title, and no description is set.
            if (4 == sb.getShareType() || 1 == sb.getShareType()) {
                msg.title = sb.getTitle();
            } else {
                msg.title = sb.getContent();
            }
            sendMessageToWX(msg, bitmap, sb, scene);
        } else {
            // Other scenes set both title and description.
            msg.title = sb.getTitle();
            msg.description = sb.getContent();
            sendMessageToWX(msg, bitmap, sb, scene);
        }
    }

    /**
     * 分享到微信的图片
     */
    private void shareToWeiXinPic(ShareBean sb, Bitmap pic, int scene) {
        if (null == pic) {
            pic = JPShareController.getDefaultShareImg(mContext);
        }

        // The same bitmap is both the shared image and, through sendMessageToWX, the source of its
        // thumbnail.
        WXImageObject imgObj = new WXImageObject(pic);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // <—-填充msg
        sendMessageToWX(msg, pic, sb, scene);
    }

    /**
     * 分享文本内容
     */
    private void shareTextToWX(ShareBean sb, int scene) {
        // Text messages carry no thumbnail, so they are sent directly rather than through
        // sendMessageToWX.
        WXTextObject textObj = new WXTextObject();
        textObj.text = sb.getContent();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = sb.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id comes from MiscUtils.joinWithTimestamp with "1" and the bean's
        // share_action.
        req.transaction = MiscUtils.joinWithTimestamp("1", sb.getShare_action());
        req.message = msg;
        req.scene = scene;

        // Re-creates api, since an earlier send may have released it.
        createWXApiInstance();
        api.sendReq(req);
        // Detaches and clears api right after the request is handed off.
        releaseWeixin();
    }

    /**
     * Scales pic to a thumbnail, compresses it under the byte limit, attaches it and sends; pic
     * must not be null, since both scaling attempts read it.
     */
    private void sendMessageToWX(WXMediaMessage msg, Bitmap pic, ShareBean sb, int scene) {
        //设置缩列图
        int thumbLength = THUMB_SIZE;
        int maxLength = IMAGE_SIZE;
        // 36: 小程序类型的消息
        if (msg.getType() == 36 && isWXMiniProgram(sb, scene)) { // 小程序的图片要求提大
            thumbLength = THUMB_SIZE * 2 + THUMB_SIZE / 2;
            maxLength = MINI_PROGRAM__THUMB_LENGHT;
        }

        Bitmap thumb = null;
        try {
            // Keeps the aspect ratio at the thumbnail width: an 800x600 image gives 120x90.
            thumb = Bitmap.createScaledBitmap(pic, thumbLength, (int) (pic.getHeight() * 1.0f / pic.getWidth() * thumbLength), true);
        } catch (Exception e) {
            // If the computed height rounds to 0 (a 2000x1 image at width 120 gives 0.06),
            // createScaledBitmap throws and a square thumbnail is used instead.
            thumb = Bitmap.createScaledBitmap(pic, thumbLength, thumbLength, true);
        }

        byte[] thumbData = bitmap2Bytes(thumb, maxLength);
        // If compression failed, the message is sent without thumbData.
        if (thumbData != null) {
            msg.thumbData = thumbData;
        }
        //<—-为msg设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // sb can be null here when the public image share is called with only a bitmap.
        req.transaction = MiscUtils.joinWithTimestamp("1", sb != null ? sb.getShare_action() : null);
        req.message = msg;
        req.scene = scene;

        createWXApiInstance();
        api.sendReq(req);
        releaseWeixin();
    }

    // 动态获取权限
    private void getPermissionAndsharepictext(final ShareBean sb, final Bitmap shareImage) {
        // Requests external-storage write access without a rationale dialog; the result is
        // observed on the main thread, where toasts are shown and the intent is started.
        RXPermissionManager.getInstance(mContext).requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(mContext).defultHandlerNoDialog()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer value) {
                        // Only value 1 goes on to share; 2 and every other value show the same
                        // toast and share nothing.
                        if (value == 1) {  //包含用户授权
                            shareToWeiXinFriendPicAndText(sb, shareImage);
                        } else if (value == 2) {  //并拒绝不在提示
                            ToastUtil.showLongToast("需要SD卡访问权限才能保存图片，请到设置中开启");
                        } else {  //拒绝
                            ToastUtil.showLongToast("需要SD卡访问权限才能保存图片，请到设置中开启");
                        }
                    }
                });
    }

    /**
     * Bypasses the SDK by naming WeChat's timeline share activity as the explicit component,
     * passing the text in the "Kdescription" extra and the image as a one-element EXTRA_STREAM
     * list.
     */
    private void shareToWeiXinFriendPicAndText(ShareBean sb, Bitmap shareImage) {
        try {
            Intent shareIntent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            shareIntent.setComponent(comp);
            shareIntent.putExtra("Kdescription", sb.getContent()); //分享文本
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            // FLAG_ACTIVITY_NEW_TASK starts WeChat's activity in a new task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            Uri u1;
            if (Build.VERSION.SDK_INT >= 24) {
                String img_url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), shareImage, "", "");
                u1 = Uri.parse(img_url);
            } else {
                FileOutputStream fos = null;
                File imagefile = FileDirManager.getShareImgDir();
                // Below API 24 the bitmap is written as a quality-50 JPEG into the share
                // directory, named by the current time in milliseconds.
                File imagname = new File(imagefile, System.currentTimeMillis() + ".jpg");
                try {
                    fos = new FileOutputStream(imagname);
                    shareImage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed even if compress fails, and the file URI
                    // below is used either way.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                u1 = Uri.fromFile(imagname);
            }

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            imageUris.add(u1);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Any failure here, including WeChat's activity not being found, is only printed.
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the app id for environment 0 or 1 and null for any other value; it feeds both
     * createWXAPI and registerApp.
     */
    public static String getWxShareKey() {
        if (AppConfig.getInstance(AppEngine.getApplication()).getEnvironment() == 0) {
            return "WX_APP_ID_PLACEHOLDER_0";
        } else if (AppConfig.getInstance(AppEngine.getApplication()).getEnvironment() == 1) {
            return "WX_APP_ID_PLACEHOLDER_1";
        }

        return null;
    }

    /**
     * Same environment mapping as getWxShareKey, returning the app secret instead.
     */
    public static String getWxSecret() {
        if (AppConfig.getInstance(AppEngine.getApplication()).getEnvironment() == 0) {
            return "WX_APP_SECRET_PLACEHOLDER_0";
        } else if (AppConfig.getInstance(AppEngine.getApplication()).getEnvironment() == 1) {
            return "WX_APP_SECRET_PLACEHOLDER_1";
        }

        return null;
    }

    /**
     * 分享的bitmap 转换byte
     *
     * @param bmp1  要转换的图片
     * @param maxKb 最大字节数
     * @return 转换后的字节，失败时为null
     */
    public static byte[] bitmap2Bytes(Bitmap bmp1, int maxKb) {
        byte[] result1 = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Tries lossless PNG first; while the byte count exceeds maxKb, which is compared as
            // bytes, not kilobytes, it re-encodes as JPEG at falling quality.
            int quality = 100;
            bmp1.compress(Bitmap.CompressFormat.PNG, quality, output);
            // Trace: PNG too big, then JPEG at 100, 90, down to 20; after the quality-20 pass
            // quality becomes 10 and the loop stops, so the result can still exceed the limit.
            while (output.toByteArray().length > maxKb && quality != 10) {
                LogUtils.logVerbose("", "bitmap2Bytes# output=" + output.toByteArray().length);
                output.reset();
                bmp1.compress(Bitmap.CompressFormat.JPEG, quality, output);
                quality -= 10;
            }
            // result1 stays null only if something above throws.
            result1 = output.toByteArray();
            LogUtils.logVerbose("", "bitmap2Bytes# bytes=" + output.toByteArray().length + ", maxkb=" + maxKb);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result1;
    }

    /**
     * 微信分享完毕之后释放api
     */
    private void releaseWeixin() {
        // Does nothing when api is already null; after detaching, the next send re-creates and
        // re-registers it.
        if (api != null) {
            api.detach();
            api = null;
        }
    }

}
