/*
 * Forwards the user to the aftersales screen and then closes itself. onCreate copies the caller's
 * extras into a new intent. The target is the plugin package when the plugin manager reports it
 * installed and its package name is absent from the disabled-package preference; otherwise it is
 * the same class name inside this app. The intent then gets the goods string, the log switch, page
 * statistics from setStatisticParams, a ConfigureBean from putConfigParams and the HTTPS flags.
 * The target is started, and finish is called even if the launch throws.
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
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.morgoo.droidplugin.pm.PluginManager;

/**
 * 跳转售后插件。
 *
 */
public class JumpAftersalesActivity extends Activity {
    private static final String TAG = "JumpAftersalesActivity";

    /**
     * Class name of the target activity, used both inside the plugin package and inside this app
     * in direct mode.
     */
    public static final String MAIN_ACTIVITY = "com.pelvolin.aftersales.AftersalesMainActivity";
    /**
     * Plugin package name, looked up in the plugin manager and searched for as a substring of the
     * disabled-package list.
     */
    public static final String PACKAGE_NAME = "com.pelvolin.aftersalesapp";

    public JumpAftersalesActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();

        // Caller extras go in first, so the explicit putExtra calls below overwrite any caller
        // value under the same key.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }

        // Checked below with a plain substring test; the empty default disables nothing.
        String disable_packages = SharedPrefsHelper.getString("PLUGIN_DISABLE_PACKAGES", "");

        //插件模式下还要通过PluginManager.getInstance().getPackageInfo(pkgName,1)判断插件是否安装完成
        PackageInfo pluginPackageInfo = null;
        // Outside plugin mode pluginPackageInfo stays null, so the direct branch below is always
        // taken.
        if (BuildCons.PLUGIN_MODE) {
            try {
                pluginPackageInfo = PluginManager.getInstance().getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                // A failed lookup is only logged; the null package info then selects direct mode.
                Logger.logException(TAG, "onCreate", e);
            }
        }

        // Plugin mode needs both conditions: the package is not listed as disabled, and the plugin
        // manager returned its package info.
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

        // goodsStr was already copied with the extras; if the caller sent none, this stores a null
        // value under the key.
        String goodStr = getIntent().getStringExtra("goodsStr");
        intent.putExtra("goodsStr", goodStr);
        intent.putExtra("isLogable", Logger.isLogable);
        // Statistics extras are added before the config bean; the two methods write disjoint keys,
        // so their order does not change the result.
        setStatisticParams(intent);
        putConfigParams(intent);
        intent.putExtra("dynamic_url", JPApi.getDynamicWithBundle());
        intent.putExtra("is_mtrade_https", ConfigPrefs.getInstance(this).getIsMtradeHttps());
        intent.putExtra("is_api_https", ConfigPrefs.getInstance(this).getIsApiHttps());
        try {
            // A launch failure, such as no activity matching the class name, is logged and not
            // rethrown.
            startActivity(intent);
        } catch (Exception e) {
            Logger.logException(TAG, "onCreate", e);
        }

        // Runs on both the success and the failure path, so this activity is finished during
        // onCreate.
        finish();
    }

    /**
     * Fills a new ConfigureBean from UserPrefs, ConfigPrefs and Utils values and attaches it under
     * "configureBean", with the maaOrHttpDns setting as a separate extra.
     */
    public void putConfigParams(Intent intent) {
        //user info
        ConfigureBean configureBean = new ConfigureBean();
        configureBean.setToken(UserPrefs.getInstance(this).getAvatarUrl());//头像url
        configureBean.setUserId(UserPrefs.getInstance(this).getUid());
        configureBean.setSessionKey(UserPrefs.getInstance(this).getSign());
        configureBean.setUserName(UserPrefs.getInstance(this).getUserName());


        //参数配置bean
        configureBean.setPackageName(Utils.getInstance().getAppPackageName(this));
        configureBean.setShopId(ConfigPrefs.getInstance(this).getDropdownpic());
        configureBean.setAvatar(ConfigPrefs.getInstance(this).getServiceOnlineUrl());
        configureBean.setUploadUrl(ConfigPrefs.getInstance(this).getServiceOnlinePhone());
        configureBean.setWsHost(ConfigPrefs.getInstance(this).getServiceIpPhone());
        configureBean.setApiHost(ConfigPrefs.getInstance(this).getAppTicks());
        // setUserId is called again here and at the statistics step with the app client value,
        // after the uid was set above.
        configureBean.setUserId(String.valueOf(ConfigPrefs.getInstance(this).getAppClient()));
        configureBean.setChannel(ConfigPrefs.getInstance(this).getJPID());
        // Second setUserName call, this time with the app platform value, after the stored user
        // name was set above.
        configureBean.setUserName(String.valueOf(ConfigPrefs.getInstance(this).getAppPlatform()));
        configureBean.setTimeout(ConfigPrefs.getInstance(this).getDeltatime());
        configureBean.setEnableLog(ConfigPrefs.getInstance(this).isOfficialVersion());

        //统计所需bean
        configureBean.setShopName(Utils.getInstance().getUTM());//渠道来源
        configureBean.setGoodsId(Utils.getInstance().getVerName(this));//app版本
        // Same UTM value as two lines above.
        configureBean.setShopName(Utils.getInstance().getUTM());//渠道来源
        configureBean.setUserId(String.valueOf(ConfigPrefs.getInstance(this).getAppClient()));//平台来源
        configureBean.setOrderId(Utils.getInstance().getAppNameParam(this));

        intent.putExtra("maaOrHttpDns",ConfigPrefs.getInstance(this).getMaaOrHttpDns());
        intent.putExtra("configureBean", configureBean);
    }

    /**
     * Passes the current and previous page values held in the JPStatistParams singleton, plus the
     * bi_send* switches from shared preferences. Each switch reads 1 when no value was stored.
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
