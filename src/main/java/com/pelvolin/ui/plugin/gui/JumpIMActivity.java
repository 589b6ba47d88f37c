/*
 * Forwards the user to the chat screen and then closes itself. onCreate chooses the plugin or the
 * in-app target the same way: the plugin is used only when the plugin manager reports it installed
 * and it is not in the disabled-package preference. Credentials come from UserPrefs when
 * InitManager.isLogin is set, otherwise from the temp_uid and temp_sign extras. A ConfigureBean
 * goes under "userbean" next to network, login and statistics extras.
 * Controller.startActivityWithIntent starts the target, and finish runs whether or not that
 * throws.
 */
package com.pelvolin.ui.plugin.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelvolin.im.ConfigureBean;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.call.manager.FloatWindowManager;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.morgoo.droidplugin.pm.PluginManager;

/**
 * 跳转在线聊天插件。
 *
 */
public class JumpIMActivity extends Activity {
    private static final String TAG = "JumpIMActivity";

    /**
     * Class name of the target activity, used both inside the plugin package and inside this app
     * in direct mode.
     */
    public static final String MAIN_ACTIVITY = "com.pelvolin.im.IMMainActivity";
    public static final String PACKAGE_NAME = "com.pelvolin.imapp";

    public JumpIMActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }

        // Checked below with a plain substring test; the empty default disables nothing.
        String disable_packages = SharedPrefsHelper.getString("PLUGIN_DISABLE_PACKAGES", "");
        //插件模式下还要通过PluginManager.getInstance().getPackageInfo(pkgName,1)判断插件是否安装完成
        PackageInfo pluginPackageInfo = null;
        // Outside plugin mode pluginPackageInfo stays null, so direct mode is always chosen.
        if (BuildCons.PLUGIN_MODE) {
            try {
                pluginPackageInfo = PluginManager.getInstance().getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                Logger.logException(TAG, "onCreate", e);
            }
        }

        // Plugin mode needs the package to be unlisted in the disabled string and the plugin
        // manager lookup to have returned a result.
        if (!disable_packages.contains(PACKAGE_NAME) && pluginPackageInfo != null) {
            Logger.log(TAG, "onCreate plugin mode");
            //插件模式
            intent.setClassName(PACKAGE_NAME, MAIN_ACTIVITY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Logger.log(TAG, "onCreate no plugin");
            //直接模式
            intent.setClassName(this, MAIN_ACTIVITY);
        }

        //user info
        com.pelvolin.im.ConfigureBean configureBean = new com.pelvolin.im.ConfigureBean();
        configureBean.setToken(UserPrefs.getInstance(this).getAvatarUrl());//头像url
        // The login state from InitManager decides whether stored credentials or the caller's
        // temporary ones go into the bean.
        if (InitManager.isLogin) {
            configureBean.setUserId(UserPrefs.getInstance(this).getUid());
            configureBean.setSessionKey(UserPrefs.getInstance(this).getSign());
        } else {
            // extras is null when the caller sent none; a missing key also falls back, giving uid
            // "0" and an empty session key.
            String temp_uid = extras != null ? extras.getString("temp_uid", "0") : "0";
            String temp_sign = extras != null ? extras.getString("temp_sign", "") : "";
            //使用临时账号代替
            configureBean.setUserId(temp_uid);
            configureBean.setSessionKey(temp_sign);
        }
        configureBean.setUserName(UserPrefs.getInstance(this).getUserName());


        //参数配置bean
        configureBean.setUserName(String.valueOf(ConfigPrefs.getInstance(this).getAppPlatform()));
        configureBean.setApiHost(ConfigPrefs.getInstance(this).getAppTicks());
        configureBean.setChannel(ConfigPrefs.getInstance(this).getJPID());


        //统计所需bean
        configureBean.setShopName(Utils.getInstance().getUTM());//渠道来源
        configureBean.setOrderId(Utils.getInstance().getAppNameParam(this));
        configureBean.setGoodsId(Utils.getInstance().getVerName(this));//app版本
        configureBean.setExtraInfo(Utils.getInstance().getAppPlatFormParam(this));//平台来源

        configureBean.setSellerNick(UserPrefs.getInstance(this).getLoginSource());
        configureBean.setPackageName(Utils.getInstance().getAppPackageName(JumpIMActivity.this));
        configureBean.setTimeout(ConfigPrefs.getInstance(this).getDeltatime());
        // The secure flag carries whether FloatWindowManager currently reports its window as
        // shown.
        configureBean.setSecure(FloatWindowManager.isShow());

        intent.putExtra("userbean", configureBean);
        intent.putExtra("dynamic_url", JPApi.getDynamicWithBundle());
        intent.putExtra("is_mtrade_https", ConfigPrefs.getInstance(this).getIsMtradeHttps());
        intent.putExtra("is_api_https", ConfigPrefs.getInstance(this).getIsApiHttps());
        // This login flag comes from UserPrefs, not from InitManager.isLogin, which chose the
        // credentials above.
        intent.putExtra("isLogin", UserPrefs.getInstance(JumpIMActivity.this).isLogin());
        // goodsStr was already copied with the extras; if the caller sent none, this stores null
        // under the key.
        String goodStr = getIntent().getStringExtra("goodsStr");
        intent.putExtra("goodsStr", goodStr);
        intent.putExtra("maaOrHttpDns", ConfigPrefs.getInstance(JumpIMActivity.this).getMaaOrHttpDns());
        setStatisticParams(intent);

        try {
            // Any exception from the launch is logged, and the activity still finishes below.
            Controller.startActivityWithIntent(intent);
        } catch (Exception e) {
            Logger.logException(TAG, "onCreate", e);
        }
        finish();
    }

    /**
     * Passes the page values held in the JPStatistParams singleton and the bi_send* switches from
     * shared preferences. Each switch reads 1 when nothing was stored.
     */
    public void setStatisticParams(Intent intent) {
        intent.putExtra("pagename", JPStatistParams.getInstance().getPage_name());
        intent.putExtra("page_extend_params", JPStatistParams.getInstance().getPage_extend_params());
        intent.putExtra("pre_page", JPStatistParams.getInstance().getPre_page());
        intent.putExtra("pre_extend_params", JPStatistParams.getInstance().getPre_extend_params());
        intent.putExtra("wap_url", JPStatistParams.getInstance().getWap_url());
        intent.putExtra("wap_pre_url", JPStatistParams.getInstance().getWap_pre_url());

        intent.putExtra("bi_sendstart", SharedPrefsHelper.getInt("bi_sendstart", 1));
        intent.putExtra("bi_sendpage", SharedPrefsHelper.getInt("bi_sendpage", 1));
        intent.putExtra("bi_sendclik", SharedPrefsHelper.getInt("bi_sendclik", 1));
        intent.putExtra("bi_sendexposure", SharedPrefsHelper.getInt("bi_sendexposure", 1));
        intent.putExtra("bi_sendcrash", SharedPrefsHelper.getInt("bi_sendcrash", 1));
        intent.putExtra("bi_sendapi", SharedPrefsHelper.getInt("bi_sendapi", 1));
        intent.putExtra("bi_sendperformance", SharedPrefsHelper.getInt("bi_sendperformance", 1));
    }
}
