/*
 * Shares text, images or web pages to the Alipay app through its share SDK. The constructor
 * creates the API handle once, and every share path reuses it. share checks the input and whether
 * the app is installed and supports the API, then picks one of three builders. Each builder wraps
 * its content in a media message that sendReq posts with a transaction id made from a type tag and
 * the current time.
 */
package com.pelvolin.ui.share.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.share.bean.ShareBean;

public class ZFBShareManager {

    /**
     * Kept only so the API handle can be created lazily.
     */
    private Context mContext;
    /**
     * Null until createZFBApiInstance runs, then reused for every request.
     */
    private IAPApi mApi;

    public ZFBShareManager(Context context) {
        mContext = context;
        createZFBApiInstance();
    }

    /**
     * Returns the cached handle and creates it only while it is still null, so repeated calls
     * never make a second instance.
     */
    public IAPApi createZFBApiInstance() {
        if(mApi == null){
            mApi = APAPIFactory.createZFBApi(mContext, "YOUR_ZFB_APP_ID", false);
        }
        return mApi;
    }

    public void share(ShareBean bean, String imgPath) {
        if(bean == null) {
            ToastUtil.showShortToast("分享内容不能为空");
            return;
        }

        // Called again here so mApi is non-null before the install checks below use it.
        createZFBApiInstance();
        // Both checks must pass, so an installed app that is too old for the share API also fails
        // here.
        boolean isInstalled = mApi.isZFBAppInstalled() && mApi.isZFBSupportAPI();
        if (!isInstalled) {
            ToastUtil.showShortToast("分享失败，请安装或者升级支付宝！");
            return;
        }

        // 8 表示纯文本分享
        if (bean.getShareType() == JPShareManager.SHARE_TEXT) {
            if (!TextUtils.isEmpty(bean.getContent())) {
                shareText(bean.getContent());
            } else {
                ToastUtil.showShortToast("分享内容不能为空");
            }
        } else {
            // A non-empty local image path takes priority over the bean's web page fields.
            if (!TextUtils.isEmpty(imgPath)) {
                shareImage(imgPath);
            } else {
                shareWebPage(bean);
            }
        }
    }

    public void shareText(String text) {

        APTextObject textObject = new APTextObject();
        textObject.text = text;

        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = textObject;

        sendReq(mediaMessage, "text");
    }


    /**
     * The bean supplies the URL, title, description and thumbnail URL; null fields are passed
     * through unchanged.
     */
    public void shareWebPage(ShareBean bean) {

        APWebPageObject object = new APWebPageObject();
        object.webpageUrl = bean.getTargetUrl();

        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = object;
        mediaMessage.title = bean.getTitle();
        mediaMessage.description = bean.getContent();
        mediaMessage.thumbUrl = bean.getImgUrl();

        sendReq(mediaMessage, "webpage");
    }

    public void shareImage(String imgPath) {

        APImageObject object = new APImageObject();
        object.imageUrl = imgPath;

        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = object;

        sendReq(mediaMessage, "image");
    }

    private void sendReq(APMediaMessage mediaMessage, String type) {
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        req.transaction = buildTransaction(type);
        mApi.sendReq(req);
    }

    /**
     * Puts the tag in front of the epoch milliseconds, e.g. tag "image" at 123 ms gives
     * "image123"; a null tag gives just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
