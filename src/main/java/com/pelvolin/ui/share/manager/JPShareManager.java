/*
 * Opens the share panel activity, which it addresses by class name, and packs the share data into
 * intent extras under the string keys declared here. The source is either a JPShareViewBean, a set
 * of plain values, or built-in app-share defaults. Static fields set through the setters hold
 * layer and identify-code state. After a successful share, getSharePresent reads that state and,
 * when the layer flag is "2" and a user is logged in, requests a share present in the background.
 * traceShare turns a platform code and share details into the labels of an analytics event.
 */
package com.pelvolin.ui.share.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.net.ShareNet;

public class JPShareManager {
    // 分享app
    public static final String SHARE_APP_URL = "https://m.shopmall.example/apps";
    public static final String SHARE_PELVOLIN_IMG = "https://s2.imagecdn.example/bao/160414/7/2/570f385392be5902758b458b_512x512.png";
    public static final String SHARE_JKY_IMG = "https://s2.imagecdn.example/bao/160414/1/7/570f384c92be5988748b4573_512x512.png";

    /**
     * Extra keys that createParamIntent writes; whoever reads the intent must use the same
     * strings.
     */
    public static final String IMG = "img";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String LOCAL_IMG = "local_img";
    public static final String LOCAL_IMG_PATH = "local_img_path";
    public static final String REDIRECTURL = "redirectUrl";
    public static final String SHARE_DESCRIPTION = "shareDesc";
    public static final String SHARE_IS_LAYER = "share_is_layer";
    public static final String LAYER_IMG_URL = "layer_img_url";
    public static final String LAYER_TITLE = "layer_title";
    public static final String LAYER_DESC = "layer_desc";
    public static final String SHAREPLATFORMS = "sharePlatforms";
    public static final String LAYER_WHR = "layer_whr";
    public static final String XCX_STATUS = "xcxStatus";
    public static final String XCX_SHARE = "xcxShare";
    public static final String XCX_USERNAME = "xcxUserName";
    public static final String XCX_PATH = "xcxPath";
    public static final String XCX_WEBPAGEURL = "xcxWebPageUrl";
    public static final String XCX_TYPE = "xcxType";
    public static final String PURE_TEXT = "pure_text";
    public static final String BI_PARAMS = "bi_params";
    public static final String SHAREWXIMGURL = "wxImgUrl";
    public static final String SHAREACTION = "shareAction";
    public static final String SHARETYPE = "shareType";
    public static final String SHAREINTENTIONS = "shareIntentions";
    public static final String INTENTIONS_PICKCOUPON = "share_to_pickcoupon";
    public static final String SHARE_SHARE_TYPE = "share_share_type";
    public static final String SHARE_IDENTIFY_CODE = "share_identify_code";
    public static final String SHARE_MODE = "share_mode";





    /**
     * Platform codes that traceShare switches on; SHARE_TEXT also appears as a ShareBean share
     * type, meaning plain text.
     */
    public static final int SHARE_WEXIN = 1;
    public static final int SHARE_WEIXIN_FRINEDS = 2;
    public static final int SHARE_QQ = 3;
    public static final int SHARE_SINA = 4;
    public static final int SHARE_QQZONE = 5;
    public static final int SHARE_COPYLINK = 6;
    public static final int SHARE_SCANCODE = 7;
    public static final int SHARE_TEXT = 8;
    public static final int SHARE_COPYTAO = 9;
    public static final int SHARE_SAVE_LOCAL = 10;

    /**
     * Content kinds passed as shareType to the share panel; shareApp uses SHARE_APP.
     */
    public static final int SHARE_APP = 1;
    public static final int SHARE_GOODS = 2;
    public static final int SHARE_ACT = 3;
    public static final int SHARE_EXCHANGE = 4;
    public static final int SHARE_LIMIT_BUY = 6;
    public static final int SHARE_STORE = 7;


    public static final int SHARE_BRAND = 5;


    /**
     * Holds the callback of the pending present request; handleResponse sets it back to null once
     * it has run.
     */
    private static BaseCallback callback;
    /**
     * These three static fields are set through the setters below and read by getSharePresent. All
     * callers share them, so the most recent setter call wins.
     */
    private static String share_share_type;
    private static String share_identify_code;
    private static String share_is_layer;

