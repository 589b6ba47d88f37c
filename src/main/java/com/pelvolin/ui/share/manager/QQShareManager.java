/*
 * Shares to QQ and QQ Zone through one Tencent SDK instance per manager, created in the
 * constructor with a key chosen by app type. The image-and-link paths build a Bundle in one of two
 * ways. With a local bitmap, it is written as a JPEG file in the share image directory and the
 * Bundle gets that file's path; otherwise it gets the title, target URL, image URL and summary.
 * The SDK call is always posted to the main handler. Plain-text QQ shares skip the SDK and use a
 * system send intent aimed at the QQ app. When an image URL is given, Glide loads it first and the
 * share goes ahead whether or not the load succeeds.
 */
package com.pelvolin.ui.share.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.share.bean.ShareBean;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QQShareManager {
    private Activity mContext;
    /**
     * Created in the constructor; createQQApiInstance only creates it while it is null, so later
     * calls reuse the same instance.
     */
    public Tencent mTencent;

    public QQShareManager(Activity context) {
        mContext = context;
        createQQApiInstance();
    }

    private Tencent createQQApiInstance() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(getQQShareKey(), mContext);
        }
        return mTencent;

    }

    /**
     * 获取qq的Key
     */
    public static String getQQShareKey() {
        String qq_appKey = null;
        // App types 0 and 1 each return a key; any other type leaves it null, and that null
        // reaches Tencent.createInstance.
        if (AppConfig.getInstance(AppEngine.getApplication()).getAppType() == 0) {
            qq_appKey = "YOUR_QQ_APP_ID";
        } else if (AppConfig.getInstance(AppEngine.getApplication()).getAppType() == 1) {
            qq_appKey = "YOUR_QQ_APP_ID";
        }
        return qq_appKey;
    }


    /**
     * 分享到QQ空间
     */
    public void shareToQQZone(ShareBean shareBean, IUiListener listener) {

        if (shareBean == null) {
            ToastUtil.showShortToast("分享内容不能为空");
            return;
        }


        final Bundle params = new Bundle();

        // A local bitmap takes priority over the URL fields: it is written to a new file named by
        // the current millisecond time, and only that path is shared.
        if (shareBean.getLocalBitmap() != null) {
            File shareDir = FileDirManager.getShareImgDir();
            File imageFile = new File(shareDir, System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                // JPEG quality 90; if writing fails, the exception is only printed and the path is
                // still passed on.
                shareBean.getLocalBitmap().compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            params.putString("appName", MiscUtils.getAppName());
            params.putString("imageLocalUrl", imageFile.getPath());
            params.putInt("req_type", 5);
            params.putInt("cflag", 1);
        } else {
            // Without a bitmap, the link share uses the bean's title, target URL and image URL as
            // they are.
            params.putString("title", shareBean.getTitle());
            params.putString("targetUrl", shareBean.getTargetUrl());
            params.putString("imageUrl", shareBean.getImgUrl());
            params.putInt("cflag", 1);
            // 图文分享时摘要为空
            if (shareBean.getShareType() == 1) {
                params.putString("summary", "");
            } else {
                params.putString("summary", shareBean.getContent());
            }
        }

        // The SDK call is posted to the main thread, so callers may run on any thread, such as a
        // Glide callback; createQQApiInstance returns the existing instance here.
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                createQQApiInstance();
                mTencent.shareToQQ(mContext, params, listener);
            }
        });

    }


    /**
     * 分享到QQ好友
     */
    public void shareToQQ(ShareBean shareBean, IUiListener listener) {
        if(shareBean == null){
            ToastUtil.showShortToast("分享内容不能为空");
            return;
        }
        // A SHARE_TEXT bean never reaches the SDK; its content goes through shareText, and empty
        // content only shows a toast.
        if(shareBean.getShareType() == JPShareManager.SHARE_TEXT){//纯文本分享
            if(!TextUtils.isEmpty(shareBean.getContent())){
                shareText(shareBean.getContent());
            } else {
                ToastUtil.showShortToast("分享内容不能为空");
            }
        } else {
            Bundle params = new Bundle();
            // req_type differs by path: 5 when a local image file is shared, 1 for the title,
            // summary, link and image URL share.
            if (shareBean.getLocalBitmap() != null) {
                params.putInt("req_type", 5);
                File shareDir = FileDirManager.getShareImgDir();
                File imageFile = new File(shareDir, System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    shareBean.getLocalBitmap().compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                params.putString("imageLocalUrl", imageFile.getPath());

            } else {
                params.putInt("req_type", 1);
                params.putString("title", shareBean.getTitle());
                params.putString("summary", shareBean.getContent());
                params.putString("targetUrl", shareBean.getTargetUrl());
                params.putString("imageUrl", shareBean.getImgUrl());
            }

            ThreadManager.getMainHandler().post(new Runnable() {
                public void run() {
                    createQQApiInstance();
                    mTencent.shareToQQ(mContext, params, listener);

                }
            });

        }		
    }


    /**
     * 分享到QQ好友
     */
    public void shareToQQ(ShareBean shareBean, String imageUrl, IUiListener listener) {
        // An empty or null image URL shares straight away; otherwise the image is loaded first and
        // the share is called from the Glide callback.
        if (TextUtils.isEmpty(imageUrl)) {
            shareToQQ(shareBean, listener);
        } else {
            loadQQshareNetImage(shareBean, imageUrl, listener);
        }

    }

    /**
     * 加载图片
     */
    private void loadQQshareNetImage(final ShareBean shareBean, String imageUrl, final IUiListener listener) {

        // On success the loaded bitmap is stored on the caller's bean, so shareToQQ takes the
        // local image path and any later share of the same bean also carries that bitmap. On
        // failure the share goes ahead with the bean's existing fields.
        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                shareBean.setLocalBitmap(bitmap);
                shareToQQ(shareBean, listener);
            }


            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                shareToQQ(shareBean, listener);
            }
        });
    }

    /**
     * 分享文字
     */
    private void shareText(String string) {
        Intent textIntent = new Intent();
        textIntent.setAction("android.intent.action.SEND");
        textIntent.putExtra("android.intent.extra.TEXT", string);
        textIntent.setType("text/plain");
        try {
            // The explicit class name aims the intent at that QQ activity, with a chooser around
            // it; if startActivity throws, for example because the app is not installed, a failure
            // toast is shown instead.
            textIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            Intent chooserIntent = Intent.createChooser(textIntent, "选择分享途径");
            mContext.startActivity(chooserIntent);

        } catch (Exception e) {
            ToastUtil.showShortToast("分享失败");
        }

    }

}
