/*
 * Holds the key strings used to store and read preference values: location parts, user type and
 * group, version markers, a login flag, and switches for BI reporting. Each value is the string
 * under which data is actually saved. Changing a value therefore stops reads from finding data
 * already stored under the old string.
 */
package com.pelvolin.util;

public class PrefsKeyConstant {
    public static final String LOCATION_ADDRESS = "loaction_address";
    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_PROVINCE = "location_province";

    public static final String MKT_UTYPE = "mkt_utype";
    public static final String GOODS_UTYPE = "goods_utype";
    public static final String SIZE_SML = "jpSize";
    public static final String USER_GROUP = "user_group";
    public static final String PREFS_KEY_FLOW = "save_flow_model";
    public static final String FRESH_UTYPE = "fresh_utype";
    public static final String FEATURE = "feature";
    public static final String PREFS_MENU_VERSION = "menu_version";
    public static final String PREFS_USEINFO_VERSION = "userinfo_version";
    public static final String UTM_IS_LOGIN = "utm_is_login";
    public static final String MD_JSON = "_md_json";

    //埋点开关
    public static final String BI_SENDSTART = "bi_sendstart";
    /**
     * There is one switch key for each kind of report: start, page, click, exposure, crash, API
     * and performance.
     */
    public static final String BI_SENDPAGE = "bi_sendpage";
    public static final String BI_SENDCLIK = "bi_sendclik";
    public static final String BI_SENDEXPOSURE = "bi_sendexposure";
    public static final String BI_SENDCRASH = "bi_sendcrash";
    public static final String BI_SENDAPI = "bi_sendapi";
    public static final String BI_SENDPERFORMANCE = "bi_sendperformance";
}
