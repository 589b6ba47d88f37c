/*
 * Collects the values for a share screen, then packs them into an Intent for the share activity.
 * Callers fill the fields with the chained setters or with a preset: shareCommon copies a
 * JPShareViewBean, shareWebJs adds web-only fields on top, shareGoods and setShareGoods build
 * goods text, and setShareApp uses app resources and fixed links. Fields persist on the instance,
 * so a setter called after a preset overrides that preset's value. createIntent reads every field
 * once and should be called last.
 */
package com.pelvolin.ui.share.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.AppContext;
import com.pelvolin.ui.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.util.ConfigPrefs;

public class ShareIntentBuider {
    private String shareIntentions;
    private String url;
    private String title;
    private String content;
    private String img;
    private String redirectUrl;
    private String shareAction;
    /**
     * Zero means unset, and createIntent then leaves the type out; callers use the SHARE_* source
     * constants below.
     */
    private int shareType;
    private String sharePlatforms;
    private String shareWXImgUrl;

    private String share_description;

    private String layer_img_url; // 图层图
    private String layer_title;
    private String layer_desc;
    /**
     * Stays 0f unless set; createIntent sends it even then.
     */
    private float layer_whr; // 图层图宽高比
    private String share_coupons_description;

    /**
     * Unlike the string fields, this and xcxStatus reach the intent as strings even when never
     * set, so the receiver gets "0" rather than no extra.
     */
    private int share_is_layer; // 是否生成图层

    private int xcxStatus; // 小程序状态
    private JPShareViewBean.XcxShare xcxShare; // 小程序参数

    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMG = "img";
    public static final String REDIRECTURL = "redirectUrl";
    public static final String SHAREACTION = "shareAction";
    public static final String SHARETYPE = "shareType";
    public static final String SHAREINTENTIONS = "shareIntentions";
    public static final String SHAREPLATFORMS = "sharePlatforms";
    public static final String SHAREWXIMGURL = "wxImgUrl";
    public static final String SHOWREFRESH = "showrefresh";
    public static final String XCX_STATUS = "xcxStatus";
    public static final String XCX_USERNAME = "xcxUserName";
    public static final String XCX_PATH = "xcxPath";
    public static final String XCX_WEBPAGEURL = "xcxWebPageUrl";
    public static final String XCX_SHARE = "xcxShare";

    public static final String SHARE_DESCRIPTION = "share_description";
    public static final String LAYER_IMG_URL = "layer_img_url";
    public static final String LAYER_TITLE = "layer_title";
    public static final String SHARE_IS_LAYER = "share_is_layer";
    public static final String LAYER_DESC = "layer_desc";
    public static final String LAYER_WHR = "layer_whr"; // 图层图宽高比

    public static final String SHARE_COUPONS_DESCRIPTION = "share_coupons_description";

    /**
     * setShareApp uses this as the link and one of the two images below as the picture.
     */
    public static final String SHARE_URL = "https://m.shop.example/apps";
    public static final String SHARE_JKY_IMG = "https://s2.cdn.example/bao/160414/1/7/570f384c92be5988748b4573_512x512.png";
    public static final String SHARE_PELVOLIN_IMG = "https://s2.cdn.example/bao/160414/7/2/570f385392be5902758b458b_512x512.png";


    //分享来源类型
    public static final int SHARE_APP = 1;
    /**
     * setShareApp sets SHARE_APP and both goods presets set this value; the other types reach
     * shareType only through setShareType or the activitesType argument of shareCommon and
     * shareWebJs.
     */
    public static final int SHARE_GOODS = 2;
    public static final int SHARE_ACT = 3;
    public static final int SHARE_EXCHANGE = 4;
    public static final int SHARE_BRAND = 5;
    public static final int SHARE_LIMIT_BUY = 6;

    public static final String INTENTIONS_PICKCOUPON = "share_to_pickcoupon";

    /**
     * Each setter returning the builder stores the value as given and does no checks; empty
     * strings are dropped later by createIntent.
     */
    public ShareIntentBuider setShareIntentions(String shareIntentions) {

        this.shareIntentions = shareIntentions;

        return this;
    }

    public ShareIntentBuider setURL(String url) {
        this.url = url;
        return this;
    }

    public ShareIntentBuider setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareIntentBuider setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareIntentBuider setImageUrl(String img) {
        this.img = img;
        return this;
    }

