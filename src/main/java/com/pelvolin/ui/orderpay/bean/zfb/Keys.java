package com.pelvolin.ui.orderpay.bean.zfb;

/**
 * Keys of the outside pay and sign-in SDKs. AppID is the app's id at WeChat (the same id that
 * share/manager/WXShareManager names for the production environment): WeChat pay, the WeChat
 * friend pay share and the subscription message register under it.
 */
public final class Keys {

    public static final String AppID = "WX_APP_ID_PLACEHOLDER_0";

    private Keys() {
    }
}
