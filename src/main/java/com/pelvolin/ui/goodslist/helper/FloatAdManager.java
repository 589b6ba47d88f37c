/*
 * Runs the launch popup ad and what replaces it when there is no ad. init fetches popup data in
 * the background. parseAndCheck copies the response into adInfo and checks the time window and the
 * show count kept in preferences. If the ad is due, its image is loaded as a GIF or a bitmap, and
 * showPopup counts the display. It then passes the image to the BannerLoadCallback registered for
 * the ad's popup_style. If no ad is due, a system notice or an unpaid-order dialog may be shown.
 * adInfo is shared state read later by the click, close, dismiss and tracking methods.
 */
package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.ib.common.GlobalFlags;
import com.base.image.imageLoader.ImageLoadManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.agent.EventTracker;
import com.pelvolin.ui.goodslist.net.PopupAdsNet;
import com.pelvolin.ui.goodslist.view.BannerLoadCallback;
import com.pelvolin.ui.orderpay.bean.UnpayOrderBean;
import com.pelvolin.ui.orderpay.manager.UnpayManager;
import com.pelvolin.ui.orderpay.view.UnpayOrderDialog;
import com.pelvolin.ui.start.manager.ReadyEventManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatAdManager {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static FloatAdManager instance;

    /**
     * Application context taken on the first init and kept for image loading; later inits do not
     * replace it.
     */
    private Context context;

    /**
     * Preference keys: ad_id holds the last shown ad id, version_key the last seen config version,
     * max_num the last times limit, and show_num how often the current ad has been shown.
     */
    private String adIdKey = "ad_id";
    private String versionKey = "version_key";
    private String maxNumKey = "max_num";
    private String showNumKey = "show_num";
    /**
     * Id from the most recent parsed config; it is written to preferences only when a popup is
     * actually shown.
     */
    private String adId = "";

    public static FloatAdManager getInstance() {
        if (instance == null) {
            instance = new FloatAdManager();
        }
        return instance;
    }

    /**
     * Flat string copy of the latest "1000" response. Responses with any other code leave it
     * untouched.
     */
    private Map<String, String> adInfo = new HashMap<>();


    /**
     * One popup callback per popup_style value; showPopup and onPopupClick look them up by
     * adInfo's style.
     */
    private HashMap<String, BannerLoadCallback> popupViews = new HashMap<>();

    /**
     * Each callback clears its field after running, but only if the field still points to it, so a
     * newer init's callback is not cleared.
     */
    private ResultCallback2 dataCallback;
    private ResultCallback2 unpayCallback;

    public void init(final Activity activity) {
        if (context == null) {
            context = activity.getApplicationContext();
        }

        dataCallback = new ResultCallback2() {
            @Override
            public void call(Object result) {
                handleFloatData((Map<String,Object>)result);
                if (dataCallback == this) {
                    dataCallback = null;
                }
            }

            public void handleFloatData(Map<String,Object> result) {
                if (parseAndCheck(result)) {
                    LogUtils.logVerbose("FloatActivityPersenter", "需要显示弹框广告");
                    loadImage(adInfo.get("pic"));
                } else {
                    LogUtils.logVerbose("FloatActivityPersenter", "不需要显示弹框广告");
                    // A system notice takes priority; the unpaid-order dialog is considered only
                    // when no notice showed, no transparent web view is up and popups are not
                    // blocked globally.
                    boolean showSystemNotice = SystemNoticeHelper.showIndexDialog(activity);
                    if (!ReadyEventManager.isShowingTransparentWebView && !showSystemNotice && !GlobalFlags.blockPopup) {
                        int num = PreferenceUtils.getInt("limit_prefs");
                        boolean request = PreferenceUtils.getBoolean("show_prefs");
                        LogUtils.logVerbose("FloatActivityPersenter", "requestUnpayOrderData# request="+request+", num="+num);
                        // Example: show_prefs true and limit_prefs 2 means a request is made; if
                        // the dialog shows, 3 is saved and later inits skip the request.
                        if (request && num < 3) {
                            unpayCallback = new ResultCallback2() {
                                @Override
                                public void call(Object result) {
                                    handleUnpayResult((MapBean)result);
                                    if (unpayCallback == this) {
                                        unpayCallback = null;
                                    }
                                }

                                public void handleUnpayResult(MapBean result) {
                                if (result.isCodeSuccess()) {
                                    final UnpayOrderBean bean = (UnpayOrderBean) result.getOfType("data");
                                    // The response comes back asynchronously, so the activity may
                                    // already be finishing; the dialog and the count change then
                                    // both skip.
                                    if (bean != null && activity != null && !activity.isFinishing()) {
                                        new UnpayOrderDialog().show(activity, bean);
                                        PreferenceUtils.saveInt("limit_prefs", num + 1);
                                    }
                                    }
                                }
                            };
                            UnpayManager.requestUnpayOrderData(unpayCallback);
                        }

                    }
                }
            }
        };
        requestFloatData(dataCallback);

    }

    /**
     * GIFs pass their URL and a null bitmap, while other images pass the bitmap and a null URL;
     * size is width then height. A failed load shows nothing and leaves the show count unchanged.
     */
    private void loadImage(String pic) {
        if (isGif(pic)) {
            final String url = pic;
            ImageLoadManager.getInstance().loadGif(context, pic, new com.bumptech.glide.request.target.SimpleTarget() {
                @Override
                public void onResourceReady(Object o, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                    onGifReady((com.bumptech.glide.load.resource.gif.GifDrawable) o, glideAnimation);
                }

                public void onGifReady(com.bumptech.glide.load.resource.gif.GifDrawable resource,
                        com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.gif.GifDrawable> glideAnimation) {
                    int[] size = {resource.getIntrinsicWidth(),resource.getIntrinsicHeight()};
                    showPopup(size, null, url);
                }

            });

        } else {
            ImageLoadManager.getInstance().loadBitmap(context, pic, new com.bumptech.glide.request.target.SimpleTarget() {

                @Override
                public void onResourceReady(Object o, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                    onBitmapReady((Bitmap) o, glideAnimation);
                }

                public void onBitmapReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    LogUtils.logVerbose("FloatActivityPersenter", "下载图片完成");
                    int[] size = {resource.getWidth(),resource.getHeight()};
                    showPopup(size, resource, null);
                }


                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    LogUtils.logVerbose("FloatActivityPersenter", "下载图片失败");
                }

            });

        }
    }


    /**
     * The suffix test is case-sensitive and ignores query strings, so "a.GIF" or "a.gif?w=1" take
     * the bitmap path.
     */
    private boolean isGif(String url) {
        return !TextUtils.isEmpty(url)
                && url.endsWith(".gif");
    }

    private boolean parseAndCheck(Map<String, Object> result) {
        boolean isNeedShow = false;
        if (result == null) {
            LogUtils.logDebug("FloatActivityPersenter", "后台返回数据为空");
            return isNeedShow;
        }
        Object code = result.get("code");
        // The code must be the String "1000"; a numeric 1000 object would not match.
        if (!"1000".equals(code)) {
            LogUtils.logDebug("FloatActivityPersenter", "后台返回数据 code = " + result.get("code") + "---msg = " + result.get("msg"));
            return isNeedShow;
        }
        //无数据就是无广告
        adInfo.clear();
        org.json.JSONObject _data = (org.json.JSONObject) result.get("data");
        if (_data != null) {
            String startTime = _data.optString("start_time");
            String endTime = _data.optString("end_time");
            adInfo.put("start_time", startTime);
            adInfo.put("end_time", endTime);
            adInfo.put("popup_style", _data.optString("popup_style"));//弹框广告样式标识
            adInfo.put("server_jsonstr", _data.optString("server_jsonstr"));//服务器透传字段
            adInfo.put("zg_event", _data.optString("zg_event"));//统计事件
            adInfo.put("zg_json", _data.optString("zg_json"));//统计参数

            org.json.JSONObject config = _data.optJSONObject("config");
            if (config != null) {
                adInfo.put("type", config.optString("type"));
                adInfo.put("look", config.optString("look"));
                adInfo.put("pic", config.optString("pic"));
                adInfo.put("id", config.optString("id"));
                adInfo.put("jump_url", config.optString("jump_url"));//跳转链接
                adId = adInfo.get("id");

                // A missing times value counts as 0, which shouldShowByCount treats as show every
                // time.
                int times=config.optInt("times", 0);
                adInfo.put("times", ""+times);

                String version=config.optString("version");
                adInfo.put("version", version);

                // A new non-empty version resets the show count to 0 and records that version; an
                // empty version leaves the stored count alone.
                if (!TextUtils.isEmpty(version)) {
                    if (!PreferenceUtils.getStringWithDefault(versionKey,"").equals(version)) {
                        PreferenceUtils.saveInt(showNumKey, 0);
                        PreferenceUtils.saveString(versionKey,version);
                    }
                }


                if (isInTimeRange(startTime, endTime) && shouldShowByCount(adId,times)) {
                    isNeedShow = true;
                }

            }
        }
        return isNeedShow;
    }

    /**
     * Public so the result can be sent to any callback; MyAsyncTask delivers the map returned by
     * PopupAdsNet.
     */
    public MyAsyncTask<Void, Void, Map<String,Object>> requestFloatData(ResultCallback2<Map<String,Object>> callback) {
        return new MyAsyncTask<Void, Void, Map<String,Object>>(callback) {
            @Override
            protected Map<String,Object> doInBackground(Void... params) {
                return PopupAdsNet.getPopupAds();
            }
        }.execute();
    }

    private boolean isInTimeRange(String s, String e) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(e)) {
            LogUtils.logVerbose("FloatActivityPersenter", "返回时间为空，不在广告起内");
            return false;
        }
        // Times are seconds since the epoch, matching current, which is milliseconds divided by
        // 1000.
        long start = Long.parseLong(s);
        long end = Long.parseLong(e);
        long current = System.currentTimeMillis()/1000;

        LogUtils.logVerbose("FloatActivityPersenter", "广告开始时间为" + s
                + "---结束时间为" + e + "---当前时间为" + current);
        boolean isNeedShow = false;
        // The window is half-open: with start 100 and end 200, 100 shows and 200 does not.
        if (current >= start && current < end) {
            isNeedShow = true;
            LogUtils.logVerbose("FloatActivityPersenter", "在广告期间内");
        }
        return isNeedShow;
    }


    /**
     * times -1 shows without a limit until markDismissed stores -1 in show_num. times 0 always
     * shows and is never counted. A positive times n shows while show_num < n and needs a
     * non-empty id. Any change of id or limit against stored values resets show_num to 0.
     */
    private boolean shouldShowByCount(String adid,int times){
        boolean isNeedShow=false;
        String oldId=PreferenceUtils.getStringWithDefault(adIdKey, "");
        int oldTimes=PreferenceUtils.getIntWithDefault(maxNumKey, 0);
        // ad_id is saved only in showPopup, so a new ad's count is reset on every check until it
        // is first shown. Example with times 3: after shows 1, 2 and 3, the check 3<3 fails.
        if (!oldId.equals(adid) || oldTimes!=times ) { //广告id或频次变化，重置次数
            PreferenceUtils.saveInt(showNumKey, 0);
            PreferenceUtils.saveInt(maxNumKey, times);
        }

        if (times==-1) { //不限制次数
            int showNum= PreferenceUtils.getInt(showNumKey);
            if (showNum!=-1) {
                isNeedShow=true;
            }
        } else if (times==0) {
            isNeedShow=true;
            LogUtils.logVerbose("FloatActivityPersenter", "本次需要显示广告");
        } else if (!TextUtils.isEmpty(adid) && PreferenceUtils.getInt(showNumKey)<times) {
            isNeedShow=true;
            LogUtils.logVerbose("FloatActivityPersenter", "本次需要显示广告");
        }
        return isNeedShow;
    }

    private void showPopup(int[] size, Bitmap result, String url){
        // Only positive limits are counted; -1 and 0 never increase show_num.
        if (!"-1".equals(adInfo.get("times")) && !"0".equals(adInfo.get("times"))){
            int times= PreferenceUtils.getInt(showNumKey)+1;
            PreferenceUtils.saveInt(showNumKey, times);
        }
        // The count and the id are saved before the style lookup.
        PreferenceUtils.saveString(adIdKey, adId);
        LogUtils.logVerbose("FloatActivityPersenter", "弹窗广告显示到第" + PreferenceUtils.getInt(showNumKey) + "次");


        BannerLoadCallback bannerLoadCallback = popupViews.get(adInfo.get("popup_style"));
        if (bannerLoadCallback!=null) {
            bannerLoadCallback.onBannerLoaded(adInfo, size, result, url);
            trackExposure();
        } else {
            LogUtils.logDebug("FloatActivityPersenter", "服务端返回的popup_style字段错误，导致匹配不了队形的广告位，所以不显示广告");
        }
    }


    /**
     * A second registration for the same style replaces the first.
     */
    public void registerPopup(String style, BannerLoadCallback callback) {
        popupViews.put(style,callback);
    }

    /**
     * After clearing, showPopup finds no callback and shows nothing until styles are registered
     * again.
     */
    public void clearPopups() {
        popupViews.clear();
    }

    //埋点、跳转
    public void onPopupClick(){
        String type = adInfo.get("type");
        String jumpUrl = adInfo.get("jump_url");
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(jumpUrl)) {
            LogUtils.logDebug("FloatActivityPersenter", "类型为空，无法跳转");
        } else {
            String url = "";
            try {
                url = "qimi://pelvolin?type=" + type + "&content=" + adInfo.get("look");
                LogUtils.logVerbose("FloatActivityPersenter", "clickEvent# jump_url=" + jumpUrl);
                if (!TextUtils.isEmpty(jumpUrl)) {
                    url = jumpUrl;
                }
                Controller.jumpByUrl(url);
                LogUtils.logVerbose("FloatActivityPersenter", "跳转le" + type + adInfo.get("look"));
            } catch (Exception e) {
                // An exception from building or opening the URL is logged, and click tracking
                // still runs afterwards.
                e.printStackTrace();
                LogUtils.logDebug("FloatActivityPersenter", "无法跳转,类型不匹配" + e);
            }

            trackClick();
        }

        BannerLoadCallback bannerLoadCallback = popupViews.get(adInfo.get("popup_style"));
        if (bannerLoadCallback!=null) {
            bannerLoadCallback.hide();
        }
    }

    /**
     * The generic event from zg_event and zg_json is always sent; styles "0" and "1" also log
     * their own timed event, other styles log none.
     */
    private void trackClick() {
        EventTracker.trackEventWithJson(adInfo.get("zg_event"),adInfo.get("zg_json"));
        if ("0".equals(adInfo.get("popup_style"))) {
            StatistFacade.logTimedEvent("click_ad_popup", adInfo.get("id"), adInfo.get("server_jsonstr"));
        } else if ("1".equals(adInfo.get("popup_style"))) {
            StatistFacade.logTimedEvent("click_ad_popup_sec", adInfo.get("id"), adInfo.get("server_jsonstr"));
        }
    }

    /**
     * Called only from showPopup after a matching callback took the ad.
     */
    private void trackExposure() {
        if ("0".equals(adInfo.get("popup_style"))) {
            StatistFacade.logTimedEvent("exposure_ad_popup", adInfo.get("id"), adInfo.get("server_jsonstr"));
        } else if ("1".equals(adInfo.get("popup_style"))) {
            StatistFacade.logTimedEvent("exposure_ad_popup_sec", adInfo.get("id"), adInfo.get("server_jsonstr"));
        }
    }


    /**
     * Affects only unlimited ads; storing -1 makes shouldShowByCount refuse them until the id or
     * limit changes.
     */
    public void markDismissed() {
        if ("-1".equals(adInfo.get("times"))) { //不再显示广告
            PreferenceUtils.saveInt(showNumKey, -1);
        }
    }
    
    /**
     * Like the other tracking methods, it logs only for styles "0" and "1".
     */
    public void trackClose(){
        if ("0".equals(adInfo.get("popup_style"))) {
            StatistFacade.logTimedEvent("click_ad_closepopup", adInfo.get("id"), adInfo.get("server_jsonstr"));
        } else if ("1".equals(adInfo.get("popup_style"))) {
            StatistFacade.logTimedEvent("click_ad_closepopup_sec", adInfo.get("id"), adInfo.get("server_jsonstr"));
        }
    }
}
