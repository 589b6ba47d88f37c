/*
 * Supplies the ad app id and the splash and banner position ids. Each getter picks the test or the
 * real constant by AppConfig.isTestEnv, which it reads on every call, so a change to that flag
 * affects the next lookup.
 */
package com.pelvolin.ui.common.util;

import com.base.ib.config.AppConfig;

public class GDTConstant {
    private static final String TEST_APPID = "";

    private static final String REAL_APPID = "YOUR_GDT_APP_ID";

    /**
     * The same test-or-real selection is used by the two position-id getters below.
     */
    public static String getAppid(){
        return AppConfig.isTestEnv ? TEST_APPID : REAL_APPID;
    }

    /**
     * 广点通测试开屏图片广告
     */
    private static final String TEST_SPLASH  = "";
    /**
     * 广点通正式开屏图片广告
     */
    private static final String REAL_SPLASH = "YOUR_GDT_SPLASH_POS_ID";

    public static String getSplashPosID(){
        return AppConfig.isTestEnv ? TEST_SPLASH : REAL_SPLASH;
    }


    /**
     * 广点通测试浮窗广告
     */
    private static final String TEST_BANNER  = "";
    /**
     * 广点通正式浮窗广告
     */
    private static final String REAL_BANNER = "YOUR_GDT_BANNER_POS_ID";

    public static String getBannerUserPosID(){
        return AppConfig.isTestEnv ? TEST_BANNER : REAL_BANNER;
    }

}
