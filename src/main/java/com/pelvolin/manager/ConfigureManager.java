/*
 * Fetches start-up settings, local notification schedules, version checks and jump records from
 * the server on background tasks, then writes the results into preferences, the cache and the
 * SiteConfig singleton. Each public entry point wraps one ConfigureNet call in a MyAsyncTask and
 * starts it with doExecute. The setting-start paths share one pipeline: reset the Baichuan flags,
 * parse the response in setSite, optionally start the uninstall observer, download the dropdown
 * picture and, in two of them, cache the menus. A non-"1000" code skips the pipeline and calls
 * ResponseHeader.setCurrentVersionForLocal. All static helpers share the application context held
 * in mContext.
 */
package com.pelvolin.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.base.http.AppEngine;
import com.pelvolin.bean.ConfigBean;
import com.pelvolin.bean.JumpRule;
import com.base.http.MapBean;
import com.pelvolin.bean.NotiListBean;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.PolicyBean;
import com.pelvolin.bean.QuickEntryBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.ConfigureNet;
import com.pelvolin.net.core.ResponseHeader;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.login.JPLoginTask;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.ui.start.util.DownLoaderDBTask;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UninstalledObserver;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.util.notifiation.JpNotifiationManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class ConfigureManager {

    protected static final String TAG = "ConfigureManager";
    /**
     * Captured once when the class is initialised, so AppEngine.getApplication must already return
     * the application by the time this class is first touched; every static helper and background
     * thread below uses this value.
     */
    private static Context mContext = AppEngine.getApplication();

    private ConfigureManager() {

    }

    /**
     * Holder idiom: the JVM initialises LocalInstance only on the first getInstance call, and
     * class initialisation makes creating the single instance thread-safe without locking.
     */
    private static class LocalInstance {
        private static final ConfigureManager instance = new ConfigureManager();
    }

    public static ConfigureManager getInstance() {
        return LocalInstance.instance;
    }

    public void initConfigureEventBus() {
        ConfigureEventBusManager.getInstance().register(this);
    }

    /**
     * On a success code, schedules one local notification per entry in "notificationlist", tagged
     * "TYPE_START" plus the entry's extend value; for example, extend 3 gives the tag
     * "TYPE_START3".
     */
    public static AsyncTask<Void, Void, MapBean> requestLocalNotiMgr(final String link) {
        return new MyAsyncTask<Void, Void, MapBean>(){

            @Override  
            protected MapBean doInBackground(Void... params) {  
                JPLog.i("ConfigureManager","manager send RequestLocalNotiNet");
                MapBean mapBean = ConfigureNet.requestLocalNotiNet(link);
                if(mapBean.isCodeSuccess()){
                    List<NotiListBean> lists = (List) mapBean.get("notificationlist");
                    if(!JPUtils.getInstance().isEmpty(lists)){
                        for(int i=0;i<lists.size();i++){
                            // datetime is in seconds and is converted to milliseconds; multiplying
                            // by 1000L does the product in long arithmetic, so 60 becomes 60000
                            // and values above about 2.1 million seconds do not overflow int.
                            JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getStartNotifiation(lists.get(i).content), 
                                    "TYPE_START"+lists.get(i).extend, JpNotifiationManager.getStartNotifiationTime(lists.get(i).datetime*1000L));
                        }
                    }
                }
                return mapBean;
            }  
        }.doExecute();
    }

    /**
     * Stores the returned "ticks" only when the code is success and the value is non-empty, so an
     * empty reply keeps the previously saved ticks.
     */
    public static AsyncTask<Void, Void, MapBean> sendPhoneInfoMgr(final String link, final String apps) {
        return new MyAsyncTask<Void, Void, MapBean>() {

            @Override
            protected MapBean doInBackground(Void... params) {
                JPLog.i("ConfigureManager", "manager send sendPhoneInfoMgr");
                MapBean mapBean = ConfigureNet.sendPhoneInfoNet(link, apps);
                if (mapBean.isCodeSuccess()) {
                    String ticks = (String) mapBean.get("ticks");
                    if (!TextUtils.isEmpty(ticks)) {
                        JPLog.i("ConfigureManager", "save ticks successed!：ticks ==" + ticks);
                        ConfigPrefs.getInstance(mContext).saveAppTicks(ticks);
                    }

                }
                
                // Runs after the response whatever its code, so push initialisation is not held
                // back by a failed upload.
                NotificationManage.initPush(mContext,true);
                return mapBean;
            }
        }.doExecute();
    }

    /**
     * 上传跳转信息
     */
    public static AsyncTask<Void, Void, MapBean> addJumpInfo(final String goods_id, CallBack<MapBean> mCallBack) {
        // Posts to the fixed path "mask/app/jump"; the raw result map is returned unchanged and
        // the callback is handed to the MyAsyncTask constructor.
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return ConfigureNet.addJumpInfo("mask/app/jump", goods_id);
            }
        }.doExecute();
    }

    //专门处理无回调的请求
    public static AsyncTask<Void, Void, MapBean> requestSettingStartMgr(final String link) {
        // Variant without a callback: besides the shared pipeline it caches the whole "data" list,
        // and its onPostExecute downloads the banner images.
        return new MyAsyncTask<Void, Void, MapBean>() {
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = ConfigureNet.getSettingStartDataNet(link);
                // The success code is compared as the string "1000" with the constant first, so a
                // null code falls into the failure branch instead of throwing.
                if ("1000".equals(mapBean.getCode())) {
                    // Resets both Baichuan flags to "0" first; setSite then writes the server
                    // values, each defaulting to "0", so stale flags never survive a successful
                    // reply.
                    setBaiChuanDefault(mContext);
                    SiteConfig site = SiteConfig.getInstance();
                    ConfigPrefs configPres = ConfigPrefs.getInstance(mContext);
                    setSite(mapBean, site, configPres);
                    startUninstalledObserve(mapBean);
                    // Must run after setSite, which sets the dropdown_pic that this step reads
                    // from SiteConfig.
                    isDownloadDropdownPic(site, configPres);
                    saveMenuToSP(mapBean);
                    List<ConfigBean> fullList = (List<ConfigBean>) mapBean.get("data");
                    CacheManager.save("Setting_Start_fullList", fullList);
                }else{
                    // On any other code nothing is persisted from the reply.
                    ResponseHeader.getInstance().setCurrentVersionForLocal();
                }
                JPLog.i("ConfigureManager","send  requestSettingStartMgr no callback");
                return mapBean;
            }
            
            // AsyncTask runs this on the main thread after doInBackground; showBanner reads the
            // "data" list from the map whatever the reply code was.
            protected void onPostExecute(final MapBean mapBean) {
                showBanner(mapBean);
            };
        }.doExecute();
    }
    
    //处理有回调的请求
    public static AsyncTask<Void, Void, MapBean> requestSettingStartMgr(final String link,CallBack<MapBean> callBack) {
        
        // Same pipeline as the variant above, but it neither caches the full "data" list nor
        // downloads banners; the result goes to the given callback.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = ConfigureNet.getSettingStartDataNet(link);
                if ("1000".equals(mapBean.getCode())) {
                    setBaiChuanDefault(mContext);
                    SiteConfig site = SiteConfig.getInstance();
                    ConfigPrefs configPres = ConfigPrefs.getInstance(mContext);
                    setSite(mapBean, site, configPres);
                    startUninstalledObserve(mapBean);
                    isDownloadDropdownPic(site, configPres);
                    saveMenuToSP(mapBean);
                }else{
                    ResponseHeader.getInstance().setCurrentVersionForLocal();
                }
                JPLog.i("ConfigureManager","send  requestSettingStartMgr have callback");
                return mapBean;
            }
        }.doExecute();
        
    }

    @Subscriber
    public void requestSettingStartInfo(String link) {
        JPLog.i(TAG, link);
        // The link argument is only logged; the request always uses "setting/init". The isFinish
        // check on the task field keeps a second event from starting a request while one is still
        // running. This path also skips saveMenuToSP.
        if (MyAsyncTask.isFinish(task)) {
            task = new MyAsyncTask<Void, Void, MapBean>() {
                protected MapBean doInBackground(Void... params) {
                    MapBean mapBean = ConfigureNet.getSettingStartDataNet("setting/init");

                    if ("1000".equals(mapBean.getCode())) {
                        setBaiChuanDefault(mContext);
                        SiteConfig site = SiteConfig.getInstance();
                        ConfigPrefs configPres = ConfigPrefs.getInstance(mContext);
                        setSite(mapBean, site, configPres);
                        startUninstalledObserve(mapBean);
                        isDownloadDropdownPic(site, configPres);
                    }else{
                        ResponseHeader.getInstance().setCurrentVersionForLocal();
                    }
                    return mapBean;
                }
            }.doExecute();
        }

    }

    /**
     * Holds the most recent event-triggered request so requestSettingStartInfo can tell whether it
     * has finished.
     */
    AsyncTask<Void, Void, MapBean> task;

    /**
     *  版本检查
     */
    public static AsyncTask<Void, Void, MapBean> requestVersionCheck(CallBack<MapBean> callBack, final boolean toast) {
        // Sends the version name, platform parameter, app name parameter and the "UMENG_CHANNELID"
        // manifest meta-data value.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = ConfigureNet.getVersionCheck(
				        Utils.getInstance().getVerName(mContext),
				        Utils.getInstance().getAppPlatFormParam(mContext),
				        Utils.getInstance().getAppNameParam(mContext),
				        Utils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID"));
                // The toast flag travels back inside the result map, where the callback can read
                // it with the rest of the reply.
                mapBean.put("toast", toast);
                return mapBean;
            }
        }.doExecute();
    }

    /**
     * Downloads only when the new URL is non-empty and differs from the saved one. The old file is
     * deleted first, and the saved URL changes only after a successful save in
     * downloadDropdownpic. For example, with "a" saved and "b" received, "a" is removed and "b"
     * fetched; if saving fails the preference still reads "a", so the next reply retries.
     */
    private static void isDownloadDropdownPic(SiteConfig site, ConfigPrefs configPres) {
        String picurl = site.getDropdown_pic();
        String dropdownpic = configPres.getDropdownpic();
        if (!TextUtils.isEmpty(picurl) && !picurl.equals(dropdownpic)) {
            JPLog.i("requestSettingStartMgr", "begin downloadPic picurl==" + picurl);
            if(JPImageUtil.isExist(dropdownpic)){
                JPImageUtil.deleteImg(dropdownpic);
            }
            ConfigureManager.downloadDropdownpic(configPres,picurl);
        }
    }

    private static void startUninstalledObserve(MapBean mapBean) {
        JPLog.i("requestSettingStartMgr", "start uninstallobserve 1 开启==" + mapBean.getString("uninstallReason"));
        // Only the string "1" starts the observer, and it does so on its own thread; any other
        // value, or no value, leaves it off.
        if ("1".equals(mapBean.getString("uninstallReason"))) { // 卸载监听接口
            new Thread() {
                @Override
                public void run() {
                    UninstalledObserver.start(mContext);
                }
            }.start();
        }
    }

    private static void saveMenuToSP(MapBean mapBean) {
        // The three lists are cached under fixed keys, whatever they hold.
        CacheManager.save("Setting_Start_tabList", mapBean.get("tabList"));
        CacheManager.save("Setting_Start_menuList", mapBean.get("menuList"));
        CacheManager.save("Setting_Start_pointsMallList", mapBean.get("pointsMallList"));
        
        String urlList = mapBean.getString("url_list");
        // An empty url_list keeps the previously stored list.
        if (!TextUtils.isEmpty(urlList)) {
            ConfigPrefs.getInstance(mContext).setUrlList(urlList);
        }
        String appMenuVersion = mapBean.getString("appMenuVersion");

        // The main screen is told to refresh only when checkVersionForLocal reports the menu
        // version as needing an update; the menus are cached either way.
        if (ResponseHeader.getInstance().checkVersionForLocal(appMenuVersion)) {
            Intent intent = new Intent("android.intent.action.refresh_main");
            mContext.sendBroadcast(intent);
            JPLog.i("requestSettingStartMgr", "菜单版本需要更新===" + appMenuVersion);
        }
        JPLog.i("requestSettingStartMgr", "菜单获取成功, 存入本地" + appMenuVersion);
    }

    /**
     * 下载并保存banner图片
     */
    private static void showBanner(MapBean mapBean) {
        // Each banner is loaded through Glide and written to storage under its own picture URL
        // once the bitmap is ready, so the loads complete independently and in no fixed order.
        List<ConfigBean> fullList = (List<ConfigBean>) mapBean.get("data");
        if (!JPUtils.getInstance().isEmpty(fullList)) {
            for (int i = 0; i < fullList.size(); i++) {
                final String pic = fullList.get(i).getPic();
                GlideImageManager.getInstance().loadImageAsBitmap(AppEngine.getApplication(), pic, new SimpleTarget<Bitmap>() {
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        JPImageUtil.saveBitToSd(bitmap, pic);
                        JPLog.i("requestSettingStartMgr", "banner 图片地址===" + pic);
                    }
                });
            }
        }
    }

    // 保存站点配置
    private static void  setSite(MapBean mapBean, SiteConfig siteConfig, ConfigPrefs configPres) {
        //当前数据库版本
        int version = mapBean.getInt("version",2014103101);
        // A new database is fetched only when the server version is strictly greater than the
        // stored one; a reply without "version" uses 2014103101.
        if(version > configPres.getDbVersion()){
            DownLoaderDBTask downLoaderDBTask = new DownLoaderDBTask(mapBean.getString("downloadurl"),mContext.getFilesDir().getAbsolutePath() + "/", mContext);
            downLoaderDBTask.execute();
        }
        
        // The stored version moves forward only when the copy-success flag is set; otherwise the
        // old number stays, and the next reply with a higher version starts the download again.
        if(configPres.getIsCopySuccessDb()){
            configPres.setDbVersion( version);  
        }
        JPLog.i("requestSettingStartMgr", "begin about site" + "参数设置  version===" + version);
        // The side-menu values are written only when leftmenufootBeanIsRefresh is true, each
        // defaulting to 1.
        MapBean leftMenuBean = (MapBean) mapBean.get("leftmenufooterBean");
        //侧边栏
        if(mapBean.getBoolean("leftmenufootBeanIsRefresh")){
            configPres.setLeftPersonalCenter( leftMenuBean.getInt("personalcenter", 1));
            configPres.setAboutPelvolin( leftMenuBean.getInt("aboutjuanpi", 1));
            configPres.setMall( leftMenuBean.getInt("mall", 1));
        }
        MapBean leftLinkBean = (MapBean) mapBean.get("homelnkBean");
        // cart is read outside the refresh check because the quick entry and the guest-login check
        // below also use it; it defaults to 2. The reply must carry homelnkBean, since getInt is
        // called on it unconditionally.
        int cart = leftLinkBean.getInt("cart", 2);
        if(mapBean.getBoolean("homelnkIsRefresh")){
            configPres.setHomePersonalcenter( leftLinkBean.getInt("personalcenter", 1));
            configPres.setFavorite( leftLinkBean.getInt("favorite", 1));
            configPres.setCart( cart);
        }
        configPres.setSignin( mapBean.getInt("signin", 1));
        // The Taobao cart and order-list values are replaced only when baichuanIsRefresh is true,
        // each defaulting to -1.
        if(mapBean.getBoolean("baichuanIsRefresh")){
            configPres.setTaobaoCart( mapBean.getInt("taobao_cart", -1));
            configPres.setTaobaoOrderlist( mapBean.getInt("taobao_orderlist", -1));
        }
        // Builds the Taobao Site from the nested map; titleHide defaults to "1", and the map must
        // be present because it is read unconditionally.
        MapBean taobaoBean = (MapBean) mapBean.get("taobaoBean");
        int jumpBlock = taobaoBean.getInt("jumpBlock");
        int status = taobaoBean.getInt("status");
        String scheme = taobaoBean.getString("scheme");
        JumpRule jruleTaobao = new JumpRule(status, scheme);
        List<String> appSchemes = (List<String>) taobaoBean.get("appSchemes");
        String scripts = taobaoBean.getString("scripts");
        String titleHide = taobaoBean.getString("titleHide","1");
        int h5Pay = taobaoBean.getInt("h5Pay");
        int tipshow = taobaoBean.getInt("taobaotipshow");
        String taobaotip = taobaoBean.getString("taobaotip");
        Site taobaoSite = new Site( jumpBlock, jruleTaobao, appSchemes, scripts, titleHide, tipshow, taobaotip, h5Pay);
        siteConfig.setTaobaoSite(taobaoSite);

        // Same layout as the Taobao site, except that the tip fields come from the keys
        // tmalltipshow and tmalltip.
        MapBean tmallBean = (MapBean) mapBean.get("tmallBean");
        int tmallJumpBlock = tmallBean.getInt("jumpBlock");
        JumpRule jruleTmall = new JumpRule(tmallBean.getInt("status"), tmallBean.getString("scheme"));
        List<String> tmallAppSchemes = (List<String>) tmallBean.get("appSchemes");
        String tmallScripts = tmallBean.getString("scripts");
        String tmalltitleHide = tmallBean.getString("titleHide","1");
        int tmallh5Pay = tmallBean.getInt("h5Pay");
        int tmalltipshow = tmallBean.getInt("tmalltipshow");
        String tmalltip = tmallBean.getString("tmalltip");
        Site tmallSite = new Site( tmallJumpBlock, jruleTmall, tmallAppSchemes, tmallScripts, tmalltitleHide, tmalltipshow, tmalltip, tmallh5Pay);
        siteConfig.setTmallSite(tmallSite);

        //埋点
        PolicyBean policy = (PolicyBean) mapBean.get("policy");
        // The reporting policy object is handed to the statistics preferences as it arrived.
        StatistPrefs.getInstance(mContext).setPolicy(policy);
        
        siteConfig.setDropdown_pic( mapBean.getString("dropdown_pic"));
        siteConfig.setTaoBaoUrl( mapBean.getString("androidUrl"));

        // homeTitleBean and homePicBean must both be present; the locals type, title, link, logo
        // and gotoId are reused for the second one.
        MapBean homeTitle = (MapBean) mapBean.get("homeTitleBean");
        int type = homeTitle.getInt("type");
        String title = homeTitle.getString("title");
        String link = homeTitle.getString("link");
        String logo = homeTitle.getString("logo");
        int gotoId = homeTitle.getInt("id");
        siteConfig.setHomeTitle(new PicLogo(type, title, link, logo, gotoId));

        MapBean homePic = (MapBean) mapBean.get("homePicBean");
        type = homePic.getInt("type");
        title = homePic.getString("title");
        link = homePic.getString("link");
        logo = homePic.getString("logo");
        gotoId = homePic.getInt("id");
        siteConfig.setHomePic(new PicLogo(type, title, link, logo, gotoId));

        // The offset is server time minus local time. For example, server 10000 and local 9000
        // store 1000 ms. A value of 0 means no server time was sent, and the stored offset is
        // kept.
        Long servertime = mapBean.getLong("servertime");
        if (servertime != 0) {
            long deltatime = servertime - System.currentTimeMillis();
            if (JPLog.isLogable) {
                JPLog.i("favor", "ConfigureManager存入Deltatime = " + deltatime + "毫秒");
            }
            configPres.setDeltatime( deltatime);
        }

        // A reply without the key stores "0".
        String uninstallReason = mapBean.getString("uninstallReason","0");
        configPres.setUninstallReason( uninstallReason);

        String dynamicCookie = mapBean.getString("dynamicCookie");
        
        // The dynamic cookie is overwritten only by a non-empty value.
        if (!TextUtils.isEmpty(dynamicCookie)) {
            configPres.setDynamicCookie( dynamicCookie);
        }

        // 快捷入口
        int reCartNum = mapBean.getInt("expiretime", -1);
        int timeTrimB = mapBean.getInt("shopcarNum");
        long endTime = mapBean.getLong("systemTime");
        long startTime = mapBean.getLong("stopTime");
        // QuickEntryBean takes cart, expiretime (default -1), shopcarNum, then systemTime as
        // endTime and stopTime as startTime, in that order.
        siteConfig.setQuickEntry(new QuickEntryBean(cart, reCartNum, timeTrimB, endTime, startTime));

        JPLog.i("requestSettingStartMgr", "发送广播");
        // Sent after the quick entry has been replaced, so receivers that act on it see the new
        // data.
        Intent indent = new Intent("android.intent.action.shopping.refresh_action");
        mContext.sendBroadcast(indent);
        
        //百川
        String baichuanSwitch = mapBean.getString("baichuanSwitch", "0");
        configPres.setBaichuanSwitch(baichuanSwitch);
        String remobileSwitch = mapBean.getString("remobileSwitch","0");
        configPres.setRemobileSwitch(remobileSwitch);
        String guestSwitch = mapBean.getString("guestSwitch","0");
        configPres.setGuestSwitch(guestSwitch);
        // Guest configuration is fetched only when no user is logged in, guestSwitch is "1" and
        // cart is 2; a reply without the cart value also counts, because the default is 2.
        if (!JPAPP.isLogin && "1".equals(guestSwitch) && cart == 2) {
        	JPLoginTask.getInstance().getUserConfig(AppEngine.getApplication());
        }
        
        String add_cart_guid_switch = mapBean.getString("add_cart_guid_switch");
        // Only the exact string "1" becomes true; a missing or other value becomes false. maa
        // below follows the same rule.
        configPres.setAddCartGuidSwitch("1".equals(add_cart_guid_switch));
        String maa = mapBean.getString("maa");
        configPres.setMaa("1".equals(maa));
        String baichuanLogin = mapBean.getString("baichuanLogin", "0");
        configPres.setBaichuanLogin(baichuanLogin);

        //push配置
        PushPrefs.getInstance(mContext).setPushSwitch(mapBean.getInt("pushSwitch"));
        // The push switch, pull time and registration rate are written on every successful reply,
        // with no refresh flag guarding them.
        PushPrefs.getInstance(mContext).setPullTime(mapBean.getLong("pullTime"));
        PushPrefs.getInstance(mContext).setPushRegisterRate(mapBean.getLong("pushRegisterRate"));
        
        //在线客服
        String url = mapBean.getString("url");
        // The online-service URL and phone number are each replaced only by a non-empty value.
        String phone = mapBean.getString("phone");
        if (!TextUtils.isEmpty(url)) {
        	configPres.setServiceOnlineUrl(url);
        }
        if (!TextUtils.isEmpty(phone)) {
            configPres.setServiceOnlinePhone(phone);
        }
        
        int comment_switch = mapBean.getInt("comment_switch");
        configPres.saveCommentSwitch(comment_switch);
        
        String menu_left_bgurl = mapBean.getString("menu_left_bgurl");
        int bgpic_switch = mapBean.getInt("bgpic_switch");
        // Both values are read on every reply but saved only when bgpicsIsRefresh is true.
        if(mapBean.getBoolean("bgpicsIsRefresh")){
            configPres.saveMenuLeftBgurl(menu_left_bgurl);
            configPres.saveBgpicSwitch(bgpic_switch);
        }
        
        String open_tag_content = mapBean.getString("open_tag_content");
        // Empty content keeps the stored text, while the guide switch below is always written.
        if (!TextUtils.isEmpty(open_tag_content)) {
            configPres.setToSwitchContent(open_tag_content);
        }
        int app_guid_toswitch = mapBean.getInt("app_guid_toswitch");
        configPres.setApp_guid_toswitch(app_guid_toswitch);
        
        int enableProtobuf = mapBean.getInt("enableProtobuf");
        // Only the integer 1 enables this; any other value, including a missing one, turns it off.
        // The sale flag works the same way.
        configPres.setEnableProtobuf(enableProtobuf==1);
        
        int is_bargain_act = mapBean.getInt("is_bargain_act");
        configPres.setSaleEnable(is_bargain_act==1);
        
        int show_coupons = mapBean.getInt("show_coupons");
        // The coupon, red-point and user-type switches are stored as the raw integers.
        configPres.setShowCouponsSwitch(show_coupons);
        
        int request_redpoint = mapBean.getInt("request_redpoint");
        configPres.setRedpointSwitch(request_redpoint);
        
        int is_get_utype = mapBean.getInt("is_get_utype");
        configPres.setUtypeSwitch(is_get_utype);
        
        String before_but = mapBean.getString("before_but");
        String before_content = mapBean.getString("before_content");
        // Each of the four favourite-notification texts is saved on its own and only when
        // non-empty, so a blank field keeps its earlier text.
        if (!TextUtils.isEmpty(before_but)) {
            configPres.saveFavorite_notification(ConfigPrefs.FAVOR_BEFORE_BUTTON, before_but);
        }
        if (!TextUtils.isEmpty(before_content)) {
            configPres.saveFavorite_notification(ConfigPrefs.FAVOR_BEFORE_CONTENT, before_content);
        }
        String after_but = mapBean.getString("after_but");
        String after_content = mapBean.getString("after_content");
        if (!TextUtils.isEmpty(after_but)) {
            configPres.saveFavorite_notification(ConfigPrefs.FAVOR_AFTER_BUTTON, after_but);
        }
        if (!TextUtils.isEmpty(after_content)) {
            configPres.saveFavorite_notification(ConfigPrefs.FAVOR_AFTER_CONTENT, after_content);
        }
        // The timestamp and the raw json are written last, after every other field of this reply
        // has been stored.
        configPres.saveSiteTime(System.currentTimeMillis());
        configPres.saveSiteJson(mapBean.getString("json"));
    }

    /**
     * 跳转界面红点设置
     */
    public static void saveActivityFrcnt(MapBean mapBean, ConfigPrefs configPres){
        // Packs frcnt and frid into a two-element array in that order, as setIsRed expects.
        int frcnt = mapBean.getInt("frcnt");
        int frid = mapBean.getInt("frid");
        int[] arrayFr = {frcnt,frid};
        setIsRed(arrayFr,configPres);
    }

    public static void setIsRed(int[] arrayFr, ConfigPrefs configPres){
        // The red marker is shown only when the count is positive and the pair differs from the
        // stored one. With (3,7) stored, (3,7) gives false, (4,7) gives true, and (0,7) gives
        // false.
        if(arrayFr[0] > 0){
            if(arrayFr[0] == configPres.getFrcnt() && arrayFr[1] == configPres.getFrid()){
                PreferencesManager.putBoolean("isRed",false);
            }else{
                PreferencesManager.putBoolean("isRed",true);
            }
        }else{
            PreferencesManager.putBoolean("isRed",false);
        }
        
        // The new pair is stored through the instance for mContext, not the passed configPres, so
        // the same pair arriving again clears the marker.
        ConfigPrefs.getInstance(mContext).setFrcnt(arrayFr[0]);
        ConfigPrefs.getInstance(mContext).setFrid(arrayFr[1]);
    }
    /**
     * Fetches and saves on a separate thread; the saved dropdown URL changes only when both the
     * fetch and the save succeed.
     */
    private static void downloadDropdownpic(final ConfigPrefs configPres,final String dropdownpic) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = JPImageUtil.getBitmapFromUrl(dropdownpic);
                if(bitmap != null){
                    if(JPImageUtil.saveBitToSd(bitmap, dropdownpic)){
                        JPLog.i("requestSettingStartMgr", "dropdownpic download successed!!");
                        configPres.setDropdownpic(dropdownpic);
                    }else{
                        JPLog.i("requestSettingStartMgr", "dropdownpic download failed!!");
                    }
                }else{
                    JPLog.i("requestSettingStartMgr", "dropdownpic download failed!!");
                }
            }
        });
        thread.start();
    }
    
    /**
     * The parameter shadows the static mContext; both switches are reset to "0" before setSite
     * writes the server values.
     */
    private static void setBaiChuanDefault(Context mContext){
        ConfigPrefs configPres = ConfigPrefs.getInstance(mContext);
        configPres.setBaichuanSwitch("0");
        configPres.setBaichuanLogin("0");
    }
}
