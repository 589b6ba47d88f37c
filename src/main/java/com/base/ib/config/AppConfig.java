package com.base.ib.config;

/**
 * Build and brand settings of the running app. The Application sets the build values on each start
 * (JPAPP.initAppConfig); the rest keep the defaults of the main brand's release build.
 * BuildFlags, DebugConfig, BuildConfig and AppVariant are names for these same settings.
 */
public class AppConfig {

    /** Debug build: test ids and keys, extra logging. */
    public static boolean isDebug = false;
    public static boolean enableLog = false;
    public static int versionCode = 0;
    public static String versionName = "";
    public static String applicationId = "";
    public static String appPrefix = "";
    /** Build flavor with its channel code, e.g. "jiukuaiyouFlavor101218". */
    public static String flavor = "";
    /** Distribution channel, in the same form as the flavor. */
    public static String channel = "";
    /** Product name sent with each session id and statistic. */
    public static String productName = "";

    /** Test environment: ad and push ids of the test accounts. */
    public static boolean isTestEnv = false;
    /** Flavor-specific switch (store links and sign-in reminder time of one store's build). */
    public static boolean flavorFlag = false;
    /** Channel-specific switch (which store page the "rate us" entry opens). */
    public static boolean channelFlag = false;

    // The alternate brand's build; each name is read by a different screen.
    public static boolean isJky = false;
    public static boolean isJkyApp = false;
    public static boolean isJkyVersion = false;
    public static boolean isJiukuaiyou = false;
    public static boolean isAltBrand = false;
    public static boolean isVariantApp = false;
    public static boolean isAlternate = false;
    public static boolean IS_JKY = false;
    /** The third brand's build (shortcut pop-up texts). */
    public static boolean isQimiApp = false;

    /** Web pages get the login cookie appended to their url. */
    public static boolean needUrlLogin = true;
    /** The clipboard is read for share commands and invite codes when the app comes to the front. */
    public static boolean clipboardEnabled = true;
    public static boolean taoKeEnabled = true;
    /** Xiaomi card package switch: when on, the card data is not sent with the user config. */
    public static boolean miEnabled = false;
    public static boolean qqShareEnabled = true;
    /** After a failed bind, tell the user the mobile is registered and offer to log in with it. */
    public static boolean promptLoginIfRegistered = true;

    /** React Native screens load their bundle from the development server. */
    public static boolean developerSupport = false;
    public static boolean DEVELOPER_SUPPORT = false;
}