    public ShareIntentBuider setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public ShareIntentBuider setShareAction(String shareAction) {
        this.shareAction = shareAction;

        return this;

    }

    public ShareIntentBuider setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it cannot be chained; shareWebJs calls it as a
     * statement.
     */
    public void setSharePlatforms(String sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
    }

    public void setShareWXImgUrl(String shareWXImgUrl) {
        this.shareWXImgUrl = shareWXImgUrl;
    }

    public String getShare_coupons_description() {
        return share_coupons_description;
    }

    public ShareIntentBuider setShare_coupons_description(String share_coupons_description) {
        this.share_coupons_description = share_coupons_description;

        return this;

    }

    public String getShare_description() {
        return share_description;
    }

    public ShareIntentBuider setShare_description(String share_description) {
        this.share_description = share_description;

        return this;
    }

    public ShareIntentBuider setShare_is_layer(int share_is_layer) {
        this.share_is_layer = share_is_layer;

        return this;
    }

    public ShareIntentBuider setLayer_img_url(String layer_img_url) {
        this.layer_img_url = layer_img_url;

        return this;
    }

    public ShareIntentBuider setLayer_title(String layer_title) {
        this.layer_title = layer_title;

        return this;
    }

    public ShareIntentBuider setLayer_desc(String layer_desc) {
        this.layer_desc = layer_desc;

        return this;
    }

    public ShareIntentBuider setLayer_whr(float layer_whr) {
        this.layer_whr = layer_whr;

        return this;
    }

    public ShareIntentBuider setXcxStatus(int xcxStatus) {
        this.xcxStatus = xcxStatus;
        return this;
    }

    public ShareIntentBuider setXcxShare(JPShareViewBean.XcxShare xcxShare) {
        this.xcxShare = xcxShare;
        return this;
    }

    // 通用
    public ShareIntentBuider shareCommon(int activitesType, JPShareViewBean jpShareViewBean) {
        // A null bean leaves every field as it was and still returns the builder, so a chain goes
        // on with earlier values.
        if (jpShareViewBean == null) {
            return this;
        }

        // 分享内容取自接口数据
        setShareType(activitesType);
        setTitle(jpShareViewBean.getShare_text());
        setContent(jpShareViewBean.getShare_content());
        setImageUrl(jpShareViewBean.getShare_image());
        setURL(jpShareViewBean.getShare_url());

        // The layer flag and mini-program status are kept as ints here, and createIntent turns
        // them back into decimal strings.
        setShare_is_layer(MiscUtils.toInt(jpShareViewBean.getShare_is_layer()));
        setLayer_img_url(jpShareViewBean.getLayer_img_url());
        setLayer_title(jpShareViewBean.getLayer_title());
        setLayer_desc(jpShareViewBean.getLayer_des());
        setLayer_whr(jpShareViewBean.getLayer_whr()); // 图层图宽高比

        setShare_description(jpShareViewBean.getShare_description());

        //小程序
        setXcxStatus(MiscUtils.toInt(jpShareViewBean.getXcxStatus()));
        setXcxShare(jpShareViewBean.getXcxShare());

        return this;
    }

    // 网页分享
    public ShareIntentBuider shareWebJs(int activitesType, JPShareViewBean jpShareViewBean) {
        // This check is repeated because the two web-only getters below would otherwise be called
        // on null after shareCommon returned early.
        if (jpShareViewBean == null) {
            return this;
        }

        // shareCommon sets no platforms or WeChat image, so these web values are only added on top
        // and none of its fields are overwritten.
        shareCommon(activitesType, jpShareViewBean);

        // 网页单独参数
        setShareWXImgUrl(jpShareViewBean.getShareWXImgUrl());
        setSharePlatforms(jpShareViewBean.getSharePlatform());

        return this;

    }


    /**
     * jpGoodsBean must not be null, since its getters are called directly. Layer, mini-program and
     * redirect fields are not touched and keep any earlier values.
     */
    public ShareIntentBuider shareGoods(JPGoodsBean jpGoodsBean) {
        setShareType(SHARE_GOODS);
        setTitle(jpGoodsBean.getTitle());
        // With oprice 99 and cprice 49 the content reads " (原价99元，拍下价格49元/包邮)。快去抢购 "; a null price
        // shows as "null" through string concatenation.
        setContent(" (原价" + jpGoodsBean.getOprice() + "元，拍下价格" + jpGoodsBean.getCprice() + "元/包邮)。快去抢购 ");
        setURL(jpGoodsBean.getShare_url());
        setImageUrl(jpGoodsBean.getPic_url());

        return this;

    }