    /**
     * 打开分享链接，客户端分享面板
     */
    public static void startShareActivity(JPShareViewBean shareViewBean, int shareType, String shareAction, String shareIntentions) {
        // Three routes: a null bean falls back to sharing the app, a bean with an alert URL opens
        // that URL with only its bi params attached, and any other bean is unpacked into the share
        // panel intent.
        if (shareViewBean == null) {
            shareApp();
        } else if (!TextUtils.isEmpty(shareViewBean.getShare_alert_url())) {
            //此时分享为链接
            Intent intent = Controller.createIntentForUrl(shareViewBean.getShare_alert_url());
            intent.putExtra(JPShareManager.BI_PARAMS, shareViewBean.getBi_params());
            Controller.startActivity(intent);
        } else {
            Controller.startActivity(createParamIntent(shareViewBean, shareType, shareAction, shareIntentions));
        }

    }

    public static void startShareActivity(String url, String title, String content, String img, String shareDesc, int shareType) {
        // Fills every other slot with null or 0: no WeiXin image URL, action, intentions, layer,
        // mini-program data or bi params.
        Controller.startActivity(createParamIntent(url, title, content, img, null, shareDesc, null, shareType, null, 0, null, null, null, 0, 0, null, null));

    }

    private static Intent createParamIntent(JPShareViewBean shareViewBean, int shareType, String shareAction, String shareIntentions) {
        // The class name string must match the share activity's fully qualified name, because it
        // is resolved at runtime.
        Intent intent = Controller.createIntentForClass("com.pelvolin.ui.share.gui.JPShareActivity");
        intent.putExtra(URL, shareViewBean.getShare_url());
        intent.putExtra(TITLE, shareViewBean.getShare_text());
        intent.putExtra(CONTENT, shareViewBean.getShare_content());
        intent.putExtra(IMG, shareViewBean.getShare_image());
        intent.putExtra(SHAREWXIMGURL, shareViewBean.getShareWXImgUrl());
        intent.putExtra(SHARE_DESCRIPTION, shareViewBean.getShare_description());
        intent.putExtra(SHARE_IS_LAYER, shareViewBean.getShare_is_layer());
        intent.putExtra(LAYER_IMG_URL, shareViewBean.getLayer_img_url());
        intent.putExtra(LAYER_TITLE, shareViewBean.getLayer_title());
        intent.putExtra(LAYER_DESC, shareViewBean.getLayer_des());
        intent.putExtra(LAYER_WHR, shareViewBean.getLayer_whr());
        intent.putExtra(XCX_STATUS, shareViewBean.getXcxStatus());
        intent.putExtra(XCX_SHARE, shareViewBean.getXcxShare());
        intent.putExtra(BI_PARAMS, shareViewBean.getBi_params());
        intent.putExtra(PURE_TEXT, shareViewBean.getPure_text());
        intent.putExtra(SHAREPLATFORMS, shareViewBean.getSharePlatform());//分享平台
        // These two values are read straight from the bean's fields rather than through getters.
        intent.putExtra(SHARE_SHARE_TYPE, shareViewBean.share_share_type);
        intent.putExtra(SHARE_IDENTIFY_CODE, shareViewBean.share_identify_code);

        // The caller's action, type and intentions are added last, after the bean's own data.
        intent.putExtra(SHAREACTION, shareAction);
        intent.putExtra(SHARETYPE, shareType);
        intent.putExtra(SHAREINTENTIONS, shareIntentions);
        return intent;
    }

    private static Intent createParamIntent(String url, String title, String content, String img, String wxImgUrl, String shareDesc,
                                            String shareAction, int shareType, String shareIntentions, int is_layer, String layer_img_url, String layer_title, String layer_desc,
                                            float layer_whr, int xcxStatus, JPShareViewBean.XcxShare xcxShare, String bi_params) {
        // Same extra keys as the bean-based overload, except that SHAREPLATFORMS, PURE_TEXT,
        // SHARE_SHARE_TYPE and SHARE_IDENTIFY_CODE are not set.
        Intent intent = Controller.createIntentForClass("com.pelvolin.ui.share.gui.JPShareActivity");
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        intent.putExtra(IMG, img);
        intent.putExtra(SHAREWXIMGURL, wxImgUrl);
        intent.putExtra(SHARE_DESCRIPTION, shareDesc);
        intent.putExtra(SHARE_IS_LAYER, is_layer);
        intent.putExtra(LAYER_IMG_URL, layer_img_url);
        intent.putExtra(LAYER_TITLE, layer_title);
        intent.putExtra(LAYER_DESC, layer_desc);
        intent.putExtra(LAYER_WHR, layer_whr);
        intent.putExtra(XCX_STATUS, xcxStatus);
        intent.putExtra(XCX_SHARE, xcxShare);
        intent.putExtra(BI_PARAMS, bi_params);
        intent.putExtra(SHAREACTION, shareAction);
        intent.putExtra(SHARETYPE, shareType);
        intent.putExtra(SHAREINTENTIONS, shareIntentions);
        return intent;
    }


