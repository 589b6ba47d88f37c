/*
 * Pulls the app's start-up settings from the server on background tasks and spreads them into
 * local state: preferences, CacheManager2 entries, AppConfig flags, proxy and HttpDns switches,
 * push settings and pre-downloaded images. requestSettingStartMgr fetches setting/seed and hands
 * its config block to setSite, which writes the site, time, proxy, push and service settings.
 * getSettingLeaf fetches setting/leaf and stores menus, ads, time lines and hot zips, then
 * re-downloads full-screen ad pictures whose cached file is missing or stale. Later readers get
 * these values through the shared cache keys, through getTimeLine, which reads the time lines that
 * getSettingLeaf stores in JPParams, and through getServerJsonStr.
 */
package com.pelvolin.ui.start.manager;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.http.ResponseCallback;
import com.base.http.ResultCallback2;
import com.base.ib.bean.SearchBean;
import com.base.ib.statist.PolicyStore;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.ChannelInfo;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PushPrefs;
import com.base.http.utils.TimeUtil;
import com.base.ib.version.manager.VersionCheckNet;
import com.base.image.imageLoader.GifManager;
import com.base.image.imageLoader.GlideImageManager;
import com.base.notification.LocalNotificationScheduler;
import com.pelvolin.rn.download.DownloadBundleManager;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.common.util.JPUrl;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.goodslist.helper.BottomBarManager;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.PullAdManager;
import com.pelvolin.ui.goodslist.helper.RefreshEventManager;
import com.pelvolin.ui.logupload.LogUploadManager;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.start.bean.ABConfig;
import com.pelvolin.ui.start.bean.AppMenu;
import com.pelvolin.ui.start.bean.Config;
import com.pelvolin.ui.start.bean.ConfigBean;
import com.pelvolin.ui.start.bean.FullAdCacheBean;
import com.pelvolin.ui.start.bean.HomePic;
import com.pelvolin.ui.start.bean.IsRequestConfig;
import com.pelvolin.ui.start.bean.JsPatchBean;
import com.pelvolin.ui.start.bean.NotiListBean;
import com.pelvolin.ui.start.bean.OpenTagContent;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.ui.start.bean.PreLoadURLBean;
import com.pelvolin.ui.start.bean.PullAdBean;
import com.pelvolin.ui.start.bean.PushBean;
import com.pelvolin.ui.start.bean.SearchUrlLocation;
import com.pelvolin.ui.start.bean.ServiceOnline;
import com.pelvolin.ui.start.bean.SiteConfig;
import com.pelvolin.ui.start.bean.ThirdApp;
import com.pelvolin.ui.start.bean.TimeLineBean;
import com.pelvolin.ui.start.net.ConfigureNet;
import com.pelvolin.ui.start.util.DownLoaderDBTask;
import com.mato.sdk.proxy.Proxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 系统启动的各种配置
 */

public class ConfigureManager {
    /**
     * Read once when the class is first loaded, so the application object must already exist by
     * the first use of this class; every method here uses it for preferences, downloads and
     * broadcasts.
     */
    private static Context mContext = AppEngine.getApplication();
    protected static final String TAG = "ConfigureManager";
    /**
     * Filled by saveMenuToSP from the latest leaf response that has an app_menu; it stays null
     * until then and is shared by all callers through getServerJsonStr.
     */
    private static String server_jsonstr;

    /**
     * Holder class: the JVM creates the instance only when getInstance first touches this class,
     * and class initialisation makes that creation happen once even across threads.
     */
    private static class LocalInstance {
        private static final ConfigureManager instance = new ConfigureManager();
    }

    public static ConfigureManager getInstance() {
        return LocalInstance.instance;
    }

    private ConfigureManager() {

    }