    /**
     * Client value 1 from ConfigPrefs selects SHARE_JKY_IMG. Any other value keeps
     * SHARE_PELVOLIN_IMG.
     */
    public ShareIntentBuider setShareApp() {
        // Title and content come from string resources through the application context, so they
        // follow the app's current locale.
        String stTitle = AppContext.getContext().getResources().getString(R.string.share_app_title);
        String stContent = AppContext.getContext().getResources().getString(R.string.share_app_content);
        String imageUrl = SHARE_PELVOLIN_IMG;
        if (ConfigPrefs.getInstance(AppContext.getContext()).getAppClient() == 1) {
            imageUrl = SHARE_JKY_IMG;
        }

        setShareType(SHARE_APP);
        setTitle(stTitle);
        setContent(stContent);
        setURL(SHARE_URL);
        setImageUrl(imageUrl);

        return this;
    }


    /**
     * Same text format as shareGoods, built from plain strings, so callers without a JPGoodsBean
     * get identical content.
     */
    public ShareIntentBuider setShareGoods(String title, String oprice, String cprice, String url, String imgUrl) {
        setShareType(SHARE_GOODS);
        setTitle(title);
        setContent(" (原价" + oprice + "元，拍下价格" + cprice + "元/包邮)。快去抢购 ");
        setURL(url);
        setImageUrl(imgUrl);

        return this;
    }



    public Intent createIntent() {
        // The share activity is named only as a string, so a rename or move of that class is not
        // caught at compile time.
        Intent intent = Controller.getIntent("com.pelvolin.ui.share.gui.JPShareActivity");

        // String extras are added only when non-empty: null and "" are both skipped, so the
        // receiver finds no extra at all, not an empty value.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(URL, url);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE, title);
        }

        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(CONTENT, content);
        }

        if (!TextUtils.isEmpty(img)) {
            intent.putExtra(IMG, img);
        }

        if (!TextUtils.isEmpty(redirectUrl)) {
            intent.putExtra(REDIRECTURL, redirectUrl);
        }

        if (!TextUtils.isEmpty(shareAction)) {
            intent.putExtra(SHAREACTION, shareAction);
        }

        // The type goes out as a string, not an int, for example SHARE_GOODS becomes "2".
        if (shareType != 0) {
            intent.putExtra(SHARETYPE, "" + shareType);
        }


        if (!TextUtils.isEmpty(shareIntentions)) {
            intent.putExtra(SHAREINTENTIONS, shareIntentions);
        }

        if (!TextUtils.isEmpty(sharePlatforms)) {
            intent.putExtra(SHAREPLATFORMS, sharePlatforms);
        }

        if (!TextUtils.isEmpty(shareWXImgUrl)) {
            intent.putExtra(SHAREWXIMGURL, shareWXImgUrl);
        }

        if (!TextUtils.isEmpty(share_description)) {
            intent.putExtra(SHARE_DESCRIPTION, share_description);
        }

        if (!TextUtils.isEmpty(share_coupons_description)) {
            intent.putExtra(SHARE_COUPONS_DESCRIPTION, share_coupons_description);
        }

        // Always written, so the receiver can parse it without a presence check.
        intent.putExtra(SHARE_IS_LAYER, String.valueOf(share_is_layer));

        if (!TextUtils.isEmpty(layer_img_url)) {
            intent.putExtra(LAYER_IMG_URL, layer_img_url);
        }


        if (!TextUtils.isEmpty(layer_title)) {
            intent.putExtra(LAYER_TITLE, layer_title);
        }


        if (!TextUtils.isEmpty(layer_desc)) {
            intent.putExtra(LAYER_DESC, layer_desc);
        }

        // A float extra, so the receiver must read it with the float getter; 0f arrives when no
        // ratio was set.
        intent.putExtra(LAYER_WHR, layer_whr); // 图层图宽高比

        // The status always goes out as a string. xcxShare is put even when null, and this
        // compiles only because XcxShare is one of the object types Intent.putExtra accepts.
        intent.putExtra(XCX_STATUS, String.valueOf(xcxStatus)); // 小程序状态
        intent.putExtra(XCX_SHARE, xcxShare); // 小程序参数

        // The intent is returned without being started; the caller launches it.
        return intent;

    }

}
