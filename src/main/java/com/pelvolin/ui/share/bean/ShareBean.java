/*
 * A serializable share payload made of title, content, image URL and target URL, with an optional
 * local bitmap and a share type. The longer constructors fall back to the fullest one. That
 * constructor replaces each empty text argument with a default: resource strings for title and
 * content, and fixed URLs for the image and the target. The default image depends on the app type
 * from AppConfig. share_action, xcxStatus and xcxShare are not set by any constructor and stay
 * null until their setters are called.
 */
package com.pelvolin.ui.share.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.http.utils.AppConfig;
import com.pelvolin.ui.R;

import java.io.Serializable;

public class ShareBean implements Serializable {
    String title;
    String content;
    String imgUrl;
    String targetUrl;
    int shareType;
    private String share_action;
    Bitmap mLocalBitmap;

    private String xcxStatus;//是否为小程序
    private JPShareViewBean.XcxShare xcxShare;//小程序对象

    public ShareBean(Context mContext, String title, String content, String imgUrl, String targetUrl) {
        // This passes no bitmap and share type 0.
        this(mContext, title, content, imgUrl, targetUrl, null, 0);
    }

    /**
     * No local bitmap.
     */
    public ShareBean(Context mContext, String title, String content, String imgUrl, String targetUrl, int shareType) {
        this(mContext, title, content, imgUrl, targetUrl, null, shareType);
    }

    /**
     * mContext is only used to read resources and AppConfig, and it is not stored.
     */
    public ShareBean(Context mContext, String title, String content, String imgUrl, String targetUrl, Bitmap localBitmap, int shareType) {
        // TextUtils.isEmpty treats null and "" the same, so either one gets the default title.
        if (TextUtils.isEmpty(title)) {
            this.title = mContext.getResources().getString(R.string.sharetitle);
        } else {
            this.title = title;
        }

        if (TextUtils.isEmpty(content)) {
            this.content = mContext.getResources().getString(R.string.share_content);
        } else {
            this.content = content;
        }

        if (TextUtils.isEmpty(imgUrl)) {
            this.imgUrl = "https://s2.cdn.example/bao/160414/7/2/570f385392be5902758b458b_512x512.png";
            // App type 1 replaces the default image chosen just above. Any other type keeps the
            // first URL.
            if (AppConfig.getInstance(mContext).getAppType() == 1) {
                this.imgUrl = "https://s2.cdn.example/bao/160414/1/7/570f384c92be5988748b4573_512x512.png";
            }
        } else {
            this.imgUrl = imgUrl;
        }

        if (TextUtils.isEmpty(targetUrl)) {
            this.targetUrl = "https://m.shop.example/apps";
        } else {
            this.targetUrl = targetUrl;
        }

        // The bitmap may be null, and it is stored as given, without a default.
        this.mLocalBitmap = localBitmap;

        // shareType has no setter, so it keeps the value given at construction.
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters skip the defaults from the constructor, so setTitle(null) stores null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getShareType() {
        return shareType;
    }


    public String getShare_action() {
        return share_action;
    }

    public void setShare_action(String share_action) {
        this.share_action = share_action;
    }

    public String getXcxStatus() {
        return xcxStatus;
    }

    public void setXcxStatus(String xcxStatus) {
        this.xcxStatus = xcxStatus;
    }

    public JPShareViewBean.XcxShare getXcxShare() {
        return xcxShare;
    }

    public void setXcxShare(JPShareViewBean.XcxShare xcxShare) {
        this.xcxShare = xcxShare;
    }

    public Bitmap getLocalBitmap() {
        return mLocalBitmap;
    }

    /**
     * This replaces the bitmap stored by the constructor. Passing null clears it.
     */
    public void setLocalBitmap(Bitmap mLocalBitmap) {
        this.mLocalBitmap = mLocalBitmap;
    }
}