    /**
     * 请求服务器本地消息列表并设置
     */
    public static MyAsyncTask<Void, Void, MapBean> requestLocalNotiMgr(final String link) {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... p) {
                // The body runs inside doInBackground, so the network call and the alarm
                // scheduling both stay off the thread that called requestLocalNotiMgr.
                LogUtils.logVerbose(TAG, "manager send RequestLocalNotiNet");
                MapBean bean = ConfigureNet.requestLocalNotiNet(link);
                // 每次更新本地通知
                if (bean.isCodeSuccess()) {
                    // The list is read and scheduled only when the response code counts as
                    // success; on failure no alarms change and the bean is still returned.
                    List<NotiListBean> notiListBeen = (List<NotiListBean>) bean.getOfType("notificationlist");
                    if (!MiscUtils.isEmpty(notiListBeen)) {
                        for (int i = 0, length = notiListBeen.size(); i < length; i++) {
                            // Each entry gets an alarm keyed by "TYPE_START" plus its datetime,
                            // and datetime is in seconds, so it is scaled to milliseconds first;
                            // for example, datetime 1700 becomes 1700000 ms. Two entries with the
                            // same datetime share one key.
                            LocalNotificationScheduler.scheduleAlarmAt(JpNotificationIntent.getStartNotification(notiListBeen.get(i)
                                            .content),
                                    "TYPE_START" + notiListBeen.get(i).datetime,
                                    JpNotificationIntent.getStartNotificationTime(notiListBeen.get(i).datetime * 1000L));
                        }
                    }
                }

                return bean;
            }
        }.execute();
    }

    /**
     * 上报手机信息
     */
    public static MyAsyncTask<Void, Void, MapBean> sendPhoneInfoMgr(final String link, final String apps, final int xm_preinstall) {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... p) {
                LogUtils.logVerbose(TAG, "manager send sendPhoneInfoMgr");
                MapBean bean = ConfigureNet.sendPhoneInfoNet(link, apps, xm_preinstall);
                if (bean.isCodeSuccess()) {
                    // The ticks value is stored only when the call succeeds and the string is
                    // non-empty, so an empty or failed answer keeps the ticks saved before.
                    String ticks = (String) bean.getOfType("ticks");
                    if (!TextUtils.isEmpty(ticks)) {
                        LogUtils.logVerbose(TAG, "save ticks successed!：ticks ==" + ticks);
                        AppConfig.getInstance(mContext).setTicks(ticks);
                    }
                }
                // Push is re-initialised after every report, whether or not the request succeeded.
                NotificationManage.initPush(mContext, true);
                return bean;
            }
        }.execute();
    }

    /**
     * get setting/leaf
     */
    public static MyAsyncTask<Void, Void, MapBean> getLeafAppMenu(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                // Same setting/leaf query as getSettingLeaf with jump_zhe=1 added, but the result
                // is only returned: nothing is cached, and menus and ads are left as they are.
                return ConfigureNet.getLeafAppMenu(ApiUrls.buildUrl("setting/leaf?utm=${jpUtm}&app_version=${jpAppVersion}&platform=${jpPlatform}&to_switch=${jpToSwitch}&app_name=${jpAppName}&utype=${jpGoodsUtype}&ugroup=${jpUserGroup}&location=${jpLocation}&feature=${jpFeature}&zy_ids=${jpZYIDS}") + "&jump_zhe=1");
            }
        }.execute();
    }

    /**
     * request setting/leaf
     */
    public static MyAsyncTask<Void, Void, MapBean> getSettingLeaf(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                MapBean bean = ConfigureNet.getSettingLeaf(ApiUrls.buildUrl("setting/leaf?utm=${jpUtm}&app_version=${jpAppVersion}&platform=${jpPlatform}&to_switch=${jpToSwitch}&app_name=${jpAppName}&utype=${jpGoodsUtype}&ugroup=${jpUserGroup}&location=${jpLocation}&feature=${jpFeature}&zy_ids=${jpZYIDS}"));
                // Every cache write below runs only for code "1000"; any other code leaves the
                // previous menus, ads and time lines in place.
                if ("1000".equals(bean.getCode())) {
                    saveMenuToSP(bean);
                    saveMenuToSD(bean);
                    List<ConfigBean> fullAds = (List<ConfigBean>) bean.getOfType("full_ads");
                    CacheManager2.put("setting_full_ads", fullAds);

                    // The time lines go both into JPParams, where getTimeLine reads them, and into
                    // the cache under setting_time_line_list.
                    JPParams.mTimeLines = (List) bean.get("time_line");
                    CacheManager2.put("setting_time_line_list", JPParams.mTimeLines);

                    CacheManager2.put("pre_load_url", (PreLoadURLBean) bean.getOfType("preload_list"));
                    CacheManager2.put("slide_ads", (List) bean.getOfType("slide_ads"));
                    CacheManager2.put("pull_ads", (List) bean.getOfType("pull_ads"));
                    List hotzips = (List) bean.getOfType("hot_zips");
                    CacheManager2.put("hot_zip", hotzips);
                    // The hot zip list is cached first and then passed on for download; both steps
                    // use the same list object.
                    HotZipManager.downloadHotZips(hotzips);
                    // Runs last inside doInBackground, because preDownloadFullAd may block on each
                    // download while it waits for the file.
                    preDownloadFullAd(fullAds);
                }
                return bean;
            }

            @Override
            protected void onPostExecute(MapBean bean) {
                // The pull ad list is set for every response, even when the code is not "1000"; in
                // that case it gets whatever pull_ads holds in the bean.
                PullAdManager.getInstance().setAdList((List<PullAdBean>) bean.getOfType("pull_ads"));
                if ("1000".equals(bean.getCode())) {
                    // The dynamic URL string is both saved and applied right away, and only for a
                    // success code.
                    String dynamicURLList = bean.getString("dynamic_url");
                    JPUrl.saveURLList(dynamicURLList);
                    JPUrl.updateDynamicURL(dynamicURLList);
                }
                // The base class gets the bean only after the pull ads and dynamic URLs are in
                // place.
                super.onPostExecute(bean);
            }
        }.execute();
    }

    /**
     * 上传日志: the zipped logs go to the upload address of the configuration (see LogUploadManager).
     */
    public static MyAsyncTask<Void, Void, MapBean> requestUploadLog(String url, File zipFile, ResponseCallback callback) {
        return LogUploadManager.uploadAndDelete(url, zipFile, callback);
    }

    /**
     * The name of the setting/leaf time line entry that the server time lies in, or "" outside
     * all of them.
     */
    public static String getTimeLine() {
        // Reads the list that getSettingLeaf last stored; before any leaf response the field is
        // null and the method returns "".
        List timeLines = JPParams.mTimeLines;
        if (timeLines != null) {
            long now = TimeUtil.getServerTimeMillis();
            // Entries that are not TimeLineBean are skipped, and the first entry whose range holds
            // the server time wins; for example, with ranges A=[100,200] and B=[150,300] and a
            // server time of 160, "A" is returned.
            for (Object o : timeLines) {
                if (o instanceof TimeLineBean && ((TimeLineBean) o).contains(now)) {
                    return ((TimeLineBean) o).getName();
                }
            }
        }
        return "";
    }

    /**
     * 检查版本更新: setting/version/check with the app's version, platform, name and channel.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestVersionCheck(ResultCallback2<MapBean> callback) {
        // The parameters are built on the calling thread when the method is called, and the
        // background task only reads this final map.
        final Map<String, String> params = new HashMap<>();
        params.put("app_version", com.base.ib.config.AppConfig.versionName);
        params.put("platform", "android");
        params.put("app_name", com.base.ib.config.AppConfig.appPrefix);
        params.put("channel", ChannelInfo.channelCode);
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return VersionCheckNet.getVersionCheck(ApiUrls.getUrl(JPUrl.Setting_Version_Check), params);
            }
        }.execute();
    }

    /**
     * 请求网络获取服务器返回参数
     * 缓存系网络参数
     */
    public static MyAsyncTask<Void, Void, MapBean> requestSettingStartMgr() {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... p) {
                // The seed URL carries the same placeholder parameters as the leaf URLs, apart
                // from zy_ids.
                MapBean bean = ConfigureNet.getSettingStartDataNet(ApiUrls.buildUrl("setting/seed?utm=${jpUtm}&app_version=${jpAppVersion}&platform=${jpPlatform}&to_switch=${jpToSwitch}&app_name=${jpAppName}&utype=${jpGoodsUtype}&ugroup=${jpUserGroup}&location=${jpLocation}&feature=${jpFeature}"));
                // Stays false unless the response has code "1000" and setSite finds a non-zero
                // server time, so sync_config_success records whether server time was synced in
                // this run.
                boolean hastime = false;
                if ("1000".equals(bean.getCode())) {
                    Config config = (Config) bean.getOfType("config");
                    if (config.getJs_android_patch() != null) {
                        // Only called when the config carries a JS patch block.
                        handlePatchConfig(config.getJs_android_patch());
                    }

                    SiteConfig c = SiteConfig.getInstance();
                    AppConfig appConfig = AppConfig.getInstance(mContext);
                    // setSite must run before isDownloadDropdownPic, because setSite copies the
                    // dropdown picture from the config into SiteConfig and isDownloadDropdownPic
                    // then reads it from there.
                    hastime = setSite(bean, c, appConfig);
                    isDownloadDropdownPic(c, appConfig);
                    Map<String, String> map = (Map<String, String>) bean
                            .getOfType("custom_hd");
                    if (null != map) {
                        // The custom header map goes to NetEngine for later requests and is also
                        // cached; a missing map changes neither.
                        NetEngine.putCustomParams(map);
                        CacheManager2.put("setting_custom_hd", map);
                    }

                    saveABConfig((ABConfig) bean.get("ab_test"));

                    saveGDTSplashConfig((String) bean.getOfType("adt_splash"));
                    // React Native bundle upgrades listed under react_native_upgrade are handed
                    // over for pre-download.
                    DownloadBundleManager.getInstance().preDownloadBundle((ArrayList) bean.get("react_native_upgrade"));
                }

                // Written on every run, including failed ones, so a failed request resets the flag
                // to false.
                PreferenceUtils.saveBoolean("sync_config_success", hastime);

                return bean;
            }
        }.execute();
    }

    private static void saveGDTSplashConfig(String adt_splash) {
        // 保存广点通启动页配置信息
        CacheManager2.put("adt_splash", adt_splash);
    }

    private static void saveABConfig(ABConfig abConfig) {
        // The A/B config is cached before the AB info task starts, so the task can find the new
        // value in the cache.
        CacheManager2.put("ab_info", abConfig);
        ABInfoManager.getManager().startABInfoGetTask();
    }

    /**
     * Reads each patch field but stores nothing and acts on none of them.
     */
    private static void handlePatchConfig(JsPatchBean patchBean) {
        // 只读取补丁配置，不做处理
        MiscUtils.toInt(patchBean.getEnabled_jspatch());
        patchBean.getJspatch_version();
        patchBean.getJspatch_url();
        patchBean.getIsNeedLoadNow();
    }

    /**
     * 保存并预加载下拉图片
     */
    private static void isDownloadDropdownPic(SiteConfig c, AppConfig appConfig) {
        // The picture is saved to AppConfig even when it is empty, which clears an older value; a
        // load is started only for a non-empty URL.
        String pic = c.getDropdown_pic();
        appConfig.setDropdownPic(pic);
        if (!TextUtils.isEmpty(pic))
            GlideImageManager.getInstance().loadBitmap(mContext, pic, null);
    }

    public static String getServerJsonStr() {
        return server_jsonstr;
    }

    private static void saveMenuToSP(MapBean bean) {
        // Both the current menu and the pre-release menu are optional; a response without them
        // leaves the matching cache entries alone.
        AppMenu menu = (AppMenu) bean.get("app_menu");
        if (menu != null) {
            server_jsonstr = menu.getServer_jsonstr();
            // The menu stored so far is moved to LAST_APP_MENU before APP_MENU is overwritten, so
            // the previous and the new menu can both be read afterwards.
            AppMenu lastMenu = CacheManager2.get("APP_MENU");
            if (lastMenu != null) {
                CacheManager2.put("LAST_APP_MENU", lastMenu);
            }

            CacheManager2.put("APP_MENU", menu);
            RefreshEventManager.getInstance().resolveTab(menu);

            // 本地版本与服务端对比
            if (MenuSwitchManager.getInstance().checkVersionForLocal(menu.getVersion(), true)) {
                EventBus.getDefault().post("", "tab_refresh_event");
                LogUtils.logVerbose("AppMenu", "菜单版本更新，刷新首页");
            } else {
                LogUtils.logVerbose("AppMenu", "菜单版本无更新");
            }
        }
        AppMenu preMenu = (AppMenu) bean.get("pre_app_menu");
        if (preMenu != null) {
            CacheManager2.put("PRE_APP_MENU", preMenu);
        }
    }

    private static void saveMenuToSD(MapBean bean) {
        AppMenu menu = (AppMenu) bean.get("app_menu");
        if (menu != null) {
            // The icons of both the current and the pre-release menu are cached, each only when
            // its menu is present.
            BottomBarManager.getInstance().cacheMenuIcons(menu);
        }
        AppMenu preMenu = (AppMenu) bean.get("pre_app_menu");
        if (preMenu != null) {
            BottomBarManager.getInstance().cacheMenuIcons(preMenu);
        }
    }

    /**
     * 后台预下载全屏广告图片,GIF
     */
    private static void preDownloadFullAd(List<ConfigBean> fullAds) {
        final String FULL_AD_CONFIG_KEY = "full_ad_pic_list";

        // The cache list is matched to the ad list by position, not by URL: slot i of the old list
        // is reused for ad i.
        List<FullAdCacheBean> oldDataList = CacheManager2.get(FULL_AD_CONFIG_KEY);
        if (oldDataList == null) {
            oldDataList = new ArrayList<>();
        }

        // Holds only the slots used in this run, in ad order; writing it back drops old slots
        // beyond the current ad count.
        List<FullAdCacheBean> newDataList = new ArrayList<>();// 保存顺序

        if (fullAds != null && fullAds.size() > 0) {
            for (int i = 0, count = fullAds.size(); i < count; i++) {
                File localFile = null;

                final String onlineURL = fullAds.get(i).getPic();

                // Ads with an empty picture URL are skipped but still use up their index; for
                // example, with old slots [A, B] and ads [A, "", C], slot 0 is reused for A and C
                // gets a new bean at index 2, so B's slot is dropped.
                if (!TextUtils.isEmpty(onlineURL)) {
                    LogUtils.logWarning("acheng", "pic:" + onlineURL);
                    FullAdCacheBean nextCacheBean;
                    if (i < oldDataList.size()) {
                        nextCacheBean = oldDataList.get(i);
                    } else {
                        nextCacheBean = new FullAdCacheBean();
                    }

                    newDataList.add(nextCacheBean);// 把当前的缓存记录到新的集合内，这样就可以删除其他剩余的没使用到的老数据了

                    // The download is skipped only when the slot already holds this URL and its
                    // local file still exists; a changed URL or a deleted file leads to a new
                    // download.
                    if (onlineURL.equals(nextCacheBean.getKey()) && GoodsListUtils.fileExists(nextCacheBean.getLocalPath())) {
                        LogUtils.logWarning("acheng", "No need download Full ad pic!");
                    } else {
                        try {
                            // URLs ending in .gif go to the GIF manager and all others to the
                            // image manager, whose result is taken with get() here on the
                            // background thread.
                            if (onlineURL.endsWith(".gif")) {
                                localFile = GifManager.getInstance().downloadGif(onlineURL);
                            } else {
                                localFile = GlideImageManager.getInstance().downloadFile(mContext, onlineURL).get();
                            }

                            // 缓存 key=URL localPath=本地路径
                            if (localFile != null) {
                                LogUtils.logWarning("acheng", "Download Full ad success:" + localFile.getAbsolutePath());
                                nextCacheBean.setKey(onlineURL);
                                nextCacheBean.setLocalPath(localFile.getAbsolutePath());
                            } else {
                                LogUtils.logDebug("acheng", "DownLoad Fail:localFile is NULL");
                            }
                        } catch (Exception e) {
                            LogUtils.logDebug("acheng", "DownLoad Fail:" + e.getMessage());
                            // On an exception the slot records the new URL with no local path, so
                            // the existence check fails and the next run tries the download again.
                            nextCacheBean.setKey(onlineURL);
                            nextCacheBean.setLocalPath(null);
                        }
                    }
                }
            }
        }

        // The list is saved even when fullAds is null or empty, so an ad-free response clears
        // every cached slot.
        CacheManager2.put(FULL_AD_CONFIG_KEY, newDataList);// 保存本次用到的缓存记录
    }

    /**
     * 设置数据
     *
     * @return 服务器时间是否有效
     */
    private static boolean setSite(MapBean bean, SiteConfig c, AppConfig appConfig) {
        // Starts as true and becomes false only when the server time is zero.
        boolean hasTime = true;
        Config config = (Config) bean.getOfType("config");

        // 省市区数据库版本
        Config.Addr mAddr = config.getAddr();
        if (mAddr != null) {
            int versionCode = MiscUtils.toInt(mAddr.getVersion());
            int localCode = appConfig.getAddrVersion();

            // The address database is downloaded only when the server version is higher than the
            // local one; for example, server 5 and local 3 start a download into the files
            // directory, while 3 against 3 does not.
            if (versionCode > localCode) {
                // 下载并保存文件
                DownLoaderDBTask downLoaderDBTask = new DownLoaderDBTask(mAddr.getDownloadurl(),
                        mContext.getFilesDir().getAbsolutePath() + "/", mContext);
                downLoaderDBTask.execute();
            }
            // The version is saved whenever AppConfig asks for it, whether or not a download was
            // started above.
            if (appConfig.needSaveAddrVersion()) {
                appConfig.setAddrVersion(versionCode);
            }

            LogUtils.logVerbose("requestSettingStartMgr", "begin about site参数设置  version===" + versionCode);
        }

        // 搜索关键字长度
        Config.SearchLimit sl = config.getSearch_limit();
        if (sl != null) {
            SearchBean searchBean = new SearchBean();
            searchBean.setMin(sl.getMin());
            searchBean.setMax(sl.getMax());
            // 缓存关键字长度
            CacheManager2.put("home_search_limit",
                    searchBean);
        }

        // 缓存邀请信息
        CacheManager2.put("invite_info", config.getInvite_info());

        // 底部栏配置，购物车默认为 2
        Config.Homelnk homelnk = config.getHomelnk();
        // The cart flag stays 2 when homelnk, its cart value or the string is missing; the three
        // flags are written only when homelnk exists.
        int keyCart = 2;
        if (homelnk != null && homelnk.getCart() != null && !homelnk.getCart().equals(""))
            keyCart = MiscUtils.toInt(homelnk.getCart());
        if (homelnk != null) {
            appConfig.setPersonalCenterFlag(MiscUtils.toInt(homelnk.getPersonalcenter()));
            appConfig.setFavoriteFlag(MiscUtils.toInt(homelnk.getFavorite()));
            appConfig.setCartFlag(keyCart);
        }
        // 签到
        appConfig.setSigninFlag(MiscUtils.toInt(config.getSignin()));
        if (config.getPolicy() != null)
            PolicyStore.getInstance(mContext).savePolicy(config.getPolicy());

        // 下拉图片、淘宝下载地址
        if (config.getDropdown() != null) {
            c.setDropdown_pic(config.getDropdown().getPic());
        }
        if (config.getDownload().getTaobao() != null) {
            c.setTaoBaoUrl(config.getDownload().getTaobao().getAndroid());
        }

        ArrayList<HomePic> homepic = config.getHomePic();
        if (homepic != null && homepic.size() > 0) {
            // Only the first home picture is used; type and id are turned into ints before the
            // logo is stored in SiteConfig and the cache.
            PicLogo logo = new PicLogo(MiscUtils.toInt(homepic.get(0).getType()),
                    homepic.get(0).getTitle(),
                    homepic.get(0).getLink(),
                    homepic.get(0).getLogo(),
                    MiscUtils.toInt(homepic.get(0).getId()));
            c.setHomePic(logo);
            CacheManager2.put("homepic", logo);
        }

        // 与服务器最后一次同步时间
        Long serverTime = MiscUtils
                .toLong(config.getServertime());
        // The delta is server time minus device time; for example, server 1,000,500 ms against
        // device 1,000,000 ms stores +500 ms.
        if (serverTime != 0) {
            if (LogUtils.debugEnabled)
                LogUtils.logVerbose("favor", "ConfigureManager存入Deltatime = " + (serverTime - System.currentTimeMillis()) + "毫秒");

            appConfig.setServerTimeDelta(serverTime - System.currentTimeMillis());
            PreferenceUtils.saveLong("server_current_time", serverTime);
            // elapsedRealtime is monotonic and does not change when the wall clock is changed, so
            // the saved pair ties the server time to device uptime, in the boot counted here.
            PreferenceUtils.saveLong("system_current_time", SystemClock.elapsedRealtime());
            PreferenceUtils.saveInt("system_boot_count", TimeUtil.getBootCount());
        } else {
            hasTime = false;
        }

        // 动态 cookie
        final String mDynamicCookie = config.getDynamicCookie();
        if (!TextUtils.isEmpty(mDynamicCookie)) {
            appConfig.setDynamicCookie(mDynamicCookie);
        }

        LogUtils.logVerbose("requestSettingStartMgr", "发送广播");
        // The refresh broadcast goes out after the cookie and earlier settings are stored, so
        // receivers see the new values.
        mContext.sendBroadcast(new Intent("android.intent.action.shopping.refresh_action"));

        appConfig.setRemobileSwitch(config.getRemobile_switch());
        appConfig.setRandomKeyboard(config.getIs_randomkeyboard());
        appConfig.setAddCartGuideSwitch("1".equals(config.getAdd_cart_guid_switch()));

        int mapi_proxy_state = config.getProxy_state();
        int web_proxy_state = config.getWebproxy();
        if ((appConfig.getProxyState() == 1) || (appConfig.getWebProxy() == 1)) {
            if ((mapi_proxy_state != 1)) {
                AppEngine.setIsNeedKillProcess(true);
            }
        }
        appConfig.setProxyState(mapi_proxy_state);
        appConfig.setWebProxy(web_proxy_state);

        // 根据代理开关启停 Proxy
        if (mapi_proxy_state == 1 || web_proxy_state == 1) {
            Proxy.start(mContext);

        } else {
            Proxy.stop();
        }

        // httpdns
        if (mapi_proxy_state == 2) {
            HttpDnsService httpdns = HttpDns.getService(AppEngine.getApplication(), "YOUR_HTTPDNS_ACCOUNT_ID");
            // 预先需要解析的域名列表
            ArrayList<String> hostList = new ArrayList<>(Arrays.asList(
                    new String[]{"muser.shop.example", "mtrade.shop.example",
                            "api.shop.example", "mapi.shop.example"}));
            httpdns.setPreResolveHosts(hostList);
            // 允许使用过期 IP
            httpdns.setExpiredIPEnabled(true);
            // 开启httpdns模式
            DownloadHttpClient.setHttpDnsEnabled(true);
        } else {
            // 关闭httpdns模式
            DownloadHttpClient.setHttpDnsEnabled(false);
        }

        // 消息推送配置

        PushBean pushBean = config.getPush();
        if (pushBean != null) {
            PushPrefs.getInstance(mContext).setPushPullTime(MiscUtils.toLong(pushBean.getPullTime()));
            PushPrefs.getInstance(mContext).setPushRegisterRate(MiscUtils.toLong(pushBean.getPushRegisterRate()));
            PushPrefs.getInstance(mContext).setConnectionTimeout(MiscUtils.toInt(pushBean.getPushConnectionTimeout()));
            PushPrefs.getInstance(mContext).setPushTokenType(MiscUtils.toInt(pushBean.getPushTokenType()));
            // 第三方推送
            final String pushMultiCfg = PushPrefs.getInstance(mContext).getPushChannels();
            // Push channels are saved and push is re-initialised only when the server sends a
            // value that differs from the stored one, so an unchanged value causes no restart.
            if (pushBean.getPushMultiCfg() != null && !pushBean.getPushMultiCfg().equals(pushMultiCfg)) {
                PushPrefs.getInstance(mContext).setPushChannels(pushBean.getPushMultiCfg());
                NotificationManage.initPush(mContext, true);
            }
        }

        // 储存客服配置
        ServiceOnline serviceOnline = config.getServiceOnline();
        if (serviceOnline != null) {
            final String url = serviceOnline.getUrl();
            final String phoneNumber = serviceOnline.getPhoneNumber();
            final String ipPhone = serviceOnline.getIpPhone();

            // Each service contact value replaces the stored one only when it is non-empty, so a
            // missing field keeps the older value.
            if (!TextUtils.isEmpty(url))
                appConfig.setServiceUrl(url);
            if (!TextUtils.isEmpty(phoneNumber))
                appConfig.setServicePhoneNumber(phoneNumber);
            if (!TextUtils.isEmpty(ipPhone))
                appConfig.setServiceIpPhone(ipPhone);
        }

        // 评论开关
        appConfig.setCommentSwitch(MiscUtils.toInt(config.getComment_switch()));

        // web端开启新标签
        OpenTagContent opentagContent = config.getOpen_tag_content();
        if (opentagContent != null) {
            // This only ever sets the open-tag flag to true; a response without the block leaves
            // both the flag and the cached content as they were.
            AppConfig.getInstance(mContext).setOpenTagEnabled(true);
            CacheManager2.put("settting_open_tag_content", opentagContent);

        }

        // 引导开关
        appConfig.setAppGuidSwitch(MiscUtils.toInt(config.getApp_guid_toswitch()));

        if (!TextUtils.isEmpty(config.getEnabled_protobuf())) {
            MiscUtils.toInt(config.getEnabled_protobuf());
        }

        // 接口请求配置开关
        IsRequestConfig requestConfig = (IsRequestConfig) bean.getOfType("requestConfig");
        if (requestConfig != null) {
            // Bargain activity is turned on only when the field parses to exactly 1.
            appConfig.setBargainAct(MiscUtils.toInt(requestConfig.getIs_bargain_act()) == 1);
            appConfig.setRequestRedpoint(MiscUtils.toInt(requestConfig.getRequest_redpoint()));
            appConfig.setPersonalConfig(MiscUtils.toInt(requestConfig.getIs_personalconfig()));
            appConfig.setGetUtype(MiscUtils.toInt(requestConfig.getIs_get_utype()));
        }
        appConfig.setQuickLogin(MiscUtils.toInt(config.getIs_quicklogin()));

        // 缓存推荐搜索列表
        ArrayList<SearchUrlLocation> searchUrlLocationList = config.getSearchUrlLocation();
        // Search locations and third-party apps are cached only when their lists are non-empty, so
        // an empty list keeps the older cached list.
        if (!MiscUtils.isEmpty(searchUrlLocationList)) {
            CacheManager2.put("searchUrlLocation", searchUrlLocationList);
        }

        // 缓存第三方应用
        ArrayList<ThirdApp> thirdAppList = config.getThirdApp();
        if (!MiscUtils.isEmpty(thirdAppList)) {
            CacheManager2.put("thirdApp", thirdAppList);
        }

        if (config.getUpgrade() != null) {
            // The channel update value is saved only when present.
            PreferenceUtils.saveInt("setting_channel_update", MiscUtils.toInt(config.getUpgrade()));
        }

        Config.Unreadnews unreadnews = config.getUnreadnews();
        if (unreadnews != null) {
            PreferenceUtils.saveInt("setting_unreadnews_type", unreadnews.getType());
            PreferenceUtils.saveInt("setting_unreadnews_msg", unreadnews.getMsg());
        }

        Config.OrderExpire orderExpire = config.getOrderExpire();
        // The server sends seconds; zero or a missing block means 900000 ms, that is 15 minutes,
        // otherwise seconds times 1000, so 600 becomes 600000.
        int orderTime = orderExpire != null ? orderExpire.getOrderToPayTipTime() : 0;// 服务器返回的结果是秒
        appConfig.setOrderToPayTipTime(orderTime == 0 ? 900000 : orderTime * 1000);

        appConfig.setSharePlatforms(config.getSharePlatforms());

        appConfig.setXiaoSwitch(config.getXiao_switch());
        appConfig.setHuaSwitch(config.getHua_switch());

        // 日志上传配置
        if (config.getUpload_log() != null) {
            int upload_switch = config.getUpload_log().getUpload_switch();
            int show_switch = config.getUpload_log().getShow_switch();
            // The switches are written before uploadLog runs further down, so the upload sees this
            // response's settings and URL; an empty URL keeps the older one.
            appConfig.setUploadLogSwitch(upload_switch);
            appConfig.setUploadLogShowSwitch(show_switch);
            final String url = config.getUpload_log().getUrl();
            if (!TextUtils.isEmpty(url)) {
                appConfig.setUploadLogUrl(url);
            }
        }

        // 系统通知
        Config.SystemNotice system_notice = config.getSystem_notice();
        if (system_notice != null) {
            CacheManager2.put("system_notice", system_notice);
        }

        // 上传日志
        LogUploadManager.getInstance().uploadLog(false, null);

        // 商品楼层 sku 上限
        appConfig.setGoodsSkuUpperLimit(config.getGoodsSkuUpperLimit());
        //是否开启OpenCard
        appConfig.setOpenCardImg(config.getOpencardimg());
        //是否启用华为内购支付
        appConfig.setHuaweiPaySwitch(config.getHuawei_pay_switch());

        // These three strings are saved as they come, with no empty check.
        PreferenceUtils.saveString("platform_invite_code", config.getPlatform_invite_code());
        PreferenceUtils.saveString("hide_login_platform", config.getHideLoginPlatform());
        PreferenceUtils.saveString("write_tao_code", config.getWrite_tao_code());

        return hasTime;
    }

}