    /**
     * The title and content come from the application's string resources, and shareType is
     * SHARE_APP; every other slot is null or 0.
     */
    public static void shareApp() {
        // App type 1 gets the JKY icon. Every other app type gets the Pelvolin icon.
        Controller.startActivity(createParamIntent(SHARE_APP_URL,
                AppEngine.getApplication().getResources().getString(R.string.share_app_title),
                AppEngine.getApplication().getResources().getString(R.string.share_app_content),
                AppConfig.getInstance(AppEngine.getApplication()).getAppType() == 1 ? SHARE_JKY_IMG : SHARE_PELVOLIN_IMG,
                null, null, null, SHARE_APP, null, 0, null, null, null, 0, 0, null, null));
    }

    public static void setShare_is_layer(String share_is_layer) {
        JPShareManager.share_is_layer = share_is_layer;
    }

    public static void setShare_share_type(String share_share_type) {
        JPShareManager.share_share_type = share_share_type;
    }

    public static void setShare_identify_code(String share_identify_code) {
        JPShareManager.share_identify_code = share_identify_code;
    }

    public static void getSharePresent() {
        // The present request runs only when the layer flag is exactly "2" and a user is logged
        // in; in every other case a plain success toast is shown straight away.
        if ("2".equals(share_is_layer) && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            callback = new BaseCallback() {
                @Override
                public void handleResponse(String url, MapBean rst) {
                    // Response code "1000" shows the server's own message; any other code shows
                    // the generic success toast.
                    if ("1000".equals(rst.getCode())) {
                        ToastUtil.showToast(rst.getMsg());
                    } else {
                        ToastUtil.showShortToast("分享成功");
                    }
                    callback = null;
                }
            };
            // The callback is passed to MyAsyncTask, which is expected to deliver the result to
            // it. doInBackground reads the static type and code when it runs, so a setter called
            // in between changes what gets requested.
            new MyAsyncTask<Void, Void, MapBean>(callback) {
                @Override
                protected MapBean doInBackground(Void... params) {
                    return ShareNet.getSharePresent(share_share_type, share_identify_code);
                }
            }.execute();

        } else {
            ToastUtil.showShortToast("分享成功");
        }

    }

    /**
     * 分享统计
     *
     * @param shareBean 分享bean
     */
    public static void traceShare(int platform, ShareBean shareBean, String shareAction, String shareType) {
        String platformName = "";
        String typeStr = "";
        // Example: platform SHARE_WEXIN with a bean type other than SHARE_TEXT, an empty shareType
        // and xcxStatus "1" gives labels "微信好友" and "小程序". SHARE_TEXT, SHARE_SAVE_LOCAL and
        // unknown codes fall to default and send two empty labels.
        switch (platform) {
            case SHARE_WEIXIN_FRINEDS://朋友圈
                platformName = "朋友圈";
                // A non-empty shareType string marks an image share; an empty or null one marks a
                // web page.
                typeStr = !TextUtils.isEmpty(shareType) ? "图片" : "网页";
                break;
            case SHARE_WEXIN://微信
                platformName = "微信好友";
                // shareBean is dereferenced for SHARE_WEXIN, SHARE_QQ and SHARE_SINA, so it must
                // not be null for those codes.
                if (shareBean.getShareType() == SHARE_TEXT) {
                    typeStr = "文本";
                } else {
                    typeStr = !TextUtils.isEmpty(shareType) ? "图片" : "1".equals(shareBean.getXcxStatus()) ? "小程序" : "网页";
                }

                break;
            case SHARE_QQ://qq好友
                typeStr = shareBean.getShareType() == SHARE_TEXT ? "文本" : "图文";
                platformName = "qq好友";
                break;
            case SHARE_SINA://新浪微博
                typeStr = shareBean.getShareType() == SHARE_TEXT ? "文本" : "图文";
                platformName = "新浪微博";
                break;
            case SHARE_QQZONE://qq空间
                typeStr = "图文";
                platformName = "Q空间";
                break;
            case SHARE_COPYLINK://复制链接
                typeStr = "文本";
                platformName = "复制链接";
                break;
            case SHARE_SCANCODE://面对面扫码
                typeStr = "";
                platformName = "面对面扫码";
                break;
            case SHARE_COPYTAO://复制淘口令
                typeStr = "文本";
                platformName = "复制淘口令";
                break;

            default:
                break;
        }
        // The platform and type labels go in as name/value pairs alongside whatever
        // buildParamsFromJson takes from shareAction.
        ZhugeManager.track2("分享", ZhugeManager.buildParamsFromJson(shareAction, new String[]{"分享平台", platformName, "分享类型", typeStr}));
    }
}
