/*
 * Hands JavaScript, as constants of module RequestParamsHelper, the merged common and custom
 * parameters from NetEngine plus goods_utype, uid and app_version. Constants are gathered once
 * when the module is set up, so later changes are not seen by JS.
 */
package com.pelvolin.rn.util;

import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.UserPrefs;
import com.base.ib.config.AppConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsHelper extends ReactContextBaseJavaModule {

    public RequestParamsHelper(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RequestParamsHelper";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.putAll(NetEngine.getCommonParams());
        constants.putAll(NetEngine.collectCustomParams());
        // These three entries are put after the NetEngine maps, so they override any same-named
        // entries from those maps.
        constants.put("goods_utype", PreferenceUtils.getStringWithDefault("goods_utype", ""));
        constants.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        constants.put("app_version", AppConfig.versionName);
        return constants;
    }
}
