/*
 * Turns a server configuration response into app state. parseSiteData reads the JSON, writes most
 * settings into ConfigPrefs, StatistPrefs and PushPrefs, fills the shared SiteConfig singleton,
 * may start a database download and sends a refresh broadcast. getSite wraps it and returns the
 * SiteConfig only when the response code is "1000". Sections missing from the response leave
 * earlier SiteConfig values in place, because the same instance is reused on every call. Any
 * exception stops parsing midway: preferences already written stay written, and the returned map
 * lacks "code", so getSite returns null.
 */
package com.pelvolin.util;

import com.pelvolin.ui.start.util.DownLoaderDBTask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.PolicyBean;
import com.pelvolin.bean.QuickEntryBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.statist.StatistPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoControlUtil {
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static TaoBaoControlUtil mTaoBaoControlUtil;

    public QuickEntryBean quickEntry;
    public PicLogo homePic;
    public PicLogo homeTitle;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TaoBaoControlUtil getInstance() {
        if (mTaoBaoControlUtil == null)
            mTaoBaoControlUtil = new TaoBaoControlUtil();
        return mTaoBaoControlUtil;
    }

    /**
     * Returns null for null or empty input, for a parse failure, and for any code other than
     * "1000"; otherwise it returns the shared SiteConfig that parseSiteData has just filled.
     */
    public SiteConfig getSite(final Context mContext, String json) {
        JPLog.i("", "Config site json = " + json);
        SiteConfig mSite = null;
        if (json != null && !"".equals(json)) {
            Map<String, Object> resultMap = parseSiteData(mContext, json);
            // The map is empty only when an exception occurred before any entry was stored, for
            // example when "code" is missing.
            if (resultMap.size() != 0) {
                String code = (String) resultMap.get("code");
                if ("1000".equals(code)) {
                    mSite = (SiteConfig) resultMap.get("data");
                }
            }
            JPLog.i("", "Config site = " + mSite);

        }
        return mSite;
    }

    /**
     * Returns a map with "code" and "info" strings and, on code "1000" with a config object,
     * "data" holding the SiteConfig singleton. Parsing writes preferences as a side effect, so the
     * call is not read-only.
     */
    public static Map<String, Object> parseSiteData(Context mContext, String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            // getString throws when "code" or "info" is absent; the catch below then returns an
            // empty map.
            String code = result.getString("code");
            String info = result.getString("info");
            // The singleton is shared, so fields set by an earlier response survive when this
            // response omits their section.
            SiteConfig config = SiteConfig.getInstance();
            if ("1000".equals(code)) {
                // When "data" is absent the first optJSONObject returns null and the chained call
                // throws; the catch block then leaves the map empty.
                JSONObject dataObject = result.optJSONObject("data").optJSONObject("config");
                if (!Utils.isEmpty(dataObject)) {
                    ConfigPrefs prefs = ConfigPrefs.getInstance(mContext);
                    JSONObject addr = dataObject.optJSONObject("addr");
                    if (addr != null) {
                    // This default is used when "addr" has no "version" key.
                    int version = addr.optInt("version", 2014103101);
                    int currVersion = prefs.getDbVersion();
                    // A download starts only when the server version is newer than the stored one;
                    // for example, server 5 and stored 4 start a download, while 4 and 4 do not.
                    if (version > currVersion) {
                        DownLoaderDBTask task = new DownLoaderDBTask(addr.optString("downloadurl"),
                                mContext.getFilesDir().getAbsolutePath() + "/",
                                mContext);
                        task.execute();
                    }
                    // The stored version advances only while the copy-success flag is set.
                    // Otherwise it stays lower, and the next response with the same version
                    // triggers another download.
                    if(prefs.getIsCopySuccessDb()){
                        prefs.setDbVersion(version);
                    }
                    }
                    JSONObject leftmenufooter = dataObject.optJSONObject("leftmenufooter");
                    if (leftmenufooter != null) {
                        prefs.setLeftPersonalCenter(leftmenufooter.optInt("personalcenter", 1));
                        prefs.setAboutPelvolin(leftmenufooter.optInt("aboutjuanpi", 1));
                        prefs.setMall(leftmenufooter.optInt("mall", 1));
                    }
                    // Defaults to 2 and is reused later for the quick-entry bean even when
                    // "homelnk" is missing.
                    int cart = 2;
                    JSONObject homelnk = dataObject.optJSONObject("homelnk");
                    if (homelnk != null) {
                        cart = homelnk.optInt("cart", 2);
                        prefs.setHomePersonalcenter(homelnk.optInt("personalcenter", 1));
                        prefs.setFavorite(homelnk.optInt("favorite", 1));
                        prefs.setCart(cart);
                    }
                    // Written on every successful parse; an absent key stores 1.
                    prefs.setSignin(dataObject.optInt("signin", 1));
                    JSONObject baichuan = dataObject.optJSONObject("baichuan");
                    if (!Utils.isEmpty(baichuan)) {
                        // An absent key stores -1.
                        prefs.setTaobaoCart(baichuan.optInt("taobao_cart", -1));
                        prefs.setTaobaoOrderlist(baichuan.optInt("taobao_orderlist", -1));
                    }
                    JSONObject taobao = dataObject.optJSONObject("taobao");
                    if (!Utils.isEmpty(taobao)) {
                        // optInt yields 0 when "jumpBlock" is absent.
                        int jumpBlock = taobao.optInt("jumpBlock");
                        // Stays null when "howToJump" is missing, and is passed to Site as null.
                        JumpRule rule = null;
                        JSONObject jumpObject = taobao.optJSONObject("howToJump");
                        if (!Utils.isEmpty(jumpObject)) {
                            int status = jumpObject.optInt("status");
                            String scheme = jumpObject.optString("scheme");
                            rule = new JumpRule(status, scheme);
                        }

                        // An empty list is passed to Site when "appSchemes" is missing.
                        JSONArray appSchemesArray = taobao.optJSONArray("appSchemes");
                        List<String> appSchemes = new ArrayList<String>();
                        if (!Utils.isEmpty(appSchemesArray)) {
                            for (int j = 0; j < appSchemesArray.length(); j++) {
                                String appschemes = appSchemesArray.getString(j);
                                appSchemes.add(appschemes);
                            }
                        }
                        String scripts = taobao.optString("scripts");
                        JSONObject titleObject = taobao.optJSONObject("webview");
                        // "1" is used both when the "webview" object is missing and when it lacks
                        // "title".
                        String titleHide = titleObject != null ? titleObject.optString("title", "1") : "1";
                        int h5Pay = taobao.optInt("h5Pay");
                        int tipshow = taobao.optInt("taobaotipshow");
                        String taobaotip = taobao.optString("taobaotip");
                        // The argument order must match the Site constructor: tip-show flag before
                        // tip text, and h5Pay last.
                        Site taobaoSite = new Site(jumpBlock, rule, appSchemes, scripts, titleHide, tipshow, taobaotip, h5Pay);
                        config.setTaobaoSite(taobaoSite);
                    }

                    // Parsed the same way as the "taobao" block, except that the tip values come
                    // from "tmalltipshow" and "tmalltip".
                    JSONObject tmall = dataObject.optJSONObject("tmall");
                    if (!Utils.isEmpty(tmall)) {
                        int jumpBlock = tmall.optInt("jumpBlock");
                        JSONArray appSchemesArray = tmall.optJSONArray("appSchemes");
                        List<String> appSchemes = new ArrayList<String>();
                        JumpRule rule = null;
                        JSONObject jumpObject = tmall.optJSONObject("howToJump");
                        if (!Utils.isEmpty(jumpObject)) {
                            int status = jumpObject.optInt("status");
                            String scheme = jumpObject.optString("scheme");
                            rule = new JumpRule(status, scheme);
                        }

                        if (!Utils.isEmpty(appSchemesArray)) {
                            for (int j = 0; j < appSchemesArray.length(); j++) {
                                String appschemes = appSchemesArray.getString(j);
                                appSchemes.add(appschemes);
                            }
                        }
                        String scripts = tmall.optString("scripts");
                        JSONObject titleObject = tmall.optJSONObject("webview");
                        String titleHide = titleObject != null ? titleObject.optString("title", "1") : "1";
                        int h5Pay = tmall.optInt("h5Pay");
                        int tmalltipshow = tmall.optInt("tmalltipshow");
                        String tmalltip = tmall.optString("tmalltip");
                        Site tmallSite = new Site(jumpBlock, rule, appSchemes, scripts, titleHide, tmalltipshow, tmalltip, h5Pay);
                        config.setTmallSite(tmallSite);
                    }

                    // Built and saved on every successful parse, even when "policy" is absent,
                    // unlike the guarded sections.
                    PolicyBean policy = new PolicyBean(dataObject.optJSONObject("policy"));
                    StatistPrefs.getInstance(mContext).setPolicy(policy);

                    JSONObject dropdown = dataObject.optJSONObject("dropdown");
                    if (dropdown != null) {
                        String dropdown_pic = dropdown.optString("pic");
                        config.setDropdown_pic(dropdown_pic);
                    }

                    JSONObject download = dataObject.optJSONObject("download");
                    if (!Utils.isEmpty(download)) {
                        JSONObject taobaoObject = download.optJSONObject("taobao");
                        if (!Utils.isEmpty(taobaoObject)) {
                            String androidUrl = taobaoObject.optString("android");
                            config.setTaoBaoUrl(androidUrl);
                        }
                    }

                    // Stored in SiteConfig; the instance fields of this class are not touched
                    // here.
                    JSONObject homeTitle = dataObject.optJSONObject("homeTitle");
                    if (!Utils.isEmpty(homeTitle)) {
                        int type = homeTitle.optInt("type");
                        String title = homeTitle.optString("title");
                        String link = homeTitle.optString("link");
                        String logo = homeTitle.optString("logo");
                        int id = homeTitle.optInt("id");
                        config.setHomeTitle(new PicLogo(type, title, link, logo, id));
                    }
                    JSONObject homePic = dataObject.optJSONObject("homePic");
                    if (!Utils.isEmpty(homePic)) {
                        int type = homePic.optInt("type");
                        String title = homePic.optString("title");
                        String link = homePic.optString("link");
                        String logo = homePic.optString("logo");
                        int id = homePic.optInt("id");
                        config.setHomePic(new PicLogo(type, title, link, logo, id));
                    }

                    // "0" is saved when the key is absent, overwriting any earlier value.
                    String uninstallReason = dataObject.optString("uninstallReason", "0");
                    prefs.setUninstallReason(uninstallReason);
                    String dynamicCookie = dataObject.optString("dynamicCookie");
                    // A missing or empty cookie keeps the previously saved one.
                    if (!TextUtils.isEmpty(dynamicCookie)) {
                        prefs.setDynamicCookie(dynamicCookie);
                    }

                    // Remains -1 when "orderExpire" is missing.
                    int expiretime = -1;
                    JSONObject orderExpire = dataObject.optJSONObject("orderExpire");
                    if (!Utils.isEmpty(orderExpire)) {
                        // The value is nested under a key of the same name:
                        // {"orderExpire":{"orderExpire":N}}.
                        expiretime = orderExpire.optInt("orderExpire");
                    }
                    JSONObject quickEntry = dataObject.optJSONObject("quickEntry");
                    if (!Utils.isEmpty(quickEntry)) {
                        int shopcarNum = quickEntry.optInt("shopcarNum");
                        long systemTime = quickEntry.optLong("systemTime");
                        long stopTime = quickEntry.optLong("stopTime");
                        // Combines cart from "homelnk" (default 2) and expiretime (default -1)
                        // with the quick-entry values.
                        config.setQuickEntry(new QuickEntryBean(cart, expiretime, shopcarNum, systemTime, stopTime));
                    }

                    JPLog.i("entry_s", "发送广播");
                    // Sent after SiteConfig is filled but before the switches below are saved to
                    // prefs.
                    mContext.sendBroadcast(new Intent("android.intent.action.shopping.refresh_action"));

                    // "data" is stored before "code", so an exception after this point yields a
                    // map with data but no code, and getSite returns null.
                    responseMap.put("data", config);

                    String baichuanSwitch = dataObject.optString("baichuanSwitch");
                    // An empty or absent switch is saved as "0".
                    if(TextUtils.isEmpty(baichuanSwitch)){
                        baichuanSwitch = "0";
                    }
                    prefs.setBaichuanSwitch(baichuanSwitch);
                    String remobileSwitch = dataObject.optString("remobile_switch");
                    if(TextUtils.isEmpty(remobileSwitch)){
                        remobileSwitch = "0";
                    }
                    prefs.setRemobileSwitch(remobileSwitch);
                    String guestSwitch = dataObject.optString("guest_switch");
                    if(TextUtils.isEmpty(guestSwitch)){
                        guestSwitch = "0";
                    }
                    prefs.setGuestSwitch(guestSwitch);
                    String add_cart_guid_switch = dataObject.optString("add_cart_guid_switch");
                    // Saved as true only for the exact string "1"; any other value, or an absent
                    // key, saves false.
                    prefs.setAddCartGuidSwitch("1".equals(add_cart_guid_switch));
                    String maa = dataObject.optString("maa");
                    prefs.setMaa("1".equals(maa));
                    String baichuanLogin = dataObject.optString("baichuanLogin");
                    if(TextUtils.isEmpty(baichuanLogin)){
                        baichuanLogin = "0";
                    }
                    prefs.setBaichuanLogin(baichuanLogin);

                    JSONObject pushJson = dataObject.optJSONObject("push");
                    if (!Utils.isEmpty(pushJson)) {
                        // optInt yields 0 when absent, and that 0 is saved.
                        int pushSwitch = pushJson.optInt("pushSwitch");
                        PushPrefs.getInstance(mContext).setPushSwitch(pushSwitch);
                        long pullTime = pushJson.optLong("pullTime");
                        PushPrefs.getInstance(mContext).setPullTime(pullTime);
                        long pushRegisterRate = pushJson.optLong("pushRegisterRate");
                        PushPrefs.getInstance(mContext).setPushRegisterRate(pushRegisterRate);
                    }

                    // 客服在线URL
                    JSONObject obj_online = dataObject.optJSONObject("serviceOnline");
                    if (!Utils.isEmpty(obj_online)) {
                        String url = obj_online.optString("url");
                        String phone = obj_online.optString("phoneNumber");
                        // The URL and phone number are each saved only when non-empty, so a blank
                        // value keeps the old one.
                        if (!TextUtils.isEmpty(url)) {
                        prefs.setServiceOnlineUrl(url);
                        }
                        if (!TextUtils.isEmpty(phone)) {
                        prefs.setServiceOnlinePhone(phone);
                        }
                    }

                    // An absent key saves 0, overwriting any earlier value.
                    int comment_switch = dataObject.optInt("comment_switch");
                    prefs.saveCommentSwitch(comment_switch);

                    // 侧滑背景开关
                    JSONObject bgpics = dataObject.optJSONObject("menu_left_bgpic");
                    if (bgpics != null) {
                        String menu_left_bgurl = bgpics.optString("bgpic_url");
                        prefs.saveMenuLeftBgurl(menu_left_bgurl);
                        int bgpic_switch = bgpics.optInt("bgpic_switch");
                        prefs.saveBgpicSwitch(bgpic_switch);
                    }

                    JSONObject open_tag_content = dataObject.optJSONObject("open_tag_content");
                    if (!Utils.isEmpty(open_tag_content)) {
                        // Saves the object's raw JSON text.
                        prefs.setToSwitchContent(open_tag_content.toString());
                    }

                    int app_guid_toswitch = dataObject.optInt("app_guid_toswitch");
                    prefs.setApp_guid_toswitch(app_guid_toswitch);

                    int enableProtobuf = dataObject.optInt("enabled_protobuf");
                    // Only the value 1 enables it; any other value, or an absent key, disables it.
                    prefs.setEnableProtobuf(enableProtobuf == 1 ? true : false);

                    int enableSale = dataObject.optInt("is_bargain_act");
                    prefs.setSaleEnable(enableSale == 1 ? true : false);

                    // 收藏提示信息文案，添加收藏前，和添加后
                    JSONObject favorite_notification = result.optJSONObject("data")
                    .optJSONObject("favorite_notification");
                    if (favorite_notification != null) {
                        JSONObject before_setting = favorite_notification.optJSONObject("before_setting");
                        JSONObject after_setting = favorite_notification.optJSONObject("after_setting");
                        if (before_setting != null) {
                            String button = before_setting.optString("button");
                            String content = before_setting.optString("content");
                            if (! TextUtils.isEmpty(button)) {
                                prefs.saveFavorite_notification(ConfigPrefs.FAVOR_BEFORE_BUTTON, button);
                            }
                            if (! TextUtils.isEmpty(content)) {
                                prefs.saveFavorite_notification(ConfigPrefs.FAVOR_BEFORE_CONTENT, content);
                            }
                        }
                        if (after_setting != null) {
                            String button = after_setting.optString("button");
                            String content = after_setting.optString("content");
                            if (! TextUtils.isEmpty(button)) {
                                prefs.saveFavorite_notification(ConfigPrefs.FAVOR_AFTER_BUTTON, button);
                            }
                            if (! TextUtils.isEmpty(content)) {
                                prefs.saveFavorite_notification(ConfigPrefs.FAVOR_AFTER_CONTENT, content);
                            }
                        }
                    }
                }
            }
            // Reached for any parse without an exception, so a non-"1000" code returns code and
            // info with no data.
            responseMap.put("code", code);
            responseMap.put("info", info);
        } catch (Exception e) {
            JPLog.i("entry_s", "异常");
            e.printStackTrace();
        }
        return responseMap;
    }
}
