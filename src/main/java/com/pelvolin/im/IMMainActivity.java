/*
 * Acts as an entry screen with no UI of its own. It takes an incoming intent and copies its
 * settings into the IM module's config, user store and shared preferences. It then seeds the page
 * statistics, launches the matching chat screen and finishes itself. onCreate runs these steps in
 * a fixed order, so hosts, login data and statistics switches are in place before the next screen
 * starts.
 */
package com.pelvolin.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvolin.im.chat.gui.BusinessActivity;
import com.pelvolin.im.chat.gui.ChatRecordActivity;
import com.pelvolin.im.common.manager.NetEngine;
import com.pelvolin.im.common.util.AppConfig;
import com.pelvolin.im.common.util.DynamicUrlHelper;
import com.pelvolin.im.common.util.UserInfoStore;
import com.pelvolin.im.statist.PageStatistics;
import com.pelvolin.im.statist.params.PageInfoStore;
import com.pelvolin.lib.SharedPrefsHelper;

public class IMMainActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // IMAPP.init runs even before super.onCreate, so module setup is done before the rest of
        // this activity's steps use it.
        IMAPP.init();
        super.onCreate(savedInstanceState);
        applyConfig(getIntent());
        initStatistics(getIntent());
        openChatScreen();
        // Finishing right after starting the next screen keeps this activity out of the back
        // stack.
        finish();
    }

    private void openChatScreen() {

        Intent data = getIntent();
        String type = data.getStringExtra("type");
        // Type "89" opens the chat record screen. Otherwise whichIM picks the screen, and a
        // missing whichIM extra is read as 0.
        if ("89".equals(type)){
            ChatRecordActivity.startWithType(this, 0);
        }else{
            if(data.getIntExtra("whichIM",0)==0){
                // Re-targets the same intent at the IM screen, so every extra the caller sent,
                // including userbean, is passed on.
                data.setClassName(this, "com.pelvolin.im.chat.gui.IMActivity");
                startActivity(data);
            }else{
                String sellerId=getIntent().getStringExtra("seller_id");
                BusinessActivity.start(this,sellerId,null);
            }
        }
    }

    private void applyConfig(Intent data) {

        if (data != null) {

            // Both HTTPS flags default to 1 when absent and are applied here whether or not a
            // userbean is present.
            int mtrade_https = data.getIntExtra("is_mtrade_https", 1);

            int api_https = data.getIntExtra("is_api_https", 1);

            boolean isLogin = data.getBooleanExtra("isLogin", false);

            AppConfig.getInstance(getApplicationContext()).setMtradeHttps(mtrade_https);
            AppConfig.getInstance(getApplicationContext()).setApiHttps(api_https);

            ConfigureBean bean = data.getParcelableExtra("userbean");

            // Without a userbean only the two HTTPS flags above change; user identity, hosts, the
            // package name and dynamic URLs keep their previous values.
            if (bean != null) {

                UserInfoStore store = UserInfoStore.getInstance(getApplicationContext());
                AppConfig config = AppConfig.getInstance(getApplicationContext());

                store.setUserId(bean.getUserId());
                store.setSessionKey(bean.getSessionKey());
                store.setToken(bean.getToken());
                store.setLoginState(isLogin);

                config.setPackageName(bean.getPackageName());
                config.setTimeout(bean.getTimeout());
                config.setSecure(bean.isSecure());
                config.setMaaOrHttpDns(data.getIntExtra("maaOrHttpDns", 0));
                config.setDnsType(bean.getDnsType());
                config.setRetryCount(bean.getRetryCount());

                config.setApiHost(bean.getApiHost());

                config.setShopName(bean.getShopName());
                config.setUserId(bean.getUserId());

                config.setGoodsId(bean.getGoodsId());

                config.setMtradeHttps(mtrade_https);
                config.setApiHttps(api_https);

                // Stores the package name under the same key that ProduceManager reads as
                // PACKAGE_KEY to form the action of its statistics broadcasts.
                SharedPrefsHelper.putString("app_packagename", bean.getPackageName());
                DynamicUrlHelper.setDynamicUrls(data.getBundleExtra("dynamic_url"));
                DynamicUrlHelper.refresh();

                // Called last, after the config and dynamic URLs above have been set.
                NetEngine.updateBaseUrl();
            }
        }
    }


    private void initStatistics(Intent data) {
        PageStatistics.getInstance().init();// 统计初始化

        //动态参数初始化
        PageInfoStore store = PageInfoStore.getInstance();
        store.setPageName(data.getStringExtra("pagename"));
        store.setPageExtendParams(data.getStringExtra("page_extend_params"));
        store.setPrePage(data.getStringExtra("pre_page"));
        store.setPreExtendParams(data.getStringExtra("pre_extend_params"));
        store.setWapUrl(data.getStringExtra("wap_url"));
        store.setWapPreUrl(data.getStringExtra("wap_pre_url"));

        // Each switch defaults to 1 when the caller omits it. ProduceManager.needSendData reads
        // the same keys and suppresses a type only when the stored value is 0.
        SharedPrefsHelper.putInt("bi_sendstart", data.getIntExtra("bi_sendstart", 1));
        SharedPrefsHelper.putInt("bi_sendpage", data.getIntExtra("bi_sendpage", 1));
        SharedPrefsHelper.putInt("bi_sendclik", data.getIntExtra("bi_sendclik", 1));
        SharedPrefsHelper.putInt("bi_sendexposure", data.getIntExtra("bi_sendexposure", 1));
        SharedPrefsHelper.putInt("bi_sendcrash", data.getIntExtra("bi_sendcrash", 1));
        SharedPrefsHelper.putInt("bi_sendapi", data.getIntExtra("bi_sendapi", 1));
        SharedPrefsHelper.putInt("bi_sendperformance", data.getIntExtra("bi_sendperformance", 1));

    }
}
